/*
 * Lists coupons outside the payment flow, showing each coupon's deduction or discount, its start
 * and end time, its name and a status label with a matching background. Unlike the payment list,
 * nothing here depends on an order amount or on the current time; the look comes only from the
 * type and the stored use status. Rows are reused through a holder stored as the view tag, and
 * updata swaps in a whole new list.
 */
package com.obteria.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.tools.DateUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;

import java.util.List;

/**
 * 优惠卷
 */
public class CouponFragmentAdapter extends BaseAdapter {

    /**
     * Type codes compared with getCouponType; any other type leaves the deduction text as it was.
     */
    private static final int COUPON_TYPE_REACH = 1;
    private static final int COUPON_TYPE_DISCOUNT = 2;
    private List<CouponListBean.CouponItem> couponItemList;

    public CouponFragmentAdapter(List<CouponListBean.CouponItem> couponItemList) {
        this.couponItemList = couponItemList;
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
            convertView = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_coupon_item"), null);
            //item布局
            tagView.relativeLayout = (RelativeLayout) convertView.findViewById(Helper.getResId("wan3456_coupon_item_rl"));
            //抵扣金额
            tagView.deductionText = (TextView) convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_deduction"));
            //开始时间
            tagView.startTiemText = (TextView) convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_starttime"));
            //结束时间
            tagView.expiredText = (TextView) convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_expired"));
            //卷的名字
            tagView.couponNameText = (TextView) convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_name"));
            //使用情况
            tagView.couponUseText = (TextView) convertView.findViewById(Helper.getResId("wan3456_fragment_coupon_text"));
            //缓存控件，复用时取出
            convertView.setTag(tagView);
        } else {
            tagView = (TagView) convertView.getTag();
        }
        // A reach coupon shows its deduction money string as is; a discount coupon shows the
        // discount with 折 appended, so 8 becomes 8折.
        if (couponItemList.get(position).getCouponType() == COUPON_TYPE_REACH) {
            tagView.deductionText.setText(couponItemList.get(position).getUseCondition().getDeductionMoney());
        } else if (couponItemList.get(position).getCouponType() == COUPON_TYPE_DISCOUNT) {
            tagView.deductionText.setText(couponItemList.get(position).getUseCondition().getDiscount() + "折");
        }
        // Start and end are seconds; multiplying by 1000L makes the product a long even if the
        // getter returns int, so 60 becomes 60000 milliseconds.
        tagView.startTiemText.setText("开始时间 " + DateUtil.getDateToString(couponItemList.get(position).getUseTimeStart() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        tagView.expiredText.setText("结束时间 " + DateUtil.getDateToString(couponItemList.get(position).getUseTimeEnd() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        tagView.couponNameText.setText(couponItemList.get(position).getCouponName());

        int useStatus = couponItemList.get(position).getUseStatus();
        // Status 1 is usable, 2 and 3 share the used look and 5 is expired; any other status, such
        // as 4, sets neither label nor background, so a reused row keeps its previous ones.
        switch (useStatus) {
            case 1:
                tagView.couponUseText.setText("可使用");
                tagView.relativeLayout.setBackgroundResource(Helper.getResDraw("wan3456_coupon_item_unuse"));
                break;
            case 2:
            case 3:
                tagView.couponUseText.setText("已使用");
                tagView.relativeLayout.setBackgroundResource(Helper.getResDraw("wan3456_coupon_item_use"));
                break;
            case 5:
                tagView.couponUseText.setText("已过期");
                tagView.relativeLayout.setBackgroundResource(Helper.getResDraw("wan3456_coupon_item_outtime"));
                break;
        }

        return convertView;
    }

    /**
     * Keeps the given list reference and tells the view the data changed. Later changes to that
     * list are read directly by getView.
     */
    public void updata(List<CouponListBean.CouponItem> couponItemList) {
        this.couponItemList = couponItemList;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views so a reused row skips findViewById.
     */
    class TagView {
        RelativeLayout relativeLayout;
        TextView deductionText;
        TextView startTiemText;
        TextView expiredText;
        TextView couponNameText;
        TextView couponUseText;
    }
}
