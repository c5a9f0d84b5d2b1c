/*
 * Delivers a VIP lookup result as one raw string for the caller.
 */
package com.obteria.sdk.inter;

/**
 * 超级会员查询回调
 */
public interface CheckVipCallBack {
    void onVipResult(String result);
}
