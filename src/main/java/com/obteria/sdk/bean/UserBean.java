/*
 * Gson model of the user response. data holds identity fields (username, userid, token, sign,
 * tstamp), account flags, real-name and phone-binding switches, message ids, online-push settings
 * and a list of SDK messages. Integer flags default to 0 and strings to null when a key is absent.
 * A few setters (name, phone, QQ, identify status, hide-phone flag) let callers change the parsed
 * object in place.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserBean extends BaseBean {
    private UserData data;

    public UserData getData() {
        return data;
    }
    public class UserData {
        /**
         * The eight fields from here to is_register have no annotation, so their JSON keys are
         * exactly username, userid, tstamp, sign, token, phone, qq and is_register.
         */
        private String username;
        private int userid;
        private long tstamp;
        private String sign;
        private String token;
        private String phone;
        private String qq;
        private int is_register;
        @SerializedName("identify_msg")
        private String  identifyMsg; //实名认证提示
        @SerializedName("identify_status")
        private int identifyStatus;
        @SerializedName("identify_ask")
        private int identifyAsk;
        @SerializedName("cp_identify_switch")
        private int cpIdentifySwitch;
        @SerializedName("cp_bind_phone_switch")
        private int cpBindPhoneSwitch ;
        @SerializedName("bind_phone_tip")
        private String bindPhoneTip;  //绑定说明
        @SerializedName("wechat_guide_page_url")
        private String wechatGuidePageUrl; //强制绑定微信引导页地址
        @SerializedName("wechat_guide_status")
        private int wechatGuideStatus;
        @SerializedName("is_pay_user")
        private int isPayUser;//是否已经付费过
        @SerializedName("is_p_user")
        private int isPUser;
        /**
         * The amount arrives as text, not as a number.
         */
        @SerializedName("amount")
        private String amount;
        @SerializedName("last_message")
        private int lastMessage;//最新消息的id
        @SerializedName("last_service_message")
        private int lastServiceMessage;//最新客服消息的id
        /**
         * These four top-level keys are repeated inside each sdk_msg_list element. The top-level
         * copies hold one set of values, while the list can hold several.
         */
        @SerializedName("notice_type")
        private int noticeType;
        @SerializedName("show_msg_modal")
        private int showMsgModal;
        @SerializedName("user_sdk_message_id")
        private int userSdkMessageId;
        @SerializedName("msg_url")
        private String msgUrl;
        @SerializedName("online_push_status")
        private int onLinePushStatus;
        /**
         * A long read from online_push_cycle; OnLineBean carries a later value under the different
         * key next_online_push_cycle.
         */
        @SerializedName("online_push_cycle")
        private long onLinePushCycle;
        /**
         * Same key as HidePhoneBean's data; it is written by setHidePhone, not by a setter named
         * after the field.
         */
        @SerializedName("hide_set_phone")
        private int hideSetPhone;
        @SerializedName("logout_msg_url")
        private String logoutMsgUrl;
        /**
         * Null rather than empty when sdk_msg_list is missing, so iterate only after a null check.
         */
        @SerializedName("sdk_msg_list")
        private List<SdkMessageList> sdkMessageList;
        @SerializedName("conv_id")
        private String convId;
        @SerializedName("floatwin_url")
        private String floatwinUrl;


        public String getConvId() {
            return convId;
        }

        /**
         * Returns the is_register flag. The field keeps its snake_case name because that name is
         * the JSON key.
         */
        public int getIsRegister() {
            return is_register;
        }

        /**
         * The accessor capitalises Name, but the JSON key stays username.
         */
        public String getUserName() {
            return username;
        }

        public void setUserName(String name) {
            this.username = name;
        }

        public int getUserid() {
            return userid;
        }

        public long getTstamp() {
            return this.tstamp;
        }

        public String getSign() {
            return this.sign;
        }
        public String getToken() {
            return this.token;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIdentifyStatus(int identifyStatus) {
            this.identifyStatus = identifyStatus;
        }

        public String getPhone() {
            return phone;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getQq() {
            return qq;
        }

        public int getIsPayUser() {
            return isPayUser;
        }

        public String getAmount() {
            return amount;
        }

        public int getIsPUser() {
            return isPUser;
        }

        public int getLastMessage() {
            return lastMessage;
        }

        public int getLastServiceMessage() {
            return lastServiceMessage;
        }

        public int getIdentifyAsk() {
            return identifyAsk;
        }

        public String getIdentifyMsg() {
            return identifyMsg;
        }

        public int getIdentifyStatus() {
            return identifyStatus;
        }


        public String getBindPhoneTip() {
            return bindPhoneTip;
        }

        public int getCpBindPhoneSwitch() {
            return cpBindPhoneSwitch;
        }

        public int getCpIdentifySwitch() {
            return cpIdentifySwitch;
        }

        public String getWechatGuidePageUrl() {
            return wechatGuidePageUrl;
        }

        public int getShowMsgModal() {
            return showMsgModal;
        }

        public int getUserSdkMessageId() {
            return userSdkMessageId;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public int getOnLinePushStatus() {
            return onLinePushStatus;
        }

        public long getOnLinePushCycle() {
            return onLinePushCycle;
        }

        public int getWechatGuideStatus() {
            return wechatGuideStatus;
        }

        public int getHideSetPhone() {
            return hideSetPhone;
        }

        public void setHidePhone(int hideSetPhone) {
            this.hideSetPhone = hideSetPhone;
        }

        public String getLogoutMsgUrl() {
            return logoutMsgUrl;
        }

        /**
         * Declared among the methods but mapped like any other field: Gson matches it by its
         * reg_password annotation, whatever its position in the class.
         */
        @SerializedName("reg_password")
        private String regPassword;

        public String getRegPassword() {
            return regPassword;
        }

        public List<SdkMessageList> getSdkMessageList() {
            return sdkMessageList;
        }

        public String getFloatwinUrl() {
            return floatwinUrl;
        }

        /**
         * One entry of sdk_msg_list. It repeats four top-level keys of UserData and adds ext_url,
         * which has a getter but no setter.
         */
        public class SdkMessageList {
            @SerializedName("show_msg_modal")
            private int showMsgModal;
            @SerializedName("user_sdk_message_id")
            private int userSdkMessageId;
            @SerializedName("notice_type")
            private int noticeType;
            @SerializedName("msg_url")
            private String msgUrl;
            @SerializedName("ext_url")
            private String extUrl;

            public int getShowMsgModal() {
                return showMsgModal;
            }

            public void setShowMsgModal(int showMsgModal) {
                this.showMsgModal = showMsgModal;
            }

            public int getUserSdkMessageId() {
                return userSdkMessageId;
            }

            public void setUserSdkMessageId(int userSdkMessageId) {
                this.userSdkMessageId = userSdkMessageId;
            }

            public int getNoticeType() {
                return noticeType;
            }

            public void setNoticeType(int noticeType) {
                this.noticeType = noticeType;
            }

            public String getMsgUrl() {
                return msgUrl;
            }

            public void setMsgUrl(String msgUrl) {
                this.msgUrl = msgUrl;
            }

            public String getExtUrl() {
                return extUrl;
            }
        }
    }

}
