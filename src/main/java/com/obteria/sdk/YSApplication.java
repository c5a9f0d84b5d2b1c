/*
 * Sets up process-wide state when the app starts: the static context, crash reporting, the
 * channel, the advertising ID and the verification SDK, which other classes then read through
 * these static fields.
 */
package com.obteria.sdk;

import android.app.Application;
import android.content.Context;

import com.bytedance.hume.readapk.HumeSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.MiitHelper;
import com.obteria.sdk.tools.OrderManage;
import com.obteria.sdk.tools.Utils;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;

public class YSApplication extends Application {
	public static Context mContext;
	public static String channel;
	/**
	 * Filled through Wan3456.setInitData; login treats null as a failed init.
	 */
	public static InitBean.InitData initData;
	/**
	 * Null until the device ID helper calls back, which may happen after onCreate returns.
	 */
	public static String oaid;

	/**
	 * Starts true and becomes false only when the verification SDK init reports an error.
	 */
	public static boolean jiYanSuccess = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so the helpers started below can already use it.
		mContext = this;
		Utils.init(this);

		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppVersion("7.0.0");
		strategy.setAppPackageName(getPackageName());
		// Crash reports are still sent, but the reporter's own log upload is turned off.
		strategy.setBuglyLogUpload(false);
		CrashReport.initCrashReport(getApplicationContext(), strategy);
		AppUncaughtExceptionHandler.getInstance().init(this);
		OrderManage.getInstance().orderBindService();
		try {
			// If reading the channel throws, channel stays null and start-up carries on.
			channel = HumeSDK.getChannel(mContext);
			String version = HumeSDK.getVersion();
			LogUtils.d("channel:" + channel + ",version:" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			new MiitHelper(new MiitHelper.AppIdsUpdater() {
				@Override
				public void OnIdsAvalid(String ids) {
					oaid = ids;
					LogUtils.d("oaid:" + oaid);
				}
			}).getDeviceIds(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		initAutomatically();
	}



	/**
	 * 自动初始化极验sdk
	 */
	private void initAutomatically() {
		AuthHelper.initJiYanSDK(this, new CompletionCallback() {
			@Override
			public <T> void handler(T t, JiYanException e) {
				if (e != null) {
					jiYanSuccess = false;
					LogUtils.d(e.getDetail());
				}else {
					jiYanSuccess = true;
				}
			}
		});
	}


}
