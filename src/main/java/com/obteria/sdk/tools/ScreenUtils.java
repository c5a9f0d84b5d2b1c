/*
 * Screen helpers for orientation, display size, dp conversion and window snapshots. setLandscape
 * and setPortrait store the request in a static field before they ask the activity. Because of
 * this, isPortrait reports a requested orientation at once, before the configuration change
 * arrives; with no request it falls back to the Application's configuration. Size queries read the
 * Application's display metrics through Utils.getApp, so Utils.init must have run.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * 屏幕相关工具。保存的方向值：4 = 横屏，5 = 竖屏。
 */
public class ScreenUtils {

    /** 最近一次 setLandscape/setPortrait 请求的方向，未请求过为 -1 */
    private static int requestedOrientation = -1;

    private ScreenUtils() {
    }

    /**
     * 当前是否竖屏：先看最近一次经本类请求的方向，没有则看当前配置
     */
    public static boolean isPortrait() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return true;
        }
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return false;
        }
        // Any orientation other than landscape, including undefined, counts as portrait.
        return Utils.getApp().getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置横屏
     */
    public static void setLandscape(Activity activity) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 设置竖屏
     */
    public static void setPortrait(Activity activity) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 游戏当前方向：4 横屏，5 竖屏（initSdk 把它存入 SharedPreferencesManage，SDK 弹窗按存的值定尺寸）
     */
    public static int getScreenOrientation() {
        // Turns the boolean into the stored codes: portrait gives 5, landscape gives 4.
        return isPortrait() ? 5 : 4;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return Utils.getApp().getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 截取 Activity 窗口
     */
    public static Bitmap screenShot(Activity activity) {
        return snapshot(activity.getWindow());
    }

    /**
     * 截取 Dialog 窗口
     */
    public static Bitmap screenShot(Dialog dialog) {
        return snapshot(dialog.getWindow());
    }

    /**
     * Draws the decor view into a new ARGB_8888 bitmap that the caller owns. Returns null when
     * there is no window, or when the view still has no size after a forced layout.
     */
    private static Bitmap snapshot(Window window) {
        if (window == null) {
            return null;
        }
        View view = window.getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // 尚未布局：按屏幕大小测量布局一次
            view.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            width = view.getWidth();
            height = view.getHeight();
        }
        // A view that measures to zero even at screen size returns null here, because createBitmap
        // would throw on a zero dimension.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Memory use is width × height × 4 bytes; a 1080×2400 window takes about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
