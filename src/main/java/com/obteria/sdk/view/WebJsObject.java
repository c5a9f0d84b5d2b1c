/*
 * Bridge object that page JavaScript can call; each annotated method is reachable from script in a
 * WebView hosted by mActivity. Bridge calls arrive on a WebView background thread, so methods that
 * touch dialogs or launch other apps post their work through runOnUiThread, while the rest act
 * directly. The methods route to SDK helpers: opening browser links, switching InfoActivity pages,
 * sending a verification code, copying text and opening sharing apps, saving a screenshot, opening
 * support chats, logging out, and showing the protocol and privacy pages in a WebDialog.
 */
package com.obteria.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.channel.WechatUtil;
import com.obteria.sdk.dialog.FloatWebDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.present.GetCodePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.tools.Utils;

public class WebJsObject {
    /**
     * Host activity. It is used to start intents and post UI work, and the phone-binding calls
     * cast it to InfoActivity.
     */
    private Activity mActivity;

    public WebJsObject(Activity activity) {
        this.mActivity = activity;
    }

    public static final String interfaceName = "jsObject";


    @JavascriptInterface
    public void openWap(String url)
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        String scheme = content_url.getScheme();
        // Only http and https links are opened. Any other scheme, including none at all (getScheme
        // returns null), is logged and ignored.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            LogUtils.d("openWap unsupported url:" + url);
            return;
        }
        // The BROWSABLE category limits the VIEW intent to activities that accept links from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(content_url);
        mActivity.startActivity(intent);
    }


    @JavascriptInterface
    public void hidePhoneStatus(int hiedPhoneStatus)
    {
        // Stored as-is in a static field of Wan3456, with no range check.
        Wan3456.hiedPhoneStatus = hiedPhoneStatus;
        LogUtils.d("hidePhoneStatus:"+hiedPhoneStatus);
    }

    @JavascriptInterface
    public void bindphone(){
        // The cast below works only when mActivity is an InfoActivity. Any other host activity
        // makes it throw ClassCastException.
        LogUtils.d("******bindphone******");
        ((InfoActivity)mActivity).setCurFragment(InfoActivity.PAGE_BIND_PHONE);
    }


    @JavascriptInterface
    public void unBindPhone(){
        // Same precondition as bindphone: the host activity must be an InfoActivity or the cast
        // throws.
        LogUtils.d("******unbindphone******");
        ((InfoActivity)mActivity).setCurFragment(InfoActivity.PAGE_UNBIND_PHONE);
    }

    @JavascriptInterface
    public void sendVerification(String phone){
        // The phone number is passed unchecked with the PHONE_LOGIN type, and null is given as the
        // second constructor argument.
        new GetCodePresent(Utils.getApp(),null).getWebPhoneCode(phone,GetCodePresent.PHONE_LOGIN);
    }


    @JavascriptInterface
    public void sharedMessage(String type, String content){
        // The content is copied before the type check, so an unmatched type still copies it but
        // opens no app. A null type throws at equals.
        Tool.copy(content);
        if(type.equals("wx")) {
            Tool.openWechat();
        }else if(type.equals("weibo")) {
            Tool.openWeibo();
        }else if (type.equals("qq")) {
            Tool.openQQ();
        }
    }

    @JavascriptInterface
    public void screenShot(){
        Bitmap bitmap=ScreenUtils.screenShot(mActivity);
        // The file is named by the current time in milliseconds, for example 1700000000000.png.
        // The toast follows the save call without checking any result.
        Tool.savePic(YSApplication.mContext,bitmap,System.currentTimeMillis()+".png");
        ToastTool.showToast("截图保存相册完成");
    }

    @JavascriptInterface
    public boolean getOrientation(){
        // Returns true only when the stored orientation value equals 4; every other value gives
        // false.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4){
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void openWXCustomerServiceChat(){
        // The chat is opened on the main thread because bridge calls run on a WebView background
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InitBean.WXkfParams wxKfParam = Wan3456.getInstance().getInitData().getWxKfParam();
                // Nothing happens when the init data carries no support-chat parameters.
                if (wxKfParam != null){
                    WechatUtil.openWXCustomerServiceChat(wxKfParam.getAppId(),wxKfParam.getEnterpriseId(),wxKfParam.getKfUrl());
                }
            }
        });
    }

    @JavascriptInterface
    public void changeAccount(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The floating dialog is cancelled before logout runs.
                FloatWebDialog.getInstance(mActivity).cancel();
                Wan3456.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void openQQCustomer(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either of the two listed client packages counts as installed. If neither is
                // installed, an install prompt is shown. If one is installed but init data has no
                // contact configured, a different prompt is shown.
                if (Tool.isAppInstalled(Utils.getApp(),"com.tencent.mobileqq")
                        || Tool.isAppInstalled(Utils.getApp(),"com.tencent.qqlite")) {
                    if (TextUtils.isEmpty(YSApplication.initData.getQq())) {
                        ToastTool.showToast("未配置QQ客服信息");
                    }else{
                        Helper.startQQ(mActivity,YSApplication.initData.getQq());
                    }
                }else{
                    ToastTool.showToast("请先安装QQ客户端");
                }
            }
        });

    }

    @JavascriptInterface
    public void openProtocolUrl(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on each call using the named style resource and then loads
                // the protocol page.
                WebDialog webDialog = new WebDialog(mActivity, Helper.getResStyle("wan3456_Detail_dialog"));
                webDialog.loadUrl("https://apix.sdkvendor.example//protocol.html");
            }
        });
    }

    @JavascriptInterface
    public void openPrivacyPolicyUrl(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Works like openProtocolUrl but loads the privacy page.
                WebDialog webDialog = new WebDialog(mActivity, Helper.getResStyle("wan3456_Detail_dialog"));
                webDialog.loadUrl("https://apix.sdkvendor.example/privacy_policy.html");
            }
        });

    }




}
