/*
 * Acts as the game-facing SDK entry point: one shared instance that the game drives through init,
 * login, pay, role reporting, exit and activity lifecycle calls. initSdk must come first because
 * it stores the context and gets the sensor and vibrator services. Login also needs
 * setHasInit(true) and server init data in YSApplication.initData. The logged-in user lives in
 * mUserData, which LoginCallback sets and logout clears, and most calls branch on it. Nested HTTP
 * callbacks and a WebView client turn server replies into listener calls or a payment page, while
 * an accelerometer listener opens a shake float when armed.
 */
package com.obteria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Vibrator;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obteria.sdk.activity.CertificationActivity;
import com.obteria.sdk.activity.PermissionActivity;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.channel.GDTActionUtil;
import com.obteria.sdk.channel.KuaishouUtil;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.channel.UCUtil;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.dialog.GameExitDialog;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.inter.InitCallBackListener;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.inter.UserCallBackListener;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.present.SendRoleInfoPresent;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.FloatView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Wan3456 extends BaseActivity {

	/**
	 * Created lazily by getInstance; the constructor is package-private, so code outside this
	 * package reaches the SDK only through that method.
	 */
	public static Wan3456 instance;
	/**
	 * Set by initSdk and later used by the float view and the nested HTTP and WebView callbacks,
	 * so those depend on initSdk having run.
	 */
	public Context context;
	private InitCallBackListener initCallBackListener;
	private UserCallBackListener userListener;
	private ExitCallBackListener exitListener;
	private PayCallBackListener payListener;
	
	private FloatView mFloatView;

	/**
	 * Stays false until setHasInit is called, and login refuses to run until then.
	 */
	private boolean hasInit = false;
	
	/**
	 * Null means no user is logged in; login, logout, pay, exit, role reporting, bindPhone and
	 * certification each branch on it.
	 */
	private UserBean.UserData mUserData;
	
	
	Wan3456() {

	}

	public static Wan3456 getInstance() {
		if (instance == null) {
			instance = new Wan3456();
		}
		return instance;
	}
	
	public void initSdk(Context context, int gameId, InitCallBackListener listener) {
		LogUtils.i("******initSDK******");
		// Both arguments are checked before any state is stored, so a bad call leaves an earlier
		// context and listener in place.
		if(context == null || listener == null){
			ToastTool.showToast("参数错误");
			return;
		}
		this.context = context;
		this.initCallBackListener = listener;
		
		int nScreenOrientation =ScreenUtils.getScreenOrientation();
		LogUtils.d("nScreenOrientation:" + nScreenOrientation);

		SharedPreferencesManage.getInstance().setScreenOrientation(nScreenOrientation);

		// sensorManager stays null until this line, so onResume and onPause skip the shake
		// listener before initSdk has run.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		// Initialisation continues in PermissionActivity; nothing in this method sets hasInit.
		context.startActivity(new Intent(context, PermissionActivity.class));
	}

	/**
	 * 注册用户监听器
	 * @param context 当前页面context
	 * @param listener 登录回调
	 */
	public void setUserListener(Context context, UserCallBackListener listener) {
		LogUtils.i(34, "******setUserListener******");
		this.userListener = listener;
	}
	
	/**
	 * 登录
	 * @param context 当前页面context
	 */
	public void login(Context context) {
		LogUtils.i(34, "******login******");
		// With no listener the call returns silently because there is nowhere to report; the
		// checks below report through the listener or through a toast.
		if(userListener == null){
			LogUtils.w(34, "请先设置用户监听器>>>>>>");
			return;
		}
		if(!hasInit){
			LogUtils.w(34, "请先初始化sdk>>>>>>");
			userListener.onLoginFailed("请先初始化sdk,如有问题请联系客服QQ号：10001000");
			return;
		}
		if(YSApplication.initData == null){
			LogUtils.d("******sdk init fail******");
			Toast.makeText(context, "请重新打开游戏正确授权", Toast.LENGTH_LONG).show();
			return;
		}
		// An init-data flag of "1" blocks login with a toast only, and the listener is not told.
		if(YSApplication.initData.getSimulatorForbid() != null && YSApplication.initData.getSimulatorForbid().equals("1")){
			ToastTool.showToast("请尝试更换手机登录，如有问题请联系客服QQ号："+YSApplication.initData.getPlatform_service_qq());
			return;
		}
		// A second login while mUserData is set is rejected, so logout must clear it first.
		if(mUserData != null){
			LogUtils.w(34, "请先退出已登录的帐号>>>>>>");
			userListener.onLoginFailed("请先退出已登录的帐号");
			return;
		}

		new LoginDialog(context).showLogin();
	}
	
	/**
	 * 登出
	 * @param context 当前页面context
	 */
	public void logout(Context context) {
		LogUtils.i("******logout******");
		// The online service is stopped before the login check, so it stops even when no one is
		// logged in.
		context.stopService(new Intent(context, OnLineService.class));
		if (userListener == null || mUserData == null) {
			LogUtils.w("******请先登录帐号******");
			return;
		}

		// Offline time is sent while mUserData is still set, because it is cleared a few lines
		// below.
		OnLinePresent.getInstance().sendOutLineTime(context, getInstance().getUserData());

		closeFloatView();
		// The stored token and the in-memory user are cleared together, so pay and the other login
		// checks see no account afterwards.
		SharedPreferencesManage.getInstance().setToken("");
		mUserData = null;
		userListener.onLogout();
	}
	
	/**
	 * 支付
	 * @param context 当前页面context
	 * @param info 支付信息
	 * @param listener 支付回调
	 */
	public void pay(Context context, PaymentInfo info, PayCallBackListener listener) {
		LogUtils.i(34, "pay:"+info);
		// The listener is stored before validation, so even a rejected call replaces the previous
		// pay listener.
		payListener = listener;
		if(mUserData == null){
			ToastTool.showToast("未登录，不能充值");
			return;
		}
		if(context == null || info == null || listener == null){
			ToastTool.showToast("参数错误");
			return;
		}


		PayPresent payPresent = new PayPresent();

		// An identify status of 0 sends the payment through the certification path, and any other
		// value goes to payFcmMoney.
		int loginAuth = mUserData.getIdentifyStatus();
		if (loginAuth == 0) {
			payPresent.payCertification(context, info);
		}else{
			payPresent.payFcmMoney(context, info);
		}
	}

	/**
	 * 游戏角色升级回调记录
	 * @param context 当前页面context
	 * @param serInfo 区服角色信息
	 * @param listener 状态回调
	 */
	@Override
	public void passSerInfo(Context context, SerInfo serInfo, ChooseSerCallBackListener listener) {
		super.passSerInfo(context, serInfo, listener);
		if(context == null || serInfo == null || listener == null){
			ToastTool.showToast("参数错误");
			return;
		}
		
		// Role data is saved in preferences even with no user logged in; only the server report
		// below needs a login.
		SharedPreferencesManage.getInstance().setSerInfo(GsonUtil.GsonString(serInfo));

		if(mUserData != null){
			SendRoleInfoPresent sendRoleInfoPresent = new SendRoleInfoPresent();
			sendRoleInfoPresent.passSerInfo(context, serInfo, listener);
		}

		KuaishouUtil.getInstance().ksGameUpgradeRole(serInfo);
	}
	
	/**
	 * 退出
	 * @param context 当前页面context
	 * @param listener 退出回调
	 */
	@Override
	public void exitSDK(Context context, ExitCallBackListener listener) {
		super.exitSDK(context, listener);
		exitListener = listener;
		// With a user logged in, the exit dialog takes over; otherwise the float view is closed
		// and the listener gets code 10 at once.
		if(mUserData != null){
			GameExitDialog exitDialog = new GameExitDialog(context);
			exitDialog.showDialog();
		}else{
			closeFloatView();
			exitListener.callback(10, "exit game");
		}

		// Runs on both paths, after the dialog is shown or the callback has fired.
		UCUtil.getInstance().ucOnExitApp();
	}
	
	@Override
	public void onResume(Activity context) {
		super.onResume(context);
		// The float view is shown on resume and hidden on pause, and the accelerometer listener is
		// registered and removed in the same pair, so shakes are only seen while the game is in
		// front.
		if(mFloatView != null){
			mFloatView.floatViewVisible();
		}
		if(sensorManager!= null)
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);

		ToutiaoUtil.getInstance().onResume(context);
		GDTActionUtil.getInstance().reportAppStart();
		KuaishouUtil.getInstance().ksOnResume(context);
	}
	
	@Override
	public void onPause(Activity context) {
		super.onPause(context);
		if(mFloatView != null)
			mFloatView.hide();
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
		ToutiaoUtil.getInstance().onPause(context);
		KuaishouUtil.getInstance().ksOnPause(context);
	}

	@Override
	public  void onDestory(Activity context){
		super.onDestory(context);
		closeFloatView();
	}
	
	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
	}
	
	/**
	 * 显示浮动按钮
	 */
	public void showFloatView(){
		LogUtils.i(34, "******showFloatView******");
		// The view is built once with the context from initSdk and reused until closeFloatView
		// drops it.
		if(mFloatView == null){
			mFloatView = new FloatView(context);
		}
		mFloatView.show();
	}
	
	public void closeFloatView(){
		LogUtils.i(34, "******closeFloatView******");
		if(mFloatView == null){
			return;
		}
		mFloatView.removeFloatView();
		// Nulling the field lets the next showFloatView build a fresh view, and repeated closes
		// return early.
		mFloatView = null;
	}
	
	
	public InitCallBackListener getInitCallBackListener(){
		return initCallBackListener;
	}
	
	public UserCallBackListener getUserCallBackListener(){
		return userListener;
	}
	
	public ExitCallBackListener getExitCallBackListener(){
		return exitListener;
	}
	

	public void setHasInit(boolean flag) {
		hasInit = flag;
	}
	
	public void setInitData(InitBean.InitData data) {
		YSApplication.initData= data;
	}
	
	public InitBean.InitData getInitData() {
		return YSApplication.initData;
	}

	public void setUserData(UserBean.UserData data) {
		mUserData = data;
	}
	
	public UserBean.UserData getUserData() {
		return mUserData;
	}
	
	public PayCallBackListener getPayCallBackListener(){
		return payListener;
	}
	
	class LoginCallback implements HttpUtils.HttpSingleListener{
		
		@Override
		public void onSuccess(String result) {
			// A reply that does not parse gives null and is reported with the generic network
			// message; errno 1 is the only success value.
			UserBean info = GsonUtil.GsonToBean(result, UserBean.class);
			if (info == null || info.getErrno() != 1) {
				String msg = info == null ? "网络异常,请稍后再试！" : info.getMsg();
				ToastTool.showToast(context, msg, 2500);
				getUserCallBackListener().onLoginFailed(msg);
			} else {
				// The user is stored before the listener runs, so the game may call pay or logout
				// from inside onLoginSuccess.
				setUserData(info.getData());

				// The server timestamp is narrowed to int for the listener, while the sign and
				// identify-ask values are passed as received.
				getUserCallBackListener().onLoginSuccess(mUserData.getUserid(), (int)mUserData.getTstamp() ,mUserData.getSign(), mUserData.getIdentifyAsk());
			}
		}

		@Override
		public void onFailed(int statusCode) {
			getUserCallBackListener().onLoginFailed("网络异常,请稍后再试！");
		}
		
	};
	
	class PayOrderCallback implements HttpUtils.HttpSingleListener {

		@Override
		public void onSuccess(String result) {
			try {
				LogUtils.d("充值订单：" + result);
				JSONObject jobj = new JSONObject(result);
				int login_state = jobj.getInt("errno");
				// Any errno other than 1 shows the server msg, or a default text, and returns
				// without calling the pay listener; only a JSON error or a failed request reports
				// code 17.
				if (login_state != 1) {
					ToastTool.showToast(context, jobj.optString("msg", "生成订单失败"),2000);
					return;
				}
				
				JSONObject jsonData = jobj.getJSONObject("data");
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setOrderId(jsonData.optString("order_id"));
				// The order amount comes from the logged-in user data, not from this reply.
				orderInfo.setOrderAmount(String.valueOf(mUserData.getAmount()));
				orderInfo.setPayWayName("微信官方");
				String payUrl = jsonData.getString("wechat_pay_url");

				WebView mWebView = new WebView(context);
				mWebView.requestFocus();
				mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebView.setWebViewClient(new PayWebViewClient());
				// On Android releases 4.4.3 and 4.4.4 the URL is opened through a small script
				// redirect in a page with the platform base URL; other releases load it directly
				// with a Referer header of that same URL.
				if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
					String html = "<script>window.location.href=\"" + payUrl + "\";</script>";
					mWebView.loadDataWithBaseURL("http://www.sdk-platform.example", html, "text/html", "utf-8", null);
				} else {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://www.sdk-platform.example");
					mWebView.loadUrl(payUrl, extraHeaders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastTool.showToast(context, "生成订单失败", 2000);
				payListener.callback(17, null);
			}
		}

		@Override
		public void onFailed(int statusCode) {
			ToastTool.showToast(context, "网络异常,请稍后再试！", 2000);
			payListener.callback(17, null);
		}
		
	};
	
	class PayWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				LogUtils.d("重定向url：" + url);
				// Links whose scheme is neither http nor https are handed to an outside activity
				// through ACTION_VIEW, and the method then falls through to return true so the
				// WebView does not load them itself.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					context.startActivity(intent);
				} else if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
					return false;
				} else {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://www.sdk-platform.example");
					view.loadUrl(url, extraHeaders);
					return true;
				}
			} catch (Exception e) {
				// A failure, for example no activity for the scheme, is saved as a crash report
				// with the URL appended, and the load still counts as handled.
				String crasReport;
				try {
					crasReport = AppUncaughtExceptionHandler.getInstance().getCrashReport(e);
					AppUncaughtExceptionHandler.getInstance().saveExceptionToSdcard(crasReport+url);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	private SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * Arms the shake trigger: the sensor listener fires once and clears it, so setShake(true) must
	 * be called again before the next shake.
	 */
	private boolean isShake = false;

	public boolean isShake() {
		return isShake;
	}

	public void setShake(boolean shake) {
		isShake = shake;
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Accelerometer values are in m/s² and gravity alone is about 9.8, so a shake needs
			// one axis beyond 17; for example, x = 18.5 qualifies.
			int medumValue = 17;// 摇一摇触发阈值
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
				if (isShake) {
					isShake = false;
					Helper.openShakeFloat(YSApplication.mContext,vibrator);
				}

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};


	@Override
	public void bindPhone(Context context, BindPhoneCallBackListener listener){
		if(context == null || listener == null){
			ToastTool.showToast("参数错误");
			return;
		}

		// The dialog is built when no user is logged in or the switch is non-zero; only a
		// logged-in user with switch 0 skips it.
		if(mUserData != null && mUserData.getCpBindPhoneSwitch() == 0){
			return;
		}

		BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context, listener);
		bindPhoneDialog.setType(BindPhoneDialog.BINDPHONE_CALLBACK_TYPE);
		bindPhoneDialog.setUserData(mUserData);
	}

	@Override
	public void certification(Context context){
		// Same rule as bindPhone: only a logged-in user whose identify switch is 0 skips the
		// certification screen.
		if(mUserData != null && mUserData.getCpIdentifySwitch() == 0){
			return;
		}

		context.startActivity(new Intent(context, CertificationActivity.class));
	}

	public static int hiedPhoneStatus = 0;//是否显示手机登录


	/**
	 * Returns true only when init data is present and its hide_ltd value is non-zero; missing init
	 * data counts as not hidden.
	 */
	public boolean getIsHide(){
		if(YSApplication.initData == null){
			return false;
		}

		if(YSApplication.initData.getHide_ltd() == 0){
			return false;
		}else{
			return true;
		}
	}
}
