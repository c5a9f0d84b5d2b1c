/*
 * Runs a WeChat sign-in chain and opens WeChat customer service chats through the WeChat open SDK.
 * creatWXAPI stores an IWXAPI in the singleton, and wechatLogin sends an authorization request
 * through it. The returned code goes to getAccessToken, whose request runs through PresentManager
 * to AccessTokenListener. That listener calls getWechatUserInfo with the parsed token and openid,
 * and WechatUserInfolistener then parses the profile. openWXCustomerServiceChat is static and
 * builds its own IWXAPI, so it does not depend on the stored one.
 */
package com.obteria.sdk.tools;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obteria.sdk.present.PresentManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUtil {

    private static final String appid = "";
    private static final String appsecret = "";
    private static WechatUtil instance;
    /**
     * Set only by creatWXAPI, and wechatLogin uses it directly, so creatWXAPI must run on the
     * singleton before wechatLogin or the login call throws NullPointerException.
     */
    private IWXAPI api;

    private WechatUtil() {
    }

    public static WechatUtil getInstance() {
        if (instance == null) {
            instance = new WechatUtil();
        }
        return instance;
    }


    public IWXAPI creatWXAPI(Context context) {
        api = WXAPIFactory.createWXAPI(context, "appid", true);
        api.registerApp("appid");
        return api;
    }


    public void wechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        // Nothing is returned here; the authorization code comes back through the SDK's response
        // callback outside this class and must then be passed to getAccessToken.
        api.sendReq(req);
    }

    public void getAccessToken(String code) {
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", appid, appsecret, code);
        // PresentManager performs the request and reports to a new AccessTokenListener, which
        // carries the chain on to the profile request.
        PresentManager.getInstance().getAccessToken(url, new AccessTokenListener());
    }


    public void getWechatUserInfo(String access_token,String openid){
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", access_token, openid);
        PresentManager.getInstance().getWechatUserInfo(url, new WechatUserInfolistener());
    }

    class WechatUserInfolistener implements HttpUtils.HttpSingleListener {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException for any missing key, so one absent field ends all
                // parsing and falls into the catch.
                String headimgurl = jsonObject.getString("headimgurl");
                String nickname = "nickname: " + jsonObject.getString("nickname");
                String sex = "sex: " + jsonObject.getString("sex");
                String province = "province: " + jsonObject.getString("province");
                String city = "city: " + jsonObject.getString("city");
                String country = "country: " + jsonObject.getString("country");


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int code) {

        }
    }


    class AccessTokenListener implements HttpUtils.HttpSingleListener {
        @Override
        public void onSuccess(String result) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any missing key, such as an error response without access_token, throws here and
                // the profile request is never made.
                String access_token = jsonObject.getString("access_token");
                String openid = jsonObject.getString("openid");
                String refresh_token = jsonObject.getString("refresh_token");
                String scope = jsonObject.getString("scope");
                // refresh_token and scope are read, but only the token and openid are passed on to
                // the second request.
                getWechatUserInfo(access_token,openid);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed(int code) {

        }
    }


    /**
     * 微信客服
     * @param appId
     * @param corpId
     * @param url
     */
    public static void openWXCustomerServiceChat(String appId, String corpId, String url) {

        // A separate IWXAPI keyed by the caller's appId and built on the context from
        // Utils.getApp, not the singleton's stored api.
        IWXAPI api = WXAPIFactory.createWXAPI(Utils.getApp(), appId);

        // The request is sent only when the installed WeChat reports an API level of at least
        // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT; otherwise the method returns without any feedback.
        if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {

            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;

            api.sendReq(req);

        }
    }


}
