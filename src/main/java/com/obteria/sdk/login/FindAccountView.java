/*
 * Runs the form for recovering an account or password: the user enters a phone number, requests a
 * code, then submits the code and a new password. doGetCode checks the number and starts
 * GetCodePresent, which drives the code button through updateCode. doComfirmCheck validates all
 * three fields before handing them to FindAccountpresent, with this view as callback. On success,
 * loadSuccess saves the returned user name and new password locally, and doBack resets the form,
 * stops any code countdown and shows the login view again.
 */
package com.obteria.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.FindAccountpresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FindAccountView implements View.OnClickListener, UpdateCodeView {

	private EditText find_phone;
	private EditText find_code;
	private EditText find_pwd;
	private Button find_back_btn;
	private Button getCode_btn;
	private Button find_confirm_btn;
	private Context mContext;
	private LoginDialog mLoginDialog;
	private TextView to_service;
	/**
	 * Set only when a code is requested, so it stays null until then; doBack uses it to end the
	 * presenter's task.
	 */
	private GetCodePresent getCodePresent;

	public FindAccountView(Context context, LoginDialog loginDialog) {
		this.mContext = context;
		this.mLoginDialog = loginDialog;
	}

	public View initView() {
		final View findAccountView = LayoutInflater.from(mContext)
				.inflate(Helper.getLayoutId(mContext, "wan3456_view_findpass"), null, false);

		LoginTitleView title_view = findAccountView.findViewById(Helper.getResId("wan3456_findpass_title"));
		title_view.setTitle("找回账号/密码");
		title_view.getTitleView().setVisibility(View.GONE);
		title_view.setBackListener(this);
		title_view.setKefuOnClickListener(this);

		find_phone = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_findpass_mobile"));
		find_code = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_findpass_code"));
		find_pwd = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_findpass_newpass"));
		getCode_btn = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_findpass_getcode"));
		find_back_btn = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_findpass_back"));
		find_confirm_btn = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_findpass_confirm"));
		to_service = findAccountView.findViewById(Helper.getResId(mContext, "wan3456_to_ser"));

		// The self-service entry opens an in-dialog web page instead of leaving the app.
		findAccountView.findViewById(Helper.getResId("wan3456_to_selfservice")).setOnClickListener(this);

		getCode_btn.setOnClickListener(this);
		find_confirm_btn.setOnClickListener(this);
		to_service.setClickable(true);
		to_service.setOnClickListener(this);
		find_back_btn.setOnClickListener(this);
		return findAccountView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Helper.getResId(mContext, "wan3456_findpass_getcode")) {
			doGetCode();
		} else if (v.getId() == Helper.getResId(mContext, "wan3456_findpass_confirm")) {
			doComfirmCheck();
		} else if (v.getId() == Helper.getResId(mContext, "wan3456_to_ser")) {
			String qq = Wan3456.getInstance().getInitData().getQq();
			// The cast needs mContext to be an Activity; any other Context throws
			// ClassCastException.
			Helper.startQQ((Activity) mContext, qq);
		} else if (v.getId() == Helper.getResId(mContext, "wan3456_findpass_back")) {
			doBack();
		} else if (v.getId() == Helper.getResId("wan3456_to_selfservice")) {
			WebDialog webDialog = new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog"));
			webDialog.setTitleBackgroud(Helper.getResCol("wan3456_orange"));
			webDialog.setTitleText("自助服务");
			webDialog.loadUrl(Helper.getselfServiceWebUrl(StaticString.ZIZHU_URL, ""));
		} else if (v.getId() == Helper.getResId("wan3456_login_logo")) {// 返回登录
			mLoginDialog.initLoginView();
		} else if (v.getId() == Helper.getResId("wan3456_login_kefu")) {// 关闭
			mLoginDialog.cancel();
		}
	}

	private void doGetCode() {
		String phone = find_phone.getText().toString();
		// An invalid number returns early with a toast, so no presenter is created and no request
		// is sent.
		if (!LoginCheckVild.isMobileNO(phone)) {
			ToastTool.showToast(this.mContext, "请填写完整的手机号码", 2000);
			return;// 手机号失败
		}
		getCodePresent = new GetCodePresent(mContext, this);
		// Passes the RESET_PASSWORD constant as the code type. The presenter gets this view, so it
		// can call updateCode.
		getCodePresent.getUnLoginCode(phone, GetCodePresent.RESET_PASSWORD);
	}

	private void doBack() {
		find_phone.setEnabled(true);
		getCode_btn.setEnabled(true);
		getCode_btn.setText("获取验证码");
		find_pwd.setText("");
		find_phone.setText("");
		find_code.setText("");
		// Null when no code was ever requested, so endTask is called only when a presenter exists.
		if (getCodePresent != null) {
			getCodePresent.endTask();
		}
		mLoginDialog.initLoginView();
	}

	private void doComfirmCheck() {
		String phone = find_phone.getText().toString();
		String code = find_code.getText().toString();
		String pass = find_pwd.getText().toString();
		// Checks run in the order phone, code, password. The first failure shows its toast and
		// stops, so each tap shows at most one message.
		if (!LoginCheckVild.isMobileNO(phone)) {
			ToastTool.showToast(this.mContext, "请填写完整的手机号码", 2000);
			return;// 手机号失败
		}
		if (!LoginCheckVild.isCheckNO(code)) {
			ToastTool.showToast(this.mContext, "验证码格式错误！", 2000);
			return;// 验证码失败
		}
		if (!LoginCheckVild.checkValid(pass, LoginCheckVild.TYPE_PASSWORD)) {
			ToastTool.showToast(this.mContext, "密码格式错误！", 2000);
			return;// 密码失败
		}
		FindAccountpresent present = new FindAccountpresent();
		present.findAccount(mContext, phone, code, pass, this);
	}

	/**
	 * Wraps each array element in its own map under the key username. For example, [a, b] gives
	 * [{username=a}, {username=b}], and an empty array gives an empty list. JSONException from the
	 * array is passed on to the caller.
	 */
	public List<HashMap<String, String>> getFindLst(JSONArray jsonArray) throws JSONException {
		List<HashMap<String, String>> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			HashMap<String, String> accountmap = new HashMap<>();
			accountmap.put("username", jsonArray.getString(i));
			list.add(accountmap);
		}
		return list;
	}

	public void loadSuccess(String userName) {
		SharedPreferencesManage.getInstance().setUserName(userName);
		// The password is read from the field before doBack clears it; calling doBack first would
		// store an empty password.
		SharedPreferencesManage.getInstance().setPassword(userName, find_pwd.getText().toString());
		doBack();
	}

	/**
	 * Called back by the GetCodePresent created in doGetCode to set the code button's enabled
	 * state and its label.
	 */
	@Override
	public void updateCode(boolean enabled, String text) {
		getCode_btn.setEnabled(enabled);
		getCode_btn.setText(text);
	}
}
