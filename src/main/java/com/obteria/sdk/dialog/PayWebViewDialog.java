/*
 * Runs H5 payment pages in a full-screen WebView dialog. showDialog must be called first: it shows
 * the dialog, sets up the WebView with JavaScript on and caching off, and installs both clients.
 * The post methods then load a page as a form POST, as a request with a Referer header, or as a
 * plain URL. The page reports its result through a JavaScript alert, which PayWebChromeClient
 * turns into the payment callback, channel reports and closing of the host PayActivity.
 * PayWebViewClient hands non-HTTP links to outside apps and adds the Referer again on redirects,
 * and the handler moves progress updates to the progress bar.
 */
package com.obteria.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.channel.GDTActionUtil;
import com.obteria.sdk.channel.KuaishouUtil;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.channel.UCUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import java.util.HashMap;
import java.util.Map;

public class PayWebViewDialog extends Dialog implements DialogInterface.OnKeyListener {

    private WebView mWebView;
    private Context mContext;
    private OrderInfo mOrderInfo;
    private ProgressBar mProgressBar;
    /**
     * Set by showDialog; cancel reads it to decide whether to ask about leaving the payment.
     */
    private String mPayType;

    public PayWebViewDialog(Context context, OrderInfo orderInfo) {
        super(context, Helper.getResStyle(context, "wan3456_Detail_dialog"));
        mContext = context;
        mOrderInfo = orderInfo;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog(String payType) {
        mPayType = payType;
        show();
        // The window is shown first and then stretched to fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(Helper.getLayoutId(mContext, "wan3456_union_web_view"));
        mProgressBar = (ProgressBar) findViewById(Helper.getResId(mContext, "wan3456_union_web_bar"));
        mWebView = (WebView) findViewById(Helper.getResId(mContext, "wan3456_union_webview"));
        mWebView.requestFocus();
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript must stay on, because the payment result arrives through alert() and is
        // handled in onJsAlert.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new PayWebViewClient());
        mWebView.setWebChromeClient(new PayWebChromeClient());
        setOnKeyListener(this);
    }

    //发送数据给WebView
    public void postUrlUnionPay(String url, String dataSign) {
        // Sends dataSign as the POST body, encoded by getBytes() with the platform default
        // charset.
        mWebView.postUrl(url, dataSign.getBytes());
    }

    /**
     * 调用微信H5支付
     */
    public void postUrlWechat(String url) {
        // On Android 4.4.3 and 4.4.4, the URL is opened by a script redirect from a page whose
        // base URL is the SDK site. Other versions load it directly with that site as the Referer
        // header.
        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            mWebView.loadDataWithBaseURL("http://www.gamesdk.example", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "http://www.gamesdk.example");
            mWebView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * 传递完整路径值的接口
     * @param url
     */
    public void postUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back cancels on the key-down event and ignores key-up; returning false leaves the event
        // to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {

            } else {
                cancel();
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        // The WebView reference is cleared after closing, so the post methods must not be called
        // after cancel.
        mWebView = null;
        // Only the unionpay and yeepay flows show the dialog that asks whether to leave the
        // payment.
        if (mPayType.equals("unionpay") || mPayType.equals("yeepay")) {
            //显示是否退出充值的对话框
            new PayExitDialog(mContext).showDialog(mOrderInfo, false);
        }
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the dialog, and
     * progress messages update the bar on that thread.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // A message with what 0 carries progress under "pro", defaulting to 1. Values
                // above 99 hide the bar: 100 hides it, while 42 shows it at 42.
                int progress = msg.getData().getInt("pro", 1);
                if (progress > 99) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(progress);

            }
            super.handleMessage(msg);
        }
    };

    class PayWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes through the handler instead of updating the bar directly from the
            // callback.
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.what = 0;
            bundle.putInt("pro", newProgress);
            message.setData(bundle);
            handler.sendMessage(message);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogUtils.d("webdialog:onJsAlert----------" + message);
            // Only the exact alert text "success" counts as paid; any other alert still closes the
            // dialog and the activity, but without the callback.
            if (message.equals("success")) {
                // Reports result code 14 with the order to the game's pay listener.
                Wan3456.getInstance().getPayCallBackListener().callback(14,mOrderInfo);
                /**
                 * 支付成功后上报广点通、头条、快手、UC等渠道
                 */
                double money = Double.valueOf(mOrderInfo.getOrderAmount());
                // A non-numeric amount makes the parse throw NumberFormatException. For an amount
                // of "6", GDT receives 600.0 and Toutiao receives (int)60.0 = 60 and (int)6.0 = 6;
                // the casts truncate any fraction.
                GDTActionUtil.getInstance().reportAppPurchase(money*100);
                String productName = "元宝";
                ToutiaoUtil.getInstance().setPurchase(productName, productName, mOrderInfo.getOrderId(), (int) (money * 10), mOrderInfo.getPayWayName(), "RMB", true, (int) money);
                KuaishouUtil.getInstance().ksPay(Double.valueOf(mOrderInfo.getOrderAmount()));
                UCUtil.getInstance().ucPay(Float.valueOf(mOrderInfo.getOrderAmount()));
            }
            // Closes the dialog and then finishes the host, which must be a PayActivity or the
            // cast throws.
            PayWebViewDialog.this.dismiss();
            ((PayActivity) mContext).finish();
            // Confirming releases the page's waiting alert() call, and returning true stops the
            // WebView from showing its own alert box.
            result.confirm();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                LogUtils.d("重定向url：" + url);
                // Any scheme other than http and https is handed to whichever app handles it,
                // through a browsable VIEW intent.
                if (!url.startsWith("http:") && !url.startsWith("https:")) { //跳转到支付宝、微信支付
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    mContext.startActivity(intent);
                    return true;
                } else {//还是http（wap）
                    // On 4.4.3 and 4.4.4, returning false lets the WebView follow the link itself
                    // without the Referer header; on other versions the link is reloaded with it.
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {

                    } else {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", "http://www.gamesdk.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                // Reached when no app handles the intent, since startActivity then throws; the
                // user is told no payment app is installed, and the load is still marked as
                // handled.
                e.printStackTrace();
                ToastTool.showToast(mContext, "未安装支付应用，请使用其他支付方式", 2000);
                return true;
            }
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
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so pages with certificate errors do not
            // open.
            handler.cancel();
        }
    }

}
