/*
 * Builds a certification login screen inside a LoginDialog that collects an account, a password, a
 * name and a number, and submits them through UserPresent. initView must be called before any
 * click arrives, because it inflates the layout and sets every field and button reference that
 * onClick reads. The submit button checks each input in turn and shows the same toast for any
 * failure. Only when all checks pass does it create a UserPresent and call certificationLogin,
 * while the cancel button tells the dialog to switch back to its standard login view.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;

public class LoginCertificationView implements View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Used both to inflate the layout and to resolve every view id by name through Helper.
     */
    private Context mContext;
    private LoginDialog mLoginDialog;
    private EditText accountEt, pswEt;
    private EditText nameEt, numEt;
    /**
     * Filled from the first two fields on each submit click, overwriting the previous values.
     */
    private String user_name, user_pwd;

    private Button sumbitBtn, ignoreBtn;

    public LoginCertificationView(Context context, LoginDialog mLoginDialog) {
        mContext = context;
        this.mLoginDialog = mLoginDialog;
    }

    public View initView() {

        // The layout id is looked up by name at runtime, and it is inflated with no parent and
        // without attaching, so the caller must add the returned view itself.
        View view = LayoutInflater.from(mContext).inflate(
                Helper.getLayoutId(mContext, "wan3456_view_login_cer"), null, false);
        ImageView picView = (ImageView) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_logoview"));
        TextView logoText = (TextView) view.findViewById(Helper.getResId(
                mContext, "wan3456_login_logotext"));
        // Exactly one of the logo image and the logo text is visible: getIsHide true shows the
        // text, false shows the image.
        if (Wan3456.getInstance().getIsHide()) {
            picView.setVisibility(View.GONE);
            logoText.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.VISIBLE);
            logoText.setVisibility(View.GONE);
        }
        accountEt = (EditText) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_account"));
        pswEt = (EditText) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_pass"));
        nameEt = (EditText) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_name"));
        numEt = (EditText) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_num"));

        // All four fields share this listener, so Enter key events in any of them are consumed by
        // onEditorAction.
        accountEt.setOnEditorActionListener(this);
        pswEt.setOnEditorActionListener(this);
        nameEt.setOnEditorActionListener(this);
        numEt.setOnEditorActionListener(this);

        sumbitBtn = (Button) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_finish"));
        ignoreBtn = (Button) view.findViewById(Helper.getResId(mContext,
                "wan3456_login_cancel"));

        sumbitBtn.setOnClickListener(this);
        ignoreBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicked ids are compared with ids resolved by name on each click, not with compiled
        // constants.
        if (v.getId() == Helper.getResId(mContext, "wan3456_login_finish")) {
            user_name = accountEt.getText().toString();
            user_pwd = pswEt.getText().toString();
            String name = nameEt.getText().toString();
            String numString = numEt.getText().toString();
            // Checks run in order (account format, password format, name, number), and the first
            // failure stops the chain; every branch shows INFO_CERTIFICATION, so the toast does
            // not say which field failed.
            if (!LoginCheckVild.checkValid(user_name, LoginCheckVild.TYPE_ACCOUNT)) {
                ToastTool
                        .showToast(mContext, StaticString.INFO_CERTIFICATION, 2000);
            } else if (!LoginCheckVild.checkValid(user_pwd, LoginCheckVild.TYPE_PASSWORD)) {
                ToastTool
                        .showToast(mContext, StaticString.INFO_CERTIFICATION, 2000);

            } else if (TextUtils.isEmpty(name)) {
                ToastTool
                        .showToast(mContext, StaticString.INFO_CERTIFICATION, 2000);

            } else if (TextUtils.isEmpty(numString)) {
                ToastTool
                        .showToast(mContext, StaticString.INFO_CERTIFICATION, 2000);

            } else {
                // A new presenter is created for each valid submission and is given the dialog so
                // it can act on it.
                new UserPresent(mContext, mLoginDialog).certificationLogin(
                        user_name, user_pwd, name, numString);
            }

        } else if (v.getId() == Helper.getResId(mContext, "wan3456_login_cancel")) {
            // Whatever was typed here is dropped, because the dialog rebuilds the login view.
            mLoginDialog.initLoginView();

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for a key event carrying KEYCODE_ENTER, which marks it handled. Soft
        // keyboard actions that arrive with a null event return false, so the default action still
        // runs; for example, an IME "next" with no event moves focus as usual.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
