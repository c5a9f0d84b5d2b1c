/*
 * Asks whether to leave the payment screen: showDialog stores the order and builds the layout at
 * 80% of the screen height when the saved orientation setting is 4, or of the width otherwise,
 * then wires both buttons. onClick closes the dialog for either button; only the exit button also
 * sends the order to the game's pay callback and finishes the host Activity.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * 支付退出弹框：是否退出充值。
 * 退出：通知游戏15（支付失败：退出支付界面）并关闭支付界面；继续：留在支付界面。
 * 订单已支付时只提示已支付，按钮与退出相同。
 * mContext是支付界面PayActivity。
 */
public class PayExitDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set by showDialog and handed to the pay callback on exit; it is whatever the caller passed,
     * null included.
     */
    private OrderInfo mOrderInfo;

    public PayExitDialog(Context context) {
        super(context);
    }

    /**
     * @param orderInfo   回调给游戏的订单
     * @param alreadyPaid true：订单已支付过
     */
    public void showDialog(OrderInfo orderInfo, boolean alreadyPaid) {
        // Stored before any view work, so onClick reports the order from the latest call.
        mOrderInfo = orderInfo;
        // The result must reach the game through one of the buttons, so back and outside taps do
        // not close the dialog.
        setCancelable(false);
        setContentView(Helper.getLayoutId(mContext, "wan3456_dialog_pay_exit"));
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            // The cast truncates: a screen height of 1080 pixels gives a width of 864.
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView msg = (TextView) findViewById(Helper.getResId(mContext, "wan3456_payexit_msg"));
        Button continueBtn = (Button) findViewById(Helper.getResId(mContext, "wan3456_payexit_continue"));
        Button exitBtn = (Button) findViewById(Helper.getResId(mContext, "wan3456_payexit_exit"));
        if (alreadyPaid) {
            msg.setText(Helper.getResStr(mContext, "wan3456_scr_payexit_paid"));
            // With only the exit button left, the paid notice can end only by leaving the payment
            // screen.
            continueBtn.setVisibility(View.GONE);
            exitBtn.setText(Helper.getResStr(mContext, "wan3456_scr_ok"));
        }
        continueBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        // Lets showDialog run again on an open dialog to refresh it without a second show.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog first for both buttons; continue needs nothing more.
        cancel();
        if (v.getId() == Helper.getResId(mContext, "wan3456_payexit_exit")) {
            PayCallBackListener listener = Wan3456.getInstance().getPayCallBackListener();
            // The game may not have registered a pay listener, in which case only the screen
            // closes.
            if (listener != null) {
                listener.callback(15, mOrderInfo);
            }
            ((Activity) mContext).finish();
        }
    }
}
