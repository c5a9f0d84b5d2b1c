/*
 * Gson model that adds a data object whose identify_status carries the status after an ID
 * submission.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/user/setidcard 返回：实名认证后的实名状态
 */
public class CertificationBean extends BaseBean {
    @SerializedName("data")
    private CertificationData data;

    public CertificationData getData() {
        return data;
    }

    public static class CertificationData {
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
