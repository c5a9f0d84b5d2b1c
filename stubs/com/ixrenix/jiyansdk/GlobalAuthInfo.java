/*
 * Stand-in for the JiYan carrier one-click login SDK's GlobalAuthInfo (com.ixrenix.jiyansdk), not
 * the real library: what the last successful init / one-click login found, kept by AuthHelper.
 */
package com.ixrenix.jiyansdk;

public class GlobalAuthInfo {
    static String securityPhone;
    static String authCode = "";

    /**
     * The SIM's own number masked, e.g. "138****0000"; null before a successful init.
     */
    public static String getSecurityPhone() {
        return securityPhone;
    }

    /**
     * The auth code of the last one-click login; only China Telecom (CTCC) gives one, else "".
     */
    public static String getAuthCode() {
        return authCode;
    }
}
