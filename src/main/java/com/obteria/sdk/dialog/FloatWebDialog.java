/*
 * A single web panel dialog that slides in from the left or bottom and loads the float window page
 * from init data, falling back to a fixed address. getInstance builds it lazily. dismiss, which
 * cancel also reaches, clears the shared instance so the next call builds a fresh one for the
 * current context. Its WebViewClient keeps platform links in the view and sends other links to
 * WebJsObject.openWap.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.WebViewSettingsInitializer;
import com.obteria.sdk.view.WebDownLoadListener;
import com.obteria.sdk.view.WebJsObject;

public class FloatWebDialog extends BaseDialog{


    /**
     * Created lazily; its lock is FloatDialog.class, the same monitor that FloatDialog.getInstance
     * uses.
     */
    private static FloatWebDialog instance;
    private WebView webview;
    private String redBaoUrl = "https://www.baidu.com/";

    public static FloatWebDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatDialog.class) {
                if (instance == null) {
                    instance = new FloatWebDialog(context);
                }
            }
        }
        return instance;
    }

    public FloatWebDialog(Context context) {
        super(context);
        initUI(context);

    }

    /**
     * With orientation setting 4 the panel is 60% of the screen width at full height on the left;
     * otherwise it spans the full width at 60% of the height at the bottom. A 2000-pixel-tall
     * screen gives 1200 pixels. The context is cast to Activity for the JS object, so it must be
     * an Activity.
     */
    @Override
    public void initUI(Context context) {
        super.initUI(context);
        this.setCanceledOnTouchOutside(true);
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.6), ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setGravity(Gravity.LEFT);
            getWindow().setWindowAnimations(Helper.getResStyle("floatweb_animation_inleft"));
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenHeight() * 0.6));
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(Helper.getResStyle("floatweb_animation_inbottom"));
        }

        View view = LayoutInflater.from(context).inflate(Helper.getLayoutId("wan3456_float_redbao_dialog"), null, false);
        webview = (WebView) view.findViewById(Helper.getResId("wan3456_float_redbao_webview"));
        // The returned view replaces the field, so later calls use whatever createWebView returns.
        webview = WebViewSettingsInitializer.createWebView(webview);
        webview.setWebViewClient(new WebViewClientInterface());
        webview.setDownloadListener(new WebDownLoadListener());
        webview.addJavascriptInterface(new WebJsObject((Activity)context), "jsObject");
        this.setContentView(view);

    }

    /**
     * The page is reloaded on every call, even when the dialog is already showing. Any exception
     * while reading or loading the URL, such as missing init data, falls back to the fixed
     * address.
     */
    public void showDialog() {
        if (!this.isShowing()) {
            show();
        }
        try {
            String floatwinUrl = Wan3456.getInstance().getInitData().getFloatwinUrl();
            webview.loadUrl(Helper.getWebUrl(YSApplication.mContext,floatwinUrl));
        }catch (Exception e){
            e.printStackTrace();
            webview.loadUrl(Helper.getWebUrl(YSApplication.mContext,redBaoUrl));
        }

        }

    public WebView getWebView() {
        return webview;
    }

    @Override
    public void cancel() {
        super.cancel();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 关闭后下次重新创建：所在页面可能已关闭，不能再用它显示
        if (instance == this) {
            instance = null;
        }
    }


    class WebViewClientInterface extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The background turns transparent only after each page finishes loading.
            webview.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 平台之外的网站交给浏览器打开，不带 jsObject
            if (!WebDialog.isPlatformUrl(url)) {
                new WebJsObject((Activity) mContext).openWap(url);
                return true;
            }
            // Platform links are loaded explicitly in this same view before the default result is
            // returned.
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Defers to WebViewClient's default handling, which cancels the load on an SSL error.
            super.onReceivedSslError(view, handler, error);
        }

    }
}
