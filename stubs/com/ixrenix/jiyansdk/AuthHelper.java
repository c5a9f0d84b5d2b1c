/*
 * Stand-in for the JiYan carrier one-click login SDK (com.ixrenix.jiyansdk.AuthHelper), not the
 * real library. It asks no carrier: the number is the SIM's own (TelephonyManager.getLine1Number),
 * the carrier comes from the SIM operator. With no SIM operator, no known carrier or no number,
 * init and login fail with a JiYanException; a login never succeeds without a number.
 * The token (checked by the platform stand-in at /v3/user/jsdklogin):
 *   "jy." + Base64(NO_WRAP, UTF-8 phone) + "." + md5hex(phone + "jiyan")
 * The CTCC auth code: "ac." + md5hex(phone + "ctcc").
 */
package com.ixrenix.jiyansdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.ixrenix.jiyansdk.utils.NetworkInfo;
import com.ixrenix.jiyansdk.utils.OperatorType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthHelper {

    /**
     * Checks the SIM. Success hands the carrier string ("CMCC", ...) to the callback and makes
     * GlobalAuthInfo.getSecurityPhone() answer the masked number.
     */
    public static void initJiYanSDK(Context context, CompletionCallback callback) {
        ApplicationContext.context = context.getApplicationContext();
        JiYanException error = checkSim();
        if (error != null) {
            callback.handler(null, error);
            return;
        }
        callback.handler(OperatorType.getString(NetworkInfo.getOperatorType(ApplicationContext.context)), null);
    }

    /**
     * Hands back the login token for the SIM's number (see the top of this file).
     */
    public static void oneClickLogin(CompletionCallback callback) {
        if (ApplicationContext.context == null) {
            callback.handler(null, new JiYanException("90000", "一键登录未初始化", "initJiYanSDK was not called"));
            return;
        }
        JiYanException error = checkSim();
        if (error != null) {
            callback.handler(null, error);
            return;
        }
        String phone = readPhone(ApplicationContext.context);
        OperatorType type = NetworkInfo.getOperatorType(ApplicationContext.context);
        GlobalAuthInfo.authCode = type == OperatorType.CTCC ? "ac." + md5(phone + "ctcc") : "";
        String token = "jy." + Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + "." + md5(phone + "jiyan");
        callback.handler(token, null);
    }

    /**
     * null when the SIM has a known carrier and a number (the masked number is then stored).
     */
    private static JiYanException checkSim() {
        Context context = ApplicationContext.context;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || TextUtils.isEmpty(tm.getSimOperator())) {
            return new JiYanException("90001", "未检测到SIM卡", "no SIM operator");
        }
        if (NetworkInfo.getOperatorType(context) == null) {
            return new JiYanException("90002", "不支持该运营商", "unknown SIM operator " + tm.getSimOperator());
        }
        String phone = readPhone(context);
        if (TextUtils.isEmpty(phone)) {
            return new JiYanException("90003", "未获取到本机号码", "no line 1 number");
        }
        GlobalAuthInfo.securityPhone = phone.length() >= 7
                ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
        return null;
    }

    /**
     * The SIM's own number without a "+86" prefix; null if none can be read.
     */
    private static String readPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone;
        try {
            phone = tm.getLine1Number();
        } catch (SecurityException e) {
            // READ_PHONE_STATE / READ_PHONE_NUMBERS not granted
            return null;
        }
        if (phone != null && phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        return phone;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
