/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent), not the real library. It holds
 * only the members the project calls. It cannot authorise with QQ: a login always ends in the
 * listener's onError, never in a login that did not happen.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static boolean isPermissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        isPermissionGranted = granted;
    }

    /**
     * No login ever completes here, so there is never a session.
     */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Without the QQ app the listener gets onError at once. With it installed the stand-in still
     * cannot speak to it, so that also ends in onError.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {
            listener.onError(new UiError(-1, "未安装QQ", "package " + QQ_PACKAGE + " not installed"));
        } else {
            listener.onError(new UiError(-2, "QQ登录不可用",
                    "QQ connect stand-in cannot authorise appId " + appId + ", scope " + scope));
        }
    }
}
