/*
 * Builds and drives the phone-number registration screen inside the login dialog. initView
 * inflates the layout, looks up widgets by resource name through Helper, and points every click
 * listener at onClick, which dispatches on the clicked view's id. Requesting a code creates a
 * GetCodePresent that reports back through updateCode to enable and relabel the code button.
 * Registering stops that task, validates the phone, the code and the agreement flag, then hands
 * off to RegistPresent. The back action also stops the code task before asking the LoginDialog to
 * show the login view.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

public class PhoneRegisterView implements TextView.OnEditorActionListener, View.OnClickListener, UpdateCodeView {

    private TextView to_service_txt;
    private EditText edit_re_name;
    private EditText edit_re_code;
    private Button regist_btn;
    private Button code_btn;
    private ImageButton read_btn;
    private ImageButton name_clear;
    /**
     * Agreement checkbox state. It starts as agreed, so registration can proceed without touching
     * the checkbox; doAgreet flips it.
     */
    private boolean has_read = true;

    private String phone;// 用户名
    private String user_pwd;// 密码

    private int registTime;
    private String week;

    private Context mContext;
    private LoginDialog mLoginDialog;
    private GetCodePresent getCodePresent;

    public PhoneRegisterView(Context context, LoginDialog loginDialog) {
        mContext = context;
        mLoginDialog = loginDialog;
    }

    /**
     * Must run before any click or updateCode call, because it assigns the widget fields the other
     * methods read. It returns the inflated view for the dialog to show.
     */
    public View initView() {
        View v = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_view_phoneregist"), null, false);
        LoginTitleView titleView = v.findViewById(Helper.getResId("wan3456_phoneregist_title"));
        titleView.setTitle("手机注册");
        to_service_txt = v.findViewById(Helper.getResId(mContext, "wan3456_regist_agreement_btn"));
        edit_re_name = v.findViewById(Helper.getResId(mContext, "wan3456_regist_phone"));
        edit_re_name.setOnEditorActionListener(this);
        edit_re_code = v.findViewById(Helper.getResId(mContext, "wan3456_regist_code"));
        regist_btn = v.findViewById(Helper.getResId(mContext, "wan3456_regist_confirm"));
        code_btn = v.findViewById(Helper.getResId(mContext, "wan3456_regist_getcode"));
        read_btn = v.findViewById(Helper.getResId(mContext, "wan3456_regist_agreement_check"));
        TextView backText = v.findViewById(Helper.getResId(mContext, "wan3456_regist_back"));
        name_clear = v.findViewById(Helper.getResId(mContext, "wan3456_regist_account_clear"));
        read_btn.setOnClickListener(this);
        name_clear.setOnClickListener(this);
        regist_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
        to_service_txt.setOnClickListener(this);
        to_service_txt.setClickable(true);
        backText.setOnClickListener(this);

        SpannableString spanString = new SpannableString(mContext.getString(Helper.getResStr(mContext, "wan3456_t_ag_title")));
        // Colors the characters at indices 7 to 11 of the agreement text, since end index 12 is
        // exclusive. The text resource must be at least 12 characters long, or setSpan throws.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, Helper.getResCol("wan3456_0099ff"))), 7, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        to_service_txt.setText(spanString);

        v.findViewById(Helper.getResId(mContext, "wan3456_regist_privacy_btn")).setOnClickListener(this);
        return v;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (null == event) {
            return false;
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_check")) {// 勾选注册协议
            doAgreet(v);
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_account_clear")) {// 清理账号文本
            edit_re_name.setText("");
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_confirm")) {// 注册
            register();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_getcode")) {// 获取验证码
            doGetCode();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_agreement_btn")) {// 游戏服务条约
            Helper.createServiceDialog(mContext);
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_privacy_btn")) {// 游戏隐私条约
            WebDialog dialog = new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog"));
            dialog.loadUrl("https://sdk.example/privacy_policy.html");
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_regist_back")) {// 返回登录
            // getCodePresent stays null until the first code request, hence the check before
            // ending it.
            if (getCodePresent != null) {
                getCodePresent.endTask();
            }

            mLoginDialog.initLoginView();
        }
    }

    private void doAgreet(View v) {
        if (has_read == false) {
            has_read = true;
            read_btn.setBackground(mContext.getDrawable(Helper.getResDraw(mContext, "wan3456_re_checked")));
        } else {
            has_read = false;
            read_btn.setBackground(mContext.getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
        }
    }

    /**
     * Validates the typed number before sending any request. Each valid tap creates a new
     * presenter and passes this view as its UpdateCodeView, so its progress arrives through
     * updateCode.
     */
    private void doGetCode() {
        if (!LoginCheckVild.isMobileNO(edit_re_name.getText().toString())) {
            ToastTool.showToast(mContext, "手机号格式错误,正确格式:11位手机号！", 2000);
        } else {
            getCodePresent = new GetCodePresent(mContext, this);
            getCodePresent.getUnLoginCode(edit_re_name.getText().toString(), GetCodePresent.PHONE_REGIST);
        }
    }

    protected void register() {
        // Stops any running code task first, even when the validation below then fails.
        if (getCodePresent != null) {
            getCodePresent.endTask();
        }

        phone = edit_re_name.getText().toString();
        String code = edit_re_code.getText().toString();

        // Checks stop at the first failure, so only one toast appears. The order is phone format,
        // then code format, then the agreement flag.
        if (!LoginCheckVild.isMobileNO(phone)) {
            ToastTool.showToast(mContext, "手机号格式错误,正确格式:11位数字", 2000);
        } else if (!LoginCheckVild.isCheckNO(code)) {
            ToastTool.showToast(mContext, "验证码格式错误！", 2000);
        } else if (has_read == false) {
            ToastTool.showToast(mContext, "是否同意游戏协议？", 2000);
        } else {
            // When Helper.enableRegist returns false, nothing further happens here. Otherwise the
            // outcome is handled by RegistPresent, which holds the LoginDialog.
            if (Helper.enableRegist(mContext))
            {
                RegistPresent registPresent = new RegistPresent(mLoginDialog);
                registPresent.phoneRegister(mContext, phone, user_pwd, code);
            }
        }
    }

    @Override
    public void updateCode(boolean isEnable, String codeString) {
        code_btn.setEnabled(isEnable);
        code_btn.setText(codeString);
    }

}
