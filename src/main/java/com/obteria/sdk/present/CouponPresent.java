/*
 * Fetches the user's coupon list filtered by use status through PresentManager. The callback
 * parses the reply into CouponListBean. It passes the coupon list to the listener only when
 * parsing yields an object and errno is 1. In every other case, including request failure, the
 * listener is not called.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.inter.CouponListener;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import org.json.JSONException;

public class CouponPresent {

	/**
	 * status is sent as use_status next to the session token from the SDK singleton.
	 */
	public void getCouponList(String status, CouponListener couponListener) {
		try {
			MyJSONObject json = new MyJSONObject();
			json.put("token", Wan3456.getInstance().getUserData().getToken());
			json.put("use_status", status);
			PresentManager.getInstance().couponList(json,
					new CouponCallback(couponListener));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class CouponCallback implements HttpUtils.HttpSingleListener {
		CouponListener couponListener;

		public CouponCallback(CouponListener couponListener) {
			this.couponListener = couponListener;
		}

		@Override
		public void onSuccess(String back) {
			LogUtils.d("优惠券：" + back);
			CouponListBean couponListBean = GsonUtil.GsonToBean(back,
					CouponListBean.class);
			if (couponListBean != null) {
				if (couponListBean.getErrno() == 1) {
					couponListener.updateListView(couponListBean.getData().getCouponList());
				}
			}
		}

		@Override
		public void onFailed(int errcode) {

		}

	}
}
