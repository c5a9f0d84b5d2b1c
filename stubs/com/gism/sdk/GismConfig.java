/*
 * Stand-in for the UC Gism analytics SDK's GismConfig and its builder (com.gism.sdk), not the
 * real library: holds what GismSDK.init is given.
 */
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
    private String appID;
    private String appName;
    private String appChannel;

    private GismConfig() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
