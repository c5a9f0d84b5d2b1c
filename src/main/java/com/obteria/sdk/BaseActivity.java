/*
 * Supplies default hooks that take the host Activity or Context as an argument instead of being an
 * Activity itself. The lifecycle hooks, passSerInfo and exitSDK only log, and the feature hooks
 * have empty bodies. No listener passed in is ever invoked, so a subclass must override a method
 * for it to act or report back.
 */
package com.obteria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obteria.sdk.bean.CheckVipInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.CheckVipCallBack;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.tools.LogUtils;

public abstract class BaseActivity {

	public void onCreate(Activity activity) {
		LogUtils.i(34, "******onCreate******");
	}

	public void onResume(Activity activity) {
		LogUtils.i(34, "******onResume******");
	}

	public void onStart(Activity activity) {
		LogUtils.i(34, "******onStart******");
	}

	public void onRestart(Activity activity) {
		LogUtils.i(34, "******onRestart******");
	}

	public void onPause(Activity activity) {
		LogUtils.i(34, "******onPause******");}

	public void onStop(Activity activity) {
		LogUtils.i(34, "******onStop******");
	}

	/**
	 * The name is spelled onDestory, and MainActivity.onDestroy calls it under that same spelling
	 * through Wan3456.
	 */
	public void onDestory(Activity activity) {
		LogUtils.i(34, "******onDestory******");
	}

	public void onNewIntent(Intent intent) {
		LogUtils.i(34, "******onNewIntent******");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogUtils.i(34, "******onActivityResult******");
	}
	/**
	 * 角色选择接口
	 */
	public void passSerInfo(Context context,SerInfo info,ChooseSerCallBackListener listener){
		LogUtils.i(34, "******passSerInfo******");
	}
	/**
	 * 退出
	 */
	public void exitSDK(Context context,ExitCallBackListener listener){
		// Unlike the other logging hooks, this one uses the LogUtils.i overload without the
		// numeric first argument.
		LogUtils.i("******exitSDK******");
	}
	/**
	 * 绑定手机
	 */
	public void bindPhone(Context context, BindPhoneCallBackListener bindPhoneCallBackListener) {
		
	}
	/**
	 * 实名认证
	 */
	public void certification(Context context) {
		
	}
	
	/**
	 * 验证超级vip状态
	 */
	public void checkSuperVip(Context context,CheckVipInfo  checkVipInfo,CheckVipCallBack back){
		
	}
	
	/**
	 * 点击超级vip
	 */
	public void openWebus(Context context,CheckVipInfo checkVipInfo){
		
	}

}
