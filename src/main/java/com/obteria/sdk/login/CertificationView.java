/*
 * Inflates the form, wires its buttons to onClick and colours the agreement wording in the tip
 * text. A submit with both fields filled hands the data to CertificationPresent, with this object
 * as listener. The close and ignore buttons depend on the identify_ask value taken from the user
 * data, and the change-account link returns to the login screen.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

/**
 * Real-name verification form in the login flow. After success, or an allowed close or ignore, it
 * moves on to phone binding.
 */
public class CertificationView implements View.OnClickListener, CertificationListener {

	private Context mContext;
	private LoginDialog mLoginDialog;
	private UserBean.UserData mUserData;
	private EditText nameEt;
	private EditText numEt;
	private Button sumbitBtn;
	private int identify_ask;// 实名认证标识 2：可继续游戏；3：设备游客模式时间到

	public CertificationView(Context context, LoginDialog loginDialog) {
		this.mContext = context;
		this.mLoginDialog = loginDialog;
	}

	public View initView(UserBean.UserData userData) {
		this.mUserData = userData;
		View certificationView = LayoutInflater.from(mContext)
				.inflate(Helper.getLayoutId(mContext, "wan3456_view_certification"), null, false);

		LoginTitleView title_view = certificationView.findViewById(Helper.getResId("wan3456_certificat_title"));
		title_view.setTitle("实名认证");
		title_view.setKefuVisibility(View.VISIBLE);
		title_view.setLogoVisibility(View.GONE);
		// Kefu clicks arrive in onClick, where the wan3456_login_kefu id is handled the same way
		// as the ignore button.
		title_view.setKefuOnClickListener(this);

		nameEt = certificationView.findViewById(Helper.getResId(mContext, "wan3456_login_name"));
		numEt = certificationView.findViewById(Helper.getResId(mContext, "wan3456_login_num"));
		sumbitBtn = certificationView.findViewById(Helper.getResId(mContext, "wan3456_certificat_sumbit"));
		ImageView ignoreBtn = certificationView.findViewById(Helper.getResId(mContext, "wan3456_certificat_ignore"));
		sumbitBtn.setOnClickListener(this);
		ignoreBtn.setOnClickListener(this);
		certificationView.findViewById(Helper.getResId("wan3456_certificat_changeaccount")).setOnClickListener(this);
		TextView protocolTv = certificationView.findViewById(Helper.getResId("wan3456_certificat_agreement"));
		String protocolStr = mContext.getResources().getString(Helper.getResStr(mContext, "wan3456_certification_tip"));
		// The colour runs from the first 《 up to, but not including, the last 》. If the tip text
		// lacks either mark, an index is -1 and setSpan throws.
		int start = protocolStr.indexOf("《");
		int end = protocolStr.lastIndexOf("》");
		SpannableString spanStr = new SpannableString(protocolStr);
		ForegroundColorSpan agColorSpan = new ForegroundColorSpan(Color.BLUE);
		spanStr.setSpan(agColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolTv.setText(spanStr);

		// Kept so the close and ignore buttons in onClick can decide whether the player may continue
		// without verifying.
		identify_ask = userData.getIdentifyAsk();
		if (identify_ask == 3) {
			ToastTool.showToastCenter("设备游客模式时间到，请认证实名");
		}

		return certificationView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Helper.getResId(mContext, "wan3456_certificat_sumbit")) {
			String name = nameEt.getText().toString();
			String num = numEt.getText().toString();
			// Only emptiness is checked here; any further validation is left to
			// CertificationPresent.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num)) {
				ToastTool.showToast(mContext, StaticString.CERTIFICATION_INFO_ERROR, 2000);
			} else {
				CertificationPresent present = new CertificationPresent(mContext);
				// Passing this as the listener lets the presenter reach certificationSuccess,
				// which continues to phone binding with the same user data.
				present.setCertificationInfo(mUserData, name, num, CertificationPresent.LOGIN_TYPE, this);
			}
		} else if (v.getId() == Helper.getResId("wan3456_login_kefu")
				|| v.getId() == Helper.getResId("wan3456_certificat_ignore")) {// 关闭或忽略
			// Cancel comes first in both branches below.
			this.mLoginDialog.cancel();
			// Only the value 2 lets the player skip verification. A value of 3, or any other
			// value, shows the toast and goes back through initSecondLogin.
			if (identify_ask == 2) {// 还可游戏
				this.mLoginDialog.loginForBindPhone(mUserData);
			} else {// 必须实名认证
				ToastTool.showToast(mContext, "必须实名认证才能进入游戏", 2000);
				mLoginDialog.initSecondLogin();
			}
		} else if (v.getId() == Helper.getResId("wan3456_certificat_changeaccount")) {
			mLoginDialog.showLogin();
		}
	}

	@Override
	public void certificationSuccess() {
		this.mLoginDialog.loginForBindPhone(mUserData);
	}

}
