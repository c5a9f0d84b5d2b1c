/*
 * Handles the quick-registration reply. It closes the presenter's dialog on every outcome, shows
 * the server message when errno isn't 1, and hands the parsed data to RegistPresent on success.
 */
package com.obteria.sdk.impl;

import android.text.TextUtils;

import com.obteria.sdk.bean.FastRegistBean;
import com.obteria.sdk.present.RegistPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class FastRegistCallback implements HttpUtils.HttpSingleListener {

    private RegistPresent registPresent;

    public FastRegistCallback(RegistPresent registPresent) {
        this.registPresent = registPresent;
    }

    @Override
    public void onFailed(int rspCode) {
        registPresent.closeDialog();
    }


    @Override
    public void onSuccess(String back) {
        LogUtils.d("快速注册--->" + back);
        registPresent.closeDialog();
        // An empty reply returns silently after the dialog closes, with no toast.
        if (TextUtils.isEmpty(back)) return;
        FastRegistBean bean = GsonUtil.GsonToBean(back, FastRegistBean.class);
        if (bean.getErrno() != 1) {
            // The toast shows the server's own msg text for two seconds, and the presenter is not
            // called back.
            ToastTool.showToast(Utils.getApp(), bean.getMsg(), 2000);
            return;
        }
        registPresent.fastRegistCallback(bean.getData());
    }
}
