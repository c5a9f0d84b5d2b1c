/*
 * Builds the phone quick-login screen that a LoginDialog shows, and routes its clicks back into
 * that dialog. initView inflates the layout and sets up the title bar. It shows or hides the logo,
 * WeChat, QQ, guest and phone entries according to the init data and any saved user data. It then
 * sends every click to onClick, which dispatches by resource id. A code request goes through
 * doGetCode, which validates the input and starts a GetCodePresent; that presenter reports back
 * through getPhoneCodeSuccess, which moves the dialog to the code-entry screen. setTitle must be
 * called before initView, because the title is only read while the view is built.
 */
package com.obteria.sdk.login;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.channel.WechatUtil;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.inter.PhoneCodeListener;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.PhoneLoginPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

/*
 * 手机快捷登录界面
 */
public class PhoneLoginView implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher, PhoneCodeListener{
	
	private Context mContext;
	private LoginDialog mLoginDialog;
	private EditText edit_re_name, edit_re_code;
	private TextView to_service_txt;
	private ImageButton read_btn, name_clear;
    private Button  code_btn;
	
    /**
     * Set by doGetCode and phoneLogin from the phone field; getPhoneCodeSuccess forwards it, so it
     * holds whatever number was last submitted for a code.
     */
    private String phone;
	    
    private String week;
    
    /**
     * Starts false, so the agreement box has to be ticked through doAgreet before a code request
     * or a login gets past validation.
     */
    private boolean has_read = false;
    
    private Dialog dialog;
    
    private int registTime;
    
    /**
     * Replaced on every code request by doGetCode; stays null until the first request, which is
     * why the back handler checks it before calling endTask.
     */
    public GetCodePresent getCodePresent;
    private String mTitle;
    /**
     * Only stores the text; initView is the sole reader, so a call made after initView does not
     * change a view that is already built.
     */
    public void setTitle(String title) {
    	mTitle = title;
    }
	
	public PhoneLoginView(Context mContext,LoginDialog mLoginDialog){
		this.mContext = mContext;
		this.mLoginDialog = mLoginDialog;
	}
	
