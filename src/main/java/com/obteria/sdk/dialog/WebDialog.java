/*
 * Full-screen dialog hosting a WebView that loads pages given to loadUrl after HttpUtils.redirect.
 * Links on platform hosts load inside the view; other links go to WebJsObject.openWap. A
 * JavaScript bridge is registered under the name jsObject. The context must be an Activity, since
 * both WebJsObject instances cast it. The back button walks the WebView history before dismissing.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.WebViewSettingsInitializer;
import com.obteria.sdk.view.WebJsObject;

public class WebDialog extends BaseDialog {
    private WebView webview;
    private static final String interfaceName = "jsObject";
    public WebDialog(Context context){
        this(context,0);

    }
    public WebDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Because initUI runs in the constructor, loadUrl and the title setters can be called
        // right after construction.
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(Helper.getLayoutId(context,"wan3456_agreement_view"));
        ImageButton back =(ImageButton)findViewById(Helper.getResId(context,"wan3456_agreement_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history first and dismisses only when there is nothing
                // left to go back to.
                if(webview.canGoBack())
                {
                    webview.goBack();
                }else
                    dismiss();
            }
        });
        webview =(WebView)findViewById(Helper.getResId(context,"wan3456_agreement_webview"));

        // The field is reassigned to whatever createWebView returns, so all later calls use that
        // instance.
        webview = WebViewSettingsInitializer.createWebView(webview);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 平台之外的网站交给浏览器打开，不带 jsObject
                if (!isPlatformUrl(url)) {
                    // Returning true stops the WebView's own load after the URL is handed to
                    // openWap.
                    new WebJsObject((Activity) mContext).openWap(url);
                    return true;
                }
                // Platform URLs are loaded explicitly here, and false is returned as well.
                webView.loadUrl(url);
                return false;
            }
        });
        webview.addJavascriptInterface(new WebJsObject((Activity)mContext), interfaceName);

    }

    /**
     * 平台自己的页面：主机以 ".example" 结尾（代码里的主机），或是 obteria.server 指向的地址（见 HttpUtils.redirect）
     */
    public static boolean isPlatformUrl(String url) {
        // Returns false when the URL has no host. A host such as apix.sdk.example matches the
        // suffix check in any letter case. Any other host matches only if it exactly equals the
        // host of the URL in the system property named by HttpUtils.SERVER_PROPERTY.
        String host = Uri.parse(url).getHost();
        String server = System.getProperty(HttpUtils.SERVER_PROPERTY);
        return host != null && (host.toLowerCase().endsWith(".example")
                || (server != null && host.equals(Uri.parse(server).getHost())));
    }

    public void loadUrl(String url)
    {
        // Each URL goes through HttpUtils.redirect, so callers pass the plain address.
        webview.loadUrl(HttpUtils.redirect(url));
    }
    public void setTitleBackgroud(int id)
    {
        // Both title setters look up their view on each call and rely on the layout set in initUI.
        RelativeLayout relativeLayout=(RelativeLayout)findViewById(Helper.getResId("wan3456_agreement_layout"));
        relativeLayout.setBackgroundResource(id);
    }
    public void setTitleText(String title)
    {
        TextView textView=(TextView)findViewById(Helper.getResId("wan3456_agreement_title"));
        textView.setText(title);
    }
}
