/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), not the real library.
 * Billing is not here: payV2 pays nothing and answers resultStatus "6001" (用户中途取消), i.e.
 * the payment did not complete.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Called off the main thread, as the real one must be.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝不可用，支付未完成");
        return result;
    }
}
