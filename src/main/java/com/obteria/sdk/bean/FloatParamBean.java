/*
 * Models the reply that reports the newest number or time for each floating-menu section; Gson
 * fills the nested FloatParamData, whose five int fields default to 0 when a key is missing.
 * Comparing a stored copy with a fresh one shows which sections changed.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/user/checkdatastate 返回：悬浮框各栏目的最新编号/时间，数值变大即显示红点
 */
public class FloatParamBean extends BaseBean {
    @SerializedName("data")
    private FloatParamData data;

    public FloatParamData getData() {
        return data;
    }

    /**
     * 也单独存入SharedPreferences并单独解析，所以是静态类
     */
    public static class FloatParamData {
        /**
         * The key is spelled recommand_time exactly as the JSON sends it; changing the spelling in
         * the annotation would leave this field at 0.
         */
        @SerializedName("recommand_time")
        private int recommandTime;
        @SerializedName("last_news")
        private int lastNews;
        @SerializedName("last_gift")
        private int lastGift;
        @SerializedName("last_message")
        private int lastMessage;
        @SerializedName("last_service_message")
        private int lastServiceMessage;

        public int getRecommandTime() {
            return recommandTime;
        }

        public int getLastNews() {
            return lastNews;
        }

        public int getLastGift() {
            return lastGift;
        }

        public int getLastMessage() {
            return lastMessage;
        }

        public int getLastServiceMessage() {
            return lastServiceMessage;
        }
    }
}
