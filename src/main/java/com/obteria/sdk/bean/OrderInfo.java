/*
 * Holds one order's id, amounts and payment way as strings under the JSON keys given by the
 * annotations, with a getter and setter for each field. PayExitDialog passes an instance to the
 * game's pay callback.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 订单信息，支付结果回调给游戏
 */
public class OrderInfo {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("original_amount")
    private String originalAmount;
    /**
     * 实付金额，数字文本
     */
    @SerializedName("order_amount")
    private String orderAmount;
    @SerializedName("pay_way_name")
    private String payWayName;
    @SerializedName("pay_type")
    private String payType;

    public OrderInfo() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        this.originalAmount = originalAmount;
    }

    /**
     * Returns the text as stored; callers needing a number must parse it themselves and handle
     * null or non-numeric text.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
