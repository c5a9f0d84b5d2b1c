/*
 * Builds and drives the account-and-password registration screen inside the login dialog. initView
 * inflates the layout and routes clicks from its widgets and its title view to onClick, which
 * dispatches by view id to registration, the agreement pages or other LoginDialog screens. When no
 * user data is stored, it asks RegistPresent for a generated account, which arrives in
 * fastRegistCallback and fills both fields. register validates the inputs and the agreement flag,
 * then hands the credentials to FastRegistPresent.
 */
package com.obteria.sdk.login;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.FastRegistBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.TipDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.present.FastRegistPresent;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

public class RegisterView implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener, RegistPresent.GetAccountListener {

    private EditText edit_re_name;
    private EditText edit_re_pwd;
    private Button regist_btn;
    private TextView to_service_txt;
    private ImageButton read_btn;
    /**
     * The agreement starts unchecked here, so the user must tap the checkbox once before register
     * will proceed.
     */
    private boolean has_read = false;

    private String fe_name;
    private String user_name;// 用户名
    private String user_pwd;// 密码

    private int registTime;
    private String week;

    private Context mContext;
    private LoginDialog mLoginDialog;
    private RegistPresent registPresent;
    private TextView goback;

    public RegisterView(Context context, LoginDialog loginDialog) {
        mContext = context;
        mLoginDialog = loginDialog;
    }

    public View initView() {
        View v = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_view_regist"), null, false);
        LoginTitleView titleView = v.findViewById(Helper.getResId("wan3456_regist_title"));
        titleView.setTitle("账号注册");
        // Hides only the title text. The title's back and kefu listeners are still set, and both
        // are routed to onClick.
        titleView.getTitleView().setVisibility(View.GONE);
        titleView.setBackListener(this);
        titleView.setKefuOnClickListener(this);
        to_service_txt = (TextView) v.findViewById(Helper.getResId(mContext,
                "wan3456_regist_agreement_btn"));
        edit_re_name = (EditText) v.findViewById(Helper.getResId(mContext,
                "wan3456_regist_account"));
        edit_re_name.setOnEditorActionListener(this);
        edit_re_pwd = (EditText) v.findViewById(Helper.getResId(mContext,
                "wan3456_regist_pass"));
        regist_btn = (Button) v.findViewById(Helper.getResId(mContext,
                "wan3456_regist_confirm"));
        read_btn = (ImageButton) v.findViewById(Helper.getResId(mContext,
                "wan3456_regist_agreement_check"));
        goback = (TextView) v.findViewById(Helper.getResId(mContext, "wan3456_goback_login"));
        TextView phoneLogin = (TextView) v.findViewById(Helper.getResId("wan3456_goback_phonelogin"));
        phoneLogin.setOnClickListener(this);

        read_btn.setOnClickListener(this);
        regist_btn.setOnClickListener(this);
        to_service_txt.setOnClickListener(this);
        to_service_txt.setClickable(true);
        goback.setOnClickListener(this);

        edit_re_name.addTextChangedListener(this);
        edit_re_pwd.addTextChangedListener(this);

        // The prefill request is sent only when SharedPreferencesManage holds no user data;
        // otherwise both fields start empty.
        if (TextUtils.isEmpty(SharedPreferencesManage.getInstance().getUserData())) {
            registPresent = new RegistPresent(this, mLoginDialog);
            registPresent.getAccountAndPassword(mContext);
        }

        SpannableString spanString = new SpannableString(mContext.getString(Helper.getResStr(mContext, "wan3456_t_ag_title")));
        // Colors the characters at indices 7 to 11 of the agreement text. The text must be at
        // least 12 characters long, or setSpan throws.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, Helper.getResCol("wan3456_0099ff"))), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        to_service_txt.setText(spanString);

        v.findViewById(Helper.getResId(mContext, "wan3456_regist_privacy_btn")).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked id with ids resolved by resource name. Some names are
        // resolved with the context and some without.
        if (v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_check")) {// 勾选注册协议
            doAgreet(v);
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_account_clear")) {// 清理账号文本
            edit_re_name.setText("");
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_pass_clear")) {// 清理密码文本
            edit_re_pwd.setText("");
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_confirm")) {// 注册
            register();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_btn")) {// 玩家协议
            WebDialog dialog = new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog"));
            // The agreement address comes from the SDK's init data, while the privacy page below
            // uses a fixed address.
            dialog.loadUrl(Wan3456.getInstance().getInitData().getAgreement_url());
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_privacy_btn")) {// 隐私协议
            WebDialog dialog = new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog"));
            dialog.loadUrl("https://sdk.example/privacy_policy.html");
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_goback_login")) {// 返回登录
            // Both fields are cleared before leaving, so prefilled or typed credentials do not
            // stay in this view.
            edit_re_name.setText("");
            edit_re_pwd.setText("");

            mLoginDialog.initLoginView();
        } else if (v.getId() == Helper.getResId("wan3456_goback_phonelogin")) {// 手机注册
            edit_re_name.setText("");
            edit_re_pwd.setText("");

            mLoginDialog.initPhoneLoginView("手机注册");
        } else if (v.getId() == Helper.getResId("wan3456_login_logo")) {
            mLoginDialog.initLoginView();
        } else if (v.getId() == Helper.getResId("wan3456_login_kefu")) {
            mLoginDialog.cancel();
        }
    }

    private void doAgreet(View v) {
        // Toggles the flag and swaps the checkbox background to match it. The flag alone decides
        // whether register gets past its last check.
        if (has_read == false) {
            has_read = true;
            read_btn.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_checked")));
        } else {
            has_read = false;
            read_btn.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty fields, account format,
     * phone-number-like account, password format, agreement.
     */
    protected void register() {
        user_name = edit_re_name.getText().toString();
        user_pwd = edit_re_pwd.getText().toString();

        // Example: with the account filled and the password empty, it stops here with the
        // empty-fields toast, before any format check runs.
        if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(user_pwd)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_ACCOUNT_EMPTY, 2000);
        } else if (!LoginCheckVild.checkValid(user_name, LoginCheckVild.TYPE_ACCOUNT)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_ACCOUNT_ERROR, 2000);
        } else if (LoginCheckVild.isMobileNO(user_name)) {
            TipDialog tipDialog = new TipDialog(mContext);
            tipDialog.showDialog();
        } else if (!LoginCheckVild.checkValid(user_pwd, LoginCheckVild.TYPE_PASSWORD)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_PASSWORD_ERROR, 2000);
        } else if (has_read == false) {
            ToastTool.showToast(mContext, "请先勾选同意《注册协议》", 2000);
        } else {
            // Submits through FastRegistPresent, not the RegistPresent used for prefilling. When
            // Helper.enableRegist returns false, the tap does nothing.
            if (Helper.enableRegist(mContext)) {
                FastRegistPresent registPresent = new FastRegistPresent(mLoginDialog);
                registPresent.fastRegister(mContext, user_name, user_pwd);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (null == event) {
            return false;
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public void fastRegistCallback(FastRegistBean.FastRegistData data) {// 游客登录回调
        try {
            edit_re_name.setText(data.getUsername());
            edit_re_pwd.setText(AESHelper.decrypt(mContext, data.getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
