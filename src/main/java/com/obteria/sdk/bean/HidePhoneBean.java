/*
 * Gson model whose data object carries one integer, hide_set_phone, which reads as 0 when the key
 * is absent; UserBean's user data maps the same key.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class HidePhoneBean extends BaseBean {
    private HidePhoneData data;

    public HidePhoneData getData() {
        return data;
    }

    public class HidePhoneData{
        @SerializedName("hide_set_phone")
        private int hideSetPhone;

        public int getHideSetPhone() {
            return hideSetPhone;
        }
    }
}
