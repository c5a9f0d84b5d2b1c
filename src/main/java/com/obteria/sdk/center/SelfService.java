/*
 * Builds the self-service page shown inside the user center: initView inflates the layout, sets
 * the title, wires the back button and sets up a WebView with JavaScript, a progress bar, a
 * download listener and the jsObject bridge, then loads the self-service URL built from the
 * logged-in user's token. SelfWebClient keeps platform http and https pages inside the WebView and
 * hands every other link to an outside app. The owning UserCenterDialog supplies both the Activity
 * context and the navigation back.
 */
package com.obteria.sdk.center;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.WebDownLoadListener;
import com.obteria.sdk.view.WebJsObject;

/**
 * 用户中心的自助服务页：用当前用户的token打开自助服务网页，返回回到联系客服页。
 */
public class SelfService implements View.OnClickListener {
    private UserCenterDialog mUserCenterDialog;
    /**
     * Assigned in initView before the chrome client is attached, so onProgressChanged always finds
     * it set.
     */
    private ProgressBar bar;

    public SelfService(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;
    }

    public View initView() {
        // Inflated with the application context from Utils.getApp and a null parent, so layout
        // attributes on the layout's root element are not applied.
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_center_selfservice"),
                null, false);
        ((TextView) view.findViewById(Helper.getResId("wan3456_center_title"))).setText("自助服务");
        LinearLayout back = (LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);

        bar = (ProgressBar) view.findViewById(Helper.getResId("wan3456_web_bar"));
        WebView webview = (WebView) view.findViewById(Helper.getResId("wan3456_web_webview"));
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new SelfWebClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once progress reaches 100 and shows it again for any lower value,
                // so each new page load brings it back.
                bar.setVisibility(newProgress > 99 ? View.GONE : View.VISIBLE);
                bar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setDownloadListener(new WebDownLoadListener());
        // Page scripts reach WebJsObject under the name jsObject; the dialog's context must be an
        // Activity or this cast throws ClassCastException.
        webview.addJavascriptInterface(new WebJsObject((Activity) mUserCenterDialog.mContext), "jsObject");
        // If getUserData returned null, getToken would throw here, so this page should open only
        // after login.
        String url = Helper.getselfServiceWebUrl(StaticString.ZIZHU_URL,
                Wan3456.getInstance().getUserData().getToken());
        webview.loadUrl(url);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId("wan3456_center_back")) {
            // Self service is opened from the contact page, so back returns there.
            mUserCenterDialog.openContact();
        }
    }

    class SelfWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself; returning true means the link
            // was handled here instead.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only web schemes whose URL WebDialog.isPlatformUrl accepts stay inside; a null
            // scheme fails both equalsIgnoreCase checks and falls through to the intent.
            if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && WebDialog.isPlatformUrl(url)) {
                return false;
            }
            // Other sites go to the browser, out of reach of jsObject; other schemes (QQ, WeChat,
            // tel) go to the app that handles them.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mUserCenterDialog.mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // With no app to handle the link it is only logged, yet still reported as handled,
                // so the WebView stays on the current page.
                LogUtils.d("selfservice no app for:" + url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding, so a page with a bad
            // certificate stays blank.
            handler.cancel();
        }
    }
}
