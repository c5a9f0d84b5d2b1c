/*
 * Lazily created singleton whose channelRegist forwards one registration event to four channel
 * utilities in turn.
 */
package com.obteria.sdk.channel;

/**
 * 渠道管理：把注册事件上报给各渠道统计SDK（各SDK未初始化时自行忽略）
 */
public class ChannelManager {

    private static ChannelManager channelManager;

    private ChannelManager() {

    }

    public static ChannelManager getInstance() {
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        return channelManager;
    }

    /**
     * 渠道注册
     */
    public void channelRegist() {
        // Called in this order; an exception from one report stops the later ones, since nothing
        // here catches it.
        GDTActionUtil.getInstance().reportAppRegister();
        KuaishouUtil.getInstance().ksRegister();
        ToutiaoUtil.getInstance().setRegister("account", true);
        UCUtil.getInstance().ucRegister();
    }
}
