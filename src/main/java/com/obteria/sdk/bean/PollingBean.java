/*
 * Gson model of an order-status poll: data holds a status code, the order id, a money string and
 * next_query_time. The keys status, orderId and money are the field names themselves, in camelCase
 * unlike PayOrderBean's order_id, while next_query_time is annotated.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class PollingBean extends BaseBean {
    public PollingData data;

    public PollingData getData() {
        return data;
    }

    public class PollingData {
       private int status;
       private String orderId;
       private String money;
       @SerializedName("next_query_time")
       private long nextQueryTime;

        public int getStatus() {
            return status;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getMoney() {
            return money;
        }

        public long getNextQueryTime() {
            return nextQueryTime;
        }
    }

}
