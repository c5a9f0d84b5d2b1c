/*
 * Sets up TurboAgent with ids from the channel params and forwards registration, payment, role and
 * page-lifecycle events to it. ksInit must run first: it sets isOpen, and every other method does
 * nothing while isOpen is false. The OAID arrives through a MiitHelper callback into the shared
 * oaid field, and the OAIDProxy reads that field each time TurboAgent asks, so the proxy returns
 * null until the callback has run.
 */
package com.obteria.sdk.channel;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.obteria.sdk.bean.ChannelParamsBean;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.MiitHelper;

/**
 * 快手
 */
public class KuaishouUtil {

    private static KuaishouUtil kuaishouUtil;

    /**
     * Placeholder values that ksInit overwrites before it reads them; no other method uses them.
     */
    private String appId = "YOUR_KS_APP_ID";
    private String appName = "YOUR_KS_APP_NAME";
    private String appChannel = "ks2000";
    private String oaid;
    private boolean isOpen = false;

    private KuaishouUtil() {

    }

    public static KuaishouUtil getInstance() {
        if (kuaishouUtil == null) {
            kuaishouUtil = new KuaishouUtil();
        }
        return kuaishouUtil;
    }

    /**
     * 快手初始化
     *  @param context
     * @param data
     */
    public void ksInit(Context context,ChannelParamsBean.KuaishouParam data) {
        // A null params object disables the channel instead of throwing, so every later call
        // quietly does nothing.
        if(data==null){
            isOpen=false;
            return;
        }
        isOpen = true;
        appId = data.getAppId();
        appName = data.getAppName();
        appChannel = data.getAppChannel();

        MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                // Stored for the proxy below to read on demand.
                oaid = ids;
            }
        });
        miitHelper.getDeviceIds(context);
        // 快手安全反作弊
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(appChannel)
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        LogUtils.d("快手 oaid:"+oaid);
                        return oaid;
                    }
                })
                .setEnableDebug(true)
                .build());
        // 激活事件上报
        TurboAgent.onAppActive();
    }

    /**
     * 游戏注册的时候
     */
    public void ksRegister() {
        if (isOpen) {
            TurboAgent.onRegister();
        }
    }

    /**
     * 充值
     *
     * @param amount
     */
    public void ksPay(double amount) {
        if (isOpen) {
            TurboAgent.onPay(amount);
        }
    }

    /**
     * 角色升级
     *
     * @param data
     */
    public void ksGameUpgradeRole(SerInfo data) {
        if (isOpen) {
            // 游戏升级上报
            if (data.getRoleLevel() == 1) {
                TurboAgent.onGameCreateRole(data.getGameRole());
            } else {
                TurboAgent.onGameUpgradeRole(data.getRoleLevel());
            }
        }
    }

    /**
     * 统计页面Resume时间
     *
     * @param context
     */
    public void ksOnResume(Context context) {
        if (isOpen) {
            // The context must be an Activity, or the cast throws ClassCastException; the same
            // holds in ksOnPause.
            TurboAgent.onPageResume((Activity) context);
        }
    }

    /**
     * 统计页面Pause时间
     *
     * @param context
     */
    public void ksOnPause(Context context) {
        if (isOpen) {
            TurboAgent.onPagePause((Activity) context);
        }
    }
}
