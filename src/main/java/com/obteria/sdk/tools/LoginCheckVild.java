/*
 * Input checks for the login forms. Each method returns false for null; otherwise it matches the
 * whole string against one precompiled pattern. checkValid chooses the account or password rule by
 * a TYPE_ constant and rejects any other type.
 */
package com.obteria.sdk.tools;

import java.util.regex.Pattern;

/**
 * 输入格式校验，规则与 StaticString 中提示文字一致
 */
public class LoginCheckVild {

    /** checkValid 的类型：账号，3-18 位字母数字或下划线 */
    public static final int TYPE_ACCOUNT = 12;
    /** checkValid 的类型：密码，6-20 位字母数字 */
    public static final int TYPE_PASSWORD = 13;

    /**
     * Patterns are compiled once and shared; each call makes its own Matcher, so concurrent calls
     * do not interfere.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CHECK_CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9_]{3,18}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /**
     * A first digit of 1-9 plus 4 to 10 more digits gives 5 to 11 digits, so "01234" fails and
     * "10000" passes.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");

    private LoginCheckVild() {
    }

    /**
     * 手机号：以 1 开头的 11 位数字
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 短信验证码：6 位数字
     */
    public static boolean isCheckNO(String code) {
        return code != null && CHECK_CODE.matcher(code).matches();
    }

    /**
     * @param type 12 账号（3-18 位字母数字或下划线），13 密码（6-20 位字母数字）
     */
    public static boolean checkValid(String value, int type) {
        if (value == null) {
            return false;
        }
        switch (type) {
            case TYPE_ACCOUNT:
                return ACCOUNT.matcher(value).matches();
            case TYPE_PASSWORD:
                // An underscore is allowed in an account but not in a password, so "abc_123"
                // passes as an account and fails as a password.
                return PASSWORD.matcher(value).matches();
            default:
                return false;
        }
    }

    /**
     * QQ 号：5-11 位数字，不以 0 开头
     */
    public static boolean isQQ(String qq) {
        return qq != null && QQ.matcher(qq).matches();
    }
}
