package com.obteria.sdk.tools;

import android.app.Application;

/**
 * 保存应用的 Application，供没有 Context 的工具方法使用
 */
public class Utils {

    private static Application sApp;

    private Utils() {
    }

    /**
     * 在 Application.onCreate 中调用
     */
    public static void init(Application app) {
        sApp = app;
    }

    /**
     * 返回 init 传入的 Application，未初始化时为 null
     */
    public static Application getApp() {
        return sApp;
    }
}
