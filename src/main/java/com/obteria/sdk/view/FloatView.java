/*
 * Manages one floating button placed directly in the host Activity's decor view, with its
 * visibility following the game's lifecycle. show builds it once while a user is logged in. hide
 * and floatViewVisible only toggle a button that already exists. removeFloatView detaches the
 * button and drops the reference, so the next show builds a new one. Taps open the FloatDialog
 * singleton. show casts mContext to Activity, so any other Context fails there.
 */
package com.obteria.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.dialog.FloatDialog;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.tools.Helper;

/**
 * 悬浮球：登录后显示在游戏界面上的小按钮，点击打开悬浮菜单FloatDialog。
 * 按钮加在游戏Activity的DecorView上，不需要悬浮窗权限；context必须是游戏的Activity（Wan3456.context）。
 */
public class FloatView implements View.OnClickListener {

    private Context mContext;
    private View mFloatView;

    public FloatView(Context context) {
        this.mContext = context;
    }

    /**
     * 显示悬浮球，第一次调用时创建并加到游戏界面上
     */
    public void show() {
        // 只在有用户登录时显示
        if (Wan3456.getInstance().getUserData() == null) {
            return;
        }
        if (mFloatView == null) {
            Activity activity = (Activity) mContext;
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Inflating against the decor view keeps the layout's gravity and margins for addView.
            mFloatView = LayoutInflater.from(activity).inflate(
                    Helper.getLayoutId(activity, "wan3456_float_view"), decorView, false);
            // An oval GradientDrawable replaces the layout's own background, which makes a round
            // button filled with the resolved color resource.
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(ContextCompat.getColor(activity, Helper.getResCol("wan3456_scr_float_bg")));
            mFloatView.setBackground(background);
            mFloatView.setOnClickListener(this);
            decorView.addView(mFloatView);
        }
        // This also runs when the view already exists, so calling show after hide makes the button
        // visible again.
        mFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * 游戏onPause时隐藏
     */
    public void hide() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * 游戏onResume时，已创建过的悬浮球重新显示
     */
    public void floatViewVisible() {
        // Unlike show, this skips the login check and never creates the view.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注销、退出时从游戏界面移除
     */
    public void removeFloatView() {
        if (mFloatView == null) {
            return;
        }
        // The view is removed from whatever parent it has; with no parent, only the reference is
        // cleared.
        ViewGroup parent = (ViewGroup) mFloatView.getParent();
        if (parent != null) {
            parent.removeView(mFloatView);
        }
        // After this, the next show inflates and attaches a new view.
        mFloatView = null;
    }

    @Override
    public void onClick(View v) {
        // The first getInstance builds the menu, which shows itself; later taps show it again.
        FloatDialog.getInstance(mContext).showFloat();
    }
}
