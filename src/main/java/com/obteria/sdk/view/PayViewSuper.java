/*
 * Holds the payment state shared by the pay screen views and turns it into an order. The
 * constructor runs initData, which reads the payment info, the pay-method list and optional coupon
 * data from the host Activity's intent. initData keeps only usable methods, marks the first one as
 * selected and picks a default coupon. getCouponMoney derives the price after the chosen coupon
 * and serves both the display and the order. pay copies the chosen method, token, price and coupon
 * id into the payment info and hands it to a new PayPresent, while subclasses build the views and
 * report coupon choices through updateCouponView.
 */
package com.obteria.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.present.PayPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付视图基类
 */

public abstract class PayViewSuper {

    /**
     * 上下文对象context
     */
    public Context mContext;

    /**
     * 支付方式
     */
    protected PayListBean.PayItem mPayItem;

    /**
     * 点击事件监听
     */
    protected View.OnClickListener mOnClickListener;

    /**
     * 优惠券选择
     */
    protected CouponListBean.CouponItem mCouponItem;
    /**
     * 优惠券列表
     */
    protected List<CouponListBean.CouponItem> mCouponList;
    /**
     * 优惠券数据
     */
    protected CouponListBean.CouponItemData mCouponItemData;

    /**
     * 优惠券dialog
     */
    protected CouponDialog couponDialog;

    /**
     * 支付数据
     */
    protected PaymentInfo mPaymentInfo;
    /**
     * 支付presnt
     */
    private PayPresent mPayPresent;

    /**
     * 支付方式列表
     */
    protected List<PayListBean.PayItem> mPayItemList = new ArrayList<>();

    /**
     * Index into mPayItemList of the selected pay method. Subclasses keep it in step with the item
     * whose isSelect flag is 1.
     */
    protected int mPostion = 0;

    /**
     * @desc 构造方法
     */
    public PayViewSuper(Context context) {
        // initData runs from the constructor, before any subclass field initializers, so an
        // override must not depend on subclass fields.
        mContext = context;
        initData();
    }

    /**
     * @desc 设置监听
     */
    public void setOnClickLinstener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * @desc 初始化数据
     */
    protected void initData() {

        // The context must be an Activity whose intent carries "payment_info" and "data". A
        // missing "data" extra throws at getPayList, and at least one method with status 1 must
        // remain for the get(mPostion) below.
        mPaymentInfo = (PaymentInfo) ((Activity) mContext).getIntent()
                .getSerializableExtra("payment_info");

        PayListBean.PayListData listData = (PayListBean.PayListData) ((Activity) mContext)
                .getIntent().getSerializableExtra("data");

        mPayItemList = getPayItemList(listData.getPayList());
        mPayItemList.get(mPostion).setIsSelect(1);

        // Coupon data is optional. Without it mCouponList stays null, getDefaultCouponItem returns
        // null and the coupon dialog reports no coupons.
        mCouponItemData = (CouponListBean.CouponItemData) ((Activity) mContext)
                .getIntent().getSerializableExtra(
                        "couponItemData");

        if (mCouponItemData != null) {
            mCouponList = mCouponItemData.getCouponList();
        }
        // mCouponItem is still null at this point, so getDefaultCouponItem runs its full search
        // instead of returning an earlier choice.
        mCouponItem = getDefaultCouponItem();
    }

    /**
     * @desc 设置显示view
     */
    public abstract View initView();

    /**
     * @desc 执行支付
     */
    public void pay() {
        // 设置支付类型
        mPaymentInfo.setPay_type(mPayItem.getPayType());
        // 设置支付名称
        mPaymentInfo.setPay_name(mPayItem.getPayName());
        // 设置token
        mPaymentInfo.setToken(Wan3456.getInstance().getUserData().getToken());

        // The three WeChat-based pay types are refused with a toast when Helper.isweixinavilible
        // returns false. In that case nothing is sent and mPayPresent keeps its earlier value.
        String payType = mPaymentInfo.getPay_type();
        if ((payType.equals("wechat") || payType.equals("wftpay") || payType.equals("zwxpay"))
                && !Helper.isweixinavilible(mContext)) {
            ToastTool.showToast(mContext, "未安装微信，请使用其他支付方式", 2000);
        } else {
            // 设置优惠金额
            mPaymentInfo.setCouponMoney(String.valueOf(getCouponMoney()));
            // 设置优惠券
            if (mCouponItem != null) {
                // The coupon id is set when a coupon is chosen, and set back to 0 without one, so a
                // coupon dropped after an earlier order is not sent again.
                mPaymentInfo.setCoupon_id(mCouponItem.getCouponId());
            } else {
                mPaymentInfo.setCoupon_id(0);
            }
            // A fresh PayPresent is made for each order, so getOrderInfo reports the order of the
            // latest attempt that reached payOrder.
            mPayPresent = new PayPresent();
            mPayPresent.payOrder(mContext, mPaymentInfo);
        }
    }

    /**
     * @desc 更新优惠券显示
     */
    public abstract void updateCouponView(CouponListBean.CouponItem item);

    /**
     * @desc 选择优惠券
     */
    public void showCouponDialog() {
        // A null or empty coupon list only shows a toast. Otherwise the dialog gets this view and
        // the undiscounted amount, so it works from the price before any coupon.
        if (mCouponList != null && (mCouponList.size() != 0)) {
            couponDialog = new CouponDialog(mContext, this);
            couponDialog.putMoney(mPaymentInfo.getAmount());
            couponDialog.showDialog(mCouponList);
        } else {
            ToastTool.showToast("没有优惠券");
        }
    }

