/*
 * Stand-in for the Kuaishou (Kwai) ad-attribution SDK (com.kwai.monitor.log.TurboAgent), not the
 * real library. It sends nothing: every call is kept as one line in REPORTED, which a test can
 * read.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** What was reported, oldest first, e.g. "pay 6.0". */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig config) {
        String oaid = config.getOAIDProxy() == null ? null : config.getOAIDProxy().getOAID();
        REPORTED.add("init appId=" + config.getAppId() + " appName=" + config.getAppName()
                + " channel=" + config.getAppChannel() + " oaid=" + oaid);
    }

    public static void onAppActive() {
        REPORTED.add("appActive");
    }

    public static void onRegister() {
        REPORTED.add("register");
    }

    public static void onPay(double amount) {
        REPORTED.add("pay " + amount);
    }

    public static void onGameCreateRole(String roleName) {
        REPORTED.add("createRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        REPORTED.add("upgradeRole " + level);
    }

    public static void onPageResume(Activity activity) {
        REPORTED.add("pageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        REPORTED.add("pagePause " + activity.getClass().getSimpleName());
    }
}
