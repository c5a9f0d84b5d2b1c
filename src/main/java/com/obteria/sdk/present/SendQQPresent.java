/*
 * Submits a QQ number for the logged-in user and acts as its own HTTP listener for the reply.
 * bindQQ keeps the context and number in fields so that onSuccess can use them. When errno is 1,
 * onSuccess toasts success, copies the number into the cached user data and switches the
 * InfoActivity to its account page. Any other errno shows the server's msg instead.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQQPresent implements HttpUtils.HttpSingleListener {
    private Context mContext;

    private Dialog dialog;

    private String qq;

    public void bindQQ(Context mContext, String qq) {
        this.mContext = mContext;
        this.qq = qq;
        // The dialog is shown before the request is built, and both listener methods cancel it,
        // whether the request succeeds or fails.
        dialog = Helper.loadingDialog(mContext, "正在提交数据...");

        try {
            MyJSONObject params = new MyJSONObject();
            // The token of the current user data identifies whose account receives the QQ number.
            params.put("token", Wan3456.getInstance().getUserData().getToken());
            params.put("qq", qq);

            PresentManager.getInstance().bindQQ(params, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onSuccess(String result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }

        if (result == null) {
            ToastTool.showToast(mContext, "服务器数据错误!", 2000);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.getInt("errno") != 1) {
                ToastTool.showToast(mContext, jsonObject.getString("msg"), 1500);
                return;
            }
            ToastTool.showToast(mContext, "QQ绑定成功！", 2000);

            // The context given to bindQQ must be an InfoActivity, because the next step casts it
            // to switch pages.
            Wan3456.getInstance().getUserData().setQq(qq);

            ((InfoActivity) mContext).setCurFragment(InfoActivity.PAGE_ACCOUNT);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastTool.showToast(mContext, "服务器数据错误!", 2000);
        }
    }

}
