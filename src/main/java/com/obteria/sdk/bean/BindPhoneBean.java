/*
 * Gson model that adds a data object whose identify_status carries the status after a phone
 * change.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/user/setphone 返回：绑定/解绑手机后的实名状态
 */
public class BindPhoneBean extends BaseBean {
    @SerializedName("data")
    private BindPhoneData data;

    public BindPhoneData getData() {
        return data;
    }

    public static class BindPhoneData {
        @SerializedName("identify_status")
        private int identifyStatus;

        /**
         * Reads 0 when identify_status is absent from the reply.
         */
        public int getIdentifyStatus() {
            return identifyStatus;
        }
    }
}