    /**
     * @desc 获取实际支付额
     */
    public String getCouponMoney() {
        // With no coupon, or with a coupon type that matches neither case, the amount is returned
        // unchanged.
        double money = mPaymentInfo.getAmount();
        if (mCouponItem == null) {
            return String.valueOf(money);
        }
        int couponType = mCouponItem.getCouponType();
        switch (couponType) {
            case CouponDialog.COUPON_TYPE_REACH://满减
                double deductionMoney = Double.valueOf(mCouponItem.getUseCondition().getDeductionMoney());
                // Both values pass through Double.toString into BigDecimal, so the subtraction
                // works on their decimal form. For example, 100.0 minus 30 gives 70.0, and 20.0
                // minus 30 gives -10.00, which is clamped to 0.
                money = new BigDecimal(Double.toString(money)).subtract(new BigDecimal(Double.toString(deductionMoney))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (money < 0) {
                    money = 0;
                }
                break;
            case CouponDialog.COUPON_TYPE_DISCOUNT://满折
                double discount = Double.valueOf(mCouponItem.getUseCondition().getDiscount());
                // The discount is counted in tenths: 8 means 80%, so 100 × 8 / 10 = 80.0. Rounded
                // half-up to 2 places like the reduction above.
                money = new BigDecimal(Double.toString(money)).multiply(new BigDecimal(Double.toString(discount))).divide(BigDecimal.TEN, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                break;
        }
        // String.valueOf on a double always keeps a decimal point, so a price of 70 is returned as
        // "70.0".
        return String.valueOf(money);
    }

    /**
     * @desc 默认优惠券.优惠最大的
     */
    public CouponListBean.CouponItem getDefaultCouponItem() {
        // The current time is in seconds, so coupon use-window bounds are compared as epoch
        // seconds, with both ends inclusive.
        long nowTime = System.currentTimeMillis() / 1000;

        // A coupon that is already set is kept as it is, without rechecking its window or
        // threshold.
        if (mCouponItem != null) {
            return mCouponItem;
        }

        if (mCouponList == null) {
            return null;
        }

        int position = -1;
        // maxmoney starts at 0, so a reduction coupon with a deduction of 0 or less is never
        // chosen. For an amount of 100 with unused, in-window coupons of 30 off at 50 and 20 off
        // at 80, the 30 off coupon is picked.
        Double maxmoney = 0d;
        for (int i = 0; i < mCouponList.size(); i++) {
            CouponListBean.CouponItem item = mCouponList.get(i);
            if (item.getCouponType() == CouponDialog.COUPON_TYPE_REACH) {
                Double reachmoney = Double.valueOf(item.getUseCondition().getReachMoney());
                Double deductmoney = Double.valueOf(item.getUseCondition().getDeductionMoney());
                long timeStart = item.getUseTimeStart();
                long timeEnd = item.getUseTimeEnd();
                // Among unused reduction coupons whose threshold the amount reaches, the largest
                // deduction wins. On a tie the earlier entry stays.
                if (item.getUseStatus() == 1 && mPaymentInfo.getAmount() >= reachmoney && deductmoney > maxmoney) {
                    if (nowTime >= timeStart && nowTime <= timeEnd) {
                        maxmoney = deductmoney;
                        position = i;
                    }
                }
            }
        }

        // Discount coupons are considered only when no reduction coupon qualified, unused and inside
        // their use window like the reduction coupons. An empty maxMoney means there is no upper limit.
        if (position == -1) {
            // zknum starts at Double.MAX_VALUE and keeps the smallest discount, which gives the
            // lowest price. Between discounts 9 and 8, the 8 is picked, and on a tie the earlier
            // entry stays.
            Double zknum = Double.MAX_VALUE;
            for (int i = 0; i < mCouponList.size(); i++) {
                CouponListBean.CouponItem item = mCouponList.get(i);
                if (item.getCouponType() == CouponDialog.COUPON_TYPE_DISCOUNT) {
                    Double reachmoney = Double.valueOf(item.getUseCondition().getReachMoney());
                    Double discount = Double.valueOf(item.getUseCondition().getDiscount());
                    Double maxMoney = TextUtils.isEmpty(item.getUseCondition().getMaxMoney()) ? Double.MAX_VALUE : Double.valueOf(item.getUseCondition().getMaxMoney());
                    if (mPaymentInfo.getAmount() >= reachmoney && mPaymentInfo.getAmount() <= maxMoney && discount < zknum
                            && item.getUseStatus() == 1 && nowTime >= item.getUseTimeStart() && nowTime <= item.getUseTimeEnd()) {
                        zknum = discount;
                        position = i;
                    }
                }
            }
        }

        // The chosen coupon is also stored in mCouponItem, so getCouponMoney and pay use it
        // without another call.
        if (position != -1) {
            mCouponItem = mCouponList.get(position);
            return mCouponItem;

        } else {
            return null;
        }
    }

    /**
     * @desc 返回支付信息
     */
    public PaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    /**
     * @desc 返回订单数据
     */
    public OrderInfo getOrderInfo() {
        // Null until pay has reached payOrder at least once.
        if (mPayPresent != null) {
            return mPayPresent.getOrderInfo();
        } else {
            return null;
        }
    }

    /**
     * @desc 获取优惠券
     */
    public CouponListBean.CouponItem getCouponItem() {
        return mCouponItem;
    }

    /**
     * @desc 获取可用的支付方式
     */
    public List<PayListBean.PayItem> getPayItemList(List<PayListBean.PayItem> items) {
        // Keeps only methods with status 1, in their original order. The result is a new list that
        // holds the same item objects, so selection flags set later act on those objects.
        List<PayListBean.PayItem> usableItems = new ArrayList<>();
        for (PayListBean.PayItem item : items) {
            if (item.getStatus() == 1) {
                usableItems.add(item);
            }
        }
        return usableItems;
    }

}
