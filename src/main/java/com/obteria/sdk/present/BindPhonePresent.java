/*
 * Binds or unbinds the account's phone number. Each entry method shows a loading dialog, builds a
 * JSON request with the session token, the SMS code and a type flag, and hands it to
 * PresentManager with an inner callback. Both callbacks close the shared dialog field and treat
 * errno 1 as success. Success updates the locally held phone and notifies the BindPhoneView.
 * mPhone and mBindPhoneView are instance fields read when the reply arrives, so only one bind
 * request should be in flight per instance.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.BindPhoneBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class BindPhonePresent {
	/**
	 * Type flag sent with a bind request; UNBIND_PHONE (2) marks an unbind request.
	 */
	private static int BIND_PHONE = 0x01;
	private Context mContext;
	private BindPhoneView mBindPhoneView;
	private String mPhone;
	private Dialog dialog;
	private static int UNBIND_PHONE = 0x02;

	public BindPhonePresent(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * userData is the object whose phone is updated on success; the phone is kept in mPhone
	 * because the reply is not read for it.
	 */
	public void postPhone(UserBean.UserData userData, String phone, String smsCode,
			BindPhoneView bindPhoneView) {
		this.mBindPhoneView = bindPhoneView;
		this.mPhone = phone;
		try {
			dialog = Helper.loadingDialog(mContext, "正在绑定手机...");
			MyJSONObject json = new MyJSONObject();
			json.put("token", userData.getToken());
			json.put("phone", phone);
			json.put("sms_code", smsCode);
			json.put("type", BIND_PHONE);
			PresentManager.getInstance().doBindPhone(json,
					new BindPhoneCallback(userData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The token and current phone come from the SDK singleton's user data rather than from
	 * parameters, so a user must already be logged in.
	 */
	public void unBindPhone(String smsCode, BindPhoneView bindPhoneView) {
		try {
			dialog = Helper.loadingDialog(mContext, "正在解绑手机...");
			MyJSONObject json = new MyJSONObject();
			json.put("token", Wan3456.getInstance().getUserData().getToken());
			json.put("phone", Wan3456.getInstance().getUserData().getPhone());
			json.put("type", UNBIND_PHONE);
			json.put("sms_code", smsCode);
			PresentManager.getInstance().doUnBindPhone(json,
					new UnBindPhoneCallback(mContext, bindPhoneView));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class BindPhoneCallback implements HttpUtils.HttpSingleListener {
		private UserBean.UserData mUserData;

		public BindPhoneCallback(UserBean.UserData userData) {
			this.mUserData = userData;
		}

		@Override
		public void onSuccess(String back) {
			LogUtils.i(35, "绑定手机back>>>>>>>>>>" + back);
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			// A null body counts as a network error; the dialog has already been closed by this
			// point.
			if (back == null) {
				ToastTool.showToast(mContext, "网络连接出错！", 1500);
				return;
			}
			BindPhoneBean bean = GsonUtil.GsonToBean(back, BindPhoneBean.class);
			int resultFlag = bean.getErrno();
			switch (resultFlag) {
			case 1:
				ToastTool.showToast(mContext, "绑定手机成功", 1500);
				mUserData.setPhone(mPhone);
				// The identify status from the reply reaches the view as a string.
				mBindPhoneView.bindPhoneCallback(String.valueOf(bean.getData()
						.getIdentifyStatus()));
				break;
			default:
				ToastTool.showToast(mContext, bean.getMsg(), 1500);
				break;
			}
		}

		@Override
		public void onFailed(int errcode) {
			// A failure only closes the dialog; no message is shown to the user.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}

	}

	class UnBindPhoneCallback implements HttpUtils.HttpSingleListener {
		private BindPhoneView bindPhoneView;
		private Context context;

		public UnBindPhoneCallback(Context context, BindPhoneView bindPhoneView) {
			this.bindPhoneView = bindPhoneView;
			this.context = context;
		}

		@Override
		public void onSuccess(String back) {
			LogUtils.i(35, "解绑手机back>>>>>>>>>>" + back);
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			if (back == null) {
				ToastTool.showToast(context, "网络连接出错！", 1500);
				return;
			}
			BindPhoneBean bean = GsonUtil.GsonToBean(back, BindPhoneBean.class);
			int resultFlag = bean.getErrno();
			switch (resultFlag) {
			case 1:
				ToastTool.showToast(context, "解除手机成功", 1500);
				// On success the phone is cleared to an empty string, and the user callback
				// listener gets the new identify status before the view is told.
				Wan3456.getInstance().getUserData().setPhone("");
				Wan3456.getInstance()
						.getUserCallBackListener()
						.onCertification(
								bean.getData().getIdentifyStatus());
				bindPhoneView.unBindPhoneCallback();
				break;
			case 2:
				// errno 2 is treated as an expired or invalid token; this cast requires the
				// context to be an Activity.
				Helper.showTokenErro((Activity) context);
				break;
			default:
				ToastTool.showToast(context, bean.getMsg(), 1500);
				break;
			}
		}

		@Override
		public void onFailed(int errcode) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}

	}

}
