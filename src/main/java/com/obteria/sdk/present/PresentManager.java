/*
 * Groups the SDK's server endpoints for device init, login, registration, SMS codes, phone and QQ
 * binding, real-name data, payment, coupons and online-time reporting. Every method except
 * getAccessToken and getWechatUserInfo fixes an endpoint address ending in an empty sign parameter
 * and passes it, with the request text, to doPost. doPost logs that text, computes a signature
 * over it from the application context, appends the signature and posts the text's bytes through
 * the HttpUtils singleton. The two excepted methods instead issue an unsigned GET to an address
 * the caller builds. Results go only to the listener each caller supplies, and the class holds no
 * per-request state.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.DeviceBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.impl.InitCallback;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

/**
 * 媒介控制器
 */

public class PresentManager {

    // 单例模式
    private static PresentManager instance;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private PresentManager() {
    }

    /**
     * 获取单例实例
     */
    public static PresentManager getInstance() {
        // The first null check skips locking once the instance exists; the second, taken under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PresentManager.class) {
                if (instance == null) {
                    instance = new PresentManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化接口
     * @param deviceBean
     * @param initCallback
     */
    public void init(DeviceBean deviceBean, InitCallback initCallback) {
        // The only endpoint whose body is not a MyJSONObject: GsonUtil turns the DeviceBean into
        // JSON, and that JSON text is both signed and sent.
        String url = "https://api.gamesdk.example/v3/game/init?sign=";
        doPost(url, GsonUtil.GsonString(deviceBean), initCallback);
    }


    /**
     * 获取本机设备的所有已经登录游戏的用户
     * @param params
     * @param httpSingleListener
     */
    public void getAccountList(MyJSONObject params,
                               HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/deviceuser?sign=";
        // params.toString() is taken once and serves as both the signed text and the body, so
        // params must be complete before the call; a later put changes neither. A null params
        // throws NullPointerException here, before anything is sent.
        doPost(url, params.toString(), httpSingleListener);
    }
    /**
     * 获取渠道参数
     * @param object
     * @param httpSingleListener
     */
    public void getChannelParams(MyJSONObject object, HttpUtils.HttpSingleListener httpSingleListener){
        String url = "https://api.gamesdk.example/v3/game/channelsdkconfig?sign=";
        doPost(url, object.toString(), httpSingleListener);
    }

    /**
     * 进行token自动登录
     * @param params
     * @param httpSingleListener
     */
    public void doAutoLoginToken(MyJSONObject params,
                                 HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/tokenlogin?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 账号密码登录
     * @param params
     * @param httpSingleListener
     */
    public void accountLogin(MyJSONObject params,
                             HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/login?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 实名登录
     * @param params
     * @param httpSingleListener
     */
    public void certificationLogin(MyJSONObject params,
                                   HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/setidcardandlogin?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 快速注册获取账号信息
     * @param params
     * @param httpSingleListener
     */
    public void getAccountAndPassword(MyJSONObject params, HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/quickreg?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 快速注册注册
     *
     * @param params             注册所需的参数
     * @param httpSingleListener 注册完成后的操作
     */
    public void fastRegister(MyJSONObject params,
                             HttpUtils.HttpSingleListener httpSingleListener) {
        // fastRegister, phoneRegister and smsRegister all post to this same register endpoint, so
        // the only thing that separates them is the fields each caller puts into params.
        String url = "https://api.gamesdk.example/v3/user/register?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 手机注册
     * @param params
     * @param httpSingleListener
     */
    public void phoneRegister(MyJSONObject params,
                              HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/register?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 手机注册获取验证码
     * @param params
     * @param httpSingleListener
     */
    public void phoneRegistGetSMS(MyJSONObject params,
                                  HttpUtils.HttpSingleListener httpSingleListener) {
        // This pre-registration address is separate from the register endpoint, so the SMS request
        // and the final registration are two distinct signed posts.
        String url = "https://api.gamesdk.example/v3/user/preregister?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 验证码注册
     * @param params
     * @param httpSingleListener
     */
    public void smsRegister(MyJSONObject params,
                            HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/register?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 提交实名制信息
     * @param params
     * @param httpSingleListener
     */
    public void setCertificationInfo(MyJSONObject params,
                                     HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/setidcard?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 获取登陆验证码
     * @param params
     * @param httpSingleListener
     */
    public void getLoginCode(MyJSONObject params,
                             HttpUtils.HttpSingleListener httpSingleListener) {
        // This and getUnLoginCode differ only in address, so the caller must pick the one that
        // matches whether a session exists.
        String url = "https://api.gamesdk.example/v3/user/sms?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 未登录状态下获取验证码
     * @param params
     * @param httpSingleListener
     */
    public void getUnLoginCode(MyJSONObject params,
                               HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/smsnologin?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 绑定手机
     * @param params
     * @param httpSingleListener
     */
    public void doBindPhone(MyJSONObject params,
                            HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/setphone?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 解绑手机
     * @param params
     * @param httpSingleListener
     */
    public void doUnBindPhone(MyJSONObject params,
                              HttpUtils.HttpSingleListener httpSingleListener) {
        // Same endpoint as doBindPhone, so binding and unbinding can differ only in what params
        // contains.
        String url = "https://api.gamesdk.example/v3/user/setphone?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 传递角色信息
     * @param params
     * @param httpSingleListener
     */
    public void doPassSerInfo(MyJSONObject params,
                              HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/playerinfo?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 找回密码
     * @param params
     * @param httpSingleListener
     */
    public void findAccount(MyJSONObject params,
                            HttpUtils.HttpSingleListener httpSingleListener) {
        // Password reset without a session; accountChangePsw and phoneChangePsw use their own
        // endpoints for the logged-in cases.
        String url = "https://api.gamesdk.example/v3/user/resetpassnologin?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    public void payCertification(MyJSONObject params,
                                 HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/pay/fcm/identify?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    public void payFcmMoney(MyJSONObject mJsonObject, HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/pay/fcm/money?sign=";
        doPost(url, mJsonObject.toString(), httpSingleListener);
    }

    public void payList(MyJSONObject myJSONObject, HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/pay/paylist?sign=";
        doPost(url, myJSONObject.toString(), httpSingleListener);
    }

    public void payOrder(MyJSONObject params,
                         HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/pay/payinit?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 账号修改密码
     * @param params
     * @param httpSingleListener
     */
    public void accountChangePsw(MyJSONObject params,
                                 HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/resetpass?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 手机短信修改密码
     * @param params
     * @param httpSingleListener
     */
    public void phoneChangePsw(MyJSONObject params,
                               HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/user/reset_pass_by_phone_after_login?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 绑定qq
     * @param params
     * @param httpSingleListener
     */
    public void bindQQ(MyJSONObject params,
                       HttpUtils.HttpSingleListener httpSingleListener) {
        // Despite the name, the target is the general user set-info endpoint; the QQ number
        // travels only as a field of params.
        String url = "https://api.gamesdk.example/v3/user/setinfo?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 设置不再提示
     * @param params
     * @param httpSingleListener
     */
    public void putNoticeTip(MyJSONObject params,
                             HttpUtils.HttpSingleListener httpSingleListener){
        String url = "https://api.gamesdk.example/v3/usersdkmessage/setnomore?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 手机 + 验证码 登录
     * @param params
     * @param httpSingleListener
     */
    public void phoneLogin(MyJSONObject params,
                           HttpUtils.HttpSingleListener httpSingleListener){
        String url = "https://api.gamesdk.example/v3/user/phonelogin?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 上报在线时长
     * @param object
     * @param httpSingleListener
     */
    public void sendOnLineTime(MyJSONObject object, HttpUtils.HttpSingleListener httpSingleListener){
        // Only forwards object, so any duration or timestamp reported here must already be
        // computed and placed there by the caller.
        String url = "https://api.gamesdk.example/v3/user/online?sign=";
        doPost(url, object.toString(), httpSingleListener);
    }

    /**
     * 获取隐藏手机状态
     * @param object
     * @param httpSingleListener
     */
    public void getHidePhoneStatus(MyJSONObject object, HttpUtils.HttpSingleListener httpSingleListener) {
        // Despite the name, the request goes to the reward activity info endpoint, and the
        // listener receives that endpoint's reply.
        String url = "https://api.gamesdk.example/v3/rewardactivity/info?sign=";
        doPost(url, object.toString(), httpSingleListener);
    }

    /**
     * 获取微信token，授权进行登录
     * @param url
     * @param httpSingleListener
     */
    public void getAccessToken(String url,
                               HttpUtils.HttpSingleListener httpSingleListener){
        // Bypasses doPost, so no signature is appended and nothing is logged here; url must
        // already be complete, including its query.
        HttpUtils.getInstance().doGet(url, httpSingleListener);
    }

    /**
     * 使用微信access_token, 获取用户个人信息
     * @param url
     * @param httpSingleListener
     */
    public void getWechatUserInfo(String url,
                                  HttpUtils.HttpSingleListener httpSingleListener){
        // Same as getAccessToken: an unsigned GET of whatever address the caller passes.
        HttpUtils.getInstance().doGet(url, httpSingleListener);
    }

    /**
     * 获取红包券列表
     */
    public void couponList(MyJSONObject params,
                           HttpUtils.HttpSingleListener httpSingleListener) {
        String url = "https://api.gamesdk.example/v3/coupon/list?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 极验登录
     */
    public void jiyanLogin(MyJSONObject params,
                           HttpUtils.HttpSingleListener httpSingleListener){
        String url = "https://api.gamesdk.example/v3/user/jsdklogin?sign=";
        doPost(url, params.toString(), httpSingleListener);
    }

    /**
     * 上报离线时长
     * @param object
     * @param httpSingleListener
     */
    public void sendOutLineTime(MyJSONObject object, HttpUtils.HttpSingleListener httpSingleListener){
        // Counterpart of sendOnLineTime on a separate endpoint; neither method adds timing data
        // itself.
        String url = "https://api.gamesdk.example/v3/user/offline?sign=";
        doPost(url, object.toString(), httpSingleListener);
    }

    /**
     * 使用微信登录接口
     * @param object
     * @param httpSingleListener
     */
    public void wechatLogin(MyJSONObject object, HttpUtils.HttpSingleListener httpSingleListener){
        // Posts to the generic third-party login endpoint; nothing here selects a provider, so
        // that has to be carried in object.
        String url = "https://api.gamesdk.example/v3/user/thirdpartylogin?sign=";
        doPost(url, object.toString(), httpSingleListener);
    }

    /**
     * 统一的http请求
     * @param url
     * @param parameter
     * @param httpSingleListener
     */
    private void doPost(String url, String parameter, HttpUtils.HttpSingleListener httpSingleListener) {
        // Logs exactly the text that will be signed and posted.
        LogUtils.d("params:" + parameter);
        // Each address ends with an empty sign value, so appending completes it: a base ending in
        // sign= plus signature S becomes ...sign=S. The signature is computed from the same
        // parameter string that is then posted, so body and sign describe the same text.
        url = url + DesTool.getSign(YSApplication.mContext, parameter);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android, so the
        // posted bytes are that encoding of the signed text.
        HttpUtils.getInstance().doPost(url,parameter.getBytes(), httpSingleListener);
    }
}
