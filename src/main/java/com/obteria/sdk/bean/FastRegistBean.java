/*
 * Models the quick-registration reply; Gson fills the nested data object, whose username and
 * password come straight from the JSON.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/user/quickreg 返回：服务端生成的账号和密码
 */
public class FastRegistBean extends BaseBean {
    @SerializedName("data")
    private FastRegistData data;

    /**
     * Null when the reply has no data key, so check it before reading the account.
     */
    public FastRegistData getData() {
        return data;
    }

    public static class FastRegistData {
        @SerializedName("username")
        private String username;
        /**
         * AES加密（AESHelper格式），用 AESHelper.decrypt 解密
         */
        @SerializedName("password")
        private String password;

        public String getUsername() {
            return username;
        }

        /**
         * Returns the encrypted text exactly as received, so it must be decrypted before use as a
         * password.
         */
        public String getPassword() {
            return password;
        }
    }
}
