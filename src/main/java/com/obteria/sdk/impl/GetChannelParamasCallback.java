/*
 * Reads per-channel advertising parameters from the server and starts each channel helper whose
 * block is present: Toutiao, GDT, Kuaishou, then UC. Missing blocks are skipped one by one, so any
 * channel can start without the others.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.ChannelParamsBean;
import com.obteria.sdk.channel.GDTActionUtil;
import com.obteria.sdk.channel.KuaishouUtil;
import com.obteria.sdk.channel.ToutiaoUtil;
import com.obteria.sdk.channel.UCUtil;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

public class GetChannelParamasCallback implements HttpUtils.HttpSingleListener {

    private Context mContext;

    public GetChannelParamasCallback(Context context) {
        this.mContext = context;
    }

    /**
     * Network failures are ignored, so no channel helper is started on this path.
     */
    @Override
    public void onFailed(int rspCode) {

    }

    @Override
    public void onSuccess(String back) {
        LogUtils.d("获取渠道参数列表：" + back);
        if (TextUtils.isEmpty(back))
            return;
        ChannelParamsBean bean = GsonUtil.GsonToBean(back, ChannelParamsBean.class);
        // The reply is rejected only when errno is 0. Any other value, including 1, goes on to
        // read the data.
        if (bean.getErrno() == 0) {
            return;
        }
        ChannelParamsBean.ChannelData data = bean.getData();
        ChannelParamsBean.ToutiaoParam toutiaoParam = data.getToutiaoParam();
        ChannelParamsBean.GDTParam gdtParam = data.getGdtParam();
        ChannelParamsBean.UCParam ucParam = data.getUcParam();
        ChannelParamsBean.KuaishouParam ksParam = data.getKsParam();

        //初始化头条
        if (toutiaoParam != null) {
            ToutiaoUtil.getInstance().init(mContext, toutiaoParam);
        }
        //初始化广点通
        if (gdtParam != null) {
            // GDT is started with YSApplication.mContext rather than the context given to this
            // callback.
            GDTActionUtil.getInstance().init(YSApplication.mContext, gdtParam);
        }
        //快手
        if (ksParam != null) {
            KuaishouUtil.getInstance().ksInit(mContext, ksParam);
        }
        //uc
        if (ucParam != null) {
            UCUtil.getInstance().ucInit(ucParam);
        }

    }
}
