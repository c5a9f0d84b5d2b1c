/*
 * Shows a confirmation step for a phone registration, holding the PhoneSMSData passed to initView.
 * The back button returns the dialog to the account login view. The confirm button calls register,
 * which passes the held data to RegistPresent.smsRegister. initView must run before any click, so
 * that mData is set.
 */
package com.obteria.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.Helper;

/*
 * 手机号注册确认界面
 */
public class PhoneRegisterSureView implements View.OnClickListener{
	
	private Context mContext;
	private LoginDialog mLoginDialog;
    
    private Dialog dialog;
    /**
     * Set only by initView and read only by register.
     */
    private PhoneSMSBean.PhoneSMSData mData;
	
	public PhoneRegisterSureView(Context mContext,LoginDialog mLoginDialog){
		this.mContext = mContext;
		this.mLoginDialog = mLoginDialog;
	}
	
	public View initView(PhoneSMSBean.PhoneSMSData mData) {
		this.mData = mData;
		View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_view_phoneregist_sure"),null,false);
		
		Button back = (Button) view.findViewById(Helper.getResId(mContext, "wan3456_sendmsg_back"));
		Button sure = (Button) view.findViewById(Helper.getResId(mContext, "wan3456_sendmsg_sure"));
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == Helper.getResId(mContext, "wan3456_sendmsg_back")){
			mLoginDialog.initLoginView();
			return;
	     }
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_sendmsg_sure")){
			register();
			return;
	     }
	}
	
	/**
	 * 手机号注册
	 */
	protected void register() {
		// A new presenter is created on each confirm click, using the data stored by initView.
		RegistPresent regist = new RegistPresent(mLoginDialog);
		regist.smsRegister(mContext, mData);
	}

}
