/*
 * Receives the button's enabled flag and label together, so both change in one call.
 */
package com.obteria.sdk.inter;

/**
 * 获取验证码按钮的状态与文字（倒计时）
 */
public interface UpdateCodeView {
    void updateCode(boolean enabled, String text);
}
