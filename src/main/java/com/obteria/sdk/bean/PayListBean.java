/*
 * Models the payment-method list reply: Gson fills PayListData, which holds a list of PayItem
 * entries, one per payment way with its type, name, description, availability and selection flag.
 * Both nested classes are Serializable so the whole list can travel inside an Intent; every list
 * element must be serializable as well, which PayItem is.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * /v3/pay/paylist 返回：支付方式列表
 */
public class PayListBean extends BaseBean {
    @SerializedName("data")
    private PayListData data;

    public PayListData getData() {
        return data;
    }

    /**
     * 通过Intent传给PayActivity，所以可序列化
     */
    public static class PayListData implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("pay_list")
        private List<PayItem> payList;

        /**
         * May be null if the reply lacks pay_list; an empty list leaves nothing to choose.
         */
        public List<PayItem> getPayList() {
            return payList;
        }
    }

    /**
     * 一种支付方式
     */
    public static class PayItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * wftpay, alipay, wechat, yeepay, zwxpay, unionpay, ali_app, xypay_ali
         */
        @SerializedName("pay_type")
        private String payType;
        @SerializedName("pay_name")
        private String payName;
        @SerializedName("desc")
        private String desc;
        /**
         * 1 = 可用，0 = 不可用
         */
        @SerializedName("status")
        private int status;
        /**
         * 本地选中标记：1 = 选中
         */
        @SerializedName("is_select")
        private int isSelect;

        public String getPayType() {
            return payType;
        }

        public String getPayName() {
            return payName;
        }

        public String getDesc() {
            return desc;
        }

        public int getStatus() {
            return status;
        }

        public int getIsSelect() {
            return isSelect;
        }

        /**
         * The only setter in PayItem: the selection flag is changed locally while the server
         * fields stay as received.
         */
        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }
    }
}
