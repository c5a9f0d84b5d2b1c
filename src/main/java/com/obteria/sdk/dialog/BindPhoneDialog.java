/*
 * Dialog for binding a phone number: the user enters a number, requests an SMS code through
 * GetCodePresent, then submits both through BindPhonePresent, and the presenters answer through
 * updateCode and bindPhoneCallback. Input is checked in the order empty number, malformed number,
 * empty code, malformed code, and the first failure shows a toast. The mode set by setType decides
 * what closing does: in login mode the back path reopens the login notice with the user data, and
 * in bind mode a successful bind passes the identify status to the listener before closing.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.BindPhoneCallBackListener;
import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.present.BindPhonePresent;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LoginCheckVild;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener, BindPhoneView, UpdateCodeView {

    /**
     * 设置回调类型
     */
    public static int LOGIN_CALLBACK_TYPE = 1;
    public static int BINDPHONE_CALLBACK_TYPE = 2;
    /**
     * Static, so the mode is shared by every instance and persists after a dialog closes; it is 0
     * until setType is called, which matches neither mode.
     */
    private static int current_type;


    private Context mContext;
    private BindPhoneCallBackListener sBindPhoneListener;
    private EditText edit_code, edit_phone;
    private Button getCode;
    private UserBean.UserData mUserData;
    private GetCodePresent getCodePresent;

    /**
     * setType and setUserData are called after construction; onBackClick and both presenters read
     * mUserData, so it must be set before the user acts.
     */
    public BindPhoneDialog(Context c, BindPhoneCallBackListener sBindPhoneListener) {
        super(c);
        mContext = c;
        this.sBindPhoneListener = sBindPhoneListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs after the base constructor has already shown the dialog, so content is set on a
        // visible window. The layout below then replaces BaseDialog's width with 90% of the screen
        // height when the orientation value is 4, or 90% of the width otherwise, for example 1080
        // px becomes 972.
        initUI(c);

        //根据屏幕方向设置弹出框大小
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_bindphone_dialog"));

        LoginTitleView title = (LoginTitleView) findViewById(Helper.getResId("wan3456_bindphone_title"));
        title.setTitle("绑定手机");
        title.setLogoVisibility(View.GONE);
        title.setKefuVisibility(View.GONE);
        Button back, submit;
        back = (Button) findViewById(Helper.getResId(context, "wan3456_bindphone_back"));
        submit = (Button) findViewById(Helper.getResId(context, "wan3456_bindphone_submit"));
        getCode = (Button) findViewById(Helper.getResId(context, "wan3456_bindphone_getcode"));
        edit_code = (EditText) findViewById(Helper.getResId(context, "wan3456_bindphone_code"));
        edit_phone = (EditText) findViewById(Helper.getResId(context, "wan3456_bindphone_phone"));

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }

    public void setType(int type) {
        current_type = type;
    }

    public void setUserData(UserBean.UserData userData) {
        this.mUserData = userData;
    }

    /**
     * Only inflates the layout again and rebinds the views; it does not call show(), and the new
     * fields start empty.
     */
    public void showDialog() {
        initUI(mContext);
    }

    @Override
    public void onClick(View view) {
        // Each id is looked up by name on every click and compared in turn.
        if (view.getId() == Helper.getResId(mContext, "wan3456_bindphone_back")) {
            onBackClick();
        } else if (view.getId() == Helper.getResId(mContext, "wan3456_bindphone_submit")) {
            onSubmitClick();
        } else if (view.getId() == Helper.getResId(mContext, "wan3456_bindphone_getcode")) {
            onGetCodeClick();
        }
    }

    private void onBackClick() {
        // Also ends any GetCodePresent task started by onGetCodeClick; if none was started,
        // getCodePresent is null and this step is skipped.
        cancel();
        if(getCodePresent!=null){
            getCodePresent.endTask();
        }
        // 返回登录页
        if (current_type == LOGIN_CALLBACK_TYPE) {
            // Only in login mode; in bind mode, or when the type is still 0, closing just
            // dismisses the dialog.
            LoginDialog.loginForNotice(mUserData, mContext);
        }
    }

    private void onSubmitClick() {
        String phone = edit_phone.getText().toString();
        String sms_code = edit_code.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_EMPTY, 2000);
            return;
        } else if (!LoginCheckVild.isMobileNO(phone)) {
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_ERROR, 2000);
            return;
        } else {
            if (TextUtils.isEmpty(sms_code)) {
                ToastTool.showToast(mContext, StaticString.PHONE_SMS_ERROR, 2000);
            } else {
                if (!LoginCheckVild.isCheckNO(sms_code)) {
                    ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_SME_ERROR, 2000);
                } else {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only after all four checks pass, just before the
                    // request is sent; the result comes back through bindPhoneCallback on this
                    // dialog.
                    imm.hideSoftInputFromWindow(edit_code.getWindowToken(), 0);
                    new BindPhonePresent(mContext).postPhone(mUserData, phone, sms_code, this);
                }
            }
        }

    }

    private void onGetCodeClick() {
        String phone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_EMPTY, 2000);
            return;
        } else if (!LoginCheckVild.isMobileNO(phone)) {
            ToastTool.showToast(mContext, StaticString.BINDPHONE_PHONE_ERROR, 2000);
            return;
        } else {
            // Each tap creates a new presenter and replaces the stored reference, so onBackClick
            // can end only the most recent task.
            getCodePresent = new GetCodePresent(mContext, this);
            getCodePresent.getLoginCode(mUserData, edit_phone.getText().toString(), GetCodePresent.PHONE_BIND);
        }
    }

    @Override
    public void updateCode(boolean enabled, String text) {
        // The presenter sets both the enabled state and the label of the get-code button.
        getCode.setEnabled(enabled);
        getCode.setText(text);
    }

    @Override
    public void bindPhoneCallback(String identifyStatus) {
        if (current_type == BINDPHONE_CALLBACK_TYPE) {
            if (sBindPhoneListener != null) {
                // identifyStatus must parse as an int, or NumberFormatException is thrown before the dialog
                // closes. The listener is called only in bind mode.
                sBindPhoneListener.onBindPhoneSuccess(Integer.parseInt(identifyStatus));
            }
        }
        // Runs in both modes, so a successful bind in login mode also goes back through the login
        // notice path.
        onBackClick();
    }

    @Override
    public void unBindPhoneCallback() {
        // Required by BindPhoneView; this dialog does nothing on unbinding.
        return;

    }
}
