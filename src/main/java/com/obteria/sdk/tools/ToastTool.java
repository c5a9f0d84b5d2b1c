/*
 * Shows short messages through one shared Toast that a Handler cancels after a given timeout, plus
 * centered toasts that are built fresh each time.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastTool {
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that loads this
     * class, which must have one.
     */
    private static Handler mHandler = new Handler();
    /**
     * Created once with the Context of the first call, then reused; later calls change only its
     * text.
     */
    private static Toast mToast;

    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    private static void show(Context context, String message, int timeout) {
        // Removing the pending cancel first means a new message restarts the timer instead of
        // being hidden early by an older one.
        mHandler.removeCallbacks(hideToastTask);
        if (mToast != null) {
            mToast.setText(message);
        } else {
            mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        }
        // 到时主动取消，使显示时长由 timeout 决定
        mHandler.postDelayed(hideToastTask, timeout);
        // Cancelling can only shorten LENGTH_LONG, so a timeout longer than that does not keep the
        // toast up longer.
        mToast.show();
    }

    public static void showToast(Context context, String message, int timeout) {
        show(context, message, timeout);
    }

    public static void showToast(String message) {
        showToast(Utils.getApp(), message, 3000);
    }


    /**
     * toast居中显示
     *
     * @param message
     * @param duration
     */
    public static void showToastCenter(String message, int duration) {
        // A new Toast each time, outside the shared toast and its timer.
        Toast toast = Toast.makeText(Utils.getApp(), message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastCenter(String message) {
        showToastCenter(message, Toast.LENGTH_LONG);
    }
}
