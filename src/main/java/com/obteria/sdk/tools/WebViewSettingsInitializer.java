/*
 * Applies one fixed set of WebSettings to the caller's WebView and returns the same instance, so
 * the call can wrap a constructor.
 */
package com.obteria.sdk.tools;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 通用设置
 */
public class WebViewSettingsInitializer {

    public WebViewSettingsInitializer() {
    }

    /**
     * 打开 JavaScript 和 DOM 存储等设置，返回传入的同一个 WebView
     */
    public static WebView createWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Wide viewport with overview mode lays a page out at its declared viewport width, then
        // zooms out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        return webView;
    }
}
