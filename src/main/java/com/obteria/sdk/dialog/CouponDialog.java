/*
 * Shows a full-screen list of coupons split into a usable and an unusable tab, and lets the user
 * pick one for a payment. The caller sets the amount with putMoney, then calls showDialog. That
 * method sorts the given coupons by the amount and the current time, builds the list and shows the
 * dialog. Tab taps swap which list the single adapter reads. An item tap re-checks the coupon's
 * time window, status and amount rules before handing it to the PayViewSuper, and the footer
 * button hands it null instead.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obteria.sdk.adapter.CouponAdapter;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.view.PayViewSuper;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券弹出
 */
public class CouponDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{
    //代金券类型：满减
    public static final int COUPON_TYPE_REACH = 1;
    //代金券类型：折扣
    public static final int COUPON_TYPE_DISCOUNT = 2;

    private Context mContext;
    /**
     * List given to the adapter when the UI is built; initUI points it at the usable list itself,
     * so it is the same object and not a copy.
     */
    private List<CouponListBean.CouponItem> mCouponItemList = new ArrayList<>();
    private List<CouponListBean.CouponItem> mUseCouponItemList = new ArrayList<>();
    /**
     * Holds only coupons whose status is not 1. A status-1 coupon that is outside its time window,
     * or whose reach money is above the amount, lands in neither list.
     */
    private List<CouponListBean.CouponItem> mUnUseCouponItemList = new ArrayList<>();

    private PayViewSuper mPayViewSuper;

    private CouponAdapter couponAdapter;

    /**
     * Order amount that coupons are measured against. It must be set through putMoney before
     * showDialog, because both the list split and the adapter read it there.
     */
    private int mMoney;

    /**
     * The context is cast for setOwnerActivity, so it must be an Activity or a ClassCastException
     * is thrown. The no-title feature is requested here, before initUI sets the content view,
     * which Android requires.
     */
    public CouponDialog(Context context, PayViewSuper payViewSuper) {
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
        this.mContext = context;
        this.mPayViewSuper = payViewSuper;
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showDialog(List<CouponListBean.CouponItem> couponItemList) {
        initUI(couponItemList);
        show();
    }

    public void putMoney(int money) {
        mMoney = money;
    }

    /**
     * Splits the coupons first, then inflates the layout by resource name. It wires the back
     * button, the footer button and both tab labels to onClick, and binds one adapter that starts
     * on the usable list. Only the usable tab label shows a count: three usable coupons give
     * 可使用（3）.
     */
    public void initUI(List<CouponListBean.CouponItem> couponItemList) {
        getUseCouponList(couponItemList);
        //初始选中可使用
        mCouponItemList = mUseCouponItemList;
        setContentView(Helper.getLayoutId("wan3456_pay_coupondialog"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ((TextView)findViewById(Helper.getResId("wan3456_center_title"))).setText("我的代金券");
        ((LinearLayout)findViewById(Helper.getResId("wan3456_center_back"))).setOnClickListener(this);
        View footView = LayoutInflater.from(mContext).inflate(Helper.getLayoutId("wan3456_pay_coupon_footer"),null,false);
        ((Button)footView.findViewById(Helper.getResId("wan3456_pay_coupon_footer_btn"))).setOnClickListener(this);
        ListView couponList = (ListView)findViewById(Helper.getResId("wan3456_pay_coupondialog_list"));
        couponAdapter = new CouponAdapter(mCouponItemList);
        couponAdapter.putMoney(mMoney);
        couponAdapter.setPayCouponView(mPayViewSuper);
        couponList.setAdapter(couponAdapter);
        couponList.addFooterView(footView);
        couponList.setOnItemClickListener(this);
        couponList.setVerticalScrollBarEnabled(false);
        TextView canuse = (TextView)findViewById(Helper.getResId("wan3456_pay_coupondialog_use"));
        canuse.setText("可使用（"+mUseCouponItemList.size()+"）");
        TextView nocanuse = (TextView)findViewById(Helper.getResId("wan3456_pay_coupondialog_unuse"));
        canuse.setOnClickListener(this);
        nocanuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()  == Helper.getResId("wan3456_center_back")) {
            cancel();
        } else if (v.getId() == Helper.getResId("wan3456_pay_coupon_footer_btn")) {
            mPayViewSuper.updateCouponView(null);
        } else if (v.getId() == Helper.getResId("wan3456_pay_coupondialog_use")) {
            // Both tabs reuse one adapter: replacing its list field and calling
            // notifyDataSetChanged redraws the rows without rebuilding the ListView.
            couponAdapter.couponItemList = mUseCouponItemList;
            couponAdapter.notifyDataSetChanged();
        } else if (v.getId() == Helper.getResId("wan3456_pay_coupondialog_unuse")) {
            couponAdapter.couponItemList = mUnUseCouponItemList;
            couponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Time is in whole seconds, so coupon start and end times must be epoch seconds. This
        // window check is strict, while getUseCouponList accepts the exact start and end seconds.
        // A coupon at a boundary second can therefore be listed as usable yet refused here.
        long timenow = System.currentTimeMillis()/1000;
        CouponListBean.CouponItem couponItem = (CouponListBean.CouponItem) parent.getItemAtPosition(position);
        if (timenow > couponItem.getUseTimeStart() && timenow < couponItem.getUseTimeEnd()) {
            if (couponItem.getUseStatus() != 1) {
                ToastTool.showToast("代金券不可使用");
                return;
            }
            if (couponItem.getCouponType() == COUPON_TYPE_REACH) {
                // With reach money "100" and an amount of 80, 80 < 100 and the toast is shown.
                // Money fields are strings parsed with Double.valueOf, so a non-numeric value
                // throws NumberFormatException.
                if (mMoney < Double.valueOf(couponItem.getUseCondition().getReachMoney())) {
                    ToastTool.showToast("金额不满足使用条件");
                    return;
                }
            } else if (couponItem.getCouponType() == COUPON_TYPE_DISCOUNT) {
                String maxMoney = couponItem.getUseCondition().getMaxMoney();
                // An empty max money means no upper limit. With reach "50" and max "200", an
                // amount of 300 is refused and 120 passes.
                if (mMoney < Double.valueOf(couponItem.getUseCondition().getReachMoney()) || (!TextUtils.isEmpty(maxMoney) && mMoney > Double.valueOf(maxMoney))) {
                    ToastTool.showToast("金额不满足使用条件");
                    return;
                }
            }
            // Coupon types other than 1 and 2 skip both amount checks and arrive here once status
            // and time pass.
            mPayViewSuper.updateCouponView(couponItem);
        } else {
            ToastTool.showToast("代金券已超过使用有限期");
        }
    }

    /**
     * Usable means status 1, inside the time window counting both ends, and an amount at least the
     * reach money. Max money is not checked here, so a discount coupon above its max can still be
     * listed as usable and is refused only on tap.
     */
    private void getUseCouponList(List<CouponListBean.CouponItem> couponItemList) {
        long timenow = System.currentTimeMillis()/1000;
        for (CouponListBean.CouponItem couponItem : couponItemList) {
            if (couponItem.getUseStatus() == 1 && couponItem.getUseTimeStart() <= timenow && timenow <= couponItem.getUseTimeEnd() && mMoney >= Double.valueOf(couponItem.getUseCondition().getReachMoney())) {
                mUseCouponItemList.add(couponItem);
            } else if (couponItem.getUseStatus() != 1) {
                mUnUseCouponItemList.add(couponItem);
            }
        }
    }
}
