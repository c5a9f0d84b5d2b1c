/*
 * Holds one menu row's name and icon views so an adapter can reuse them.
 */
package com.obteria.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 悬浮框菜单项的 ViewHolder
 */
public class MyView {
    public TextView name;
    public ImageView img;

    public MyView() {
    }
}
