/*
 * Builds an Alipay order string from the server's content and a URL-encoded sign, then runs the
 * blocking PayTask on a new thread and reports the result on the main thread. payOrder is shared
 * with AlixPayApp, which passes an order string that is already signed. Each pay call starts its
 * own thread and ends with exactly one pay-listener callback.
 */
package com.obteria.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.tools.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付：服务端下发的订单内容和签名拼成订单串，交给支付宝 SDK。
 * 结果报给游戏的支付回调：resultStatus "9000" 为 14（支付完成），其他为 17（未完成）。
 */
public class AlixPay {

    private Activity mActivity;
    private String mContent;
    private String mSign;

    public AlixPay(Activity activity, String content, String sign) {
        this.mActivity = activity;
        this.mContent = content;
        this.mSign = sign;
    }

    public void pay(OrderInfo orderInfo) {
        // If encoding fails, the raw sign is kept, so the order string is still built.
        String sign = mSign;
        try {
            sign = URLEncoder.encode(mSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Content a=1&b=2 with sign x+y gives a=1&b=2&sign=x%2By.
        payOrder(mActivity, mContent + "&sign=" + sign, orderInfo);
    }

    /**
     * PayTask 会阻塞，须在子线程调用；结果回到主线程再报给游戏。
     */
    static void payOrder(final Activity activity, final String orderString, final OrderInfo orderInfo) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // Passing true lets the SDK show its loading view. payV2 returns a result map once
                // the payment flow ends.
                final Map<String, String> result = payTask.payV2(orderString, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = result.get("resultStatus");
                        LogUtils.d("支付宝结果：resultStatus=" + resultStatus + ",memo=" + result.get("memo"));
                        // Only 9000 counts as paid and passes the order. Every other status
                        // reports 17 with a null order.
                        if ("9000".equals(resultStatus)) {
                            // The pay listener is used without a null check, so the game must
                            // register one before paying.
                            Wan3456.getInstance().getPayCallBackListener().callback(14, orderInfo);
                        } else {
                            Wan3456.getInstance().getPayCallBackListener().callback(17, null);
                        }
                    }
                });
            }
        }).start();
    }
}
