/*
 * Game-facing callbacks; login success passes uid, timestamp, sign and account type, and failure
 * passes a message.
 */
package com.obteria.sdk.inter;

/**
 * 用户回调：登录成功/失败、注销、实名状态变化
 */
public interface UserCallBackListener {
    void onLoginSuccess(int uid, int tstamp, String sign, int accountType);

    void onLoginFailed(String msg);

    void onLogout();

    void onCertification(int identifyStatus);
}
