/*
 * Second step of phone login: it shows the number a code was sent to and lets the user either type
 * the SMS code into a CodeEditText or switch to a password field. In code mode nothing is pressed
 * to submit, because CodeEditText calls onTextFinish with the finished code, which validates the
 * phone and code and calls PhoneLoginPresent.phoneLogin when Helper.enablePhoneLogin allows it. In
 * password mode the login button sends the stored phone number as the account to
 * UserPresent.accountLogin. initView must run first, since it stores the phone number, resets the
 * mode and assigns the views the handlers use.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.PhoneLoginPresent;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.CodeEditText;
import com.obteria.sdk.view.LoginTitleView;

public class PhoneCodeView implements View.OnClickListener, CodeEditText.OnTextFinishListener {

    private RelativeLayout verificationlayout, passwordlayout;
    private CodeEditText codeEditText;
    private EditText passwordEditText;
    private ImageButton passwordSeeImage;
    private TextView titleText, switchText;
    private boolean see = false;
    private Context mContext;
    private LoginDialog mLoginDialog;
    /**
     * Static, so every instance shares one mode value: 0 means the code layout is showing and 1
     * means the password layout is. The switch text flips it between them.
     */
    private static int type = 0;
    /**
     * The number from the previous step, used as the account in both login paths.
     */
    private String phoneNum;

    public PhoneCodeView(Context context, LoginDialog mLoginDialog) {
        mContext = context;
        this.mLoginDialog = mLoginDialog;
    }

    public View initView(String phone) {
        phoneNum = phone;
        // the view always starts in verification code mode
        type = 0;
        View v = LayoutInflater.from(mContext).inflate(Helper.getLayoutId("wan3456_view_phonelogin_code"), null, false);
        LoginTitleView mTitle = (LoginTitleView) v.findViewById(Helper.getResId("wan3456_phonelogin_title"));
        mTitle.getTitleView().setVisibility(View.GONE);
        // Only the back control stays visible on the title bar, and its taps come back to onClick.
        mTitle.getKefuImageView().setVisibility(View.GONE);
        mTitle.setBackListener(this);
        titleText = (TextView) v.findViewById(Helper.getResId("phonelogin_code_title"));
        verificationlayout = (RelativeLayout) v.findViewById(Helper.getResId("phonelogin_code_verificationlayout"));
        verificationlayout.setVisibility(View.VISIBLE);
        passwordlayout = (RelativeLayout) v.findViewById(Helper.getResId("phonelogin_code_passlayout"));
        passwordlayout.setVisibility(View.GONE);
        TextView num = (TextView) v.findViewById(Helper.getResId("phonelogin_code_num"));
        // The number shown is the one formatted by Helper.getPhone, not the raw input.
        num.setText("已发送验证码至" + Helper.getPhone(phone));
        v.findViewById(Helper.getResId("phonelogin_code_reset")).setOnClickListener(this);
        switchText = (TextView) v.findViewById(Helper.getResId("phonelogin_code_passlogin"));
        switchText.setOnClickListener(this);
        codeEditText = (CodeEditText) v.findViewById(Helper.getResId("phonelogin_code_edit"));
        // Each code cell is sized at 30 dp square with a 10 dp gap, converted to pixels, and
        // invalidate redraws the cells at the new size.
        codeEditText.setStrokeHeight(ScreenUtils.dp2px(mContext, 30));
        codeEditText.setStrokeWidth(ScreenUtils.dp2px(mContext, 30));
        codeEditText.setStrokePadding(ScreenUtils.dp2px(mContext, 10));
        codeEditText.setOnTextFinishListener(this);
        codeEditText.invalidate();
        passwordEditText = (EditText) v.findViewById(Helper.getResId("phonelogin_code_password"));
        // The password starts masked and is shown only while the eye button is held.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        passwordSeeImage = (ImageButton) v.findViewById(Helper.getResId("phonelogin_code_passsee"));
        passwordSeeImage.setOnTouchListener(new PasswordOnTouchListener());
        v.findViewById(Helper.getResId("phonelogin_code_loginbtn")).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId("phonelogin_code_reset")) {
            // Clears the typed code so the cells can be filled again.
            codeEditText.setText("");
        } else if (v.getId() == Helper.getResId("wan3456_login_logo")) {
            // Returns the dialog to the phone number entry view.
            mLoginDialog.initPhoneLoginView();

        } else if (v.getId() == Helper.getResId("phonelogin_code_passlogin")) {
            // Swaps which layout is visible and changes the title and switch texts to match. For
            // example, from type 0 a tap shows the password layout and sets type 1, and a second
            // tap restores code mode and sets type 0.
            if (type == 0) {
                verificationlayout.setVisibility(View.GONE);
                passwordlayout.setVisibility(View.VISIBLE);
                titleText.setText("请输入密码");
                switchText.setText("验证码登录");
                type = 1;
            } else {
                verificationlayout.setVisibility(View.VISIBLE);
                passwordlayout.setVisibility(View.GONE);
                titleText.setText("请输入验证码");
                switchText.setText("密码登录");
                type = 0;
            }
        } else if (v.getId() == Helper.getResId("phonelogin_code_loginbtn")) {
            // Only the password field is read here, and the phone number is checked with the
            // account rules. Checks run in order (empty, account format, password format), and the
            // first failure shows its toast.
            String pass = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(pass)) {
                ToastTool.showToast(mContext, StaticString.LOGIN_ACCOUNT_EMPTY, 2000);
            } else if (!LoginCheckVild.checkValid(phoneNum, LoginCheckVild.TYPE_ACCOUNT)) {
                ToastTool.showToast(mContext, StaticString.LOGIN_ACCOUNT_ERROR, 2000);
            } else if (!LoginCheckVild.checkValid(pass, LoginCheckVild.TYPE_PASSWORD)) {
                ToastTool.showToast(mContext, StaticString.LOGIN_PASSWORD_ERROR, 2000);
            } else {
                new UserPresent(mContext, mLoginDialog).accountLogin(phoneNum, pass);
            }
        }
    }

    /**
     * Checks run in order (phone present, phone format, code format), and the first failure shows
     * its toast. When all pass but enablePhoneLogin returns false, nothing happens and no toast is
     * shown.
     */
    @Override
    public void onTextFinish(CharSequence text, int length) {
        //验证手机号码
        if (TextUtils.isEmpty(phoneNum)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_PHONE_EMPTY, 2000);
        } else if (!LoginCheckVild.isMobileNO(phoneNum)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_PHONE_ERROR, 2000);
        } else if (!LoginCheckVild.isCheckNO(text.toString())) {
            ToastTool.showToast(mContext, StaticString.PHONE_SMS_ERROR, 2000);
        } else {
            if (Helper.enablePhoneLogin(mContext)) {
                new PhoneLoginPresent(mContext, mLoginDialog).phoneLogin(mContext, phoneNum, text.toString());
            }
        }

    }

    /**
     * Hold-to-reveal for the password: plain text while pressed, masked on release. It returns
     * false so the touch still reaches the view.
     */
    class PasswordOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    passwordSeeImage.setImageResource(Helper.getResDraw(mContext, "wan3456_pwd_see"));
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    break;
                case MotionEvent.ACTION_UP:
                    passwordSeeImage.setImageResource(Helper.getResDraw(mContext, "wan3456_pwd_nosee"));
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    break;
            }
            return false;
        }
    }

    /**
     * A click toggle between plain and masked password, with the icon and the see flag updated
     * together.
     */
    private void doPwdSee() {
        if (see == false) {
            passwordSeeImage.setImageResource(Helper.getResDraw(mContext, "wan3456_pwd_see"));
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            see = true;
        } else {
            passwordSeeImage.setImageResource(Helper.getResDraw(mContext, "wan3456_pwd_nosee"));
            passwordEditText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            see = false;
        }
    }

}
