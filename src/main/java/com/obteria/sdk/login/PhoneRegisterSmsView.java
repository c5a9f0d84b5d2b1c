/*
 * Builds the phone-number registration screen with a password and a confirmation field inside a
 * LoginDialog. initView inflates the layout and picks either an image logo or a text logo based on
 * Wan3456.getIsHide. It then routes every click to onClick, which dispatches by resource id.
 * register reads the three fields and validates them in a fixed order. When Helper.enableRegist
 * allows it, register hands the phone and password to RegistPresent.phoneRegistGetSMS.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ToastTool;

/*
 * 手机号快捷注册界面
 */
public class PhoneRegisterSmsView implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher{
	
	private Context mContext;
	private LoginDialog mLoginDialog;
	private EditText edit_re_name, edit_re_pwd, edit_re_pwd_again;
	private TextView to_service_txt;
	private ImageButton read_btn, name_clear, pass_clear;
    private Button  regist_btn, goback;
	
    /**
     * Both fields are overwritten from the inputs each time register runs.
     */
    private String phone, user_pwd;
	    
    private String week;
    
    /**
     * Starts true, so the agreement counts as ticked until the user clears it through doAgreet.
     */
    private boolean has_read = true;
    
    private int registTime;
	
	public PhoneRegisterSmsView(Context mContext,LoginDialog mLoginDialog){
		this.mContext = mContext;
		this.mLoginDialog = mLoginDialog;
	}
	
	public View initView() {
		View view = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_view_phonesms_regist"),null,false);
		
		ImageView logoView = (ImageView)view.findViewById(Helper.getResId(mContext, "wan3456_regist_logoview"));
		TextView logoText = (TextView)view.findViewById(Helper.getResId(mContext, "wan3456_regist_logotext"));
		to_service_txt = (TextView) view.findViewById(Helper.getResId(mContext, "wan3456_regist_agreement_btn"));
		// When getIsHide is true, the logo image is hidden, the text logo is shown and the
		// agreement label gets a fixed text; otherwise the image is shown and the label keeps its
		// layout text.
		if(Wan3456.getInstance().getIsHide()){
			logoView.setVisibility(View.GONE);
			to_service_txt.setText("游戏服务协议");
			logoText.setVisibility(View.VISIBLE);
		}else{
			logoView.setVisibility(View.VISIBLE);
			logoText.setVisibility(View.GONE);
		}
		
		edit_re_name = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_regist_phone"));
		edit_re_name.setOnEditorActionListener(this);
		edit_re_pwd = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_regist_pass"));
		edit_re_pwd_again = (EditText) view.findViewById(Helper.getResId(mContext, "wan3456_regist_pass_again"));
		
		regist_btn = (Button) view.findViewById(Helper.getResId(mContext, "wan3456_regist_confirm"));
		
		read_btn = (ImageButton) view.findViewById(Helper.getResId(mContext, "wan3456_regist_agreement_check"));
		goback = (Button) view.findViewById(Helper.getResId(mContext, "wan3456_regist_back"));
		name_clear = (ImageButton) view.findViewById(Helper.getResId(mContext, "wan3456_regist_account_clear"));
		pass_clear = (ImageButton) view.findViewById(Helper.getResId(mContext, "wan3456_regist_pass_clear"));
		
		read_btn.setOnClickListener(this);
		name_clear.setOnClickListener(this);
		pass_clear.setOnClickListener(this);
		regist_btn.setOnClickListener(this);
		to_service_txt.setOnClickListener(this);
		to_service_txt.setClickable(true);
		goback.setOnClickListener(this);
		
		// Watchers are attached to the phone and password fields, but their callbacks are empty.
		edit_re_name.addTextChangedListener(this);
		edit_re_pwd.addTextChangedListener(this);
		
		view.findViewById(Helper.getResId(mContext, "wan3456_regist_privacy_btn")).setOnClickListener(this);
		
		return view;
	}

	/**
	 * Consumes Enter key events so they trigger nothing further; IME actions without a KeyEvent
	 * return false and get the default handling.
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
	 * The first branch whose name-resolved id equals the clicked id handles the click; ids that
	 * match no branch are ignored.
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
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_pass_clear")){
			edit_re_pwd.setText("");
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_confirm")){
			register();
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_btn")){
			// The agreement opens through Helper.createServiceDialog, not through a WebDialog.
			Helper.createServiceDialog(mContext);
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_privacy_btn")){
			new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog")).loadUrl("https://sdk.example/privacy_policy.html");
			return;
		}
		
		if(v.getId() == Helper.getResId(mContext, "wan3456_regist_back")){
			mLoginDialog.initLoginView();
			return;
		}
	}
	
    /**
     * Toggles has_read and swaps the checkbox drawable to match it.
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
	 * Checks the phone format, then the password format, then the confirmation, then the
	 * agreement, and stops at the first failure with its own toast. For example, if the password
	 * passes the format check but the confirmation differs by one character, as "abc123" against
	 * "abc124", the equals check stops it.
	 */
	protected void register() {
		phone = edit_re_name.getText().toString();
		user_pwd = edit_re_pwd.getText().toString();
		String confirmPwd = edit_re_pwd_again.getText().toString();		
		
		if(!LoginCheckVild.isMobileNO(phone)){
			ToastTool.showToast(mContext, "手机号格式错误,正确格式:11位数字", 2000);
			return;
		}

		if(!LoginCheckVild.checkValid(user_pwd,LoginCheckVild.TYPE_PASSWORD)){
			ToastTool.showToast(mContext, "密码格式错误,正确格式：6-20位字母数字！", 2000);
			return ;
		}
		
		// String.equals is exact and case-sensitive, so "Abc123" and "abc123" count as different.
		if(!user_pwd.equals(confirmPwd)){
			ToastTool.showToast(mContext, "两次密码不一致", 2000);
			return ;
		}
		
		if(!has_read){
			ToastTool.showToast(mContext, "是否同意游戏协议？", 2000);
			return ;
		}
		// If Helper.enableRegist returns false, nothing more happens and no message is shown.
		if(Helper.enableRegist(mContext)){
			RegistPresent present = new RegistPresent(mLoginDialog);
			present.phoneRegistGetSMS(mContext,phone,user_pwd);
			return;
		}
	}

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
