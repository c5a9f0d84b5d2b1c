/*
 * Starts WeChat authorisation requests for login and for account binding, passes the returned code
 * on to UserPresent, and opens a WeChat customer-service chat. Both request methods read the app
 * id from Wan3456's init data into the static appid, register it with a new IWXAPI and send a
 * SendAuth request whose state, login or bind, tells the two apart. wechatLogin(LoginDialog) keeps
 * the dialog in a field for the later wechatLogin(String) call to hand to UserPresent; if no login
 * request came first on this instance, that field is null.
 */
package com.obteria.sdk.channel;

import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

/**
 * 微信渠道
 */
public class WechatUtil {

    //微信平台的AppSecret
    public static String AppSecret = "YOUR_WECHAT_APP_SECRET";
    //微信平台的appId
    public static String App_id = "YOUR_WECHAT_APP_ID";
    /**
     * Set by each request method from the init data before the emptiness check, so it can hold an
     * empty value.
     */
    public static String appid;
    /**
     * One instance is created on the first getInstance call, and it keeps the dialog and IWXAPI
     * between a request and its code callback.
     */
    private static WechatUtil instance = null;

    private LoginDialog mLoginDialog;

    private IWXAPI api;

    private WechatUtil() {

    }

    public static WechatUtil getInstance() {

        if (instance == null) {

            instance = new WechatUtil();

        }

        return instance;

    }

    /**
     * 微信登录
     */
    public void wechatLogin(LoginDialog loginDialog) {
        try {
            // A missing param block or an empty app id only shows a toast and returns, so no
            // request is sent.
            if (Wan3456.getInstance().getInitData().getWxappParam() == null) {
                ToastTool.showToast("wechat appParam is null");
                return;
            }
            appid = Wan3456.getInstance().getInitData().getWxappParam().getAppId();
            if (TextUtils.isEmpty(appid)) {
                ToastTool.showToast("wechat appid is null");
                return;
            }
            mLoginDialog = loginDialog;
            // Uses the login dialog's context, while wechatBind uses YSApplication's context.
            api = WXAPIFactory.createWXAPI(mLoginDialog.mContext, appid, false);
            api.registerApp(appid);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            AppUncaughtExceptionHandler.getInstance().saveExceptionToSdcard(e, "wechatLogin fail");
        }
    }

    /**
     * 微信绑定用户
     */
    public void wechatBind() {
        try {
            if (Wan3456.getInstance().getInitData().getWxappParam() == null) {
                ToastTool.showToast("wechat appParam is null");
                return;
            }
            appid = Wan3456.getInstance().getInitData().getWxappParam().getAppId();
            if (TextUtils.isEmpty(appid)) {
                ToastTool.showToast("wechat appid is null");
                return;
            }
            api = WXAPIFactory.createWXAPI(YSApplication.mContext, appid, false);
            api.registerApp(appid);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "bind";
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            AppUncaughtExceptionHandler.getInstance().saveExceptionToSdcard(e, "wechatBind fail");
        }
    }

    /**
     * 微信登录
     */
    public void wechatLogin(String code) {
        // Reads the type from the init params again, so getWxappParam() must still be non-null
        // here or this throws NullPointerException.
        new UserPresent(Utils.getApp(), mLoginDialog).wechatLogin(code, Wan3456.getInstance().getInitData().getWxappParam().getType());
    }

    /**
     * 打开微信客服
     *
     * @param appId    微信应用ID
     * @param corpId   企业ID
     * @param urlParam 客服账号路径
     */
    public static void openWXCustomerServiceChat(String appId, String corpId, String urlParam) {
        // Uses its own local IWXAPI, separate from the login and bind one, and does not register
        // the app id.
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getApp(), appId);
        int wxSdkVersion = api.getWXAppSupportAPI();
        // 微信版本需支持打开客服会话
        if (wxSdkVersion >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //企业 ID
            req.corpId = corpId;
            //客服URL
            req.url = urlParam;
            api.sendReq(req);
        }
    }
}
