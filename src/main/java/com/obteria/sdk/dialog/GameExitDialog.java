/*
 * Builds the exit confirmation dialog: a web page of logout text plus exit and continue buttons.
 * The choice is reported through Wan3456's exit callback, 10 for exit and 11 for continue.
 * showDialog sizes and fills the window and registers a cancel listener that also reports 11, so a
 * cancel counts as continuing.
 */
package com.obteria.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Utils;

/**
 * 游戏退出dialog
 */
public class GameExitDialog extends BaseDialog implements View.OnClickListener {
    private int width;
    private int height;

    public GameExitDialog(Context context) {
        super(context);
    }


    /**
     * With orientation setting 4, width is 90% of the screen height and height is 30% of the
     * width; otherwise the reverse, so a 1080 by 2340 screen gives 972 by 702. It sets the content
     * and listeners but never calls show() itself.
     */
    public void showDialog() {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            width = (int) (ScreenUtils.getScreenHeight() * 0.9);
            height = (int) (ScreenUtils.getScreenWidth() * 0.3);

        } else {
            width = (int) (ScreenUtils.getScreenWidth() * 0.9);
            height = (int) (ScreenUtils.getScreenHeight() * 0.3);
        }
        getWindow().setLayout(width, height);
        this.setCanceledOnTouchOutside(false);
        setContentView(Helper.getLayoutId("wan3456_dialog_exit"));
        Button exit = (Button) findViewById(Helper.getResId("wan3456_exit_exit"));
        Button cancel = (Button) findViewById(Helper.getResId("wan3456_exit_continue"));
        exit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        WebView webContent = (WebView) findViewById(Helper.getResId("wan3456_exit_webview"));
        webContent.getSettings().setDefaultTextEncodingName("UTF-8");
        webContent.getSettings().setJavaScriptEnabled(true);
        webContent.setWebViewClient(new ExitWebClient());
        // The page address is built from the user's token and logout message URL.
        webContent.loadUrl(Helper.getWebUrl(Wan3456.getInstance().getUserData().getToken(), Wan3456.getInstance().getUserData().getLogoutMsgUrl()));
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Wan3456.getInstance().getExitCallBackListener().callback(11, "continue game");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // dismiss() does not fire the cancel listener, so each button tap reports exactly one
        // callback.
        dismiss();
        if (v.getId() == Helper.getResId("wan3456_exit_exit")) {
            OnLinePresent.getInstance().sendOutLineTime(mContext, Wan3456.getInstance().getUserData());
            // mContext is cast to Activity here, so the dialog must be built on an Activity.
            // Offline time is sent and onPause run before code 10 is reported.
            Wan3456.getInstance().onPause((Activity) mContext);
            Wan3456.getInstance().closeFloatView();
            Wan3456.getInstance().getExitCallBackListener().callback(10, "exit game");
        } else if (v.getId() == Helper.getResId("wan3456_exit_continue")) {
            Wan3456.getInstance().getExitCallBackListener().callback(11, "continue game");
        }

    }


    class ExitWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            handler.cancel();	//证书错误时不加载页面
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page follows is handed to an outside app through ACTION_VIEW, and
            // returning true keeps the WebView from navigating. NEW_TASK lets the start work from
            // the context returned by Utils.getApp().
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.getApp().startActivity(intent);
            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String desc,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, desc, failingUrl);
        }
    }

}
