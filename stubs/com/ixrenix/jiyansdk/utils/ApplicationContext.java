/*
 * Stand-in for the JiYan carrier one-click login SDK's ApplicationContext
 * (com.ixrenix.jiyansdk.utils), not the real library: the application context, set by
 * AuthHelper.initJiYanSDK.
 */
package com.ixrenix.jiyansdk.utils;

import android.content.Context;

public class ApplicationContext {
    public static Context context;
}
