/*
 * Resets a forgotten password from a phone number and SMS code. findAccount builds a request from
 * stored device identifiers, the phone, the code and the AES-encrypted new password, shows a
 * loading dialog and hands the request to PresentManager with this object as listener. onSuccess
 * later closes that dialog, reports a null reply or an errno other than 1 as a toast, and on
 * success passes the returned username to the stored FindAccountView. The context, view and dialog
 * fields are set by findAccount and read by the callback, so findAccount must run before any reply
 * arrives.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.bean.FindAccountBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.login.FindAccountView;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class FindAccountpresent implements HttpUtils.HttpSingleListener{
    private Context mContext;
    private FindAccountView mFindAccountView;
    private Dialog dialog;
    public void findAccount(Context context, String phone, String code,
                            String password, FindAccountView findAccountView) {
        this.mContext = context;
        this.mFindAccountView = findAccountView;
        try {
            // Kept in a field so that onSuccess can cancel it when the reply comes back; onFailed
            // leaves it as it is.
            dialog = Helper.loadingDialog(context, "正在验证...");
            MyJSONObject json = new MyJSONObject();
            json.put("channel_ad_id", SharedPreferencesManage.getInstance()
                    .getClientId());
            json.put("random_id", SharedPreferencesManage.getInstance()
                    .getRandomId());
            json.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            json.put("mac", SharedPreferencesManage.getInstance().getMAC());
            json.put("phone", phone);
            json.put("sms_code", code);
            // Only the password is encrypted before sending; the phone and the code go as given.
            json.put("new_password",
                    AESHelper.encrypt(password, context));
            json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());

            PresentManager.getInstance().findAccount(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String back) {
        LogUtils.i(35, "找回密码------->" + back);

        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        if (back == null) {
            ToastTool.showToast(mContext, "网络连接出错！", 2000);
            return;
        }
        FindAccountBean bean = GsonUtil.GsonToBean(back, FindAccountBean.class);
        // Any errno other than 1 shows the server's msg and leaves the view untouched.
        if (bean.getErrno() != 1) {
            ToastTool.showToast(mContext, bean.getMsg(), 2000);
            return;
        }

        ToastTool.showToast(mContext, "重置密码成功，请重新登录", 2000);
        // The view receives the username returned by the server, not the phone number that was
        // typed in.
        mFindAccountView.loadSuccess(bean.getData().getUsername());
    }

    @Override
    public void onFailed(int errno) {

    }
}
