/*
 * Builds the phone binding page of the user center, and one layout handles both binding and
 * unbinding. initView inflates the page and picks the mode from whether the logged-in user data
 * already holds a phone. That choice sets codeType for code requests, while onSubmitClick rechecks
 * the same phone value to choose postPhone or unBindPhone. GetCodePresent receives this object as
 * its UpdateCodeView, so the code button's state and label arrive through updateCode. Its task is
 * ended whenever the page leaves for the user page.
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

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.BindPhonePresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class BindPhoneViews implements View.OnClickListener,BindPhoneView,UpdateCodeView {
    private Button getCode;
    private EditText edit_code;
    private EditText edit_phone;
    private UserCenterDialog mUserCenterDialog;
    private GetCodePresent getCodePresent;
    /**
     * Defaults to binding, but initView sets it again on every run, so any code request made after
     * initView matches the mode the page shows.
     */
    private int codeType=GetCodePresent.PHONE_BIND;

    public BindPhoneViews(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;
    }
    /**
     * Must run before any click or callback, because it fills the getCode, edit_code and
     * edit_phone fields that the handlers and updateCode read.
     */
    public View initView(){
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_bind_phone"), null, false);
        TextView titleText=(TextView) view.findViewById(Helper.getResId("wan3456_center_title"));
        titleText.setText("绑定手机");
        LinearLayout back=(LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);
        Button submit=(Button) view.findViewById(Helper.getResId("wan3456_bindphone_submit"));
        getCode=(Button) view.findViewById(Helper.getResId("wan3456_bindphone_getcode"));
        edit_code=(EditText) view.findViewById(Helper.getResId("wan3456_bindphone_code"));
        edit_phone=(EditText) view.findViewById(Helper.getResId("wan3456_bindphone_phone"));
        submit.setOnClickListener(this);
        getCode.setOnClickListener(this);
        // A non-empty stored phone puts the page in unbind mode: the number is shown but locked,
        // so the code request goes to that number. A null or empty phone keeps bind mode, since
        // TextUtils.isEmpty treats both as empty.
        if (!TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone())){
            titleText.setText("解除绑定");
            edit_phone.setText(Wan3456.getInstance().getUserData().getPhone());
            edit_phone.setEnabled(false);
            codeType=GetCodePresent.PHONE_UNBIND;
        }else {
            codeType=GetCodePresent.PHONE_BIND;
        }
        return view;
    }
    /**
     * Ends any code task started by onGetCodeClick before returning to the user page;
     * getCodePresent stays null until the first valid code request.
     */
    private void onBackClick(){
        if (getCodePresent!=null){
            getCodePresent.endTask();
        }
        mUserCenterDialog.openUser();
    }
    private void onSubmitClick(){
        String phoneStr=edit_phone.getText().toString();
        String codeStr=edit_code.getText().toString();
        // The phone is checked before the code, so a bad number is reported even when the code is
        // also wrong; nothing is sent unless both checks pass.
        if (!LoginCheckVild.isMobileNO(phoneStr)) {
            ToastTool.showToast("请填写完整的手机号码");
            return;
        }
        if (!LoginCheckVild.isCheckNO(codeStr)) {
            ToastTool.showToast("验证码格式错误!");
            return;
        }
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_code.getWindowToken(), 0);
        BindPhonePresent addPhonePresent = new BindPhonePresent(mUserCenterDialog.mContext);
        // Rechecks the stored phone rather than codeType. In unbind mode only the code is sent and
        // the locked phone text is not passed.
        if (TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone())){
            addPhonePresent.postPhone(Wan3456.getInstance().getUserData(),phoneStr,codeStr,this);
        }else {
            addPhonePresent.unBindPhone(codeStr,this);
        }
    }
    private void onGetCodeClick(){
        String phoneStr=edit_phone.getText().toString();
        if (!LoginCheckVild.isMobileNO(phoneStr)) {
            ToastTool.showToast("手机号格式错误,正确格式:11位手机号！");
            return;
        }
        // Each valid request creates a new presenter and replaces the old reference, so
        // onBackClick and the callbacks end only the latest one.
        getCodePresent = new GetCodePresent(mUserCenterDialog.mContext, this);
        getCodePresent.getLoginCode(Wan3456.getInstance().getUserData(),edit_phone.getText().toString(),codeType);
    }
    @Override
    public void onClick(View view) {
        // Ids are resolved by name at click time through Helper.getResId, using the same names
        // initView used to look the views up.
        if (view.getId()==Helper.getResId("wan3456_center_back")){
            onBackClick();
        }else if (view.getId()==Helper.getResId("wan3456_bindphone_submit")){
            onSubmitClick();
        }else if (view.getId()==Helper.getResId("wan3456_bindphone_getcode")){
            onGetCodeClick();
        }
    }

    /**
     * onBackClick already ends the code task and returns to the user page. identifyStatus is not used
     * here.
     */
    @Override
    public void bindPhoneCallback(String identifyStatus) {
        onBackClick();
        if (getCodePresent!=null){
            getCodePresent.endTask();
        }
    }

    /**
     * Opens the user page first and then ends the code task, without going through onBackClick.
     */
    @Override
    public void unBindPhoneCallback() {
        mUserCenterDialog.openUser();
        if (getCodePresent!=null){
            getCodePresent.endTask();
        }
    }

    /**
     * Applies whatever enabled state and label the code presenter supplies to the single code
     * button.
     */
    @Override
    public void updateCode(boolean isEnable, String codeMessage) {
        getCode.setEnabled(isEnable);
        getCode.setText(codeMessage);
    }
}
