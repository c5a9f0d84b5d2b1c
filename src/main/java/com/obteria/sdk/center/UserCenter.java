/*
 * Builds the main user-center page. initView reads the account name, phone-binding status and
 * real-name status from the Wan3456 user data, and reads coupon figures from the dialog. It also
 * links each row to a navigation method on UserCenterDialog. The phone-status and real-name rows
 * navigate only while their action is still needed. updataView refreshes the two coupon figures
 * and uses the views that initView saved.
 */
package com.obteria.sdk.center;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;

public class UserCenter implements View.OnClickListener {

    private UserCenterDialog mUserCenterDialog;
    /**
     * Kept as fields so updataView can rewrite them; they stay null until initView runs.
     */
    private TextView amountText;
    private TextView outCouponText;

    public UserCenter(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_user_center"),
                null, false);
        Button backBtn = (Button) view.findViewById(Helper.getResId("wan3456_account_backtogame"));
        backBtn.setOnClickListener(this);

        ImageView iconImg = (ImageView) view.findViewById(Helper.getResId("wan3456_account_icon"));
        // The logo background is replaced only when hide_ltd equals 1; any other value keeps the
        // layout's default icon.
        if (YSApplication.initData.getHide_ltd() == 1) {
            iconImg.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_image_float_logo_hide")));
        }
        TextView name = (TextView) view.findViewById(Helper.getResId("wan3456_account_phone"));
        name.setText(Wan3456.getInstance().getUserData().getUserName());
        amountText = (TextView) view.findViewById(Helper.getResId("wan3456_usercenter_amout"));
        amountText.setText(String.valueOf(mUserCenterDialog.getUnUserCouponAmout()));
        outCouponText = (TextView) view.findViewById(Helper.getResId("wan3456_usercenter_outcoupon"));
        // The count is the full size of the dialog's unUseCouponItemList; no filtering by expiry
        // happens here.
        outCouponText.setText(mUserCenterDialog.unUseCouponItemList.size() + "张即将过期");
        LinearLayout phoneStateLay = (LinearLayout) view.findViewById(Helper.getResId("wan3456_usercenter_phonestate"));
        LinearLayout realNameLay = (LinearLayout) view.findViewById(Helper.getResId("wan3456_usercenter_realname"));
        phoneStateLay.setOnClickListener(this);
        realNameLay.setOnClickListener(this);
        TextView phoneStateText = (TextView) view.findViewById(Helper.getResId("wan3456_usercenter_phonetext"));
        TextView realNameText = (TextView) view.findViewById(Helper.getResId("wan3456_usercenter_realnametext"));
        // An empty or null phone counts as not bound (red "未绑"); the same test sets the bind row's
        // label further down.
        if (!TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone())) {
            phoneStateText.setText("已绑");
            phoneStateText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_green")));
        } else {
            phoneStateText.setText("未绑");
            phoneStateText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_red")));
        }

        // Only an identify status of 0 counts as not verified; any other value shows "已实名" in
        // green.
        if (Wan3456.getInstance().getUserData().getIdentifyStatus() == 0) {
            realNameText.setText("未实名");
            realNameText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_red")));
        } else {
            realNameText.setText("已实名");
            realNameText.setTextColor(Utils.getApp().getResources().getColor(Helper.getResCol("wan3456_green")));
        }

        RelativeLayout couponLay = (RelativeLayout) view.findViewById(Helper.getResId("wan3456_usercenter_coupon_lay"));
        couponLay.setOnClickListener(this);

        LinearLayout pswLay = (LinearLayout) view.findViewById(Helper.getResId("wan3456_usercenter_psw"));
        LinearLayout bindLay = (LinearLayout) view.findViewById(Helper.getResId("wan3456_usercenter_bind"));
        LinearLayout kefuLay = (LinearLayout) view.findViewById(Helper.getResId("wan3456_usercenter_kefu"));
        pswLay.setOnClickListener(this);
        bindLay.setOnClickListener(this);
        kefuLay.setOnClickListener(this);
        TextView bindPhoneText = (TextView) view.findViewById(Helper.getResId("wan3456_usercenter_phone"));
        // The label switches between binding and unbinding, but clicking this row always calls
        // openBindPhone, whatever the label says.
        bindPhoneText.setText(TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone()) ? "绑定手机" : "解除绑定");
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId("wan3456_account_backtogame")) {
            mUserCenterDialog.cancel();
        } else if (v.getId() == Helper.getResId("wan3456_usercenter_coupon_lay")) {
            mUserCenterDialog.openCoupon();
        } else if (v.getId() == Helper.getResId("wan3456_usercenter_bind")) {
            mUserCenterDialog.openBindPhone();
        } else if (v.getId() == Helper.getResId("wan3456_usercenter_psw")) {
            mUserCenterDialog.openPasIndex();
        } else if (v.getId() == Helper.getResId("wan3456_usercenter_kefu")) {
            mUserCenterDialog.openContact();
        } else if (v.getId() == Helper.getResId("wan3456_usercenter_phonestate")) {
            if (TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone())) {
                mUserCenterDialog.openBindPhone();
            }
        } else if (v.getId() == Helper.getResId("wan3456_usercenter_realname")) {
            // Opens the real-name page only while the status is 0; verified users get no response.
            if (Wan3456.getInstance().getUserData().getIdentifyStatus() == 0) {
                mUserCenterDialog.openRealName();
            }
        }
    }

    /**
     * 刷新优惠券金额和即将过期数量
     */
    public void updataView() {
        // Reads the current coupon figures from the dialog again; initView must have run first, or
        // the fields are null.
        amountText.setText(String.valueOf(mUserCenterDialog.getUnUserCouponAmout()));
        outCouponText.setText(mUserCenterDialog.unUseCouponItemList.size() + "张即将过期");
    }
}
