/*
 * Callback interface through which a single CouponListBean coupon item is passed to an
 * implementer.
 */
package com.obteria.sdk.inter;

import com.obteria.sdk.bean.CouponListBean;

public interface PayCouponView {
    void updateCouponView(CouponListBean.CouponItem data);
}
