/*
 * Models the password-reset reply, exposing the reset account's username through the nested data
 * object that Gson fills.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * /v3/user/resetpassnologin 返回：重置密码的账号
 */
public class FindAccountBean extends BaseBean {
    @SerializedName("data")
    private FindAccountData data;

    /**
     * Null if the reply carries no data object.
     */
    public FindAccountData getData() {
        return data;
    }

    public static class FindAccountData {
        @SerializedName("username")
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
