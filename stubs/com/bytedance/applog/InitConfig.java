/*
 * Stand-in for the ByteDance AppLog SDK's InitConfig (com.bytedance.applog), not the real
 * library: holds the settings the project passes to AppLog.init.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    /**
     * In this stub these settings are stored but never read, unlike the real AppLog, which acts on
     * them.
     */
    private int uriConfig;
    private ILogger logger;
    private boolean enablePlay;
    private boolean autoStart;
    private boolean abEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }
}
