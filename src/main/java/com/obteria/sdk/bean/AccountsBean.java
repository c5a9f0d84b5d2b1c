/*
 * Gson model for the device-accounts reply: the base errno and msg plus a data object whose
 * accounts_list holds account names.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * /v3/user/deviceuser 返回：本机登录过的账号
 */
public class AccountsBean extends BaseBean {
    @SerializedName("data")
    private AccountsData data;

    public AccountsData getData() {
        return data;
    }

    /**
     * Gson leaves data or the list null when the reply omits them.
     */
    public static class AccountsData {
        @SerializedName("accounts_list")
        private List<String> accounts_list;

        public List<String> getAccounts_list() {
            return accounts_list;
        }
    }
}
