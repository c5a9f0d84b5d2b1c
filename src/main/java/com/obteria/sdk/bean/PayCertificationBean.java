/*
 * Models the pre-payment identity-check reply; Gson fills the nested data, whose identifyAsk
 * selects one of three cases.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/pay/fcm/identify 返回：充值前是否需要实名
 */
public class PayCertificationBean extends BaseBean {
    @SerializedName("data")
    private PayCertificationData data;

    public PayCertificationData getData() {
        return data;
    }

    public static class PayCertificationData {
        /**
         * 1 = 无需认证，2 = 可跳过，3 = 必须实名
         */
        @SerializedName("identify_ask")
        private int identifyAsk;

        /**
         * Is 0 when the key is missing, which matches none of the three documented values.
         */
        public int getIdentifyAsk() {
            return identifyAsk;
        }
    }
}
