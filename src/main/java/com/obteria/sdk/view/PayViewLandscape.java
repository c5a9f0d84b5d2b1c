/*
 * Fills in the landscape payment panel with the role, item name and payable amount, a grid of pay
 * methods, and coupon details when a coupon is applied. Selection and coupon state live in
 * PayViewSuper fields that this class reads and updates, and the pay button's enabled state
 * follows the selected method's status. Taps on close, pay and the coupon row go to the shared
 * mOnClickListener, while grid taps come to onItemClick.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.adapter.PayWayAdapter;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import java.math.BigDecimal;

public class PayViewLandscape extends PayViewSuper implements AdapterView.OnItemClickListener {
    private PayWayAdapter mPayWayAdapter;
    private Button mPayBtn;
    private TextView payMoneyText, couponText;
    private MyGridView myGridView;
    /**
     * Payable amount after any coupon, as returned by getCouponMoney, kept as a decimal string so
     * BigDecimal can subtract it.
     */
    private String couponMoney = "0";

    public PayViewLandscape(Context context) {
        super(context);
    }

    @Override
    public View initView() {
    	View rootView = LayoutInflater.from(mContext).inflate(Helper.getLayoutId(mContext, "wan3456_pay_landscape"),
                null, false);
        rootView.findViewById(Helper.getResId("wan3456_pay_close")).setOnClickListener(mOnClickListener);        
        mPayBtn = (Button) rootView.findViewById(Helper.getResId(mContext, "wan3456_pay_btn"));
        mPayBtn.setOnClickListener(mOnClickListener);     
        TextView payRoleText = (TextView) rootView.findViewById(Helper.getResId(mContext, "wan3456_pay_role"));
        payRoleText.setText(mPaymentInfo.getGameRole());
        payMoneyText = (TextView) rootView.findViewById(Helper.getResId(mContext, "wan3456_pay_amount"));
        couponMoney = getCouponMoney() ;
        payMoneyText.setText(couponMoney);
        TextView payNameText = (TextView) rootView.findViewById(Helper.getResId(mContext, "wan3456_pay_sp"));
        payNameText.setText(mPaymentInfo.getItemName());        
        mPayWayAdapter = new PayWayAdapter(mContext, mPayItemList);      
        myGridView = (MyGridView) rootView.findViewById(Helper.getResId(mContext, "wan3456_pay_gridview"));
        myGridView.setOnItemClickListener(this);
        // Two columns when the stored orientation value is 4, otherwise one.
        myGridView.setNumColumns(SharedPreferencesManage.getInstance().getScreenOrientation() == 4 ? 2 : 1);
        myGridView.setAdapter(mPayWayAdapter);
        // mPostion must index an entry of a non-empty mPayItemList, or get throws; check then sets
        // the button for that entry.
        mPayItem = mPayItemList.get(mPostion); 
        check(mPayItem);
        TextView originalPriceText = (TextView) rootView.findViewById(Helper.getResId("wan3456_pay_originalprice"));
        RelativeLayout couponLay = (RelativeLayout) rootView.findViewById(Helper.getResId("wan3456_pay_couponlay"));
        couponText = (TextView) rootView.findViewById(Helper.getResId("wan3456_pay_coupon"));
        // The discount is the original amount minus the payable amount, e.g. 100 and 90 give -￥10;
        // a non-numeric string makes BigDecimal throw NumberFormatException.
        couponText.setText(mCouponItem == null ? "不使用" : ("-￥" + new BigDecimal(mPaymentInfo.getAmount()).subtract(new BigDecimal(couponMoney))) );
        if(mCouponItem != null) {
        	originalPriceText.setVisibility(View.VISIBLE);
        	originalPriceText.setText("￥" + mPaymentInfo.getAmount());
        	originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        
        // The coupon row is shown and clickable only when at least one coupon exists.
        if(mCouponList != null && mCouponList.size() != 0) {
        	couponLay.setVisibility(View.VISIBLE);
        	couponLay.setOnClickListener(mOnClickListener);
        }
        return rootView;
    }
    
    private void check(PayListBean.PayItem mPayItem) {
    	// Status 0 disables the button and gives it the disabled background; any other status
    	// enables it.
    	if(mPayItem.getStatus() == 0) {
    		mPayBtn.setEnabled(false);
    		mPayBtn.setBackgroundResource(Helper.getResDraw(mContext, "wan3456_btn_bg_press_enable"));
        } else {
        	mPayBtn.setEnabled(true);
        	mPayBtn.setBackgroundResource(Helper.getResDraw(mContext, "wan3456_login_btn"));
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	mPayItem = (PayListBean.PayItem) myGridView.getItemAtPosition(position);
    	// Clearing the old flag before setting the new one means tapping the same cell again
    	// leaves it selected; the reverse order would leave nothing selected.
    	mPayItemList.get(mPostion).setIsSelect(0);
    	mPayItemList.get(position).setIsSelect(1);
    	mPostion = position;
    	mPayWayAdapter.notifyDataSetChanged();
    	check(mPayItem);
    }

	@Override
	public void updateCouponView(CouponListBean.CouponItem couponItem) {
		// A null couponItem is accepted and returns the texts to the no-coupon state, recomputed
		// as in initView.
		if(couponDialog != null && couponDialog.isShowing())
			couponDialog.cancel();
		mCouponItem = couponItem;
		couponMoney = getCouponMoney();
		payMoneyText.setText(couponMoney);
		couponText.setText(mCouponItem == null ? "不使用" : ("-￥" + new BigDecimal(mPaymentInfo.getAmount()).subtract(new BigDecimal(couponMoney))) );
	}
	
	@Override
	public void pay() {
		super.pay();
		// The button stays disabled until a grid tap runs check again, which can re-enable it.
		mPayBtn.setEnabled(false);
		mPayBtn.setBackgroundResource(Helper.getResDraw(mContext, "wan3456_btn_bg_press_enable"));
	}
}
