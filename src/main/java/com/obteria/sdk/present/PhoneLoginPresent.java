/*
 * Sends a phone-number and SMS-code login request, and provides hooks for closing the loading
 * dialog, counting logins per day and stopping the code countdown. phoneLogin stores the context
 * and user name in inherited fields and creates a loading dialog. It then posts the credentials
 * and device identifiers through PresentManager, and PhoneLoginCallback(this) receives the reply.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.impl.PhoneLoginCallback;
import com.obteria.sdk.login.PhoneLoginView;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

import java.util.Calendar;

import org.json.JSONException;

public class PhoneLoginPresent extends BasePresent {

    private Dialog dialog;
    private PhoneLoginView phoneLoginView;

    public PhoneLoginPresent(Context mContext, LoginDialog mLoginDialog) {
        this.mContext = mContext;
        this.mLoginDialog = mLoginDialog;
    }

    /**
     * Only this constructor sets phoneLoginView. With the other constructor, closeTimes does
     * nothing.
     */
    public PhoneLoginPresent(Context mContext, LoginDialog mLoginDialog, PhoneLoginView phoneLoginView) {
        this.mContext = mContext;
        this.mLoginDialog = mLoginDialog;
        this.phoneLoginView = phoneLoginView;
    }

    /**
     * 手机号登录
     */
    public void phoneLogin(Context mContext, final String mUserName, String smsCode) {
        try {
            this.mContext = mContext;
            this.mUserName = mUserName;
            // Each call replaces dialog, so closeDialog closes only the latest one.
            dialog = Helper.loadingDialog(this.mContext, "正在登录...");
            MyJSONObject jo = new MyJSONObject();
            jo.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            jo.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            jo.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            jo.put("mac", SharedPreferencesManage.getInstance().getMAC());
            jo.put("phone", mUserName);
            jo.put("sdk_version", "7.0.0");
            jo.put("sms_code", smsCode);
            jo.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            jo.put("device_id",SharedPreferencesManage.getInstance().getDeviceId());
            jo.put("tt_channel", YSApplication.channel);
            // Both catches only print the trace. A failure before this line sends no request, and
            // any dialog already created is left for closeDialog.
            PresentManager.getInstance().phoneLogin(jo, new PhoneLoginCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录当日登录次数
     */
    @Override
    public void updataRegistNum() {
        super.updataRegistNum();
        Calendar calendar = Calendar.getInstance();
        // The key is year_month_day, with the month made 1-based and no zero padding. A new key,
        // and so a new count, starts each calendar day.
        String date = calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.DAY_OF_MONTH);
        LogUtils.d("当前日期：" + date);
        //手机号登录
        int phoneregister = SharedPreferencesManage.getInstance().getInt(date) + 1;
        SharedPreferencesManage.getInstance().putInt(date, phoneregister);
    }

    /**
     * 关闭加载框
     */
    @Override
    public void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * 关闭倒计时
     */
    public void closeTimes() {
        if (phoneLoginView != null) {
            if (phoneLoginView.getCodePresent != null) {
                phoneLoginView.getCodePresent.endTask();
            }
        }
    }
}
