/*
 * Builds the gift page that the user-center dialog shows. initView inflates the layout, sets up a
 * WebView with JavaScript enabled and loads the page built from the URL given earlier through
 * setUrl. Link clicks stay inside the WebView only for platform URLs; any other URL goes to
 * WebJsObject.openWap. Load progress goes from MyChromeClient to the handler as a Message, and the
 * handler updates the progress bar. setUrl must be called before initView, because the URL is read
 * only once, when the page is first loaded.
 */
package com.obteria.sdk.center;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.tools.Utils;
import com.obteria.sdk.view.WebDownLoadListener;
import com.obteria.sdk.view.WebJsObject;

public class GiftView implements View.OnClickListener {

    /**
     * Owning dialog: its mContext feeds the JavaScript bridge and the link handler, and the back
     * button cancels it.
     */
    private UserCenterDialog mUserCenterDialog;

    /**
     * Stays null until setUrl is called; initView passes it through Helper.getWebUrl to get the
     * address actually loaded.
     */
    private String mURL = null;
    private String mTitle = null;

    private WebView webview;
    private ProgressBar bar;

    private RelativeLayout title_line;
    private PopupWindow popupWindow;

    public GiftView(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mURL = url;
    }

    /**
     * Builds and returns the page view; the caller must attach it, since it is inflated without a
     * parent, and each call creates a new WebView and starts a new load.
     */
    public View initView() {

        // Inflating with a null root and attachToRoot false leaves the view detached, and layout
        // params from the root element are not applied.
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_center_gift"),
                null, false);
        ((TextView) view.findViewById(Helper.getResId("wan3456_center_title"))).setText("礼包");
        LinearLayout back = (LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);

        webview = (WebView) view.findViewById(Helper.getResId("wan3456_web_webview"));
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setTextZoom(100);
        webview.setWebViewClient(new MyWebClient());
        webview.setWebChromeClient(new MyChromeClient());
        webview.setDownloadListener(new WebDownLoadListener());
        // Page scripts reach the bridge under the name "jsObject"; the cast throws
        // ClassCastException if the dialog's mContext is not an Activity.
        webview.addJavascriptInterface(new WebJsObject((Activity) mUserCenterDialog.mContext), "jsObject");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.setWebContentsDebuggingEnabled(true);
        }
        webview.loadUrl(Helper.getWebUrl(YSApplication.mContext, mURL));
        bar = (ProgressBar) view.findViewById(Helper.getResId("wan3456_web_bar"));

        return view;
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by resource name on every click, so only the back row's id matches
        // here.
        if (v.getId() == Helper.getResId("wan3456_center_back")) {
            mUserCenterDialog.cancel();
        }
    }

    /**
     * Runs progress updates on the handler's thread. Only what == 0 is handled; a missing "pro"
     * value defaults to 1. For example, 100 hides the bar, while 99 keeps it visible at 99.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int pro = msg.getData().getInt("pro", 1);
                if (pro > 99) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(pro);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns true in both branches, so the WebView never follows a link by itself; platform URLs
     * are loaded again explicitly, and all other URLs leave the WebView.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 平台之外的网站交给浏览器打开，不带 jsObject
            if (!WebDialog.isPlatformUrl(url)) {
                // A new bridge object is made only to open the external URL; that page never gets
                // the "jsObject" interface.
                new WebJsObject((Activity) mUserCenterDialog.mContext).openWap(url);
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page never continues past a certificate
            // problem.
            handler.cancel();
        }
    }

    class MyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Packs the progress value under the key "pro" with what = 0, which is the only
            // message form the handler acts on.
            Message msg = new Message();
            Bundle data = new Bundle();
            msg.what = 0;
            data.putInt("pro", newProgress);
            msg.setData(data);
            handler.sendMessage(msg);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        /**
         * No alert dialog is shown: the alert text is copied through Tool.copy and the alert is
         * confirmed at once, so the page script continues. Returning true marks the alert as
         * handled.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Tool.copy(YSApplication.mContext, message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            ToastTool.showToast("提示确定框");
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Shows a fixed toast, then hands the confirm to the default WebChromeClient handling.
            ToastTool.showToast("提示确定框");
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private int getTag(String title) {
        if (title.equals("礼包中心")) {
            return 2;
        } else if (title.equals("游戏专区")) {
            return 3;
        } else if (title.equals("游戏中心")) {
            return 4;
        } else {
            return 0;
        }
    }

    private class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            ToastTool.showToast("开始下载游戏，可到手机的“下载管理”中查看任务.");
            Tool.download(YSApplication.mContext, url);
        }
    }
}
