/*
 * Shows the payment screen as a window sized to a share of the screen width and lets a
 * PayViewSuper build the content and carry out paying. The stored screen orientation picks both
 * the requested orientation and that width share. Clicks on the close, service, pay and coupon
 * views are routed here. Results coming back from another activity become a pay callback on the
 * Wan3456 instance, but only for two pay types.
 */
package com.obteria.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.view.PayViewLandscape;
import com.obteria.sdk.view.PayViewSuper;

/**
 * 支付界面
 */
public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * Built in onCreate; onClick and onActivityResult read payment and order info from it, so it
     * must exist before either runs.
     */
    private PayViewSuper payViewSuper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Share of screen width for the window: 0.65 when the stored orientation is 4 (landscape),
        // 0.9 otherwise. For example, a 2000-pixel-wide screen gives a 1300-pixel-wide window in
        // landscape and 1800 otherwise.
        float percent;
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            percent = 0.65f;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            percent = 0.9f;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The landscape view is used in both orientations, and this activity is its click
        // listener.
        payViewSuper = new PayViewLandscape(this);
        payViewSuper.setOnClickLinstener(this);
        setContentView(payViewSuper.initView());
        // The window is resized after setContentView; only the width is fixed, the height wraps
        // the content.
        Window window = this.getWindow();
        LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth() * percent);
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data or no payment info it returns early, so the listener is not called
        // at all in those cases.
        if (data == null) {
            return;
        }
        if (payViewSuper.getPaymentInfo() == null) {
            return;
        }

        // Only pay types wftpay and xypay_ali report through the listener: a resultCode equal to
        // success in any letter case sends 14 with the order info, and anything else, including an
        // empty or missing value, sends 17 with null.
        final String paytype = payViewSuper.getPaymentInfo().getPay_type();
        if (paytype.equals("wftpay") || paytype.equals("xypay_ali")) {
            Bundle extras = data.getExtras();
            // "success"代表支付成功
            String result = extras.getString("resultCode");
            if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
                Wan3456.getInstance().getPayCallBackListener().callback(14, payViewSuper.getOrderInfo());
            } else {
                Wan3456.getInstance().getPayCallBackListener().callback(17, null);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch compares against an id looked up by name at click time; both coupon views
        // open the same coupon dialog.
        if (v.getId() == Helper.getResId("wan3456_pay_close")) {
            finish();
        } else if (v.getId() == Helper.getResId("wan3456_pay_service")) {
            // 联系客服
            Helper.startQQ(this, Wan3456.getInstance().getInitData().getQq());
        } else if (v.getId() == Helper.getResId("wan3456_pay_btn")) {
            payViewSuper.pay();
        } else if (v.getId() == Helper.getResId("wan3456_pay_coupon")) {
            payViewSuper.showCouponDialog();
        } else if (v.getId() == Helper.getResId("wan3456_pay_couponlay")) {
            payViewSuper.showCouponDialog();
        }
    }

    @Override
    public void finish() {
        // The bottom in/out animation is set right after super.finish, so every close that goes
        // through finish() uses it, the close button included.
        super.finish();
        overridePendingTransition(Helper.getResAnm(PayActivity.this, "activity_bottom_in"),
                Helper.getResAnm(PayActivity.this, "activity_bottom_out"));
    }

}
