/*
 * Gson model of the order-creation response. data carries the order id, a money message, a
 * pay_status code and one field per payment channel: Alipay content and sign, tokens, redirect
 * URLs and a nested UnionPayParams block. Fields for channels the response leaves out stay null,
 * so a caller must check the channel it needs for null.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * description:下单接口bean
 */

public class PayOrderBean extends BaseBean {
    /**
     * Unannotated, so it is read from the key named data.
     */
    public PayOrderData data;

    public PayOrderData getData() {
        return data;
    }

    public class PayOrderData {
        /**
         * Its JSON key is appOrderInfo verbatim, unlike the snake_case keys of the other fields.
         */
        private String appOrderInfo;
        @SerializedName("money_msg")
        private String moneyMsg;

        @SerializedName("order_id")
        private String orderId;
        @SerializedName("alipay_content")
        private String alipayContent;

        @SerializedName("alipay_sign")
        private String alipaySign;

        @SerializedName("wft_token_id")
        private String wftTokenId;

        @SerializedName("yeepay_url")
        private String yeepayUrl;

        @SerializedName("unionpay_url")
        private String unionpayUrl;

        @SerializedName("unionpay_params")
        private UnionPayParams unionpayParams;

        @SerializedName("zwx_prepay_id")
        private String zwxPrepayId;

        @SerializedName("zwx_prepay_url")
        private String zwxPrepayUrl;

        @SerializedName("wechat_pay_url")
        private String wechatpayUrl;

        /**
         * An int, so a missing pay_status reads as 0 and cannot be told apart from a 0 the server
         * sends.
         */
        @SerializedName("pay_status")
        private int payStatus;

        public String getMoneyMsg() {
            return moneyMsg;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getAlipayContent() {
            return alipayContent;
        }

        public String getAlipaySign() {
            return alipaySign;
        }

        public String getWftTokenId() {
            return wftTokenId;
        }

        public String getYeepayUrl() {
            return yeepayUrl;
        }

        public String getUnionpayUrl() {
            return unionpayUrl;
        }

        public UnionPayParams getUnionpayParams() {
            return unionpayParams;
        }

        public String getZwxPrepayId() {
            return zwxPrepayId;
        }

        public String getZwxPrepayUrl() {
            return zwxPrepayUrl;
        }

        public String getWechatpayUrl() {
            return wechatpayUrl;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getAppOrderInfo() {
            return appOrderInfo;
        }
    }

    /**
     * The field names double as JSON keys, so these camelCase names must match the incoming object
     * exactly. txnAmt is the only numeric field, and a fractional value there would make Gson fail
     * to parse it.
     */
    public class UnionPayParams {
        private String version;
        private String encoding;
        private String signMethod;
        private String txnType;
        private String txnSubType;
        private String bizType;
        private String channelType;
        private String accessType;
        private String merId;
        private String orderId;
        private String txnTime;
        private int txnAmt;
        private String currencyCode;
        private String backUrl;
        private String frontUrl;
        private String signature;
        private String certId;
    }
}
