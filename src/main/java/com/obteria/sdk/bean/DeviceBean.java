/*
 * Collects device and build details that callers fill through setters and that Gson turns into the
 * game init request body, each annotation naming one key. Every field except channelId is a String
 * and starts null; with Gson's default settings null fields are left out of the JSON, so any value
 * never set is absent from the request rather than sent empty. channelId, being an int, is always
 * written and is 0 when it was never set.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 设备信息，整体作为 /v3/game/init 的请求体（Gson），字段名即请求键
 */
public class DeviceBean {
    /**
     * 与其他请求相同的渠道键
     */
    @SerializedName("channel_ad_id")
    private int channelId;
    @SerializedName("random_id")
    private String randomId;
    @SerializedName("imei")
    private String imei;
    @SerializedName("mac")
    private String mac;
    @SerializedName("brand")
    private String brand;
    @SerializedName("model")
    private String model;
    @SerializedName("net_type")
    private String netType;
    @SerializedName("game_version")
    private String gameVersion;
    @SerializedName("sdk_version")
    private String sdkVersion;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("phone")
    private String phone;
    @SerializedName("oaid")
    private String oaid;
    @SerializedName("device_id")
    private String deviceId;
    /**
     * "1" 模拟器，"0" 真机
     */
    @SerializedName("is_simulator")
    private String isSimulator;
    @SerializedName("tt_channel")
    private String ttChannel;

    public DeviceBean() {
    }

    /**
     * Written as a JSON number under channel_ad_id, unlike the string-typed fields that follow.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Takes the text flags "1" or "0", not a boolean; any other text is passed on unchanged.
     */
    public void setIsSimulator(String isSimulator) {
        this.isSimulator = isSimulator;
    }

    public void setTtChannel(String ttChannel) {
        this.ttChannel = ttChannel;
    }
}
