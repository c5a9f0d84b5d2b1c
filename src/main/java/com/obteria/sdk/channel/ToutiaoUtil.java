/*
 * Initialises AppLog from the Toutiao params and passes page lifecycle, registration and purchase
 * events to it. init stores isShow, and every later method returns at once when it is false, so
 * init must run first. init also calls AppLog.onResume itself, so the current page counts as
 * resumed without waiting for the host's own onResume.
 */
package com.obteria.sdk.channel;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.obteria.sdk.bean.ChannelParamsBean;
import com.obteria.sdk.tools.LogUtils;

/**
 * 头条
 */
public class ToutiaoUtil {
    private boolean isShow = false;

    private ChannelParamsBean.ToutiaoParam mToutiaoParam;

    private static ToutiaoUtil toutiaoUtil;

    private ToutiaoUtil() {

    }

    public static ToutiaoUtil getInstance() {
        if (toutiaoUtil == null) {
            toutiaoUtil = new ToutiaoUtil();
        }
        return toutiaoUtil;
    }

    /**
     * 初始化头条
     *
     * @param context
     */
    public void init(Context context,ChannelParamsBean.ToutiaoParam dataBean) {
        // dataBean must not be null; when isShow is false, initialisation is skipped entirely and
        // every other method is disabled.
        isShow = dataBean.isShow();
        if (!isShow) {
            return;
        }
        LogUtils.d("头条参数：---->appName:" + dataBean.getAppName() + ",channel:" + dataBean.getChannel()+",aid:"+dataBean.getAid());
        InitConfig config = new InitConfig(dataBean.getAid(), dataBean.getChannel());
        // 中国地区使用 0
        config.setUriConfig(0);
        // Sends AppLog's internal messages to logcat under a fixed tag; the throwable argument is
        // ignored.
        config.setLogger(new ILogger() {

            @Override
            public void log(String s, Throwable throwable) {
                Log.d("wan3456_7.0.0", "toutiao:" + s);
            }
        });
        //补齐设备信息
        config.setEnablePlay(true);
        config.setAutoStart(true);
        config.setAbEnable(true);

        AppLog.init(context, config);
        // Marks the page that is current at init as resumed, because the host's onResume for it
        // may already have passed.
        AppLog.onResume(context);
    }

    public void onResume(Context context) {
        if (!isShow) {
            return;
        }
        AppLog.onResume(context);
    }

    public void onPause(Context context) {
        if (!isShow) {
            return;
        }
        AppLog.onPause(context);
    }

    /**
     * 注册
     */
    public void setRegister(String method, boolean result) {
        if (!isShow) {
            return;
        }
        // Only the method string is logged; the result flag goes straight to GameReportHelper.
        LogUtils.d("setRegister---------->" + method);
        GameReportHelper.onEventRegister(method, result);
    }

    /**
     * 支付
     */
    public void setPurchase(String type, String name, String id, int num, String channel, String currency, boolean result, int amount) {
        if (!isShow) {
            return;
        }
        LogUtils.d("setPurchase----------->");
        // Like setRegister, result is passed through unchanged; the amount is an int.
        GameReportHelper.onEventPurchase(type,
                name,
                id,
                num,
                channel,
                currency,
                result,
                amount);
    }

}
