/*
 * Gson model of the SMS-registration answer: BaseBean's fields plus a nested data object whose
 * phone, code and to_number come from the JSON keys named in the annotations.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/user/preregister 返回：短信注册要发送的短信内容和目标号码
 */
public class PhoneSMSBean extends BaseBean {
    /**
     * Gson leaves this null when the answer has no data key, so getData() must be checked before
     * reading it.
     */
    @SerializedName("data")
    private PhoneSMSData data;

    public PhoneSMSData getData() {
        return data;
    }

    public static class PhoneSMSData {
        /**
         * 注册的手机号
         */
        @SerializedName("phone")
        private String phone;
        /**
         * 服务端不返回，由RegistPresent填入玩家输入的密码
         */
        @SerializedName("password")
        private String password;
        /**
         * 短信内容
         */
        @SerializedName("code")
        private String code;
        /**
         * 短信发送到的号码
         */
        @SerializedName("to_number")
        private String toNumber;

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        /**
         * This is the only setter; phone, code and toNumber are filled only when Gson reads the
         * answer.
         */
        public void setPassword(String password) {
            this.password = password;
        }

        public String getCode() {
            return code;
        }

        public String getToNumber() {
            return toNumber;
        }
    }
}
