/*
 * Builds the account and password login screen of a LoginDialog, prefills the most recently saved
 * account and its stored password, and routes taps to login, registration, password recovery,
 * phone login or closing the dialog. initView must run first, because it assigns every view
 * reference the handlers use and forces the remember-password preference on. The saved account
 * list loaded there feeds both the prefill and an AccountPopupWindow, which calls back into
 * onClickItem and setMoreBtn. The remember flag lives in SharedPreferencesManage and is read back
 * on each toggle. Login input is validated locally, and only valid input reaches
 * UserPresent.accountLogin.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.view.AccountPopupWindow;
import com.obteria.sdk.view.LoginTitleView;

import java.util.List;

public class LoginView implements View.OnClickListener,
        TextView.OnEditorActionListener,
        AccountPopupWindow.PopupWindowView {
    private EditText edit_name, edit_pwd;
    private ImageButton remember_btn, see_btn, more_btn;
    private Button login_btn;
    private TextView toregist_btn, certificat_txt, to_find_txt;
    /**
     * more mirrors the dropdown arrow icon state, see tracks the click-toggle visibility of the
     * password, and isRemember is reloaded from preferences on each toggle rather than kept in
     * sync here.
     */
    private boolean more = false, isRemember = true, see = false;
    private Context mContext;
    private LoginDialog mLoginDialog;
    private String user_name, user_pwd;

    /**
     * Saved account names from preferences. Element 0 is the prefill account, and a null or empty
     * list hides the dropdown button.
     */
    private List<String> list;

    public LoginView(Context context, LoginDialog mLoginDialog) {
        mContext = context;
        this.mLoginDialog = mLoginDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(
                Helper.getLayoutId(mContext, "wan3456_view_login"), null, false);
        // The title text is hidden and the title bar's back and service taps both come back to
        // this class's onClick.
        LoginTitleView mTitle = (LoginTitleView) view
                .findViewById(Helper.getResId("wan3456_login_title"));
        mTitle.getTitleView().setVisibility(View.GONE);
        mTitle.setBackListener(this);
        mTitle.setKefuOnClickListener(this);

        edit_name = (EditText) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_account"));
        edit_pwd = (EditText) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_pass"));
        remember_btn = (ImageButton) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_remember"));
        // The checkbox is drawn checked and the preference is written true on every init, so the
        // remember setting returns to on each time this view is built, whatever was chosen before.
        remember_btn.setBackground(mContext.getResources().getDrawable(
                Helper.getResDraw(mContext, "wan3456_re_checked")));
        SharedPreferencesManage.getInstance().setRememberPwd(true);
        TextView textView = (TextView) view.findViewById(Helper
                .getResId(mContext, "wan3456_login_remember_text"));
        textView.setOnClickListener(this);

        login_btn = (Button) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_login"));
        toregist_btn = (TextView) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_regist"));
        toregist_btn.setOnClickListener(this);
        to_find_txt = (TextView) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_findpass"));
        see_btn = (ImageButton) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_pass_see"));
        more_btn = (ImageButton) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_account_more"));
        to_find_txt.setClickable(true);
        to_find_txt.setOnClickListener(this);
        remember_btn.setOnClickListener(this);
        // The eye button reveals the password only while it is pressed, through the touch listener
        // rather than a click toggle.
        see_btn.setOnTouchListener(new PasswordOnTouchListener());
        more_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        TextView lampText = (TextView) view.findViewById(Helper.getResId("wan3456_login_lamp"));
        // The label text is set first and then hidden when it is empty, so a non-empty value shows
        // and an empty one collapses the label.
        lampText.setText(YSApplication.initData.getLoginWaterLamp());
        if (TextUtils.isEmpty(YSApplication.initData.getLoginWaterLamp())) {
            lampText.setVisibility(View.GONE);
        }
        // A raw List cast of the parsed string, so its elements are treated as Strings when
        // list.get(0) is assigned below.
        list = (List) Tool
                .String2List(SharedPreferencesManage.getInstance().getAccountList());
        if (list == null || list.size() == 0) {
            // INVISIBLE rather than GONE keeps the button's space, so the account field keeps its
            // width.
            more_btn.setVisibility(View.INVISIBLE);
        } else {
            // A failure while reading the stored password is only logged, leaving the fields as
            // they were.
            try {
                edit_name.setOnEditorActionListener(this);
                String account = list.get(0);
                String password = SharedPreferencesManage.getInstance()
                        .getPassword(account);
                edit_name.setText(account);
                edit_pwd.setText(password);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The remember toggle reacts both to the icon and to its text label.
        if (v.getId() == Helper.getResId(mContext, "wan3456_login_remember")
                || v.getId() == Helper.getResId(mContext,
                "wan3456_login_remember_text")) {
            doRememberPwd();

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_login")) {
            doLogin();

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_regist")) {
            // When register_type is 0, a toast is shown and the handler returns without opening
            // the register view.
            if (Wan3456.getInstance().getInitData().getRegister_type() == 0) {
                ToastTool.showToast(mContext, "暂未开放注册", 2000);
                return;
            }
            mLoginDialog.initRegistView();

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_pass_see")) {
            doPwdSee();

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_account_more")) {
            doAccountsShow();

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_findpass")) {
            // 转到找回密码界面
            mLoginDialog.initFindAccountView();

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_cer")) {
            // 转到真实身份认证界面
            mLoginDialog.initLoginCerView();
        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_phonelogin")) {// 切换成手机登录
            mLoginDialog.initPhoneLoginView("手机登录");
        } else if (v.getId() == Helper.getResId("wan3456_login_logo")) {
            mLoginDialog.showLogin();
        } else if (v.getId() == Helper.getResId("wan3456_login_kefu")) {
            // 关闭登录界面
            mLoginDialog.cancel();
        }
    }

    /**
     * Each call flips the arrow icon and the more flag, then builds a new popup from the current
     * list. The popup width is the account field width plus 40.5 dp and it is shifted left by 5.5
     * dp. For example, if dp2px turns 40.5 dp into 81 px and 5.5 dp into 11 px, a 200 px field
     * gives a 281 px popup drawn 11 px to the left.
     */
    private void doAccountsShow() {
        if (more == true) {
            more_btn.setImageResource(Helper.getResDraw(mContext, "wan3456_more_press"));
            more = false;
        } else {
            more_btn.setImageResource(Helper.getResDraw(mContext, "wan3456_more_pressed"));
            more = true;
        }
        AccountPopupWindow accountPopupWindow = new AccountPopupWindow(mContext, list, this);
        int width = edit_name.getWidth() + ScreenUtils.dp2px(mContext, 40.5f);
        accountPopupWindow.initView(width);
        accountPopupWindow.showAsDropDown(edit_name, -ScreenUtils.dp2px(mContext, 5.5f), 0);
    }

    /**
     * A click toggle between plain and masked password, with the eye icon and the see flag kept in
     * step.
     */
    private void doPwdSee() {
        if (see == false) {
            see_btn.setImageResource(Helper.getResDraw(mContext, "wan3456_pwd_see"));
            edit_pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            see = true;
        } else {
            see_btn.setImageResource(Helper.getResDraw(mContext, "wan3456_pwd_nosee"));
            edit_pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            see = false;
        }
    }

    /**
     * Empty account or password gets one shared message. After that, format checks give separate
     * account and password errors, and only input passing all three checks reaches accountLogin.
     */
    private void doLogin() {
        user_name = edit_name.getText().toString();
        user_pwd = edit_pwd.getText().toString();
        if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(user_pwd)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_ACCOUNT_EMPTY, 2000);
        } else if (!LoginCheckVild.checkValid(user_name, LoginCheckVild.TYPE_ACCOUNT)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_ACCOUNT_ERROR, 2000);
        } else if (!LoginCheckVild.checkValid(user_pwd, LoginCheckVild.TYPE_PASSWORD)) {
            ToastTool.showToast(mContext, StaticString.LOGIN_PASSWORD_ERROR, 2000);
        } else {
            new UserPresent(mContext, mLoginDialog).accountLogin(user_name,
                    user_pwd);
        }
    }

    /**
     * Reads the stored flag, shows the icon for the opposite state and stores the negation. For
     * example, a stored true draws the unchecked icon and writes false; the next tap reads false,
     * draws checked and writes true.
     */
    private void doRememberPwd() {
        isRemember = SharedPreferencesManage.getInstance().getRemeberPwd();
        int img;
        if (isRemember) {
            img = Helper.getResDraw(mContext, "wan3456_re_check");
        } else {
            img = Helper.getResDraw(mContext, "wan3456_re_checked");
        }
        remember_btn.setBackground(mContext.getResources().getDrawable(img));
        SharedPreferencesManage.getInstance().setRememberPwd(!isRemember);
    }

    /**
     * Hold-to-reveal: ACTION_DOWN shows plain text and ACTION_UP masks it again. It returns false
     * so the touch is not consumed and the view's own handling still runs.
     */
    class PasswordOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    see_btn.setImageResource(Helper.getResDraw(mContext,
                            "wan3456_pwd_see"));
                    edit_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    break;
                case MotionEvent.ACTION_UP:
                    see_btn.setImageResource(Helper.getResDraw(mContext,
                            "wan3456_pwd_nosee"));
                    edit_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    break;
            }
            return false;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only key events with KEYCODE_ENTER; null-event IME actions fall through to
        // default handling.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Called by AccountPopupWindow when a saved account is picked: it fills in the name and that
     * account's stored password and resets the arrow icon, and any failure is only logged.
     */
    @Override
    public void onClickItem(String name) {
        try {
            edit_name.setText(name);
            edit_pwd.setText(SharedPreferencesManage.getInstance().getPassword(
                    name));
            more_btn.setImageResource(Helper.getResDraw(mContext, "wan3456_more_press"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets AccountPopupWindow return the arrow icon and the more flag to the closed state
     * together.
     */
    @Override
    public void setMoreBtn() {
        more_btn.setImageResource(Helper.getResDraw(mContext, "wan3456_more_press"));
        more = false;
    }
}
