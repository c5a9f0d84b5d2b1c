/*
 * Shows the recharge-limit notice for one payment: the constructor keeps the payment and the
 * server's limit data, and showDialog sizes the dialog to 80% of the screen height or width
 * depending on the saved orientation setting, fills the message and wires the close button.
 * Closing only cancels the dialog; nothing is reported back from this class.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obteria.sdk.bean.PayFcmMoneyBean;
import com.obteria.sdk.bean.PaymentInfo;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * 未成年人累计充值金额限制提示：显示服务器给的说明，关闭后本次充值结束。
 */
public class PayFcmMoneyDialog extends BaseDialog implements View.OnClickListener {

    private PaymentInfo mPaymentInfo;
    private PayFcmMoneyBean.PayFcmMoneyData mData;

    public PayFcmMoneyDialog(Context context, PaymentInfo paymentInfo, PayFcmMoneyBean.PayFcmMoneyData data) {
        super(context);
        mPaymentInfo = paymentInfo;
        mData = data;
    }

    public void showDialog() {
        setContentView(Helper.getLayoutId(mContext, "wan3456_dialog_pay_fcm_money"));
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView msg = (TextView) findViewById(Helper.getResId(mContext, "wan3456_fcm_money_msg"));
        // The server's text is shown as sent; a reply without one gets the general notice.
        String text = mData == null ? null : mData.getMoneyMsg();
        // TextUtils.isEmpty treats null and an empty string alike, so null data, a missing key and
        // an empty message all get the default text.
        if (TextUtils.isEmpty(text)) {
            msg.setText(Helper.getResStr(mContext, "wan3456_scr_fcm_default"));
        } else {
            msg.setText(text);
        }
        Button close = (Button) findViewById(Helper.getResId(mContext, "wan3456_fcm_money_close"));
        close.setOnClickListener(this);
        if (!isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        // The id is checked because this class is the listener; only the close button is
        // registered, so other ids do nothing.
        if (v.getId() == Helper.getResId(mContext, "wan3456_fcm_money_close")) {
            cancel();
        }
    }
}
