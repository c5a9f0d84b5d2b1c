/*
 * Stand-in for the SwiftPass (威富通) pay plug-in's MainApplication constants
 * (com.switfpass.pay.MainApplication), not the real library: only the trade types the project uses.
 */
package com.switfpass.pay;

public class MainApplication {
    /** 支付宝 WAP 支付 */
    public static final String PAY_NEW_ZFB_WAP = "pay.alipay.wappay";
    /** 微信 WAP 支付 */
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
