/*
 * Static helpers the SDK calls for hashing, saving lists as JSON, starting the online-time
 * service, daily registration counts, saving images, the clipboard, downloads and opening other
 * apps. Helpers that take no Context reach the Application through Utils.getApp, so Utils.init
 * must run first. Several catch exceptions and only log them through LogUtils, so callers get no
 * sign of failure beyond the log.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.service.OnLineService;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 通用工具
 */
public class Tool {

    private Tool() {
    }

    /**
     * md5，32 位小写十六进制
     */
    public static String Md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null value is hashed as the empty string. MD5 is a required MessageDigest
            // algorithm on Java platforms, so the catch below is not expected to run.
            byte[] bytes = digest.digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask gives 0-255, so each byte becomes exactly two hex digits; 0x0a becomes
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把保存的账号列表字符串（json 数组）还原成 List；空串或无法解析时返回 null
     */
    public static Object String2List(String listString) {
        if (TextUtils.isEmpty(listString)) {
            return null;
        }
        try {
            // With the raw ArrayList type, Gson returns JSON objects as maps and numbers as
            // Double, so callers must cast the elements to match.
            return new Gson().fromJson(listString, ArrayList.class);
        } catch (JsonParseException e) {
            LogUtils.d("String2List error:" + e.getMessage());
            return null;
        }
    }

    /**
     * 把 List 转成可保存的字符串（json 数组），String2List 的逆操作
     */
    public static String List2String(Object list) {
        // A null list serializes to "null", and String2List parses that back to null, so the round
        // trip keeps null.
        return new Gson().toJson(list);
    }

    /**
     * 启动在线时长上报服务
     *
     * @param userData   当前用户
     * @param cycle      上报周期（秒）
     * @param convId     会话 id
     * @param reportType 上报类型
     */
    public static void postOnLineTime(UserBean.UserData userData, long cycle, String convId, String reportType) {
        if (userData == null) {
            return;
        }
        try {
            Context context = Utils.getApp();
            Intent intent = new Intent(context, OnLineService.class);
            // cycle is stored as a long extra, so the reader must use getLongExtra to get it.
            intent.putExtra("onlinePlusCycle", cycle);
            intent.putExtra("token", userData.getToken());
            intent.putExtra("convId", convId);
            intent.putExtra("reportType", reportType);
            context.startService(intent);
        } catch (Exception e) {
            LogUtils.d("postOnLineTime error:" + e.getMessage());
        }
    }

    /**
     * 记录一次注册（按天计数）
     */
    public static void setRegisterNum(Context context) {
        Calendar calendar = Calendar.getInstance();
        // One key per local calendar day, with a 1-based month and no zero padding: month 3, day 7
        // gives a key ending in _3_7.
        String key = "regist_" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1)
                + "_" + calendar.get(Calendar.DAY_OF_MONTH);
        int num = SharedPreferencesManage.getInstance().getInt(key) + 1;
        SharedPreferencesManage.getInstance().putInt(key, num);
        LogUtils.d("registerNum " + key + ":" + num);
    }

    /**
     * 把图片保存到相册
     */
    public static void savePic(Context context, Bitmap bitmap, String fileName) {
        if (context == null || bitmap == null) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            // On Android 10 and later, a MediaStore row is inserted under Pictures and a PNG is
            // streamed into it; older versions hand the bitmap to insertImage, which does its own
            // encoding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the row cannot be created, and nothing is written then.
                if (uri == null) {
                    LogUtils.d("savePic: insert failed");
                    return;
                }
                OutputStream out = resolver.openOutputStream(uri);
                if (out != null) {
                    try {
                        // PNG is lossless, so the quality value of 100 is ignored.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // finally closes the stream even when compress throws; the outer catch
                        // then logs the error.
                        out.close();
                    }
                }
            } else {
                MediaStore.Images.Media.insertImage(resolver, bitmap, fileName, null);
            }
        } catch (Exception e) {
            LogUtils.d("savePic error:" + e.getMessage());
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(String content) {
        copy(Utils.getApp(), content);
    }

    public static void copy(Context context, String content) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        } catch (Exception e) {
            LogUtils.d("copy error:" + e.getMessage());
        }
    }

    /**
     * 用系统 DownloadManager 下载；任务 id 以 "id" 为键存起来，下载完成时 YSReceiver 据此打开安装
     */
    public static void download(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The resolved address is the one enqueued and logged, so the title and the .apk check
            // below use its last path segment.
            String realUrl = HttpUtils.redirect(url);
            Uri uri = Uri.parse(realUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String name = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(name)) {
                request.setTitle(name);
                // The name is lower-cased first, so "Game.APK" also gets the package-archive MIME
                // type.
                if (name.toLowerCase().endsWith(".apk")) {
                    request.setMimeType("application/vnd.android.package-archive");
                }
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            // The key is the id in decimal and the value is the id itself: id 42 is saved as "42"
            // → 42.
            SharedPreferencesManage.getInstance().putLong(String.valueOf(id), id);
            LogUtils.d("download id:" + id + " url:" + realUrl);
        } catch (Exception e) {
            LogUtils.d("download error:" + e.getMessage());
        }
    }

    /**
     * 加 QQ 群
     *
     * @param key 群 key
     */
    public static void joinQQGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An ActivityNotFoundException, raised when no app handles the URI scheme, ends up here
        // and shows the toast for 2000 ms.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastTool.showToast(context, "请先安装QQ客户端", 2000);
        }
    }

    public static void openWechat() {
        launchApp("com.tencent.mm");
    }

    public static void openWeibo() {
        launchApp("com.sina.weibo");
    }

    public static void openQQ() {
        launchApp("com.tencent.mobileqq");
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher entry.
     * NEW_TASK is always added because the Application context is not an Activity.
     */
    private static void launchApp(String packageName) {
        try {
            Context context = Utils.getApp();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                LogUtils.d("app not installed:" + packageName);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.d("launch " + packageName + " error:" + e.getMessage());
        }
    }

    /**
     * 返回该包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 only test that the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
