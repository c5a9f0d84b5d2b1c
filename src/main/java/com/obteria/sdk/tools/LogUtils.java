/*
 * Routes log messages through a debug switch. The overloads that take a type let type 34 through
 * even when isDebug is false, while d and the typed i print only in debug. Output goes to
 * LogCacheUtils, except e, which writes straight to android.util.Log.
 */
package com.obteria.sdk.tools;

import android.util.Log;

public class LogUtils {
    public static boolean isDebug = true;
    public static final String TAG = "wan3456_7.0.0";

    public static void w(String msg) {
        LogCacheUtils.w(TAG, msg);
    }

    public static void w(int type, String msg) {
        if (type == 34 || isDebug) {
            w(msg);
        }
    }

    public static void e(int type, String msg) {
        if (type == 34 || isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            // Unlike the other methods, this uses the bare "7.0.0" string as its tag instead of
            // TAG.
            LogCacheUtils.d("7.0.0", msg);
        }
    }

    public static void i(String msg) {
        LogCacheUtils.i(TAG, msg);
    }

    public static void i(int type, String msg) {
        if (isDebug) {
            i(msg);
        }
    }
}
