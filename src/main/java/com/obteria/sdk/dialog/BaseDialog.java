/*
 * Base for the SDK's dialogs: gives each one a transparent window with no title, shows it from the
 * constructor and sizes it from the screen width. The width fraction depends on the stored
 * screen-orientation value, and onCreate adds the fullscreen flag on API 19 and later.
 */
package com.obteria.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class BaseDialog extends Dialog {

    public Context mContext;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // 弹窗透明化
        BaseDialog.this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title feature must be requested before any content is set. show() on the next line
        // first creates the dialog and so runs onCreate, which means a subclass constructor runs
        // its own body on a dialog that is already visible.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统的标题
        show();// 显示弹窗
        // Value 4 gives two thirds of the screen width, for example 1080 px becomes 720; any other
        // value gives seven eighths, 1080 becomes 945.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {

            BaseDialog.this.getWindow().setLayout(ScreenUtils.getScreenWidth() * 4 / 6, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹窗的长宽
        } else {
            BaseDialog.this.getWindow().setLayout(ScreenUtils.getScreenWidth() * 7 / 8, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹窗的长宽
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            return;
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Empty hook for subclasses; the base constructor never calls it.
     */
    public void initUI(Context context) {

    }
}
