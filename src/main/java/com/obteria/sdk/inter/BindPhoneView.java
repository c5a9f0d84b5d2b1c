/*
 * Callbacks for binding and unbinding results; only binding carries a status string.
 */
package com.obteria.sdk.inter;

/**
 * 绑定/解绑手机结果
 */
public interface BindPhoneView {
    /**
     * 绑定成功，参数为实名状态
     */
    void bindPhoneCallback(String identifyStatus);

    void unBindPhoneCallback();
}
