/*
 * Shows the returning-user screen, which offers one-tap login with the stored account or a switch
 * to another login method. The constructor parses the stored user JSON into UserData, and initView
 * shows its user name and wires the buttons. onClick either logs in with the saved token through
 * UserPresent or asks the LoginDialog for another screen.
 */
package com.obteria.sdk.login;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.channel.WechatUtil;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.LoginTitleView;

public class SecondLoginView implements View.OnClickListener {

    private UserBean.UserData userData;
    private LoginDialog mLoginDialog;

    public SecondLoginView(LoginDialog loginDialog) {
        mLoginDialog = loginDialog;
        // userData is read once here and reused by initView and onClick, so the screen reflects
        // the data stored when this object was constructed.
        String userString = SharedPreferencesManage.getInstance().getUserData();
        userData = GsonUtil.GsonToBean(userString, UserBean.UserData.class);
    }

    public View initView() {
        View v = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_view_secondlogin"), null, false);
        LoginTitleView titleView = v.findViewById(Helper.getResId("wan3456_phonelogin_title"));
        titleView.getTitleView().setVisibility(View.GONE);
        titleView.getKefuImageView().setVisibility(View.GONE);
        // Back presses from the title view arrive in onClick alongside the other buttons.
        titleView.setBackListener(this);

        EditText nameEdit = v.findViewById(Helper.getResId("wan3456_second_edit"));
        nameEdit.setText(userData.getUserName());
        v.findViewById(Helper.getResId("wan3456_second_login")).setOnClickListener(this);
        LinearLayout phone = v.findViewById(Helper.getResId("wan3456_phonelogin_phone"));
        phone.setVisibility(View.VISIBLE);
        phone.setOnClickListener(this);
        LinearLayout guest = v.findViewById(Helper.getResId("wan3456_phonelogin_guest"));
        guest.setVisibility(View.GONE);
        guest.setOnClickListener(this);
        v.findViewById(Helper.getResId("wan3456_phonelogin_account")).setOnClickListener(this);
        LinearLayout wechat = v.findViewById(Helper.getResId("wan3456_phonelogin_wechat"));
        LinearLayout qq = v.findViewById(Helper.getResId("wan3456_phonelogin_qq"));
        wechat.setOnClickListener(this);
        qq.setOnClickListener(this);

        // Each third-party entry is hidden when its parameters are missing or have status 0; any
        // other status leaves it visible.
        if (Wan3456.getInstance().getInitData().getWxappParam() == null
                || Wan3456.getInstance().getInitData().getWxappParam().getStatus() == 0) {
            wechat.setVisibility(View.GONE);
        }
        if (Wan3456.getInstance().getInitData().getQqParams() == null
                || Wan3456.getInstance().getInitData().getQqParams().getStatus() == 0) {
            qq.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Helper.getResId("wan3456_login_logo")) {
            mLoginDialog.initPhoneLoginView();
        } else if (view.getId() == Helper.getResId("wan3456_second_login")) {
            UserPresent present = new UserPresent(Utils.getApp(), mLoginDialog);
            // The user name is set on the presenter before the token login starts, so the name and
            // the token come from the same stored record.
            present.mUserName = userData.getUserName();
            present.doAutoLoginToken(userData.getToken());
        } else if (view.getId() == Helper.getResId("wan3456_phonelogin_phone")) {
            mLoginDialog.initPhoneLoginView();
        } else if (view.getId() == Helper.getResId("wan3456_phonelogin_account")) {
            mLoginDialog.initLoginView();
        } else if (view.getId() == Helper.getResId("wan3456_phonelogin_wechat")) {
            WechatUtil.getInstance().wechatLogin(mLoginDialog);
        }
    }

}
