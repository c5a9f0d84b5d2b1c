/*
 * Stand-in for the JiYan carrier one-click login SDK's JiYanException
 * (com.ixrenix.jiyansdk.utils), not the real library.
 */
package com.ixrenix.jiyansdk.utils;

public class JiYanException extends Exception {
    private final String code;
    private final String msg;
    private final String detail;

    public JiYanException(String code, String msg, String detail) {
        super(code + " " + msg + ": " + detail);
        this.code = code;
        this.msg = msg;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDetail() {
        return detail;
    }
}
