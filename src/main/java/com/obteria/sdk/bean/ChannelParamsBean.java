/*
 * Gson model for the channel SDK configuration, where data holds one optional parameter object per
 * channel and each field maps to one JSON key. Absent keys leave objects and strings null,
 * booleans false and ints 0, so a caller must check each object before reading it. The on/off
 * switch differs by channel: Toutiao uses the boolean is_show, GDT and UC use an int status, and
 * Kuaishou has no switch field.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/game/channelsdkconfig 返回：各渠道统计SDK的参数，某项为null则不初始化该SDK
 */
public class ChannelParamsBean extends BaseBean {
    @SerializedName("data")
    private ChannelData data;

    public ChannelData getData() {
        return data;
    }

    /**
     * Each getter returns the parsed object as it is, which may be null.
     */
    public static class ChannelData {
        @SerializedName("toutiao_param")
        private ToutiaoParam toutiaoParam;
        @SerializedName("gdt_param")
        private GDTParam gdtParam;
        @SerializedName("uc_param")
        private UCParam ucParam;
        @SerializedName("ks_param")
        private KuaishouParam ksParam;

        public ToutiaoParam getToutiaoParam() {
            return toutiaoParam;
        }

        public GDTParam getGdtParam() {
            return gdtParam;
        }

        public UCParam getUcParam() {
            return ucParam;
        }

        public KuaishouParam getKsParam() {
            return ksParam;
        }
    }

    /**
     * 头条
     */
    public static class ToutiaoParam {
        /**
         * False when is_show is missing.
         */
        @SerializedName("is_show")
        private boolean isShow;
        @SerializedName("aid")
        private String aid;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("channel")
        private String channel;

        public boolean isShow() {
            return isShow;
        }

        public String getAid() {
            return aid;
        }

        public String getAppName() {
            return appName;
        }

        public String getChannel() {
            return channel;
        }
    }

    /**
     * 广点通：status 1 = 开启
     */
    public static class GDTParam {
        /**
         * Reads 0 when status is missing, which is not the value that means on.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("gdt_action_id")
        private String gdtActionId;
        @SerializedName("gdt_secret_key")
        private String gdtSecretKey;

        public int getStatus() {
            return status;
        }

        public String getGdtActionId() {
            return gdtActionId;
        }

        public String getGdtSecretKey() {
            return gdtSecretKey;
        }
    }

    /**
     * UC：status 0 = 关闭
     */
    public static class UCParam {
        /**
         * Defaults to 0 when the key is missing, the same value that means off.
         */
        @SerializedName("status")
        private int status;
        /**
         * The UC key is appid without an underscore, while the Kuaishou key is app_id.
         */
        @SerializedName("appid")
        private String appid;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("app_channel")
        private String appChannel;

        public int getStatus() {
            return status;
        }

        public String getAppid() {
            return appid;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }

    /**
     * 快手
     */
    public static class KuaishouParam {
        /**
         * Kuaishou carries no status or switch field in this model.
         */
        @SerializedName("app_id")
        private String appId;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("app_channel")
        private String appChannel;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppChannel() {
            return appChannel;
        }
    }
}
