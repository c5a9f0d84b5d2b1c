/*
 * Stand-in for the ByteDance Hume channel reader (com.bytedance.hume.readapk.HumeSDK), not the
 * real library. The real one reads the channel that ByteDance's packaging tool writes into the
 * signed APK; this package is built without that tool and carries no channel, so getChannel
 * answers null (the caller then sends no tt_channel).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }

    public static String getVersion() {
        return "1.0.0-standin";
    }
}
