package com.obteria.sdk.inter;

/**
 * 初始化回调：code 1 = 成功，0 = 失败
 */
public interface InitCallBackListener {
    void callback(int code, String msg);
}
