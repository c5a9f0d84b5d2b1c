/*
 * Changes the account password by one of two paths: the old password or an SMS code. Both paths
 * encrypt passwords with AESHelper, send them with the current token, and use this object as the
 * listener. The new password waits in mNewPassword until a successful reply. It is then saved
 * through SharedPreferencesManage and the view is notified. errno 2 triggers the token error
 * prompt, and other codes show the server's message.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.inter.ChangePswView;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswPresent implements HttpUtils.HttpSingleListener {
	private Context mContext;
	private Dialog dialog;
	private ChangePswView mChangePswView;
	private String mNewPassword;

	public ChangePswPresent(Context mContext, ChangePswView mChangePswView) {
		this.mContext = mContext;
		this.mChangePswView = mChangePswView;
	}

	/**
	 * mNewPassword is set before the request so onSuccess saves the password that was actually
	 * submitted.
	 */
	public void accountChangePsw(String oldPassword, String newPassword) {
		this.mNewPassword = newPassword;
		dialog = Helper.loadingDialog(mContext, "正在提交请求...");
		try {
			MyJSONObject json = new MyJSONObject();
			json.put("token", Wan3456.getInstance().getUserData().getToken());
			json.put("old_password",
					AESHelper.encrypt(oldPassword, mContext));
			json.put("new_password",
					AESHelper.encrypt(newPassword, mContext));
			PresentManager.getInstance().accountChangePsw(json, this);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as accountChangePsw, but the SMS code proves identity instead of the old password.
	 */
	public void phoneChangePsw(String code, String newPassword) {
		this.mNewPassword = newPassword;
		try {
			dialog = Helper.loadingDialog(mContext, "正在提交请求...");
			MyJSONObject json = new MyJSONObject();
			json.put("token", Wan3456.getInstance().getUserData().getToken());
			json.put("sms_code", code);
			json.put("new_password",
					AESHelper.encrypt(newPassword, mContext));
			PresentManager.getInstance().phoneChangePsw(json, this);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(String back) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// A null or empty body is shown as a network error before any parsing.
			if (TextUtils.isEmpty(back)) {
				ToastTool.showToast(mContext, "网络异常，请稍后再试！", 2000);
				return;
			}
			JSONObject result = new JSONObject(back);
			// getInt throws JSONException when errno is missing or not numeric, which the catch
			// below reports as a server data error.
			int state = result.getInt("errno");
			switch (state) {
			case 1:
				updateUserInfo();
				mChangePswView.changePswSuccess();
				break;
			case 2:
				Helper.showTokenErro((Activity) mContext);
				break;
			default:
				ToastTool.showToast(mContext, result.getString("msg"), 2000);
				break;
			}
		} catch (JSONException e) {
			ToastTool.showToast(mContext, "服务器数据错误！", 2000);
			e.printStackTrace();
		}
	}

	/** 更新用户本地信息函数 */
	private void updateUserInfo() {
		// Only the locally remembered password is replaced; nothing else in the stored user info
		// changes.
		SharedPreferencesManage.getInstance().setPassword(mNewPassword);
	}

	@Override
	public void onFailed(int code) {
		dialog.cancel();
	}
}
