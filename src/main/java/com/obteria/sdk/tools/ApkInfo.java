/*
 * Collects device and app identifiers for the SDK and guesses from Build fields whether it runs in
 * an emulator. Each lookup that touches a system service, a network interface or the package
 * manager catches its own failure and returns an empty string. Callers therefore get "" instead of
 * an exception when a permission or value is missing.
 */
package com.obteria.sdk.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 设备与应用信息。取不到（无权限、系统不提供）时返回空串。
 */
public class ApkInfo {

    private ApkInfo() {
    }

    /**
     * 随机 id（由 SharedPreferencesManage 生成一次后保存）
     */
    public static String getRandomId(Context context) {
        // Produces a new 32-character hex string on every call, which is a 36-character UUID minus
        // its four hyphens. The context is not read and the value is not stored here.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * imei，无权限或系统不提供时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei;
            // API 26 and later provide getImei, and older releases only have getDeviceId. Catching
            // Throwable also covers the SecurityException raised without phone-state permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * wlan0 的 mac 地址，取不到时为空串
     */
    public static String getMac(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, in any letter case, is read. If it is absent or
                // has no hardware address, the result is "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff turns the signed byte into 0–255, so the bytes 0x0A and
                    // 0xF0 print as "0A:F0".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            LogUtils.d("getMac error:" + e.getMessage());
        }
        return "";
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空串
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        try {
            String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 游戏版本名（versionName）
     */
    public static String getGameVersion(Context context) {
        try {
            // Flag 0 asks for basic package info only, and a null versionName is reported as "".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 按 Build 信息判断是否模拟器
     */
    public static boolean isSimulator(Context context) {
        // Each Build field is lowercased, and a null or empty field becomes "", so the checks
        // below ignore case and never meet a null.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        String device = lower(Build.DEVICE);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // Any single match reports an emulator, except brand and device, which must both start
        // with "generic". The context argument is not read.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || manufacturer.contains("genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_")
                || product.contains("emulator")
                || product.contains("simulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }

    private static String lower(String value) {
        return TextUtils.isEmpty(value) ? "" : value.toLowerCase();
    }
}
