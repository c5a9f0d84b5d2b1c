/*
 * Stand-in for the ByteDance (Toutiao) AppLog analytics SDK (com.bytedance.applog.AppLog), not the
 * real library. It sends nothing: every call, and every event GameReportHelper reports, is kept
 * as one line in REPORTED, which a test can read.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    /** What was reported, oldest first, e.g. "init aid=123 channel=toutiao". */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, InitConfig config) {
        REPORTED.add("init aid=" + config.getAid() + " channel=" + config.getChannel());
    }

    public static void onResume(Context context) {
        REPORTED.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        REPORTED.add("onPause " + context.getClass().getSimpleName());
    }
}
