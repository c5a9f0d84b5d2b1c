/*
 * Carries one AES encryption result as three strings, value, iv and sign; the constructor sets all
 * three and the class offers getters only, with the annotations giving the JSON keys.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * AES加密结果：密文、向量、签名（Gson 键 value、iv、sign，与服务端共用）
 */
public class EncryptObj {
    @SerializedName("value")
    private String value;
    @SerializedName("iv")
    private String iv;
    @SerializedName("sign")
    private String sign;

    public EncryptObj(String value, String iv, String sign) {
        this.value = value;
        this.iv = iv;
        this.sign = sign;
    }

    public String getValue() {
        return value;
    }

    public String getIv() {
        return iv;
    }

    public String getSign() {
        return sign;
    }
}
