/*
 * Mutable record of a player's role on one server; Gson reads and writes it under the snake_case
 * keys in the annotations.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 区服角色信息
 */
public class SerInfo {
    @SerializedName("game_role")
    private String gameRole;
    /**
     * The int fields read as 0 when never set or when the JSON lacks their key.
     */
    @SerializedName("role_level")
    private int roleLevel;
    @SerializedName("server_id")
    private int serverId;
    @SerializedName("server_name")
    private String serverName;
    /**
     * roleId is a string while serverId is an int, so JSON with a non-numeric server_id fails to
     * parse here.
     */
    @SerializedName("role_id")
    private String roleId;

    /**
     * Fields stay null or 0 until set, and Gson by default leaves null strings out of the JSON it
     * writes.
     */
    public SerInfo() {
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
