/*
 * Passes the raw server reply for phone binding straight to the BindPhoneView without parsing it.
 * Failures are ignored, so the view is not notified then.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.inter.BindPhoneView;
import com.obteria.sdk.tools.HttpUtils;

public class BindPhoneCallback implements HttpUtils.HttpSingleListener {


    private BindPhoneView bindPhoneListener;

    public BindPhoneCallback(BindPhoneView bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    @Override
    public void onSuccess(String back) {
        bindPhoneListener.bindPhoneCallback(back);
    }

    @Override
    public void onFailed(int rspCode) {

    }


}
