/*
 * Submits real-name verification. setCertificationInfo posts the token, name, ID number and a type
 * through PresentManager, with this object as the listener. onSuccess parses the reply into
 * CertificationBean. On errno 1 the stored user data's identify status is updated before the
 * listener is told. Other codes only show the server's message.
 */
package com.obteria.sdk.present;

import android.app.Dialog;
import android.content.Context;

import com.obteria.sdk.bean.CertificationBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class CertificationPresent implements HttpUtils.HttpSingleListener {
	private Context mContext;
	private UserBean.UserData mUserData;
	/**
	 * Values that callers pass as the type argument of setCertificationInfo.
	 */
	public static String LOGIN_TYPE = "login";
	public static String PAY_TYPE = "pay";
	private Dialog dialog;
	private CertificationListener mCertificationListener;

	public CertificationPresent(Context context) {
		this.mContext = context;
	}

	public void setCertificationInfo(UserBean.UserData userData, String name,
			String identification, String type,
			CertificationListener certificationListener) {
		this.mUserData = userData;
		this.mCertificationListener = certificationListener;
		try {
			dialog = Helper.loadingDialog(mContext, "实名认证...");
			MyJSONObject json = new MyJSONObject();
			json.put("token", userData.getToken());
			json.put("true_name", name);
			json.put("id_card", identification);
			json.put("type", type);
			PresentManager.getInstance().setCertificationInfo(json, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailed(int errcode) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	public void onSuccess(String back) {
		LogUtils.d("实名认证成功:" + back);
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		CertificationBean bean = GsonUtil.GsonToBean(back,
				CertificationBean.class);
		int resultFlag = bean.getErrno();
		switch (resultFlag) {
		case 1:
			// The status is written before certificationSuccess, so the listener already sees the
			// new value.
			mUserData.setIdentifyStatus(bean.getData().getIdentifyStatus());
			mCertificationListener.certificationSuccess();
			break;
		default:
			// errno 3606 gets a centered 5-second toast; every other failure gets the usual
			// 2-second toast.
			if (resultFlag == 3606) {
				ToastTool.showToastCenter(
						bean.getMsg(),
						5000);
			} else {
				ToastTool.showToast(mContext, bean.getMsg(), 2000);
			}
			break;
		}
	}

}
