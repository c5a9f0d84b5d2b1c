/*
 * Lets the signed-in user set a new password using a verification code. A tap on the code button
 * starts a GetCodePresent request that reports back through updateCode. Submit validates the
 * inputs and hands them to ChangePswPresent, which calls changePswSuccess when the change
 * succeeds. Leaving, by back or after success, stops any running code task, clears the fields and
 * returns through InfoActivity. The notice is shown only while no phone number is stored, and this
 * is checked on creation and on each unhide.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.inter.ChangePswView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.ChangePswPresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;

public class ChangePassPhoneFragment extends Fragment implements View.OnClickListener,UpdateCodeView,ChangePswView{

	

	private TextView name_txt;
	private TextView newPswTipText;
	/**
	 * Kept so onBackClick can end its task. It stays null until the code button is first tapped,
	 * and each tap replaces it with a new presenter.
	 */
	private GetCodePresent getCodePresent;

	private EditText m_newpwd;
	private EditText m_newPwdRepeat;
	/**
	 * Holds the value from the most recent submit attempt.
	 */
	private String newpwd;
	/**
	 * Its enabled state and label are driven by updateCode.
	 */
	public Button getCode;
	private EditText phoneCode;
	private String codeStr;
	private TextView notice_txt;

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Rechecked on every reshow because the stored phone number may have changed while the
		// fragment was hidden.
		if (!hidden) {
			checkHideView();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Helper.getLayoutId(getActivity(), "wan3456_fragment_changepass_phone"), null, false);
        Button btn_back = (Button) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_back"));
        Button btn_submit = (Button) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_submit"));
        getCode = (Button) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_getcode"));
		phoneCode = (EditText) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_code"));
		m_newpwd = (EditText) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_newpass"));
		m_newPwdRepeat = (EditText) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_newpass_repeat"));
		name_txt = (TextView) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_name"));
		newPswTipText = (TextView) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_newpass_tip"));
		notice_txt = (TextView) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_notice"));
		notice_txt.setText(StaticString.CHANGE_PASSWORD_PHONE);
		name_txt.setText(SharedPreferencesManage.getInstance().getUserName());




        btn_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        getCode.setOnClickListener(this);
        checkHideView();
        return view;
    }
 	
	
	private void checkHideView() {
		String phone = SharedPreferencesManage.getInstance().getPhone();
		// getPhone must not return null here, or equals throws; the notice is visible only for an
		// empty stored number.
		if(phone.equals("")){
			notice_txt.setVisibility(View.VISIBLE);
		}else{
			notice_txt.setVisibility(View.GONE);
		}
	}
	private void onBackClick(){
    	//验证码线程如果执行就停止
    	if(getCodePresent!=null){
    		getCodePresent.endTask();
    	}

		InfoActivity activity = (InfoActivity)getActivity();
		// Clears the inputs so the fields start empty the next time this fragment is shown.
		phoneCode.setText("");
		m_newpwd.setText("");
		m_newPwdRepeat.setText("");
    	activity.backFragment();
    }
    
    private void  onSubmitClick(){
		 codeStr = phoneCode.getText().toString();
		 newpwd = m_newpwd.getText().toString();

		// Checks run in order and stop at the first failure: code format, then new password
		// format, then the repeat match. At most one message appears per tap.
		if(!LoginCheckVild.isCheckNO(codeStr)){
			ToastTool.showToast(getActivity(), "验证码格式错误!", 2000);
			return;
		}
		if(!LoginCheckVild.checkValid(newpwd,13)){
			ToastTool.showToast(getActivity(), "新密码格式错误,正确格式：6-20位字母数字！", 2000);
			return;
		}
		String m_newpwdRepeatStr = m_newPwdRepeat.getText().toString();
		if(!newpwd.equals(m_newpwdRepeatStr)){
			// On a mismatch the tip is shown and no request is sent.
			newPswTipText.setVisibility(View.VISIBLE);
			return;
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard opened for the password field before the request starts.
		imm.hideSoftInputFromWindow(m_newpwd.getWindowToken(), 0);
		// A new presenter is made for each submit, and success comes back through changePswSuccess
		// on this fragment.
		new ChangePswPresent(getActivity(),this).phoneChangePsw(codeStr,newpwd);
	}
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == Helper.getResId(getActivity(), "wan3456_changepass_back")) {
    		onBackClick();
		}else if (id == Helper.getResId(getActivity(), "wan3456_changepass_submit")) {
			onSubmitClick();
		}else if (id == Helper.getResId(getActivity(), "wan3456_changepass_getcode")) {
			// The user name from the Wan3456 user data is sent as the phone number for the code
			// request.
			String phone = Wan3456.getInstance().getUserData().getUserName();
			getCodePresent = new GetCodePresent(getActivity(),this);
			// Requests a code of the RESET_PASSWORD kind, and the presenter reports the button
			// state back through updateCode.
			getCodePresent.getLoginCode(Wan3456.getInstance().getUserData(),phone, GetCodePresent.RESET_PASSWORD);
		}
    	
    }

	@Override
	public void updateCode(boolean enabled, String text) {
		// Called by GetCodePresent to set whether the code button can be tapped and what text it
		// shows.
		getCode.setEnabled(enabled);
		getCode.setText(text);
	}
	@Override
	public void changePswSuccess() {
		showToast();
		// Reuses the back path, so success also stops the code task, clears the fields and returns
		// to the previous fragment.
		onBackClick();
	}
	private void showToast() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// A custom layout centered on screen, shown with Toast's default duration because none is
		// set.
		View layout = inflater.inflate(Helper.getLayoutId(getActivity(), "wan3456_toast_modify"), null);
		Toast toast = new Toast(getActivity());
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
