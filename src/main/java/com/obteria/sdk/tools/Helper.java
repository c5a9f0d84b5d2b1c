/*
 * Gathers helpers used by the SDK's screens. They look up resources by name in the host app's
 * package and read the channel id and app key from manifest meta-data. They also describe the
 * network, mask phone numbers, decide on and show update prompts, and build web and payment URLs.
 * Resource overloads without a Context fall back to Utils.getApp(). URL builders add the saved
 * token and pass the result through HttpUtils.redirect. Several methods read or clear state held
 * by SharedPreferencesManage, Wan3456 and YSApplication.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.dialog.WebDialog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * SDK 通用帮助方法：按名称取资源、读取配置、常用弹窗等
 */
public class Helper {

    /** manifest application 级 meta-data：渠道（广告位）id，整数 */
    public static final String META_CHANNEL_ID = "OBTERIA_CHANNEL_ID";
    /** manifest application 级 meta-data：应用 key，字符串 */
    public static final String META_APP_KEY = "OBTERIA_APP_KEY";

    private Helper() {
    }

    // ---------------------------------------------------------------- 资源

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier searches the app's own package by name and type and returns 0 when no such
        // resource exists, so 0 means missing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getLayoutId(Utils.getApp(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getResId(String name) {
        return getResId(Utils.getApp(), name);
    }

    public static int getResId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getResDraw(String name) {
        return getResDraw(Utils.getApp(), name);
    }

    public static int getResDraw(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * 颜色的资源 id（不是颜色值）
     */
    public static int getResCol(String name) {
        return getResCol(Utils.getApp(), name);
    }

    public static int getResCol(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getResStyle(String name) {
        return getResStyle(Utils.getApp(), name);
    }

    public static int getResStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getResStr(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getResAnm(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    // ---------------------------------------------------------------- 配置

    private static Bundle getMetaData(Context context) {
        // Any failure, such as the package not being found, is logged and turned into null, which
        // getChannelId and getAppKey both check.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            LogUtils.d("getMetaData error:" + e.getMessage());
            return null;
        }
    }

    /**
     * 渠道（广告位）id，取自 manifest meta-data OBTERIA_CHANNEL_ID；没有时返回 -1
     */
    public static int getChannelId(Context context) {
        // Every failure path returns -1, whether it is a null context, no meta-data bundle, a
        // missing key or an unparsable value.
        if (context == null) {
            return -1;
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return -1;
        }
        Object value = metaData.get(META_CHANNEL_ID);
        // A numeric manifest value arrives as Integer and is returned directly. Any other type is
        // read through its text, so " 42 " gives 42, while "abc" is logged and gives -1.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                LogUtils.d("channel id error:" + value);
            }
        }
        return -1;
    }

    /**
     * 应用 key，取自 manifest meta-data OBTERIA_APP_KEY；没有时返回 ""
     */
    public static String getAppKey(Context context) {
        if (context == null) {
            return "";
        }
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(META_APP_KEY);
        // String.valueOf returns a non-string value as its text, so 12345 becomes "12345".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 网络类型：WIFI、2G、3G、4G、5G、MOBILE、NONE
     */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, no active network, or a network that is not connected reports
            // "NONE".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Any connected network that is neither Wi-Fi nor cellular is also reported as
            // "MOBILE".
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            // The cellular subtype picks the generation: NETWORK_TYPE_HSPA gives "3G" and
            // NETWORK_TYPE_LTE gives "4G". Any subtype not listed falls through to "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            // Any exception while querying also reports "NONE".
            return "NONE";
        }
    }

    /**
     * 本机手机号，无权限或取不到时为 ""
     */
    @SuppressWarnings("MissingPermission")
    public static String getPhoneInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            // A null number or any thrown error, including a missing permission, gives "".
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 手机号显示形式：11 位号码隐藏中间 4 位，例如 138****1234
     */
    public static String getPhone(String phone) {
        // Only strings of exactly 11 characters are masked. Any other length comes back unchanged,
        // and null comes back as "".
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        // Keeps the first three and last four characters, so "12345678901" becomes "123****8901".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    // ---------------------------------------------------------------- 更新

    /**
     * update 为 1 且 update_version 大于本应用 versionCode 时需要更新游戏
     */
    @SuppressWarnings("deprecation")
    public static boolean checkUpdate(Context context, int update, int update_version) {
        // Any update flag other than 1 means no update, whatever the version.
        if (update != 1) {
            return false;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Compares with the installed versionCode. With versionCode 11, update_version 12
            // means update and 11 or less means none. A lookup failure also means none.
            return update_version > pi.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 游戏更新提示
     */
    public static void update(Context context, InitBean.InitData data) {
        showUpdateDialog(context, data.getUpdate_notice(), data.getUpdate_url());
    }

    /**
     * SDK 更新提示
     */
    public static void update(Context context, InitBean.SdkUpdate sdkUpdate) {
        showUpdateDialog(context, sdkUpdate.getSdkNotice(), sdkUpdate.getSdkUpdataUrl());
    }

    /**
     * 更新弹窗。需要更新时初始化不会完成，所以弹窗不能取消，点击"立即更新"后仍保留。
     */
    private static void showUpdateDialog(final Context context, String notice, final String url) {
        // Passing null as the positive listener only creates the button, and its real listener is
        // attached after show.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("更新提示")
                .setMessage(TextUtils.isEmpty(notice) ? "发现新版本，请更新后进入游戏" : notice)
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton returns a button only once the dialog has been shown, so this step must follow
        // show(). A listener set directly on the button bypasses the dialog's automatic dismiss.
        // Each tap therefore starts another download while the prompt stays up.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastTool.showToast(context, "开始下载游戏，可到手机的“下载管理”中查看任务.", 3000);
                    Tool.download(context, url);
                }
            });
        }
    }

    // ---------------------------------------------------------------- 弹窗

    /**
     * 显示加载框并返回
     */
    @SuppressWarnings("deprecation")
    public static Dialog loadingDialog(Context context, String msg) {
        // The dialog is shown before it is returned, and the caller owns it and has to dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 服务器返回 token 错误（errno 2）：清除保存的 token 和用户数据，提示重新登录并登出
     */
    public static void showTokenErro(Activity activity) {
        // Both stored values are emptied before logout runs, so anything logout reads from storage
        // already sees them cleared.
        ToastTool.showToast(activity, "登录已失效，请重新登录", 2000);
        SharedPreferencesManage.getInstance().setToken("");
        SharedPreferencesManage.getInstance().setUserData("");
        Wan3456.getInstance().logout(activity);
    }

    /**
     * 打开与客服 QQ 的会话
     */
    public static void startQQ(Activity activity, String qq) {
        try {
            // If no installed app handles this URI scheme, startActivity throws and the catch
            // shows a toast asking to install the client instead.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastTool.showToast(activity, "请先安装QQ客户端", 2000);
        }
    }

    /**
     * 是否已安装微信
     */
    public static boolean isweixinavilible(Context context) {
        return Tool.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否允许手机号登录：初始化数据已下发时允许
     */
    public static boolean enablePhoneLogin(Context context) {
        // Neither this check nor enableRegist reads the context. Both return true once
        // YSApplication.initData is non-null, so both are false before that data arrives.
        return YSApplication.initData != null;
    }

    /**
     * 是否允许注册：初始化数据已下发时允许
     */
    public static boolean enableRegist(Context context) {
        return YSApplication.initData != null;
    }

    /**
     * 显示游戏服务条约
     */
    public static void createServiceDialog(Context context) {
        // The dialog style is looked up by name, and a missing style resolves to id 0.
        WebDialog dialog = new WebDialog(context, getResStyle("wan3456_Detail_dialog"));
        dialog.loadUrl(StaticString.protocol_url);
    }

    /**
     * 摇一摇：振动并重新显示悬浮窗（悬浮窗只在有用户登录时显示）
     */
    @SuppressWarnings("deprecation")
    public static void openShakeFloat(Context context, Vibrator vibrator) {
        // With no user data nothing happens, not even the vibration.
        if (Wan3456.getInstance().getUserData() == null) {
            return;
        }
        if (vibrator != null) {
            try {
                // Both branches vibrate for 300 ms. API 26 added VibrationEffect, and older
                // releases only have the millisecond overload. Errors from vibrating are logged
                // and do not stop the float view from being shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(300);
                }
            } catch (Exception e) {
                LogUtils.d("vibrate error:" + e.getMessage());
            }
        }
        Wan3456.getInstance().showFloatView();
    }

    // ---------------------------------------------------------------- 网页地址

    /**
     * 在 url 后追加 token 参数，并按 HttpUtils.redirect 改写主机
     */
    public static String getWebUrl(String token, String url) {
        // An empty url yields "" without going through redirect.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url;
        if (!TextUtils.isEmpty(token)) {
            result = url + (url.contains("?") ? "&" : "?") + "token=" + encode(token);
        }
        // With no token, the url is only passed through redirect.
        return HttpUtils.redirect(result);
    }

    /**
     * 同 getWebUrl(token, url)，token 取本地保存的登录 token
     */
    public static String getWebUrl(Context context, String url) {
        return getWebUrl(SharedPreferencesManage.getInstance().getToken(), url);
    }

    /**
     * 自助服务地址（注意参数顺序：url 在前）
     */
    public static String getselfServiceWebUrl(String url, String token) {
        return getWebUrl(token, url);
    }

    /**
     * 把银联参数拼成 URL 编码的表单字符串 k1=v1&k2=v2
     */
    public static String unionPayParams(Context context, JSONObject params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the JSONObject's key iteration, and each key and value is encoded
        // separately, so {"amt":"1.00","memo":"a&b"} gives "amt=1.00&memo=a%26b".
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The '&' goes before every pair except the first, so an empty object gives "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(key)).append('=').append(encode(params.optString(key)));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null value is encoded as an empty string. Every Java platform must support UTF-8,
            // so the catch that returns the raw value is not expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
