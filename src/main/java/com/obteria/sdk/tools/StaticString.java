/*
 * Holds the agreement and service URLs plus the user-facing Chinese messages shown for invalid
 * login, password, phone, code and real-name input.
 */
package com.obteria.sdk.tools;

public class StaticString {

    /**
     * As static final string constants, these two are copied into calling classes when they are
     * compiled.
     */
    public static final String protocol_url = "http://apix.gamesdk.example//protocol.html";
    public static final String privacy_policy_url = "https://apix.gamesdk.example/privacy_policy.html";

    /**
     * These messages are public static and not final, so any code can replace them at runtime.
     */
    public static String LOGIN_ACCOUNT_EMPTY = "请输入用户名及密码";
    public static String LOGIN_ACCOUNT_ERROR = "用户名格式错误,正确格式:3-18位字母数字或下划线！";
    public static String LOGIN_PASSWORD_ERROR = "密码格式错误,正确格式：6-20位字母数字！";
    public static String LOGIN_PHONE_EMPTY = "请填写完整的手机号码";
    public static String LOGIN_PHONE_ERROR = "手机号格式错误,正确格式:11位数字";

    public static String PHONE_SMS_ERROR = "请输入已接收的验证码";
    public static String BIND_QQ_ERROR = "请输入QQ号码";
    public static String CHANGE_CUR_PASSWORD_ERROR = "请输入对应密码";
    public static String CHANGE_NEW_PASSWORD_EMPTY = "请输入并确认新密码";
    public static String CHANGE_NEW_PASSWORD_ERROR = "新密码格式错误,正确格式：6-20位字母数字！";
    public static String CHANGE_NEW_PASSWORD_AGAIN = "请再次确认新密码";
    /**
     * These aliases copy the value when the class loads, so reassigning LOGIN_PHONE_EMPTY later
     * does not change BINDPHONE_PHONE_EMPTY.
     */
    public static String BINDPHONE_PHONE_EMPTY = LOGIN_PHONE_EMPTY;
    public static String BINDPHONE_PHONE_ERROR = LOGIN_PHONE_ERROR;
    public static String BINDPHONE_SMS_ERROR = PHONE_SMS_ERROR;
    public static String BINDPHONE_PHONE_SME_ERROR = "验证码格式错误!";

    public static String CERTIFICATION_INFO_ERROR = "请完善实名信息";
    public static String INFO_CERTIFICATION = "请完善实名信息";
    public static String CHANGE_PASSWORD_PHONE = "修改密码涉及账号安全,建议您谨慎操作";

    public static String ZIZHU_URL = "http://apix.gamesdk.example/v3/customer/automaticservice";

}
