package com.obteria.sdk.inter;

import com.obteria.sdk.bean.OrderInfo;

/**
 * 支付回调：action 14 = 支付完成，17 = 支付失败（info 为 null）
 */
public interface PayCallBackListener {
    void callback(int action, OrderInfo info);
}
