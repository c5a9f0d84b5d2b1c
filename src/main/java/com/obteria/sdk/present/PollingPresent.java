/*
 * A lazily created single instance that sends an order-status query built from the fields doPay
 * set on OrderInfo.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.tools.HttpUtils;

import org.json.JSONException;

/**
 * 轮询订单
 */

public class PollingPresent {

    private static PollingPresent instance;

    private PollingPresent() {
    }

    public static PollingPresent getInstance() {
        if (instance == null) {
            // The check is repeated under the class lock, so two threads that both saw null create
            // only one instance.
            synchronized (PollingPresent.class) {
                if (instance == null) {
                    instance = new PollingPresent();
                }
            }
        }
        return instance;
    }

    public void query(OrderInfo orderInfo, HttpUtils.HttpSingleListener listener) {
        try {
            MyJSONObject jo = new MyJSONObject();
            jo.put("token", Wan3456.getInstance().getUserData().getToken());
            jo.put("pay_type", orderInfo.getPayType());
            jo.put("out_trade_no", orderInfo.getOrderId());
            jo.put("money", orderInfo.getOrderAmount());
            // Uses the same PresentManager call as the amount-limit check, and the caller's
            // listener gets the reply. The money sent is the order amount that doPay set from
            // getCouponMoney.
            PresentManager.getInstance().payFcmMoney(jo, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
