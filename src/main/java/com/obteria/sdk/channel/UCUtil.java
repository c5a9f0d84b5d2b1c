/*
 * Reports launch, registration, payment and exit events to GismSDK once ucInit has turned the
 * status flag on. When enabled, ucInit builds the config from the application context and the
 * params, initialises the SDK and sends the launch event; every other method checks the flag
 * first.
 */
package com.obteria.sdk.channel;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.obteria.sdk.bean.ChannelParamsBean;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.Utils;

/**
 * UC渠道sdk
 */
public class UCUtil {

    private static UCUtil ucUtil;

    private boolean status = false;

    private UCUtil() {

    }

    public static UCUtil getInstance() {
        if (ucUtil == null) {
            ucUtil = new UCUtil();
        }
        return ucUtil;
    }

    /**
     * 初始化UC统计
     */
    public void ucInit(ChannelParamsBean.UCParam data) {
        // Status 0 disables the channel and any non-zero value enables it; data must not be null.
        if (data.getStatus() == 0) {
            status = false;
            return;
        }
        status = true;
        LogUtils.d("uc初始化--------");
        //调试模式
        GismSDK.debug();

        GismConfig config = GismConfig.newBuilder(Utils.getApp())
                .appID(data.getAppid())
                .appName(data.getAppName())
                .appChannel(data.getAppChannel())
                .build();

        //初始化GismSDK
        GismSDK.init(config);
        // Sent right after init, so each ucInit call with a non-zero status records one launch.
        ucOnLaunchApp();
    }

    public void ucOnLaunchApp() {
        if (status) {
            //调用App启动
            GismSDK.onLaunchApp();
        }
    }

    public void ucRegister() {
        if (status) {
            // Registration is always reported as a successful account registration.
            GismSDK.onEvent(
                    GismEventBuilder.onRegisterEvent()
                            //注册是否成功
                            .isRegisterSuccess(true)
                            .registerType("account")
                            .build()
            );
        }
    }

    public void ucPay(float amount) {
        if (status) {
            // Payment is always reported as successful, with the given float amount.
            GismSDK.onEvent(
                    GismEventBuilder.onPayEvent()
                            .isPaySuccess(true)
                            .payAmount(amount)
                            .build()
            );
        }
    }

    //游戏退出的时候
    public void ucOnExitApp() {
        if (status) {
            GismSDK.onExitApp();
        }
    }
}
