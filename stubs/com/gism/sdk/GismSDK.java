/*
 * Stand-in for the UC Gism analytics SDK (com.gism.sdk.GismSDK), not the real library. It sends
 * nothing: every call is kept as one line in REPORTED, which a test can read.
 */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {

    /** What was reported, oldest first, e.g. "pay success=true amount=6.0". */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<String>());

    private static boolean debug;

    public static void debug() {
        debug = true;
    }

    public static void init(GismConfig config) {
        REPORTED.add("init appID=" + config.getAppID() + " appName=" + config.getAppName()
                + " channel=" + config.getAppChannel());
    }

    public static void onLaunchApp() {
        REPORTED.add("launchApp");
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        REPORTED.add(event.toString());
    }

    public static void onExitApp() {
        REPORTED.add("exitApp");
    }
}
