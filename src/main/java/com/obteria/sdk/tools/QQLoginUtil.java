/*
 * Starts QQ login through the Tencent SDK. qqLogin marks permission as granted, rebuilds the
 * Tencent instance from APP_ID and the file provider authority, and opens the login screen only
 * when no valid session exists. Login results go to BaseUiListener.
 */
package com.obteria.sdk.tools;

import android.app.Activity;
import android.content.Intent;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginUtil {

    private static QQLoginUtil instance;

    //前往QQ互联申请应用，然后填写应用相对应的qq接口
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String APP_AUTHORITIES = "com.tencent.sample.fileprovider";
    public static final String scope = "get_user_info";

    /**
     * This instance is built when getInstance first constructs the object, which needs
     * Utils.getApp() to already return the application; qqLogin replaces it on each call.
     */
    private Tencent mTencent = Tencent.createInstance(APP_ID, Utils.getApp(), APP_AUTHORITIES);

    public static QQLoginUtil getInstance() {
        if (instance == null) {
            instance = new QQLoginUtil();
        }
        return instance;
    }

    public void qqLogin(Activity activity) {
        // Set before the instance is recreated and the login is started.
        Tencent.setIsPermissionGranted(true);
        //初始化
        mTencent = Tencent.createInstance(APP_ID, Utils.getApp(), APP_AUTHORITIES);
        // When the session is still valid, the method returns without opening the login screen, so
        // BaseUiListener receives no callback.
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, scope, new BaseUiListener());
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // The login response object is not read or stored here; only a marker is logged.
            LogUtils.d("QQ登录回调---------");
        }

        @Override
        public void onError(UiError uiError) {
            LogUtils.d("QQonError---------" + uiError.toString());
        }

        @Override
        public void onCancel() {
            LogUtils.d("onCancel---------");
        }

        @Override
        public void onWarning(int code) {
            LogUtils.d("onWarning---------");
        }
    }

    public void qqOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private class BaseApiListener implements IRequestListener {
        @Override
        public void onComplete(JSONObject response) {

        }

        @Override
        public void onIOException(IOException e) {

        }

        @Override
        public void onMalformedURLException(MalformedURLException e) {

        }

        @Override
        public void onJSONException(JSONException e) {

        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException e) {

        }

        @Override
        public void onUnknowException(Exception e) {

        }

        @Override
        public void onHttpStatusException(HttpUtils.HttpStatusException e) {

        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {

        }
    }
}
