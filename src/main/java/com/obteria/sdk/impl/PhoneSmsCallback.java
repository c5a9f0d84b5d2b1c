/*
 * Handles the reply to an SMS code request and closes the presenter's dialog in every case. It
 * toasts a network message for an empty reply, or the server message when errno isn't 1. Otherwise
 * it passes the data to getPhoneSMSSuccess.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.bean.PhoneSMSBean;
import com.obteria.sdk.present.BasePhoneSMSPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

public class PhoneSmsCallback implements HttpUtils.HttpSingleListener {

    private Context mContext;

    private BasePhoneSMSPresent mBasePresent;

    public PhoneSmsCallback(Context context, BasePhoneSMSPresent basePresent) {
        this.mContext = context;
        this.mBasePresent = basePresent;
    }


    @Override
    public void onFailed(int rspCode) {
        // A failed request only closes the dialog and shows no toast.
        mBasePresent.closeDialog();
    }

    @Override
    public void onSuccess(String back) {
        mBasePresent.closeDialog();
        LogUtils.i(35, "获取短信码------" + back);
        if (TextUtils.isEmpty(back)) {
            ToastTool.showToast(mContext, "网络异常,请稍后再试！", 2500);
            return;
        }

        PhoneSMSBean bean = GsonUtil.GsonToBean(back, PhoneSMSBean.class);

        if (bean.getErrno() != 1) {
            ToastTool.showToast(mContext, bean.getMsg(), 2500);
            return;
        }
        // Reached only for errno 1; the data object goes to the presenter unchecked.
        mBasePresent.getPhoneSMSSuccess(bean.getData());
    }

}
