/*
 * Callback interface through which a list of CouponListBean coupon items is delivered.
 */
package com.obteria.sdk.inter;

import com.obteria.sdk.bean.CouponListBean;

import java.util.List;

public interface CouponListener {
    void updateListView(List<CouponListBean.CouponItem> couponList);
}
