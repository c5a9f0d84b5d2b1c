/*
 * Resets the password with a verification code instead of the current password. initView fills the
 * form and shows a notice only when no phone is stored locally. The code button asks
 * GetCodePresent for a RESET_PASSWORD code and receives button updates through updateCode. Submit
 * validates the code and new password before calling ChangePswPresent.phoneChangePsw. On success
 * the code task is ended and the user page opens, while back goes to the password-options page.
 */
package com.obteria.sdk.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.inter.ChangePswView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.ChangePswPresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class ChangePassPhone implements View.OnClickListener, UpdateCodeView, ChangePswView {
    private EditText phoneCode;
    private String codeStr;
    public  Button getCode;
    private TextView notice_txt;
    private UserCenterDialog mUserCenterDialog;
    private GetCodePresent getCodePresent;
    private TextView name_txt;
    private EditText m_newpwd;
    private EditText m_newPwdRepeat;
    private String newpwd;
    private TextView newPswTipText;
    public ChangePassPhone(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog=mUserCenterDialog;
    }
    public View initView(){
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_changepass_phone"), null, false);
        TextView titleText=(TextView) view.findViewById(Helper.getResId("wan3456_center_title"));
        titleText.setText("修改密码");
        LinearLayout back=(LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);
        Button submit=(Button) view.findViewById(Helper.getResId("wan3456_changepass_submit"));
        getCode=(Button) view.findViewById(Helper.getResId("wan3456_changepass_getcode"));
        getCode.setOnClickListener(this);
        phoneCode=(EditText) view.findViewById(Helper.getResId("wan3456_changepass_code"));
        m_newpwd = (EditText) view.findViewById(Helper.getResId("wan3456_changepass_newpass"));
        m_newPwdRepeat = (EditText) view.findViewById(Helper.getResId("wan3456_changepass_newpass_repeat"));
        name_txt = (TextView) view.findViewById(Helper.getResId("wan3456_changepass_name"));
        newPswTipText = (TextView) view.findViewById(Helper.getResId("wan3456_changepass_newpass_tip"));
        notice_txt=(TextView) view.findViewById(Helper.getResId("wan3456_changepass_notice"));
        notice_txt.setText(StaticString.CHANGE_PASSWORD_PHONE);
        name_txt.setText(SharedPreferencesManage.getInstance().getUserName());
        submit.setOnClickListener(this);
        checkHideView();
        return view;
    }
    /**
     * Compares the stored phone with the empty string, so the notice appears only when
     * SharedPreferencesManage holds no number.
     */
    private void checkHideView(){
        if (SharedPreferencesManage.getInstance().getPhone().equals("")){
           notice_txt.setVisibility(View.VISIBLE);
        }else {
           notice_txt.setVisibility(View.GONE);
        }
    }
    /**
     * Used only after a successful change, where it ends any code task before opening the user
     * page; the back button goes to openPasIndex instead.
     */
    private void onBackClick(){
        if (getCodePresent!=null){
            getCodePresent.endTask();
        }
        mUserCenterDialog.openUser();
    }
    private void onSubmitClick(){
        codeStr = phoneCode.getText().toString();
        newpwd = m_newpwd.getText().toString();
        // Code format is checked first, then the new password with checkValid, then the repeat;
        // the first failure stops the submit.
        if (!LoginCheckVild.isCheckNO(codeStr)) {
            ToastTool.showToast("验证码格式错误!");
            return;
        }
        if (!LoginCheckVild.checkValid(newpwd, 13)) {
            ToastTool.showToast("新密码格式错误,正确格式：6-20位字母数字！");
            return;
        }
        // A mismatch shows the inline tip view instead of a toast, and no request is made.
        if (!newpwd.equals(m_newPwdRepeat.getText().toString())) {
            newPswTipText.setVisibility(View.VISIBLE);
            return;
        }
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_newpwd.getWindowToken(), 0);
        // Only the code and new password are sent; this route needs no current password.
        new ChangePswPresent(mUserCenterDialog.mContext, this).phoneChangePsw(codeStr, newpwd);
    }
    @Override
    public void onClick(View view) {
        if (view.getId()==Helper.getResId("wan3456_center_back")){
            mUserCenterDialog.openPasIndex();
        }else if (view.getId()==Helper.getResId("wan3456_changepass_submit")){
            onSubmitClick();
        }else if (view.getId()==Helper.getResId("wan3456_changepass_getcode")){
            // The number sent for the code is the user name from the user data, not a field on
            // this page, and the type is RESET_PASSWORD. Each tap replaces getCodePresent with a
            // new presenter, so only the latest one is ended later.
            String phoneNo = Wan3456.getInstance().getUserData().getUserName();
            getCodePresent = new GetCodePresent(mUserCenterDialog.mContext, this);
            getCodePresent.getLoginCode(Wan3456.getInstance().getUserData(),phoneNo,GetCodePresent.RESET_PASSWORD);
        }
    }
    /**
     * Lets the code presenter set the enabled state and label of the code button.
     */
    @Override
    public void updateCode(boolean isEnable, String codeMessage) {
        getCode.setEnabled(isEnable);
        getCode.setText(codeMessage);
    }

    /**
     * Delegates to onBackClick, which ends the code task and then opens the user page.
     */
    @Override
    public void changePswSuccess() {
        onBackClick();
    }
}
