/*
 * Turns each login attempt into a request to the shared PresentManager: every public login method
 * fills a MyJSONObject with device identifiers read from SharedPreferencesManage, adds its own
 * credentials, and hands it over with a callback built around this presenter. Account, real-name,
 * one-tap and WeChat logins first show a loading dialog kept in the dialog field, and if building
 * or sending the request throws, they close it again through closeDialog. The token auto-login
 * shows no dialog. Context, login dialog, username and password live in fields inherited from
 * BasePresent.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.impl.AutoLoginCallback;
import com.obteria.sdk.impl.JYLoginCallback;
import com.obteria.sdk.impl.LoginCallback;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.json.JSONException;

public class UserPresent extends BasePresent {
    public UserPresent(Context mContext, LoginDialog mLoginDialog) {
        this.mContext = mContext;
        this.mLoginDialog = mLoginDialog;
    }


    /**
     * Holds only the loading dialog most recently shown by a login call; each later call replaces
     * the reference, and closeDialog acts on whatever it holds at that moment.
     */
    private Dialog dialog;

    /**
     * Username and password are copied into the presenter before anything can fail, so they are
     * set even when no request is sent. The password goes out only in the form returned by
     * AESHelper.encrypt, and that method's checked Exception is why this method catches Exception.
     */
    public void accountLogin(final String mUserName, final String mPassword) {
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        try {
            dialog = Helper.loadingDialog(mContext, "正在登录...");
            MyJSONObject jsonObject = new MyJSONObject();
            jsonObject.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            jsonObject.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            jsonObject.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            jsonObject.put("mac", SharedPreferencesManage.getInstance().getMAC());
            jsonObject.put("username", mUserName);
            jsonObject.put("password", AESHelper.encrypt(mPassword, mContext));
            // The same fixed sdk_version string is sent by every request built in this class.
            jsonObject.put("sdk_version", "7.0.0");
            jsonObject.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            jsonObject.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            jsonObject.put("tt_channel", YSApplication.channel);
            PresentManager.getInstance().accountLogin(jsonObject, new LoginCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * Uses the token stored in SharedPreferencesManage; the overload below accepts any token
     * without checking it.
     */
    public void doAutoLoginToken() {
        doAutoLoginToken(SharedPreferencesManage.getInstance().getToken());
    }
    /**
     * Sends the same device fields as account login but authenticates with a token instead of
     * username and password. It shows no loading dialog, so on failure it only logs the exception,
     * and the result goes to an AutoLoginCallback rather than a LoginCallback.
     */
    public void doAutoLoginToken(String token) {
        try {
            MyJSONObject jsonObject = new MyJSONObject();
            jsonObject.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            jsonObject.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            jsonObject.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            jsonObject.put("mac", SharedPreferencesManage.getInstance().getMAC());
            jsonObject.put("token", token);
            jsonObject.put("sdk_version", "7.0.0");
            jsonObject.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            jsonObject.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            jsonObject.put("tt_channel", YSApplication.channel);
            PresentManager.getInstance().doAutoLoginToken(jsonObject, new AutoLoginCallback(this));

        } catch (JSONException | LorvalioException e) {
            e.printStackTrace();
        }
    }


    /*****
     * 实名制登录
     *
     * @param mUserName
     * @param mPassword
     * @param trueName
     * @param idCard
     */
    public void certificationLogin(final String mUserName, final String mPassword, String trueName, String idCard) {
        this.mUserName = mUserName;
        this.mPassword = mPassword;
        try {
            dialog = Helper.loadingDialog(mContext, "正在登录...");
            MyJSONObject jsonObject = new MyJSONObject();
            jsonObject.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            jsonObject.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            jsonObject.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            jsonObject.put("mac", SharedPreferencesManage.getInstance().getMAC());
            jsonObject.put("username", mUserName);
            jsonObject.put("password", AESHelper.encrypt(mPassword, mContext));
            jsonObject.put("sdk_version", "7.0.0");
            // Beyond the account login fields, the real-name request carries the true name, the ID
            // card number and a type of "login".
            jsonObject.put("true_name", trueName);
            jsonObject.put("id_card", idCard);
            jsonObject.put("type", "login");
            jsonObject.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            jsonObject.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            jsonObject.put("tt_channel", YSApplication.channel);
            PresentManager.getInstance().certificationLogin(jsonObject, new LoginCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
            closeDialog();
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    /**
     * 极验证 一键登录
     *
     * @param jyToken      极验证token
     * @param jyCarrier    运营商
     * @param jyAuthCode   授权码
     */
    public void jiyanLogin(String jyToken, String jyCarrier, String jyAuthCode) {
        try {
            // The one-tap and WeChat logins build the loading dialog from the login dialog's own
            // context instead of the presenter's mContext; this result goes to a JYLoginCallback.
            dialog = Helper.loadingDialog(mLoginDialog.mContext, "正在登录...");

            MyJSONObject object = new MyJSONObject();
            object.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            object.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            object.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            object.put("mac", SharedPreferencesManage.getInstance().getMAC());
            object.put("sdk_version", "7.0.0");
            object.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            object.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            object.put("jy_token", jyToken);
            object.put("jy_carrier", jyCarrier);
            object.put("jy_auth_code", jyAuthCode);
            object.put("tt_channel", YSApplication.channel);

            PresentManager.getInstance().jiyanLogin(object, new JYLoginCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            closeDialog();
        }
    }

    public void wechatLogin(final String code, final String identity_type) {
        // Unlike the other login methods, the loading dialog here is created before the try block,
        // and the request carries no tt_channel field.
        dialog = Helper.loadingDialog(mLoginDialog.mContext, "正在登录...");
        try {
            MyJSONObject jsonObject = new MyJSONObject();
            jsonObject.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
            jsonObject.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
            jsonObject.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            jsonObject.put("mac", SharedPreferencesManage.getInstance().getMAC());
            jsonObject.put("sdk_version", "7.0.0");
            jsonObject.put("oaid", SharedPreferencesManage.getInstance().getOaid());
            jsonObject.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            jsonObject.put("code", code);
            jsonObject.put("identity_type", identity_type);
            // The code and identity_type are passed through unchanged, and the result goes to the
            // same LoginCallback used by account and real-name login.
            PresentManager.getInstance().wechatLogin(jsonObject, new LoginCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
            closeDialog();
        } catch (LorvalioException e) {
            e.printStackTrace();
            closeDialog();
        }

    }


    @Override
    public void closeDialog() {
        // The null check covers a presenter whose only call so far was the token auto-login, which
        // never assigns dialog; a dialog that is already dismissed is not cancelled again.
        if (null != dialog && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void updataRegistNum() {
        // Only delegates to BasePresent, so this override adds no behaviour.
        super.updataRegistNum();
    }

}
