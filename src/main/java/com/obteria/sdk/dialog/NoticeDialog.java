/*
 * Shows the user's login notices one after another in a single dialog. setUserData must run first
 * to supply the list. Each initUI call takes the next entry through the index cursor, builds a
 * layout for its notice type around a WebView that loads the notice page, and cancels the dialog
 * once the list is used up. The quit, cancel and group buttons call initUI again to advance. The
 * checkbox toggles isRemember, which quit uses to post a do-not-show-again request for the current
 * notice.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.present.PresentManager;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.view.CusWebView;
import com.obteria.sdk.view.LoginTitleView;

import java.util.List;

import org.json.JSONException;

/**
 * 登录资讯弹窗
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private ImageButton checkBox;
    /**
     * Whether the current notice is ticked so it is not shown again; initUI resets it for every
     * notice.
     */
    private boolean isRemember = false;
    /**
     * Position of the next notice in sdkMessageLists. It only grows, so each notice is shown at
     * most once per dialog.
     */
    private int index = 0;
    private List<UserBean.UserData.SdkMessageList> sdkMessageLists;
    /**
     * Notice currently on screen; the click handlers read its id and ext URL from it.
     */
    private UserBean.UserData.SdkMessageList sdkMessageList;
    private UserBean.UserData mUserData;

    public NoticeDialog(Context context) {
        super(context);
        mContext = context;
        setOnCancelListener(this);
        // Sizes are multiplied before dividing so integer math keeps the fraction. With
        // orientation 4 on a 1920x1080 screen the window is 1600x771, whereas computing 5/7 first
        // would give 0.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*5/6, ScreenUtils.getScreenHeight()*5/7);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8, ScreenUtils.getScreenHeight()*1/2);
        }
    }

    public void showDialog() {
        initUI(mContext);
    }

    public void setUserData(UserBean.UserData mUserData) {
        this.mUserData = mUserData;
        // sdkMessageLists comes from this user data, and initUI reads its size, so this must be
        // called before showDialog.
        this.sdkMessageLists = this.mUserData.getSdkMessageList();
    }

    @Override
    public void initUI(Context context) {
        int size = sdkMessageLists.size();
        // With two notices, the first two calls show entries 0 and 1, and the third call, from any
        // advance button, cancels the dialog.
        if (size > 0 && index < size) {
            sdkMessageList = sdkMessageLists.get(index);
            index++;
            // Each notice starts unticked, like its checkbox image.
            isRemember = false;
        } else {
            cancel();
            return;
        }

        // Types 1 and 4 use the notice layout and type 2 the coupon layout. Types 3, 5 and any
        // other value cancel the dialog outright, so notices after them are not shown.
        switch (sdkMessageList.getNoticeType()) {
            case 1:
                //详情
                initDetailNotice(context, sdkMessageList);
                break;
            case 2:
                //优惠券
                initCouponNotice(sdkMessageList);
                break;
            case 3:
                cancel();
                break;
            case 4:
                initqqGroupNotice(context, sdkMessageList);
                break;
            case 5:
                cancel();
                break;
            default:
                cancel();
                break;
        }
    }

    private void initDetailNotice(Context context, UserBean.UserData.SdkMessageList sdkMessageList) {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            // Each notice sets the window size again because the previous notice may have used a
            // different size; in orientation 4 this layout takes 4/6 of the width and 6/7 of the
            // height.
            getWindow().setLayout(ScreenUtils.getScreenWidth()*4/6, ScreenUtils.getScreenHeight()*6/7);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8, ScreenUtils.getScreenHeight()*1/2);
        }
        setContentView(Helper.getLayoutId(context,"wan3456_view_notice"));
        LoginTitleView loginTitleView = findViewById(Helper.getResId("wan3456_notice_title"));
        //logo
        loginTitleView.setTitle("公告");
        loginTitleView.setLogoVisibility(View.GONE);
        loginTitleView.setKefuVisibility(View.GONE);

        Button btn_quit = findViewById(Helper.getResId(context, "wan3456_notice_quit"));
        btn_quit.setOnClickListener(NoticeDialog.this);

        Button btn_group = findViewById(Helper.getResId("wan3456_notice_qqgroup"));
        // The group button is hidden here; this is the only difference from initqqGroupNotice,
        // which wires the button to onClick.
        btn_group.setVisibility(View.GONE);

        TextView textView = findViewById(Helper.getResId(mContext, "wan3456_notice_checkbox_text"));
        textView.setOnClickListener(this);
        checkBox = findViewById(Helper.getResId(context, "wan3456_notice_checkbox"));
        // The checkbox image starts unchecked to match isRemember, which initUI just reset.
        checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
        checkBox.setOnClickListener(this);

        WebView webView = findViewById(Helper.getResId(context, "wan3456_notice_webview"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // The page address is built by Helper.getWebUrl from the user token and the notice's
        // message URL.
        webView.loadUrl(Helper.getWebUrl(mUserData.getToken(), sdkMessageList.getMsgUrl()));
        webView.setWebViewClient(new MyWebClient());
    }

    private void initqqGroupNotice(Context context, UserBean.UserData.SdkMessageList sdkMessageList) {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*4/6, ScreenUtils.getScreenHeight()*6/7);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8, ScreenUtils.getScreenHeight()*1/2);
        }
        setContentView(Helper.getLayoutId(context,"wan3456_view_notice"));
        LoginTitleView loginTitleView = findViewById(Helper.getResId("wan3456_notice_title"));
        //logo
        loginTitleView.setTitle("公告");
        loginTitleView.setLogoVisibility(View.GONE);
        loginTitleView.setKefuVisibility(View.GONE);

        Button btn_quit = findViewById(Helper.getResId(context, "wan3456_notice_quit"));
        btn_quit.setOnClickListener(NoticeDialog.this);

        Button btn_group = findViewById(Helper.getResId("wan3456_notice_qqgroup"));
        // Unlike the detail notice, the group button is live here and is handled in onClick.
        btn_group.setOnClickListener(NoticeDialog.this);

        TextView textView = findViewById(Helper.getResId(mContext, "wan3456_notice_checkbox_text"));
        textView.setOnClickListener(this);
        checkBox = findViewById(Helper.getResId(context, "wan3456_notice_checkbox"));
        checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
        checkBox.setOnClickListener(this);

        WebView webView = findViewById(Helper.getResId(context, "wan3456_notice_webview"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(Helper.getWebUrl(mUserData.getToken(), sdkMessageList.getMsgUrl()));
        webView.setWebViewClient(new MyWebClient());
    }

    private void initGameNotice(Context context, UserBean.UserData.SdkMessageList sdkMessageList) {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*6/7, ScreenUtils.getScreenHeight()*6/8);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8, ScreenUtils.getScreenHeight()*1/2);
        }
        setContentView(Helper.getLayoutId(context,"wan3456_view_notice_game"));
        RelativeLayout layout_bottom = findViewById(Helper.getResId(context, "wan3456_notice_bottom"));
        layout_bottom.setOnClickListener(this);

        Button card_cancel = findViewById(Helper.getResId(context, "wan3456_notice_cancle"));
        card_cancel.setVisibility(View.GONE);

        Button btn_quit = findViewById(Helper.getResId(context, "wan3456_notice_quit"));
        btn_quit.setOnClickListener(NoticeDialog.this);

        TextView textView = findViewById(Helper.getResId(mContext, "wan3456_notice_checkbox_text"));
        textView.setOnClickListener(this);
        checkBox = findViewById(Helper.getResId(context, "wan3456_notice_checkbox"));
        checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
        checkBox.setOnClickListener(this);

        CusWebView webView = findViewById(Helper.getResId(context, "wan3456_notice_webview"));
        webView.setRadius(20, 20, 20, 20);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDownloadListener(new MyDownLoadListener());
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(Helper.getWebUrl(mUserData.getToken(), sdkMessageList.getMsgUrl()));
    }

    public void initCouponNotice(UserBean.UserData.SdkMessageList sdkMessageList) {
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*6/7, ScreenUtils.getScreenHeight()*6/8);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth()*7/8, ScreenUtils.getScreenHeight()*1/2);
        }
        setContentView(Helper.getLayoutId("wan3456_view_notice_game"));
        RelativeLayout layout_bottom = findViewById(Helper.getResId("wan3456_notice_bottom"));
        layout_bottom.setOnClickListener(this);
        // The bottom area is hidden, so the cancel button is the way past a coupon. Cancel
        // advances without posting a do-not-show-again request, even when the box is ticked.
        layout_bottom.setVisibility(View.GONE);
        Button card_cancel = findViewById(Helper.getResId("wan3456_notice_cancle"));
        card_cancel.setOnClickListener(this);

        TextView textView = findViewById(Helper.getResId("wan3456_notice_checkbox_text"));
        textView.setOnClickListener(this);
        checkBox = findViewById(Helper.getResId("wan3456_notice_checkbox"));
        checkBox.setBackground(mContext.getResources().getDrawable(Helper.getResDraw(mContext, "wan3456_re_check")));
        checkBox.setOnClickListener(this);

        CusWebView webView = findViewById(Helper.getResId("wan3456_notice_webview"));
        webView.setRadius(20, 20, 20, 20);
        // A transparent background means the page is drawn without the WebView's default
        // background behind it.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Download links clicked in the page go to MyDownLoadListener.
        webView.setDownloadListener(new MyDownLoadListener());
        webView.setWebViewClient(new MyWebClient());
        webView.loadUrl(Helper.getWebUrl(mUserData.getToken(), sdkMessageList.getMsgUrl()));
    }

    /**
     * Used by every notice WebView; it keeps navigation inside the dialog and cancels loading on a
     * certificate error.
     */
    class MyWebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不加载页面
            handler.cancel();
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
            // Loading the link in the same view and returning true keeps navigation inside the
            // dialog instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }


    @Override
    public  void onClick(View view) {
        // Quit posts the do-not-show-again request only when ticked, then moves to the next notice
        // without waiting for the request to answer.
        if (view.getId() == Helper.getResId(mContext, "wan3456_notice_quit")) {
            if (isRemember) {
                try {
                    putNoticeTip(sdkMessageList.getUserSdkMessageId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initUI(mContext);
        } else if (view.getId() == Helper.getResId(mContext, "wan3456_notice_cancle")) {
            // 取消
            initUI(mContext);
        } else if (view.getId() == Helper.getResId(mContext, "wan3456_notice_checkbox")
                || view.getId() == Helper.getResId(mContext, "wan3456_notice_checkbox_text")){
            // 勾选记住
            int id;
            // The drawable for the new state is chosen before the flag flips: a ticked box gets
            // wan3456_re_check and an unticked one gets wan3456_re_checked.
            if (isRemember) {
                id = Helper.getResDraw(mContext,"wan3456_re_check");
            } else {
                id = Helper.getResDraw(mContext,"wan3456_re_checked");
            }
            checkBox.setBackground(mContext.getResources().getDrawable(id));
            isRemember =  !isRemember;

        } else if (view.getId() == Helper.getResId("wan3456_notice_qqgroup")) {
            // 加群
            String key = sdkMessageList.getExtUrl();
            // The notice's ext URL is passed to Tool.joinQQGroup, and then the dialog moves to the
            // next notice.
            Tool.joinQQGroup(mContext, key);
            initUI(mContext);
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels the whole dialog, so the remaining notices are skipped and no
        // do-not-show-again request is sent.
        cancel();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.getId();
        Helper.getResId(mContext, "wan3456_notice_checkbox");
    }

    /**
     * Builds the request body from the token in the global user data, no_more_msg set to true and
     * the notice's id, then posts it through PresentManager. Success only logs and failure does
     * nothing, so the notice flow never depends on the reply.
     */
    private void putNoticeTip(int noticeId) throws JSONException {
        LogUtils.d("noticeId:" + noticeId);
        MyJSONObject myJSONObject = new MyJSONObject();
        myJSONObject.put("token", Wan3456.getInstance().getUserData().getToken());
        myJSONObject.put("no_more_msg", true);
        myJSONObject.put("user_sdk_message_id", noticeId);
        PresentManager.getInstance().putNoticeTip(myJSONObject, new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("记录公告不再提醒");
            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
    }

    private class MyDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // A toast is shown for 3000 ms, then Tool.download receives the link's URL with this
            // dialog's context.
            ToastTool.showToast(mContext, "开始下载游戏，可到手机的“下载管理”中查看任务.", 3000);
            Tool.download(mContext, url);
        }
    }
}
