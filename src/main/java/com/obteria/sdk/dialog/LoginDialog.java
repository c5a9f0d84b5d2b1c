/*
 * Runs the SDK login flow in one non-cancellable dialog whose content is swapped between screens.
 * Each init method builds a fresh login view, passing this dialog so the view can call back into
 * other init methods to move between screens, and sets the result as the content view. Only some
 * of them also call show(); the others expect the dialog to be visible already. showLogin picks
 * the first screen, and after login loginForBindPhone and loginForNotice close the dialog and hand
 * the user data to the rest of the SDK.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.login.AutoLoginView;
import com.obteria.sdk.login.CertificationView;
import com.obteria.sdk.login.FindAccountView;
import com.obteria.sdk.login.JiYanLoginView;
import com.obteria.sdk.login.LoginCertificationView;
import com.obteria.sdk.login.LoginView;
import com.obteria.sdk.login.PhoneCodeView;
import com.obteria.sdk.login.PhoneLoginView;
import com.obteria.sdk.login.PhoneRegisterSmsView;
import com.obteria.sdk.login.PhoneRegisterSureView;
import com.obteria.sdk.login.PhoneRegisterView;
import com.obteria.sdk.login.RegisterView;
import com.obteria.sdk.login.SecondLoginView;
import com.obteria.sdk.login.SendMessageView;
import com.obteria.sdk.present.FloatPresent;
import com.obteria.sdk.present.GetHidePhonePresent;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Utils;

import java.util.HashMap;
import java.util.List;

public class LoginDialog extends BaseDialog {
    public List<HashMap<String, String>> list;

    public LoginDialog(Context context) {
        super(context);
        mContext = context;

        // Back and outside taps cannot close the dialog, so the flow ends only when a screen or
        // loginForBindPhone cancels it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Width is fixed at 350dp converted to pixels for the device density, and height wraps
        // whichever screen is current.
        getWindow().setLayout(ScreenUtils.dp2px(Utils.getApp(), 350f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
    }

    /**
     * 判断二次登录还是正常登陆
     *
     * 1.第一次登陆，判断是否需要极验登录界面
     */
    public void showLogin() {
        // Any non-empty saved user data counts as a previous login and goes straight to the
        // second-login screen.
        String userData = SharedPreferencesManage.getInstance().getUserData();
        if (!TextUtils.isEmpty(userData)) {
            initSecondLogin();
        } else {
            // The JiYan screen needs both JyParams status 1 and YSApplication.jiYanSuccess; a null
            // JyParams, another status or a false jiYanSuccess all fall back to phone login.
            if (YSApplication.initData.getJyParams() != null && YSApplication.initData.getJyParams().getStatus() == 1){
                if (YSApplication.jiYanSuccess) {
                    initJiyanLoginView();
                } else {
                    initPhoneLoginView();
                }
            } else {
                initPhoneLoginView();
            }
        }
    }

    public void initSecondLogin() {
        setContentView(new SecondLoginView(this).initView());
        // Checking isShowing lets the same method serve the first display and a later switch from
        // another screen, without calling show() twice.
        if (!isShowing()) {
            show();
        }
    }

    public void initLoginView() {
        setContentView(new LoginView(mContext, this).initView());

        if (!isShowing()) {
            show();
        }
    }

    public void initJiyanLoginView() {
        setContentView(new JiYanLoginView(this).initView());
        if (!isShowing()) {
            show();
        }
    }

    public void initPhoneLoginView(String title) {
        PhoneLoginView phoneLoginView = new PhoneLoginView(mContext, this);
        phoneLoginView.setTitle(title);
        setContentView(phoneLoginView.initView());
        if (!isShowing()) {
            show();
        }
    }

    public void initPhoneLoginView() {
        // An empty string gives the phone login screen no preset title value.
        initPhoneLoginView("");
    }

    public void initPhoneLoginCode(String phone) {
        setContentView(new PhoneCodeView(mContext, this).initView(phone));
        if (!isShowing()) {
            show();
        }
    }

    public void initAutoLoginView() {
        setContentView(new AutoLoginView(mContext, this).initView());
    }

    public void initRegistView() {
        InitBean.InitData initData = Wan3456.getInstance().getInitData();
        // Register_type picks the screen: 1 for username, 2 for phone, and 3 for phone with the
        // SMS code first. Any other value leaves the current screen in place.
        if (initData.getRegister_type() == 1) {
            /*
                用户名注册
             */
            setContentView(new RegisterView(mContext, this).initView());
        } else if (initData.getRegister_type() == 2) {
            /*
                手机号注册
             */
            setContentView(new PhoneRegisterView(mContext, this).initView());
        } else if (initData.getRegister_type() == 3) {
            /*
                手机号注册-短信验证码前置
             */
            setContentView(new PhoneRegisterSmsView(mContext, this).initView());
        }
    }

    public void initSendMessageView(PhoneSMSBean.PhoneSMSData phoneSMSData) {
        setContentView(new SendMessageView(mContext, this).initView(phoneSMSData));
    }

    public void initPhoneRegistSureView(PhoneSMSBean.PhoneSMSData data){
        setContentView(new PhoneRegisterSureView(mContext, this).initView(data));
    }

    public void initFindAccountView() {
        setContentView(new FindAccountView(mContext, this).initView());
    }

    public void initCerView(UserBean.UserData mUserData) {
        setContentView(new CertificationView(mContext, this).initView(mUserData));
        if (!isShowing()) {
            show();
        }
    }

    public void initLoginCerView() {
        setContentView(new LoginCertificationView(mContext, this).initView());
    }
    public void loginForBindPhone(UserBean.UserData mUserData) {
        // The login dialog is cancelled before either branch, so the follow-up dialogs replace it
        // rather than stacking on top of it.
        cancel();
        // getPhone must be non-null here, since equals is called on it. Only a pay user with an
        // empty phone goes to a BindPhoneDialog set to the login-callback type with this user
        // data; everyone else goes through loginForNotice directly.
        if (mUserData.getIsPayUser() == 1 && mUserData.getPhone().equals("")) {
            //1.是充值用户，2.未绑定手机
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mContext, null);
            bindPhoneDialog.setType(BindPhoneDialog.LOGIN_CALLBACK_TYPE);
            bindPhoneDialog.setUserData(mUserData);
        } else {
            loginForNotice(mUserData, mContext);
        }
    }

    /**
     * Static so it can be called with just user data and a context, without a LoginDialog
     * instance.
     */
    public static void loginForNotice(UserBean.UserData mUserData, Context mContext){
        // The notice dialog is built and shown first, before the user data is stored globally. Its
        // putNoticeTip reads the token from that global data later, when the user clicks.
        if (mUserData.getShowMsgModal() == 1) {
            //登录弹出资讯
            NoticeDialog noticeDialog = new NoticeDialog(mContext);
            noticeDialog.setUserData(mUserData);
            noticeDialog.showDialog();
        }
        // Global user data is stored before the float view, the float params fetch and the game's
        // onLoginSuccess callback, so each of these sees the logged-in user.
        Wan3456.getInstance().setUserData(mUserData);
        Wan3456.getInstance().showFloatView();
        //悬浮框栏目状态（红点）
        new FloatPresent().getFloatParams(mContext);

        Wan3456.getInstance().getUserCallBackListener().onLoginSuccess(mUserData.getUserid(), (int)mUserData.getTstamp(), mUserData.getSign(), mUserData.getIdentifyStatus());
        //发送隐藏手机号状态
        new GetHidePhonePresent().getHidePhoneStatus(mUserData.getToken());

        //记录登陆在线时长
        if (mUserData.getOnLinePushStatus() == 1){
            // Online time is recorded only when getOnLinePushStatus is 1, tagged "login" and
            // passed an empty string as the third argument.
            OnLinePresent.getInstance().sendOnLineTime(mContext, mUserData.getToken(), "", "login");
        }
    }
}
