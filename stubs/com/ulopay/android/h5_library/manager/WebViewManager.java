/*
 * Stand-in for the ulopay H5 WeChat-pay library (com.ulopay.android.h5_library.manager), not the
 * real library. Billing is not here: it opens no pay page and pays nothing, only shows a toast
 * that the pay plug-in is not available.
 */
package com.ulopay.android.h5_library.manager;

import android.content.Context;
import android.widget.Toast;

public class WebViewManager {
    private final Context context;

    public WebViewManager(Context context, boolean isShowLoading) {
        this.context = context;
    }

    public void showWeiXinView(String url) {
        Toast.makeText(context, "支付插件不可用，支付未完成", Toast.LENGTH_SHORT).show();
    }
}
