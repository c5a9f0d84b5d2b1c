/*
 * Builds a screen whose buttons drive the calls of the Wan3456 singleton, and reports each outcome
 * with a toast. Each lifecycle callback runs the superclass first and then forwards to the
 * singleton under a matching name. onCreate does this before building the views, then starts SDK
 * init and registers the user listener. Bind-phone, login and certification callbacks all set the
 * visibility of the shared certification button. The back key is routed to exitSDK rather than
 * closing the activity directly.
 */
package com.obteria.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.CheckVipInfo;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.CheckVipCallBack;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.inter.ExitCallBackListener;
import com.obteria.sdk.inter.InitCallBackListener;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.inter.UserCallBackListener;
import com.obteria.sdk.tools.QQLoginUtil;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.lorvalio.demo.R;

public class MainActivity extends Activity implements View.OnClickListener {
	private static final String tag = "MainActivity";
	private Button login,pay,pass,logout,bindPhone,certification,checkSvip;
	private Button openSvip;
	private Button screen;
	private Dialog dialog;
	/**
	 * Built once in initView and reused by every check-VIP click, so all checks send the same
	 * server, role, charge and VIP values.
	 */
	private CheckVipInfo checkVipInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Wan3456.getInstance().onCreate(this);
		setContentView(R.layout.activity_main);
		// initView must run before setSdkUserListener, because the listener callbacks write to
		// certification, which stays null until initView assigns it.
		initView();
		//初始化SDK
		doSdkInit();
		//监听SDK登陆回调
		setSdkUserListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Wan3456.getInstance().onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Wan3456.getInstance().onStart(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Wan3456.getInstance().onRestart(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Wan3456.getInstance().onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		Wan3456.getInstance().onStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Wan3456.getInstance().onDestory(this);
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Wan3456.getInstance().onNewIntent(intent);
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Wan3456.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	private void initView() {
		login = (Button) findViewById(R.id.login);
		pay = (Button) findViewById(R.id.pay);
		pass = (Button) findViewById(R.id.pass);
		logout = (Button) findViewById(R.id.logout);
		bindPhone = (Button) findViewById(R.id.bindphone);
		certification = (Button) findViewById(R.id.certification);
		Button notice = (Button) findViewById(R.id.notice);
		//设置监听事件
		notice.setOnClickListener(this);
		login.setOnClickListener(this);
		pay.setOnClickListener(this);
		pass.setOnClickListener(this);
		logout.setOnClickListener(this);
		bindPhone.setOnClickListener(this);
		certification.setOnClickListener(this);
		// No reference is kept for checkSvip; onClick identifies it by id alone.
		findViewById(R.id.checkSvip).setOnClickListener(this);
		// The id is spelled opneSvip both here and in onClick's case label, so the two must change
		// together.
		openSvip = (Button) findViewById(R.id.opneSvip);
		openSvip.setOnClickListener(this);
		screen = (Button) findViewById(R.id.screen);
		screen.setOnClickListener(this);
		checkVipInfo = new CheckVipInfo();
		checkVipInfo.setServerId("1004");
		checkVipInfo.setRoleId("123");
		checkVipInfo.setRoleName("张三");
		checkVipInfo.setRoleLevel("10");
		checkVipInfo.setCharge("5000");
		checkVipInfo.setVipLevel("10");
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any id without a case falls through to default and
		// is ignored.
		switch (v.getId()) {
		case R.id.login:
			doLogin();
			break;
		case R.id.pay:
			doPay();
			break;
		case R.id.pass:
			doPassGameInfo();
			break;
		case R.id.logout:
			doLogout();
			break;
		case R.id.bindphone:
			Wan3456.getInstance().bindPhone(this, new BindPhoneCallBackListener() {
				
				@Override
				public void onBindPhoneSuccess(int accountType) {
					Toast.makeText(MainActivity.this, "绑定手机成功"+accountType, Toast.LENGTH_LONG).show();
					// An accountType of 2 shows the certification button and any other value hides
					// it; onLoginSuccess applies the same rule.
					if(accountType == 2){
						certification.setVisibility(View.VISIBLE);
					}else{
						certification.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onBindPhoneFail() {
					Toast.makeText(MainActivity.this, "绑定手机失败", Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.certification:
			Wan3456.getInstance().certification(MainActivity.this);
			break;
		case R.id.checkSvip:
			Wan3456.getInstance().checkSuperVip(this, checkVipInfo, new CheckVipCallBack() {
				
				@Override
				public void onVipResult(String result) {
					Toast.makeText(MainActivity.this, "Vip状态："+result, Toast.LENGTH_LONG).show();
					// The open button is revealed once any VIP result arrives, whatever the result
					// string says.
					openSvip.setVisibility(View.VISIBLE);
				}
			});
			break;
		case R.id.opneSvip:
			QQLoginUtil.getInstance().qqLogin(this);
			break;
		case R.id.screen:
			// From portrait this switches to landscape, stores 4 and relabels the button;
			// otherwise it switches to portrait and stores 5. These are the only two orientation
			// values written here.
			if(ScreenUtils.isPortrait()){
				screen.setText("设置竖屏");
				ScreenUtils.setLandscape(this);
				SharedPreferencesManage.getInstance().setScreenOrientation(4);
			}else{
				screen.setText("设置横屏");
				ScreenUtils.setPortrait(this);
				SharedPreferencesManage.getInstance().setScreenOrientation(5);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * sdk 初始化
	 */
	private void doSdkInit() {
		// The init callback body is empty, so the code and message it receives are neither shown
		// nor acted on.
		Wan3456.getInstance().initSdk(this, 4, new InitCallBackListener() {
			
			@Override
			public void callback(int code, String msg) {
				
			}
		});
	}
	//登陆监听回调
	private void setSdkUserListener() {
		Wan3456.getInstance().setUserListener(this, new UserCallBackListener() {
			@Override
			public void onLogout() {
				Toast.makeText(MainActivity.this, "登出成功", Toast.LENGTH_SHORT).show(); 
				// A logout is followed at once by a new login call on the same activity.
				Wan3456.getInstance().login(MainActivity.this);
			}
			
			@Override
			public void onLoginFailed(String msg) {
				Toast.makeText(MainActivity.this, "登录失败："+msg, Toast.LENGTH_SHORT).show();
			}
			
			/**
			 * 登陆成功
			 */
			@Override
			public void onLoginSuccess(int uid, int tstamp, String sign, int accountType) {
				Toast.makeText(MainActivity.this, "登录成功:uid="+String.valueOf(uid)+",tstamp="+String.valueOf(tstamp)+
						",sign="+sign+",type="+accountType, Toast.LENGTH_SHORT).show();
				// This uses the same visibility rule as onBindPhoneSuccess: 2 shows certification,
				// and anything else hides it.
				if(accountType == 2){
					certification.setVisibility(View.VISIBLE);
				}else{
					certification.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onCertification(int time) {
				Toast.makeText(MainActivity.this, "实名认证："+time, Toast.LENGTH_LONG).show();
				// A time of 0 shows the certification button; any nonzero value hides it.
				if(time == 0){
					certification.setVisibility(View.VISIBLE);
				}else{
					certification.setVisibility(View.GONE);
				}
			}
		});
		
	}
	private void doLogin() {
		Wan3456.getInstance().login(this);
	}
	private void doLogout() {
		Wan3456.getInstance().logout(this);
	}
	private void doPay(){
		PaymentInfo inFo = new PaymentInfo();
		inFo.setServerId(1004);
		inFo.setGameRole("张飞");
		inFo.setRoleLevel(2);
		inFo.setServerName("风云一区");
		// Appending currentTimeMillis makes the extra info differ between calls made in different
		// milliseconds. For example, two taps one second apart give suffixes 1000 apart.
		inFo.setExtraInfo("cp订单信息"+System.currentTimeMillis());
		inFo.setItemName("金币");
		inFo.setAmount(6);
		inFo.setCount(10);
		inFo.setRatio(10);
		Wan3456.getInstance().pay(this, inFo, new PayCallBackListener() {
			@Override
			public void callback(int action, OrderInfo info) {
				// Only 14 and 15 produce a toast, and every other action code is ignored. On 14
				// the order fields are read from info, so info must be non-null for that action.
				switch (action) {
				case 14: // 支付完成
					String orderNo = info.getOrderId();
					String ocrigin = info.getOriginalAmount();
					String orderamount = info.getOrderAmount();
					String payWay=info.getPayWayName();
					Toast.makeText(MainActivity.this, "支付完成：订单金额:"+orderamount+",原始金额："+ocrigin+",充值方式:"+payWay+",订单号:"+orderNo, Toast.LENGTH_SHORT).show();
					break;
				case 15: // 支付失败
					Toast.makeText(MainActivity.this, "支付失败：退出支付界面", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 角色选择监听
	 */
	private void doPassGameInfo() {
		// Math.random returns a value in [0,1), so roleId ranges from 0 to 99; for example, 0.537
		// gives 53. Each tap can therefore send a different role id for the same role name.
		int roleId = (int) (Math.random()*100);
		SerInfo info = new SerInfo();
		info.setGameRole("刘备");
		info.setRoleLevel(1);
		info.setServerId(1005);
		info.setServerName("风云一区");
		info.setRoleId(String.valueOf(roleId));
		Wan3456.getInstance().passSerInfo(this, info, new ChooseSerCallBackListener() {
			@Override
			public void callback(int action) {
				// Codes 19 and 20 each show a toast; other action codes do nothing.
				if(action==19){
					Toast.makeText(MainActivity.this, "上传信息成功", Toast.LENGTH_SHORT).show();
				}
				if(action==20){
					Toast.makeText(MainActivity.this, "上传信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * 退出游戏
	 */
	private void doExit(){
		Wan3456.getInstance().exitSDK(this,new ExitCallBackListener() {
			@Override
			public void callback(int action, String msg) {
				// Action 10 finishes the activity and then kills its own process, so no later app
				// code runs. Action 11 only logs and leaves the activity open.
				if(action==10){
					Log.i(tag,"exitSDK>>> exit game");
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());   
				}
				if(action==11){
					Log.i(tag,"exitSDK>>> continue game");
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish never happens and leaving
		// depends entirely on the exitSDK callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
}
