/*
 * Stand-in for the SwiftPass (威富通) pay plug-in (com.switfpass.pay.activity.PayPlugin), not the
 * real library. Billing is not here: nothing is paid. Like the real plug-in it answers through the
 * calling activity's onActivityResult, always with extra "resultCode" = "fail", and shows a toast
 * that the plug-in is not available.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

    private static final int REQUEST_CODE = 1;

    public static void unifiedH5Pay(final Activity activity, final RequestMsg msg) {
        // The real plug-in answers later, after its own screen; so does this one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "支付插件不可用，支付未完成", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                data.putExtra("resultCode", "fail");
                try {
                    // onActivityResult is protected; the real plug-in reaches it through its own
                    // activity, which this stand-in does not have.
                    Method method = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    Log.e("PayPlugin", "result for " + msg.getTradeType() + " not delivered", e);
                }
            }
        });
    }
}
