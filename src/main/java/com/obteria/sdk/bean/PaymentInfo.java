/*
 * Holds the fields of one payment: server and role identifiers, the item, an integer amount, count
 * and ratio, and the chosen pay way, token and coupon. Implementing Serializable lets it travel in
 * an Intent; every field is a primitive or a String, so serialization needs nothing more.
 * roleLevel, serverName, ratio and pay_name have setters but no getters, so within this class
 * their values come back out only through Gson or toString.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付信息：游戏传入的订单参数，以及SDK填入的支付方式、token、实付金额、优惠券
 */
public class PaymentInfo implements Serializable {
    /**
     * Any field added here must itself be serializable, or writing this object, for example into
     * an Intent, throws.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("server_id")
    private int serverId;
    @SerializedName("game_role")
    private String gameRole;
    @SerializedName("role_level")
    private int roleLevel;
    @SerializedName("server_name")
    private String serverName;
    @SerializedName("extra_info")
    private String extraInfo;
    @SerializedName("item_name")
    private String itemName;
    /**
     * Held as an int, while couponMoney is text, so code comparing the two must parse couponMoney
     * first.
     */
    @SerializedName("amount")
    private int amount;
    @SerializedName("count")
    private int count;
    @SerializedName("ratio")
    private int ratio;
    /**
     * Field and accessor names keep the snake_case spelling, as in getPay_type and setCoupon_id;
     * renaming them changes the method names that callers use.
     */
    @SerializedName("pay_type")
    private String pay_type;
    @SerializedName("pay_name")
    private String pay_name;
    @SerializedName("token")
    private String token;
    /**
     * 使用优惠券后的实付金额
     */
    @SerializedName("coupon_money")
    private String couponMoney;
    /**
     * Stays 0 when no coupon was set.
     */
    @SerializedName("coupon_id")
    private int coupon_id;

    public PaymentInfo() {
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    @Override
    public String toString() {
        // Lists every field except token, so logging the object leaves the token out; a null
        // String field prints as the text null.
        return "PaymentInfo{" +
                "serverId=" + serverId +
                ", gameRole='" + gameRole + '\'' +
                ", roleLevel=" + roleLevel +
                ", serverName='" + serverName + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                ", itemName='" + itemName + '\'' +
                ", amount=" + amount +
                ", count=" + count +
                ", ratio=" + ratio +
                ", pay_type='" + pay_type + '\'' +
                ", pay_name='" + pay_name + '\'' +
                ", couponMoney='" + couponMoney + '\'' +
                ", coupon_id=" + coupon_id +
                '}';
    }
}
