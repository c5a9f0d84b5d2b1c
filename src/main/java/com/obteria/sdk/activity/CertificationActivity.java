/*
 * Shows a dialog-sized form that collects a real name and ID number for the user who is already
 * logged in, hands them to CertificationPresent, and forwards the resulting status to the game's
 * user listener through the CertificationListener callback. onCreate reads the user data once into
 * mUserData. The presenter updates that same object, and certificationSuccess later reads it.
 * Submit, the ignore icon and the title's right icon all go through one onClick, which tells them
 * apart by looking up resource ids at run time.
 */
package com.obteria.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.inter.UserCallBackListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.LoginTitleView;

/**
 * 实名认证界面（游戏调用Wan3456.certification打开）：填写姓名和身份证号，为当前登录用户提交实名信息；
 * 成功后通过UserCallBackListener.onCertification通知游戏新的实名状态并关闭。未登录时提示后关闭。
 */
public class CertificationActivity extends Activity implements View.OnClickListener, CertificationListener {

    /**
     * Captured once in onCreate. A null value never reaches the click or success handlers, because
     * onCreate finishes before the layout is set.
     */
    private UserBean.UserData mUserData;
    private EditText nameEt;
    private EditText numEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserData = Wan3456.getInstance().getUserData();
        // The certification request needs the logged-in user's token.
        if (mUserData == null) {
            ToastTool.showToast(this, "请先登录", 2000);
            finish();
            return;
        }
        setFinishOnTouchOutside(false);
        setContentView(Helper.getLayoutId(this, "wan3456_view_certification"));
        // A stored orientation of 4 sizes the window from the screen height, and any other value
        // sizes it from the width. Either way the window takes 90% of that length (1080 px gives
        // 972), and the height wraps the content.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        LoginTitleView titleView = (LoginTitleView) findViewById(Helper.getResId(this, "wan3456_certificat_title"));
        titleView.setTitle("实名认证");
        titleView.setLogoVisibility(View.GONE);
        // The title's right icon closes the screen, as on the login certification page.
        titleView.setKefuVisibility(View.VISIBLE);
        titleView.setKefuOnClickListener(this);

        nameEt = (EditText) findViewById(Helper.getResId(this, "wan3456_login_name"));
        numEt = (EditText) findViewById(Helper.getResId(this, "wan3456_login_num"));
        Button submit = (Button) findViewById(Helper.getResId(this, "wan3456_certificat_sumbit"));
        submit.setOnClickListener(this);
        ImageView ignore = (ImageView) findViewById(Helper.getResId(this, "wan3456_certificat_ignore"));
        ignore.setOnClickListener(this);
        // There is no account to switch to from the game's certification screen.
        findViewById(Helper.getResId(this, "wan3456_certificat_changeaccount")).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids come from Helper.getResId at run time rather than from R constants, so each branch
        // compares against a fresh lookup.
        if (id == Helper.getResId(this, "wan3456_certificat_sumbit")) {
            String name = nameEt.getText().toString();
            String num = numEt.getText().toString();
            // Only emptiness is checked here, so input made only of spaces still goes on to the
            // presenter.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(num)) {
                ToastTool.showToast(this, StaticString.CERTIFICATION_INFO_ERROR, 2000);
                return;
            }
            // LOGIN_TYPE is passed and this activity is the listener, so a success arrives at
            // certificationSuccess below.
            new CertificationPresent(this).setCertificationInfo(mUserData, name, num,
                    CertificationPresent.LOGIN_TYPE, this);
        } else if (id == Helper.getResId(this, "wan3456_login_kefu")
                || id == Helper.getResId(this, "wan3456_certificat_ignore")) {
            finish();
        }
    }

    @Override
    public void certificationSuccess() {
        // CertificationPresent has already stored the new status in the user data.
        UserCallBackListener listener = Wan3456.getInstance().getUserCallBackListener();
        // If the game registered no user listener, the new status is not reported, but the screen
        // still closes.
        if (listener != null) {
            listener.onCertification(mUserData.getIdentifyStatus());
        }
        finish();
    }
}
