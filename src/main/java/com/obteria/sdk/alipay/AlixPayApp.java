/*
 * Passes an order string that the server has already signed, unchanged, to AlixPay.payOrder, so
 * threading and result codes match AlixPay.
 */
package com.obteria.sdk.alipay;

import android.app.Activity;

import com.obteria.sdk.bean.OrderInfo;

/**
 * 支付宝 APP 支付：服务端下发的订单串（已签名）直接交给支付宝 SDK，结果处理同 AlixPay。
 */
public class AlixPayApp {

    private Activity mActivity;
    private String mAppOrderInfo;

    public AlixPayApp(Activity activity, String appOrderInfo) {
        this.mActivity = activity;
        this.mAppOrderInfo = appOrderInfo;
    }

    public void pay(OrderInfo orderInfo) {
        AlixPay.payOrder(mActivity, mAppOrderInfo, orderInfo);
    }
}