	public View initView() {
		// Layouts, ids, strings, colours and drawables are all looked up by name at run time
		// through Helper; the view is inflated without a parent, so the caller attaches it.
		View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_view_phonelogin"),null,false);
		
		LoginTitleView loginTitleView = (LoginTitleView) view.findViewById(Helper.getResId("wan3456_phonelogin_title"));
		loginTitleView.setTitle(mTitle);
		// The title text and the customer-service icon are hidden, and the back listener is set to
		// this object, so the title bar's back click arrives in onClick.
		loginTitleView.getTitleView().setVisibility(View.GONE);
		loginTitleView.getKefuImageView().setVisibility(View.GONE);
		loginTitleView.setBackListener(this);
		// This local shadows the phone field and is used only for the logo decision below.
		String phone = SharedPreferencesManage.getInstance().getUserData();
		// Because && binds tighter than ||, the logo is shown either when the JyParams are present
		// with status 1 and jiYanSuccess is set, or whenever saved user data is non-empty,
		// whatever the JyParams are.
		if(Wan3456.getInstance().getInitData().getJyParams()!=null && YSApplication.initData.getJyParams().getStatus()==1
				&& YSApplication.jiYanSuccess
				|| !TextUtils.isEmpty(phone))
			loginTitleView.setLogoVisibility(View.VISIBLE);
		else {
			loginTitleView.setLogoVisibility(View.GONE);
		}
		to_service_txt = (TextView) view.findViewById(Helper.getResId(mContext, "wan3456_regist_agreement_btn"));
		
		edit_re_name = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_regist_phone"));
		edit_re_name.setOnEditorActionListener(this);		
		
		code_btn  = (Button) view.findViewById(Helper.getResId(mContext, "wan3456_regist_getcode"));
		
		read_btn = (ImageButton) view.findViewById(Helper.getResId(mContext, "wan3456_regist_agreement_check"));
		name_clear = (ImageButton) view.findViewById(Helper.getResId(mContext, "wan3456_regist_account_clear"));
		View guest_btn = view.findViewById(Helper.getResId("wan3456_phonelogin_guest"));
		guest_btn.setOnClickListener(this);
		View account_btn = view.findViewById(Helper.getResId("wan3456_phonelogin_account"));
		account_btn.setOnClickListener(this);
		
		read_btn.setOnClickListener(this);
		name_clear.setOnClickListener(this);
		code_btn.setOnClickListener(this);
		to_service_txt.setOnClickListener(this);
		to_service_txt.setClickable(true);
		
		edit_re_name.addTextChangedListener(this);
		
		// The span colours characters 7 up to but not including 12 of the agreement title; setSpan
		// throws IndexOutOfBoundsException if that string resource is shorter than 12 characters.
		SpannableString spannableString = new SpannableString(mContext.getString(Helper.getResStr(mContext, "wan3456_t_ag_title")));
		//协议标题中的链接文字着色
		spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, Helper.getResCol("wan3456_0099ff"))), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置TextView内容
		to_service_txt.setText(spannableString);
		
		view.findViewById(Helper.getResId(mContext, "wan3456_regist_privacy_btn")).setOnClickListener(this);

		// Both social entries get this object as their listener; each is hidden when its params
		// are missing or have status 0.
		LinearLayout llWechat = (LinearLayout) view.findViewById(Helper.getResId("wan3456_phonelogin_wechat"));
		llWechat.setOnClickListener(this);
		LinearLayout llQQ = (LinearLayout) view.findViewById(Helper.getResId("wan3456_phonelogin_qq"));
		llQQ.setOnClickListener(this);
		//未开启时隐藏微信登录按钮
		if(Wan3456.getInstance().getInitData().getWxappParam() == null || Wan3456.getInstance().getInitData().getWxappParam().getStatus() == 0) {
			llWechat.setVisibility(View.GONE);
		}
		//未开启时隐藏QQ登录按钮
		if(Wan3456.getInstance().getInitData().getQqParams() == null || Wan3456.getInstance().getInitData().getQqParams().getStatus() == 0) {
			llQQ.setVisibility(View.GONE);
		}
		//有已保存的用户时显示手机入口，否则显示游客入口
		if(!SharedPreferencesManage.getInstance().getUserData().isEmpty()){
			// The guest listener set earlier stays attached, so only visibility changes between
			// the two cases.
			view.findViewById(Helper.getResId("wan3456_phonelogin_phone")).setVisibility(View.VISIBLE);
			view.findViewById(Helper.getResId("wan3456_phonelogin_guest")).setVisibility(View.GONE);
		}else{
			view.findViewById(Helper.getResId("wan3456_phonelogin_phone")).setVisibility(View.GONE);
			view.findViewById(Helper.getResId("wan3456_phonelogin_guest")).setVisibility(View.VISIBLE);
		}

		
		return view;
	}

	/**
	 * Consumes Enter key events from the phone field so they trigger nothing further; IME actions
	 * that come without a KeyEvent return false and get the default handling.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
	     if (event == null) { 
	         return false; 
	     } 
	     if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	    	 return true;
	     }
	     return false;  
    }

	/**
	 * Each branch compares the clicked id with an id resolved by name on every call, handles the
	 * first match and returns; ids that match no branch are ignored.
	 */
	public void onClick(View v) {
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_check")){
			doAgreet(v);
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_account_clear")){
			edit_re_name.setText("");
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_confirm")){
			phoneLogin();
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_getcode")){
			doGetCode();
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_btn")){
			// Opens the agreement URL taken from the init data in a WebDialog with the detail
			// style.
			new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog")).loadUrl(Wan3456.getInstance().getInitData().getAgreement_url());
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_privacy_btn")){
			new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog")).loadUrl("https://sdk.example/privacy_policy.html");
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_back")){
			// A code task is ended only if one was started, then the dialog switches to the
			// account login view.
			if(getCodePresent!=null)
				getCodePresent.endTask();
			mLoginDialog.initLoginView();
			return;
		}
		if(v.getId() == Helper.getResId(mContext, "wan3456_login_logo")){
			mLoginDialog.showLogin();
			return;
		}
		if(v.getId() == Helper.getResId("wan3456_phonelogin_guest")){
			mLoginDialog.initRegistView();
			return;
		}

		if(v.getId() == Helper.getResId("wan3456_phonelogin_account")){
			mLoginDialog.initLoginView();
			return;
		}
		if (v.getId() == Helper.getResId("wan3456_phonelogin_wechat")) {
			// The dialog is handed over so the WeChat flow can act on it.
			WechatUtil.getInstance().wechatLogin(mLoginDialog);
			return;
		}

	}
	
	
    /**
     * Flips has_read and swaps the checkbox drawable, so that the picture always matches the flag
     * the validation reads.
     */
    private void doAgreet(View view){
		if(!has_read){
			has_read = true;
			read_btn.setBackground(mContext.getDrawable(Helper.getResDraw(mContext, "wan3456_re_checked")));
		}else{
			has_read = false;
			read_btn.setBackground(mContext.getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
		}
	}
    
	/**
	 * The checks run in a fixed order and stop at the first failure: an empty field gives the
	 * empty-phone toast, a bad format gives the format toast, and an unticked agreement gives the
	 * agreement toast. Only after all three pass is a presenter created.
	 */
	private void doGetCode() {
		phone = edit_re_name.getText().toString();
		
		if(TextUtils.isEmpty(phone)){
			ToastTool.showToast(mContext, StaticString.LOGIN_PHONE_EMPTY, 2000);
			return;
		}
		
		if(!LoginCheckVild.isMobileNO(phone)){
			ToastTool.showToast(mContext, StaticString.LOGIN_PHONE_ERROR, 2000);
			return;
		}
		if(!has_read){
			ToastTool.showToast(mContext, "请先勾选同意《注册协议》", 2000);
			return ;
		}
		// A fresh presenter is built for each request; this object is passed to it as the listener
		// for the code result.
		getCodePresent = new GetCodePresent(mContext,this);
		getCodePresent.getUnLoginCode(edit_re_name.getText().toString(), GetCodePresent.PHONE_LOGIN, this);
	}
	
	/**
	 * Uses the same checks as doGetCode plus an isCheckNO check on the code, applied before the
	 * agreement check. When Helper.enablePhoneLogin returns false, the method returns without any
	 * message.
	 */
	protected void phoneLogin() {
		phone = edit_re_name.getText().toString();
		String code = edit_re_code.getText().toString();
		
		if(TextUtils.isEmpty(phone)){
			ToastTool.showToast(mContext, StaticString.LOGIN_PHONE_EMPTY, 2000);
			return;
		}
		
		if(!LoginCheckVild.isMobileNO(phone)){
			ToastTool.showToast(mContext, StaticString.LOGIN_PHONE_ERROR, 2000);
			return;
		}
		if(!LoginCheckVild.isCheckNO(code)){
			ToastTool.showToast(mContext, StaticString.PHONE_SMS_ERROR, 2000);
			return;
		}
		if(!has_read){
			ToastTool.showToast(mContext, "请先勾选同意《注册协议》", 2000);
			return ;
		}
		
		if(Helper.enablePhoneLogin(mContext)){
			PhoneLoginPresent present = new PhoneLoginPresent(mContext,mLoginDialog,this);
			present.phoneLogin(mContext,phone,code);
			return;
		}
		
	}

	/**
	 * Sets the code button's enabled state and label together.
	 */
	public void updateCode(boolean enabled, String text) {
		code_btn.setEnabled(enabled);
        code_btn.setText(text);
	}
	/**
	 * Called after a successful code request; it hands the stored phone number to the dialog's
	 * code-entry screen.
	 */
	@Override
	public void getPhoneCodeSuccess(){
		mLoginDialog.initPhoneLoginCode(phone);
	}
	/**
	 * The TextWatcher callbacks are registered on the phone field but do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
