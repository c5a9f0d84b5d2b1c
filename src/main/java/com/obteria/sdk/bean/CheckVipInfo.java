/*
 * Carries one role's server, id, name, level, charge and VIP level, all as text, under the
 * snake_case JSON keys given by the annotations. The class has setters and no getters, so once
 * filled its values are read out only through serialization such as Gson.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 超级会员查询信息
 */
public class CheckVipInfo {
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("role_id")
    private String roleId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("role_level")
    private String roleLevel;
    /**
     * Kept as a String like every other field here, so Gson writes it as a JSON string, not a
     * number.
     */
    @SerializedName("charge")
    private String charge;
    @SerializedName("vip_level")
    private String vipLevel;

    public CheckVipInfo() {
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
