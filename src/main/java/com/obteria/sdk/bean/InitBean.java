/*
 * Gson model of the initialisation response. data is one InitData object holding flat settings
 * (update notice, contact values, page URLs, UI switches) and a nested object for each third-party
 * integration, each parsed into its own inner class. Fields written in snake_case carry no
 * annotation and take their JSON key from the field name itself, so renaming one stops it from
 * being filled; camelCase fields rely on @SerializedName instead. Integration blocks absent from
 * the response stay null, so a getter such as getWxappParam or getGdtParam needs a null check
 * before its status is read.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitBean extends BaseBean {
    private InitData data;

    public InitData getData() {
        return data;
    }

    public class InitData {
        /**
         * update, update_version and the other unannotated snake_case fields use their own names
         * as JSON keys, and their getters keep the underscore, as in getUpdate_version.
         */
        private int update;
        private String update_notice;
        private String update_url;
        private int update_version;
        /**
         * The key Gson looks for is recommand_time exactly as spelled, while the next field is
         * matched as recommend_game_url; each spelling is its own key.
         */
        private int recommand_time;
        private String recommend_game_url;
        private int last_news;
        private int last_gift;
        private String tel;
        private String qq;
        private String platform_service_qq;
        private String gift_url;
        private String activity_url;
        private String bbs_url;
        private String service_center_url;
        private String last_message_url;
        private String message_center_url;
        /**
         * A JSON array of strings; it is null rather than empty when the key is missing.
         */
        private List<String> accounts;
        private int show_win;
        private int hide_ltd;
        @SerializedName("jy_params")
        private JYparams jyParams;
        private String agreement_url;
        private String parent_trace_url;
        private int register_type;
        private int ui_type;
        @SerializedName("reward_activity_url")
        private String rewardActivityUrl;
        @SerializedName("reward_activity_status")
        private int rewardActivityStatus;
        @SerializedName("qx_collect_sdk_params")
        private QuxuanParam quxuanParam;
        @SerializedName("gzh_name")
        private String gzhName;
        @SerializedName("sdk_update")
        private SdkUpdate sdkUpdate;
        @SerializedName("qq_params")
        private QQParams qqParams;
        private ToutiaoParam toutiaoParam;
        @SerializedName("wx_params")
        private WXappParams wxappParam;
        @SerializedName("wxkf_params")
        private WXkfParams wxKfParam;
        @SerializedName("kuaishou_params")
        private KuaishouParam ksParam;
        @SerializedName("gdt_params")
        private GDTParam gdtParam;
        @SerializedName("red_packet_plan")
        private int redPacketPlan;
        /**
         * Starts as the string "0" when the object is built through its constructor, and a
         * simulatorForbid key in the response replaces it. It is the only field in InitData with a
         * non-null starting value.
         */
        private String simulatorForbid = "0";
        @SerializedName("login_water_lamp")
        private String loginWaterLamp;
        @SerializedName("floatwin_url")
        private String floatwinUrl;

        public JYparams getJyParams() {
            return jyParams;
        }

        public int getRedPacketPlan() {
            return redPacketPlan;
        }

        public String getSimulatorForbid() {
            return simulatorForbid;
        }

        public QQParams getQqParams() {
            return qqParams;
        }

        public WXappParams getWxappParam() {
            return wxappParam;
        }

        public WXkfParams getWxKfParam() {
            return wxKfParam;
        }

        public KuaishouParam getKsParam() {
            return ksParam;
        }

        public GDTParam getGdtParam() {
            return gdtParam;
        }

        public QuxuanParam getQuxuanParam() {
            return quxuanParam;
        }

        public ToutiaoParam getToutiaoParam() {
            return toutiaoParam;
        }

        public SdkUpdate getSdkUpdate() {
            return sdkUpdate;
        }

        public int getUpdate() {
            return update;
        }

        public int getUpdate_version() {
            return update_version;
        }

        public String getUpdate_notice() {
            return update_notice;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public int getRecommand_time() {
            return recommand_time;
        }

        public String getRecommend_game_url() {
            return recommend_game_url;
        }

        public int getLast_news() {
            return last_news;
        }

        public int getLast_gift() {
            return last_gift;
        }

        public String getTel() {
            return tel;
        }

        public String getQq() {
            return qq;
        }

        public String getPlatform_service_qq() {
            return platform_service_qq;
        }

        public String getGift_url() {
            return gift_url;
        }

        public String getActivity_url() {
            return activity_url;
        }

        public String getBbs_url() {
            return bbs_url;
        }

        public String getService_center_url() {
            return service_center_url;
        }

        public String getLast_message_url() {
            return last_message_url;
        }

        public String getMessage_center_url() {
            return message_center_url;
        }

        public List<String> getAccounts() {
            return accounts;
        }

        public int getShow_win() {
            return show_win;
        }

        public int getHide_ltd() {
            return hide_ltd;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public String getParent_trace_url() {
            return parent_trace_url;
        }

        public int getRegister_type() {
            return register_type;
        }

        public int getUi_type() {
            return ui_type;
        }

        public int getRewardActivityStatus() {
            return rewardActivityStatus;
        }

        public String getRewardActivityUrl() {
            return rewardActivityUrl;
        }

        public String getGzhName() {
            return gzhName;
        }

        public String getLoginWaterLamp() {
            return loginWaterLamp;
        }

        public String getFloatwinUrl() {
            return floatwinUrl;
        }
    }

    /**
     * sdk_version is a list, so one notice and URL can go with several version strings.
     * sdk_update_url is stored in the field spelled sdkUpdataUrl and read through getSdkUpdataUrl.
     */
    public class SdkUpdate {
        @SerializedName("sdk_type")
        private int sdkType;
        @SerializedName("sdk_version")
        private List<String> sdkVersion;
        @SerializedName("sdk_notice")
        private String sdkNotice;
        @SerializedName("sdk_update_url")
        private String sdkUpdataUrl;

        public int getSdkType() {
            return sdkType;
        }

        public List<String> getSdkVersion() {
            return sdkVersion;
        }

        public String getSdkNotice() {
            return sdkNotice;
        }

        public String getSdkUpdataUrl() {
            return sdkUpdataUrl;
        }

    }

    /**
     * Only the integer status is read from jy_params; it is 0 when the key is missing.
     */
    public class JYparams {
        private int status;

        public int getStatus() {
            return status;
        }
    }

    /**
     * status comes from the status key and reads as 0 when absent.
     */
    public class QQParams {
        private int status;
        @SerializedName("app_id")
        private String appId;

        public int getStatus() {
            return status;
        }
    }
    /**
     * The JSON keys are the field names isShow, aid, appName and channel. The boolean accessor
     * pair is isShow and setShow, but the key stays isShow. The setters let callers fill in or
     * override these values after parsing.
     */
    public class ToutiaoParam {
        private boolean isShow;
        private String aid;
        private String appName;
        private String channel;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }
    /**
     * The identity_type key is held in type and returned by getType; status is an int, so it is 0
     * when missing.
     */
    public class WXappParams {
        private int status;//是否支持微信
        @SerializedName("identity_type")
        private String type;
        @SerializedName("app_id")
        private String appId;
        @SerializedName("app_name")
        private String appName;

        public int getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }
    }

    /**
     * Holds app_id, enterprise_id and kf_url as strings, all read-only after parsing.
     */
    public class WXkfParams {
        @SerializedName("app_id")
        private String appId;
        @SerializedName("enterprise_id")
        private String  enterpriseId; //企业id
        @SerializedName("kf_url")
        private String kfUrl;

        public String getAppId() {
            return appId;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public String getKfUrl() {
            return kfUrl;
        }
    }

    /**
     * Read-only strings from kuaishou_params; the channel value arrives under app_channel.
     */
    public class KuaishouParam {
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

    /**
     * Fields from qx_collect_sdk_params, with ditch_id mapped to ditchId. Unlike most blocks here
     * it has setters, so values can be replaced after parsing.
     */
    public class QuxuanParam {
        private int status;
        @SerializedName("ditch_id")
        private String ditchId;
        @SerializedName("game_id")
        private String gameId;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getDitchId() {
            return ditchId;
        }

        public void setDitchId(String ditchId) {
            this.ditchId = ditchId;
        }
    }

    /**
     * Fields from gdt_params, mapped from the gdt_action_id and gdt_secret_key keys. Setters allow
     * each value to be replaced after parsing.
     */
    public class GDTParam {
        private int status;
        @SerializedName("gdt_action_id")
        private String gdtActionId;
        @SerializedName("gdt_secret_key")
        private String gdtSecretKey;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGdtActionId() {
            return gdtActionId;
        }

        public void setGdtActionId(String gdtActionId) {
            this.gdtActionId = gdtActionId;
        }

        public String getGdtSecretKey() {
            return gdtSecretKey;
        }

        public void setGdtSecretKey(String gdtSecretKey) {
            this.gdtSecretKey = gdtSecretKey;
        }
    }
}
