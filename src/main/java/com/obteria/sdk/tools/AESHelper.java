/*
 * Wraps AES encryption in a signed envelope. encrypt picks a random IV, encrypts with a key
 * derived from the stored client key, signs the IV, ciphertext and key with MD5, and
 * Base64-encodes the JSON of an EncryptObj. decrypt reverses these steps and throws when the
 * signature does not match.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obteria.sdk.bean.EncryptObj;

import java.security.SecureRandom;
import java.util.Random;

/**
 * AES 加解密，结果带 iv 与 md5 签名并以 Base64 编码
 */

public class AESHelper {

    // 初始化向量的大小, 16字节
    private static final int IV_SIZE = 16;



    public static String decrypt(Context mContext, String data) throws Exception {
        EncryptObj encryptObj = new Gson().fromJson(new String(getBaseDecode(data)), EncryptObj.class);
        if (isValidSign(mContext, encryptObj)) {
            return AESCrypt.decrypt(encryptObj.getValue(), getKey(mContext), encryptObj.getIv());
        } else {
            throw new Exception("isvalid sign");
        }
    }

    public static String encrypt(String value, Context mContext) throws Exception {
        String iv = getIV();
        String cryptValue = AESCrypt.encrypt(value, getKey(mContext), iv);
        String sign = Tool.Md5(iv + cryptValue + getKey(mContext));
        EncryptObj encryptObj = new EncryptObj(cryptValue, iv, sign);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return getBaseEncode(gson.toJson(encryptObj).getBytes());
    }

    private static String getIV() {
        // Each of the 16 IV characters is drawn by SecureRandom from the 36 lowercase letters and
        // digits.
        Random mRandom = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        String strSource = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < IV_SIZE; i++) {
            sb.append(strSource.charAt(mRandom.nextInt(strSource.length())));
        }
        return sb.toString();
    }

    private static String getKey(Context mContext) {
        // The key is the first 16 characters of the MD5 string of the client key, so encrypt and
        // decrypt only agree while that stored key stays the same.
        return Tool.Md5(SharedPreferencesManage.getInstance().getClientKey()).substring(0, IV_SIZE);
    }

    private static String getBaseEncode(byte[] value) {
        return Base64.encodeToString(value, Base64.DEFAULT);
    }

    private static byte[] getBaseDecode(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }

    private static Boolean isValidSign(Context mContext, EncryptObj encryptObj) {
        String cal_sign = Tool.Md5(encryptObj.getIv() + encryptObj.getValue() + getKey(mContext));
        return cal_sign.equals(encryptObj.getSign());
    }
}
