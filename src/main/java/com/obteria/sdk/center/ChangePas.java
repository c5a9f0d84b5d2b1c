/*
 * Shows the change-password form for the account name held in SharedPreferencesManage and submits
 * it through ChangePswPresent. initView inflates the page and records mUserName. onSubmitClick
 * checks the entered current password against the one stored locally for that name, then validates
 * the new password, and only then sends the request with this object as the ChangePswView. A
 * successful change moves to the user page, while the back button returns to the password-options
 * page.
 */
package com.obteria.sdk.center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.inter.ChangePswView;
import com.obteria.sdk.present.ChangePswPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class ChangePas implements View.OnClickListener, ChangePswView {
    private EditText m_newpwd;
    private EditText m_newPwdRepeat;
    private EditText m_oldpwd;
    private String mUserName;
    private TextView name_txt;
    private String oldpwd;
    private String newpwd;
    private UserCenterDialog mUserCenterDialog;

    public ChangePas(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_change_pass"), null, false);
        TextView titleText = (TextView) view.findViewById(Helper.getResId("wan3456_center_title"));
        titleText.setText("修改密码");
        ((LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"))).setOnClickListener(this);
        Button submit = (Button) view.findViewById(Helper.getResId("wan3456_changepass_submit"));
        m_oldpwd = (EditText) view.findViewById(Helper.getResId("wan3456_changepass_curpass"));
        m_newpwd = (EditText) view.findViewById(Helper.getResId("wan3456_changepass_newpass"));
        m_newPwdRepeat = (EditText) view.findViewById(Helper.getResId("wan3456_changepass_newpass_repeat"));
        name_txt = (TextView) view.findViewById(Helper.getResId("wan3456_changepass_name"));
        // Kept in a field because onSubmitClick looks up the stored password under this same name.
        mUserName = SharedPreferencesManage.getInstance().getUserName();
        name_txt.setText(mUserName);
        submit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Helper.getResId("wan3456_center_back")) {
            mUserCenterDialog.openPasIndex();
            return;
        }
        if (view.getId() == Helper.getResId("wan3456_changepass_submit")) {
            onSubmitClick();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: the
     * current password matches the stored one, the new one is non-empty, it passes checkValid, it
     * differs from the current one, and it equals the repeat. Example: with 'abc123' stored and
     * 'abc124' typed as current, the submit stops at the first check whatever the new fields hold.
     */
    private void onSubmitClick() {
        oldpwd = m_oldpwd.getText().toString();
        newpwd = m_newpwd.getText().toString();
        String newPwdRepeat = m_newPwdRepeat.getText().toString();
        // String.equals returns false for a null argument, so when nothing is stored for the name
        // every submit is refused here.
        if (!oldpwd.equals(SharedPreferencesManage.getInstance().getPassword(mUserName))) {
            ToastTool.showToast(StaticString.CHANGE_CUR_PASSWORD_ERROR);
            return;
        }
        // Empty input is caught before checkValid so it gets its own message rather than the
        // format error.
        if (TextUtils.isEmpty(newpwd)) {
            ToastTool.showToast(StaticString.CHANGE_NEW_PASSWORD_EMPTY);
            return;
        }
        if (!LoginCheckVild.checkValid(newpwd, 13)) {
            ToastTool.showToast(StaticString.CHANGE_NEW_PASSWORD_ERROR);
            return;
        }
        if (oldpwd.equals(newpwd)) {
            ToastTool.showToast(StaticString.CHANGE_NEW_PASSWORD_AGAIN);
            return;
        }
        if (!newpwd.equals(newPwdRepeat)) {
            ToastTool.showToast("两次密码不一样");
            return;
        }
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_newpwd.getWindowToken(), 0);
        // A new presenter is made per submit; oldpwd and newpwd keep the values last sent.
        new ChangePswPresent(mUserCenterDialog.mContext, this).accountChangePsw(oldpwd, newpwd);
    }

    /**
     * Called after a successful change; it goes to the user page, not the options page that the
     * back button opens.
     */
    @Override
    public void changePswSuccess() {
        mUserCenterDialog.openUser();
    }
}
