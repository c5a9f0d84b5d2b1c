/*
 * Shows the SMS registration step and reacts to its two buttons. initView fills the view with the
 * code to send and the target number. Confirming opens the device's messaging app with that text
 * prefilled, and the login dialog moves to the confirm screen; the back button returns the dialog
 * to the login view. The constructor registers broadcast receivers for sent and delivered SMS
 * results. The delivered receiver starts server-side SMS registration with the data stored by
 * initView, so initView must run before either button or a delivery report is handled.
 */
package com.obteria.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;

import java.util.ArrayList;

public class SendMessageView implements OnClickListener {
	private Context mContext;

	private LoginDialog mLoginDialog;

	private PhoneSMSBean.PhoneSMSData mData;

	private Dialog dialog;

	/**
	 * The receivers registered here stay attached to mContext until onClick unregisters them.
	 */
	public SendMessageView(Context mContext, LoginDialog mLoginDialog) {
		super();
		this.mContext = mContext;
		this.mLoginDialog = mLoginDialog;
		initSendBroadcast();
	}

	/**
	 * Keeps mData for the click handler and the delivery receiver; the layout and view ids are
	 * resolved by name through Helper rather than by generated resource constants.
	 */
	public View initView(PhoneSMSBean.PhoneSMSData mData) {
		this.mData = mData;
		View view = LayoutInflater.from(mContext).inflate(
				Helper.getLayoutId(mContext,
						"wan3456_view_phoneregist_sendmes"),
				null, false);

		TextView sendMsgContentTv = (TextView) view.findViewById(Helper
				.getResId(mContext, "wan3456_sendmsg_content"));
		sendMsgContentTv.setText("短信内容：" + mData.getCode());
		TextView sendMsgContentTophone = (TextView) view.findViewById(Helper
				.getResId(mContext, "wan3456_sendmsg_tophone"));
		sendMsgContentTophone.setText("发送至：" + mData.getToNumber());

		Button cancelBt = (Button) view.findViewById(Helper.getResId(mContext,
				"wan3456_sendmsg_back"));
		cancelBt.setOnClickListener(this);
		Button sureBt = (Button) view.findViewById(Helper.getResId(mContext,
				"wan3456_sendmsg_sure"));
		sureBt.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both buttons leave this view, so its receivers go with it.
		mContext.unregisterReceiver(sentReceiver);
		mContext.unregisterReceiver(deliverReceiver);
		// Ids are compared with name-resolved ids, so a click from any other view only unregisters
		// the receivers and does nothing else.
		if (v.getId() == Helper.getResId(mContext,
				"wan3456_sendmsg_back")) {
			mLoginDialog.initLoginView();
		} else if (v.getId() == Helper.getResId(mContext,
				"wan3456_sendmsg_sure")) {
			// The message is only prefilled in the messaging app, and the user still sends it
			// there; the dialog switches to the confirm view at once without waiting for a send
			// result.
			doSendSMSTo(mData.getToNumber(), mData.getCode());
			mLoginDialog.initPhoneRegistSureView(mData);
		}
	}

	private PendingIntent sentPI;
	private PendingIntent deliverPI;
	private BroadcastReceiver sentReceiver;
	private BroadcastReceiver deliverReceiver;

	private void initSendBroadcast() {

		String SENT_SMS_ACTION = "SENT_SMS_ACTION";

		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// sentPI and deliverPI are handed to SmsManager in sendSMS, which routes each part's send
		// and delivery outcome to the receivers registered here.
		sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
		// register the Broadcast Receivers
		mContext.registerReceiver(sentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context _context, Intent _intent) {
				// The result code is set by SmsManager: RESULT_OK shows a success toast, and any
				// other code shows a failure toast.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT)
							.show();
					// 短信发送成功
					break;
				default:
					Toast.makeText(mContext, "短信发送失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}

			}
		}, new IntentFilter(SENT_SMS_ACTION));

		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		deliverPI = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
		// register the Broadcast Receivers
		mContext.registerReceiver(deliverReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context _context, Intent _intent) {
				// Each delivery report starts a server registration, so a message split into
				// several parts can call register once per delivered part.
				register();
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));

	}

	/**
	 * 
	 * @param destinationAddress
	 *            目标电话号码
	 * @param scAddress
	 *            短信中心，通常为null
	 * @param text
	 *            短信内容
	 */
	public void sendSMS(String destinationAddress, String scAddress,
			String text) {
		// 创建短信管理器
		SmsManager smsManager = SmsManager.getDefault();
		// 把短信分页，超出字数的要拆分
		ArrayList<String> texts = smsManager.divideMessage(text);
		// Every part is sent with the same sentPI and deliverPI, so the receivers fire once per
		// part rather than once per message.
		for (String content : texts) {
			// 发送短信
			smsManager.sendTextMessage(destinationAddress, scAddress, content,
					sentPI, deliverPI);
		}
	}

	public void doSendSMSTo(String phoneNumber, String message) {
		try {
			// An smsto: URI with the sms_body extra opens the default messaging app with the
			// recipient and text filled in.
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("sms_body", message);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastTool.showToast(mContext, "发送短信异常，请返回", 5000);
			AppUncaughtExceptionHandler.getInstance().saveExceptionToSdcard(e,
					"发送短信异常");
		}
	}

	/**
	 * Returns true when phoneNumber equals either the line-1 number or the group id level 1
	 * reported by TelephonyManager; a null from either getter just fails its equals check.
	 */
	private boolean isOwnPhoneNumber(String phoneNumber) {
		TelephonyManager phoneMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = phoneMgr.getLine1Number();
		String num = phoneMgr.getGroupIdLevel1();

		if (phoneNumber.equals(phoneNum) || phoneNumber.equals(num)) {
			return true;
		}
		return false;
	}

	/** 服务器短信注册 */
	protected void register() {
		// A new RegistPresent is built for each call and submits the data captured in initView.
		new RegistPresent(mLoginDialog).smsRegister(mContext, mData);
	}

}
