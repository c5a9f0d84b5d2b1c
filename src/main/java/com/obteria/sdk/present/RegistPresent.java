/*
 * Drives account registration. Quick registration fetches a generated account, and phone
 * registration either requests an SMS code first or registers directly with a code. Each request
 * gathers identifiers from SharedPreferencesManage, posts through PresentManager, and hands a
 * callback object this presenter. Every request first shows a loading dialog kept in the shared
 * dialog field, which closeDialog cancels. The SMS path depends on call order: phoneRegistGetSMS
 * saves the chosen password, getPhoneSMSSuccess stamps it onto the returned data before passing
 * that to the login dialog, and smsRegister later reads it back from that data to register.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.FastRegistBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.channel.ChannelManager;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.impl.FastRegistCallback;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.impl.PhoneSmsCallback;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Tool;

import org.json.JSONException;

public class RegistPresent extends BasePhoneSMSPresent {

    /**
     * Null when built with the one-argument constructor, in which case fastRegistCallback drops
     * the result.
     */
    public GetAccountListener getAccountListener;
    /**
     * Replaced by every request method, so closeDialog cancels only the most recently created
     * loading dialog.
     */
    public Dialog dialog;

    public RegistPresent(LoginDialog mLoginDialog) {
        this.mLoginDialog = mLoginDialog;
    }

    public RegistPresent(GetAccountListener getAccountListener, LoginDialog mLoginDialog) {
        this.getAccountListener = getAccountListener;
        this.mLoginDialog = mLoginDialog;
    }

    /**
     * 快速注册获取注册号码和密码
     *
     * @param context
     */
    public void getAccountAndPassword(Context context) {
        try {
            dialog = Helper.loadingDialog(context, "正在获取数据...");
            MyJSONObject params = new MyJSONObject();
            // Quick registration sends only the channel identifiers, while the phone paths also
            // send device identifiers.
            params.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            params.put("tt_channel", YSApplication.channel);
            PresentManager.getInstance().getAccountAndPassword(params, new FastRegistCallback(this));
        } catch (JSONException | LorvalioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机注册
     */
    public void phoneRegister(Context mContext, final String mUserName, String mPassword, String smsCode) {
        try {
            // Kept in inherited fields so other methods of this presenter can use them, such as
            // updataRegistNum, which reads mContext.
            this.mContext = mContext;
            this.mUserName = mUserName;
            this.mPassword = mPassword;

            dialog = Helper.loadingDialog(this.mContext, "正在注册...");
            MyJSONObject params = new MyJSONObject();
            params.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            params.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            params.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            params.put("mac", SharedPreferencesManage.getInstance().getMAC());
            params.put("username", mUserName);
            // A chosen password is sent AES-encrypted; without one the server makes it.
            if (!TextUtils.isEmpty(mPassword)) {
                params.put("password", AESHelper.encrypt(mPassword, this.mContext));
            }
            params.put("sdk_version", "7.0.0");
            // The code is sent as given, not encrypted, and this direct path sends no
            // register_type, unlike phoneRegistGetSMS and smsRegister.
            params.put("sms_code", smsCode);
            params.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            params.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            params.put("tt_channel", YSApplication.channel);


            PresentManager.getInstance().phoneRegister(params, new LoginCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机注册-发送验证码
     *
     * @param context
     * @param userName
     * @param mPassword
     */
    public void phoneRegistGetSMS(Context context, final String userName, String mPassword) {
        // Only the password is kept, and it is set before the try so it is stored even if building
        // the request fails; getPhoneSMSSuccess later attaches it to the returned data.
        this.mPassword = mPassword;
        try {
            dialog = Helper.loadingDialog(context, "正在注册...");
            MyJSONObject params = new MyJSONObject();
            params.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            params.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            params.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            params.put("mac", SharedPreferencesManage.getInstance().getMAC());
            params.put("username", userName);
            params.put("sdk_version", "7.0.0");
            // smsRegister sends this same register_type value, so the SMS request and the final
            // registration match.
            params.put("register_type", 3);
            params.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            params.put("tt_channel", YSApplication.channel);


            PresentManager.getInstance().phoneRegistGetSMS(params, new PhoneSmsCallback(context, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 短信注册
     *
     * @param mContext
     * @param data
     */
    public void smsRegister(Context mContext, PhoneSMSBean.PhoneSMSData data) {
        try {
            this.mContext = mContext;
            // The password arrives through the data object that getPhoneSMSSuccess stamped with
            // the value saved by phoneRegistGetSMS.
            mUserName = data.getPhone();
            mPassword = data.getPassword();


            dialog = Helper.loadingDialog(this.mContext, "正在注册...");
            MyJSONObject params = new MyJSONObject();
            params.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            params.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            params.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            params.put("mac", SharedPreferencesManage.getInstance().getMAC());
            params.put("username", mUserName);
            // Encrypted unconditionally here, whereas phoneRegister omits password when it is
            // empty.
            params.put("password", AESHelper.encrypt(mPassword, this.mContext));
            params.put("sdk_version", "7.0.0");
            params.put("register_type", 3);
            params.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            params.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            params.put("tt_channel", YSApplication.channel);


            PresentManager.getInstance().smsRegister(params, new LoginCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeDialog() {
        // The isShowing check skips a dialog that is already dismissed, and a null dialog means no
        // request has run on this presenter yet.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void fastRegistCallback(FastRegistBean.FastRegistData data) {
        if (getAccountListener != null) {
            getAccountListener.fastRegistCallback(data);
        }
    }

    @Override
    public void updataRegistNum() {
        // Base bookkeeping runs first; then Tool records the registration using mContext, which in
        // this class only phoneRegister and smsRegister assign.
        super.updataRegistNum();
        Tool.setRegisterNum(mContext);
    }

    @Override
    public void getPhoneSMSSuccess(PhoneSMSBean.PhoneSMSData data) {
        super.getPhoneSMSSuccess(data);
        // Overwrites any password on the response data with the one saved by phoneRegistGetSMS, so
        // the SMS screen and smsRegister carry it forward.
        data.setPassword(mPassword);
        mLoginDialog.initSendMessageView(data);
    }

    @Override
    public void channelRegist() {
        super.channelRegist();
        ChannelManager.getInstance().channelRegist();
    }

    /**
     * Receives quick-registration data; it is only called when supplied through the two-argument
     * constructor.
     */
    public interface GetAccountListener {
        void fastRegistCallback(FastRegistBean.FastRegistData data);
    }


}
