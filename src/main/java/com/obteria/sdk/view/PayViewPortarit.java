/*
 * Builds the portrait payment screen on top of the state PayViewSuper loads from the launching
 * intent. initView inflates the layout, fills in the role, item, account and price, and binds the
 * pay-method grid to the list the base class filtered. Picking a grid cell moves the selection
 * flag and index, and check then refreshes the method description and the pay button. A chosen
 * coupon comes back through updateCouponView, which recomputes the shown price. Set the click
 * listener with setOnClickLinstener before calling initView, because initView passes that listener
 * to the close, pay, service and coupon views.
 */
package com.obteria.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.adapter.PayWayAdapterPro;
import com.obteria.sdk.bean.CouponListBean;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * 视图
 */

public class PayViewPortarit extends PayViewSuper implements
		AdapterView.OnItemClickListener {

	/**
	 * 支付金额显示
	 */
	private TextView payMoneyText;
	/**
	 * 支付按钮
	 */
	private Button mPayBtn;
	/**
	 * 支付方式说明显示
	 */
	private TextView payInstructionText;
	/**
	 * 支付方式gridView
	 */
	private MyGridView myGridView;
	/**
	 * 支付方式adapter
	 */
	private PayWayAdapterPro payWayAdpterPro;
	/**
	 * 优惠券选择
	 */
	private TextView couponText;

	public PayViewPortarit(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View v = LayoutInflater.from(mContext).inflate(
				Helper.getLayoutId(mContext, "wan3456_pay_portrait"), null,
				false);

		TitleView titleView = (TitleView) v
				.findViewById(Helper.getResId("wan3456_pay_titleview"));
		titleView.setTitle("支付中心");
		titleView.setBackButtonVisibility(View.GONE);
		titleView.setCloseButtonVisibility(View.VISIBLE);
		titleView.setCloseButtonOnClickListener(mOnClickListener);
		mPayBtn = (Button) v.findViewById(Helper.getResId(mContext,
				"wan3456_pay_btn"));
		mPayBtn.setOnClickListener(mOnClickListener);
		// 客服
		TextView pay_service = (TextView) v.findViewById(Helper.getResId(
				mContext, "wan3456_pay_service"));
		pay_service.setOnClickListener(mOnClickListener);
		// 支付角色
		TextView payRole = (TextView) v.findViewById(Helper.getResId(mContext,
				"wan3456_pay_role"));
		payRole.setText(mPaymentInfo.getGameRole());
		// 支付金额...显示
		LinearLayout paymesshowll = (LinearLayout) v
				.findViewById(Helper.getResId(mContext,
						"wan3456_paymes_show_line"));
		payMoneyText = (TextView) paymesshowll.findViewById(Helper.getResId(
				mContext, "wan3456_pay_amount"));
		// 支付金额
		payMoneyText.setText("￥" + getCouponMoney());
		// 支付商品
		TextView paySP = (TextView) paymesshowll.findViewById(Helper.getResId(
				mContext, "wan3456_pay_sp"));
		// A count of 0 shows only the item name. A count of 5 with the name "金币" shows "5金币".
		paySP.setText((mPaymentInfo.getCount() == 0 ? ""
				: mPaymentInfo.getCount())
				+ mPaymentInfo.getItemName());
		// 充值账号
		TextView payUserName = (TextView) paymesshowll
				.findViewById(Helper.getResId(mContext, "wan3456_pay_username"));
		payUserName.setText("充值账号:"
				+ SharedPreferencesManage.getInstance().getUserName());

		LinearLayout paywayshowll = (LinearLayout) v
				.findViewById(Helper.getResId(mContext,
						"wan3456_pay_instruction_lin"));
		payInstructionText = (TextView) paywayshowll.findViewById(Helper
				.getResId(mContext, "wan3456_pay_instruction"));

		payWayAdpterPro = new PayWayAdapterPro(mContext, mPayItemList);

		myGridView = (MyGridView) v.findViewById(Helper.getResId(mContext,
				"wan3456_pay_gridview"));
		myGridView.setOnItemClickListener(this);
		myGridView.setAdapter(payWayAdpterPro);

		// mPostion starts at 0, so the first usable pay method is preselected here, matching the
		// flag initData set. check needs payInstructionText and mPayBtn, which are found above.
		mPayItem = mPayItemList.get(mPostion);
		check(mPayItem);

		couponText = (TextView) v.findViewById(Helper
				.getResId("wan3456_pay_coupon"));

		// Shows the coupon initData picked as the default, or "不使用" when none qualified.
		couponText
				.setText(mCouponItem == null ? "不使用" : mCouponItem.getCouponName());
		couponText.setOnClickListener(mOnClickListener);
		return v;
	}

	/**
	 * Shows the method's description and enables the pay button only when the method's status is
	 * nonzero. Status 0 disables the button and gives it the disabled background.
	 */
	private void check(PayListBean.PayItem item) {

		payInstructionText.setText(item.getDesc());
		if (item.getStatus() == 0) {
			mPayBtn.setEnabled(false);
			mPayBtn.setBackgroundResource(Helper.getResDraw(mContext,
					"wan3456_btn_bg_press_enable"));
		} else {
			mPayBtn.setEnabled(true);
			mPayBtn.setBackgroundResource(Helper.getResDraw(mContext,
					"wan3456_seletor_btn2"));

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mPayItem = (PayListBean.PayItem) myGridView.getItemAtPosition(position);
		// The old cell's flag is cleared before the new one is set, so clicking the cell that is
		// already selected leaves it selected. The adapter refresh then redraws both cells.
		mPayItemList.get(mPostion).setIsSelect(0);
		mPayItemList.get(position).setIsSelect(1);
		mPostion = position;
		payWayAdpterPro.notifyDataSetChanged();
		check(mPayItem);

	}

	@Override
	public void updateCouponView(CouponListBean.CouponItem item) {
		// Closes the coupon dialog if it is open, then stores the choice (null means no coupon)
		// and recomputes the shown price through getCouponMoney.
		if (couponDialog != null) {
			if (couponDialog.isShowing()) {
				couponDialog.cancel();
			}
		}
		mCouponItem = item;
		payMoneyText.setText("￥" + getCouponMoney());
		couponText
				.setText(mCouponItem == null ? "不使用" : mCouponItem.getCouponName());
	}

	@Override
    public void pay() {
		super.pay();
		// The button is disabled after the base call returns, in both the order branch and the
		// WeChat-not-installed branch, so a second tap cannot start another attempt. Picking a pay
		// method again runs check, which can re-enable it.
		mPayBtn.setEnabled(false);
		mPayBtn.setBackgroundResource(Helper.getResDraw(mContext,
				"wan3456_btn_bg_press_enable"));
	}
}
