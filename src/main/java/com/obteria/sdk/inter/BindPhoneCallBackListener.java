/*
 * Callback pair for a phone-binding attempt; success reports the account type as an int.
 */
package com.obteria.sdk.inter;

/**
 * 绑定手机回调
 */
public interface BindPhoneCallBackListener {
    void onBindPhoneSuccess(int accountType);

    void onBindPhoneFail();
}
