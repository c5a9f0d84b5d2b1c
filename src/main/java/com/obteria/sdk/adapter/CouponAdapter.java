/*
 * Fills the coupon list on the payment screen, drawing each coupon in red with 立即使用 when it
 * applies to the current amount and in grey with 已经失效 otherwise. The rules differ by type: type 1
 * checks use status, a minimum amount and a time window, type 2 checks use status and a minimum
 * and optional maximum amount. The amount comes from putMoney and the current time is fixed once
 * in the constructor, so the amount must be set before the list is drawn and a new adapter is
 * needed to pick up a later time. Rows are reused through a holder stored as the view tag.
 */
package com.obteria.sdk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.tools.DateUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.PayViewSuper;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * Public list that getView reads on every call.
     */
    public List<CouponListBean.CouponItem> couponItemList;
    private PayViewSuper mPayViewSuper;
    /**
     * Order amount compared against coupon limits; it is 0 until putMoney runs, which greys out
     * every type 1 coupon whose reachMoney is above 0.
     */
    private int mMoney;
    /**
     * Seconds since the epoch, taken once when the adapter is built; compared with the coupon
     * start and end times, which are also in seconds.
     */
    private long currentTime;

    public CouponAdapter(List<CouponListBean.CouponItem> couponItemList) {
        this.couponItemList = couponItemList;
        //获取当前的时间戳
        currentTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public int getCount() {
        return couponItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagView tagView = null;
        if (convertView == null) {
            tagView = new TagView();
            // Inflated with a null parent, so the root layout params of the item layout are not
            // applied.
            convertView = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_pay_coupon_item"), null);
            tagView.deductionText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_deduction"));
            tagView.expiredText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_expired"));
            tagView.couponNameText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_name"));
            tagView.amountLayout = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_amount"));
            tagView.middleLayout = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_mid"));
            tagView.useText = convertView.findViewById(Helper.getResId("wan3456_pay_coupon_item_use"));
            convertView.setTag(tagView);
        } else {
            tagView = (TagView) convertView.getTag();
        }
        CouponListBean.CouponItem couponItem = couponItemList.get(position);
        // Type 1 needs use status 1, amount >= reachMoney and the time inside [start, end], with
        // both ends inclusive. For example, reach "100" with mMoney 100 qualifies. A reachMoney that
        // is not numeric throws NumberFormatException.
        if (couponItem.getCouponType() == CouponDialog.COUPON_TYPE_REACH) {
            // The deduction text is set before the check, so it shows in both the red and the grey
            // look.
            tagView.deductionText.setText(couponItem.getUseCondition().getDeductionMoney());
            //判断金额和有效时间
            if (couponItem.getUseStatus() == 1 && mMoney >= Double.valueOf(couponItem.getUseCondition().getReachMoney())
                    && currentTime <= couponItem.getUseTimeEnd() && currentTime >= couponItem.getUseTimeStart()) {
                //红色
                tagView.amountLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_amount")));
                tagView.middleLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_middle")));
                tagView.useText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_use")));
                tagView.useText.setText("立即\n使用");
            } else {
                //灰色
                tagView.amountLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_amount_un")));
                tagView.middleLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_middle_un")));
                tagView.useText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_use_un")));
                tagView.useText.setText("已经\n失效");
            }
        } else if (couponItem.getCouponType() == CouponDialog.COUPON_TYPE_DISCOUNT) {
            // Type 2 has no time check. It is greyed when its use status is not 1, when the amount is
            // below reachMoney, or above maxMoney when maxMoney is given; an empty maxMoney means no
            // upper limit. For example, reach 50, max 500 and amount 600 is greyed.
            tagView.deductionText.setText(couponItem.getUseCondition().getDiscount() + "折");
            //限制最大金额
            String maxMoney = couponItem.getUseCondition().getMaxMoney();
            if (couponItem.getUseStatus() != 1 || mMoney < Double.valueOf(couponItemList.get(position).getUseCondition().getReachMoney())
                    || (!TextUtils.isEmpty(maxMoney) && mMoney > Double.valueOf(maxMoney))) {
                //灰色
                tagView.amountLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_amount_un")));
                tagView.middleLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_middle_un")));
                tagView.useText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_use_un")));
                tagView.useText.setText("已经\n失效");
            } else {
                //红色
                tagView.amountLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_amount")));
                tagView.middleLayout.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_middle")));
                tagView.useText.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_coupon_use")));
                tagView.useText.setText("立即\n使用");
            }
        }
        // Expiry and name are set for every type. expiredTime is a string of seconds parsed with
        // Long.parseLong and scaled to milliseconds, so "60" becomes 60000; a non-numeric value
        // throws NumberFormatException.
        tagView.expiredText.setText("有效期:" + DateUtil.getDateToString(Long.parseLong(couponItemList.get(position).getExpiredTime()) * 1000, "yyyy-MM-dd HH:mm:ss"));
        tagView.couponNameText.setText(couponItemList.get(position).getCouponName());

        return convertView;
    }

    /**
     * Only stores the view.
     */
    public void setPayCouponView(PayViewSuper payViewSuper) {
        mPayViewSuper = payViewSuper;
    }

    /**
     * Only stores the amount; rows already on screen are not redrawn until the adapter is told its
     * data changed.
     */
    public void putMoney(int money) {
        mMoney = money;
    }

    /**
     * Holds the row's views so a reused row skips findViewById.
     */
    class TagView {
        TextView deductionText;
        TextView expiredText;
        TextView couponNameText;
        LinearLayout amountLayout;
        LinearLayout middleLayout;
        TextView useText;
    }
}
