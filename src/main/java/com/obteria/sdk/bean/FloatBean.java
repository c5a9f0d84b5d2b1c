/*
 * One floating-menu entry, an integer id and a display name, with getters and setters so it can be
 * built in code or filled by Gson from item_id and item_name.
 */
package com.obteria.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 悬浮框菜单项：itemId 1-8 决定图标与点击功能
 */
public class FloatBean {
    @SerializedName("item_id")
    private int itemId;
    @SerializedName("item_name")
    private String itemName;

    public FloatBean() {
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
