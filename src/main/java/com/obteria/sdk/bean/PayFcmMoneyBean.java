/*
 * Models the cumulative-recharge limit reply; PayFcmMoneyDialog reads moneyMsg from the nested
 * data to fill its notice.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/pay/fcm/money 返回：累计充值金额限制
 */
public class PayFcmMoneyBean extends BaseBean {
    @SerializedName("data")
    private PayFcmMoneyData data;

    public PayFcmMoneyData getData() {
        return data;
    }

    public static class PayFcmMoneyData {
        /**
         * 1 = 未超限，可继续充值；其他值弹出限制提示框
         */
        @SerializedName("money_ask")
        private int moneyAsk;
        /**
         * 限制提示框显示的说明文字
         */
        @SerializedName("money_msg")
        private String moneyMsg;

        /**
         * A missing key leaves 0, which counts as a value other than 1.
         */
        public int getMoneyAsk() {
            return moneyAsk;
        }

        public String getMoneyMsg() {
            return moneyMsg;
        }
    }
}
