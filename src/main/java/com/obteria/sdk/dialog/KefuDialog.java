/*
 * Shows a small dialog asking the user to follow the name from
 * YSApplication.initData.getGzhName(), with that name highlighted, and lets them copy it.
 * showDialog sizes the window and then builds the content through initUI, which wires the close
 * icon and the confirm button to onClick. Confirm copies the same name with Tool.copy, shows a
 * toast and cancels the dialog, while close only cancels it.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

public class KefuDialog extends BaseDialog implements View.OnClickListener {

    public KefuDialog(Context context) {
        super(context);
    }

    public void showDialog() {
        // When the stored orientation is 4, the width comes from the screen height instead, so a
        // height of 1080 gives a 972-pixel-wide window. Otherwise 90% of the screen width is used,
        // and the height always wraps the content.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId("wan3456_kefu_dialog"));

        ImageView imageView = findViewById(Helper.getResId("wan3456_kefu_close"));
        imageView.setOnClickListener(this);

        TextView content = findViewById(Helper.getResId("wan3456_kefu_content"));
        String contentText = "请关注【" + YSApplication.initData.getGzhName() + "】";
        SpannableString spannableString = new SpannableString(contentText);
        // The span starts at index 3, the 【 after the three leading characters, and runs to the
        // end; for a name "ABC" the text has length 8, so 【ABC】 is coloured.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, Helper.getResCol("wan3456_0099ff"))), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableString);

        Button button = findViewById(Helper.getResId("wan3456_kefu_confirm"));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // IDs are resolved by name on each click, so these names must match the ones wired up in
        // initUI.
        if (view.getId() == Helper.getResId("wan3456_kefu_close")) {
            cancel();
        } else if (view.getId() == Helper.getResId("wan3456_kefu_confirm")) {
            Tool.copy(YSApplication.initData.getGzhName());
            ToastTool.showToast("复制成功");
            cancel();
        }
    }
}
