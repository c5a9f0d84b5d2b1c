/*
 * Shows a play-time notice that cannot be dismissed, with a caller-supplied message and a quit
 * button that closes the dialog and logs the user out. The constructor fixes the window size from
 * the stored screen orientation. showDialog stores the message before initUI builds the view that
 * displays it.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * 防沉迷
 */
public class OnLineDialog extends BaseDialog implements View.OnClickListener {

    private String msg;

    public OnLineDialog(Context context) {
        super(context);
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Orientation value 4 gets half the screen width and 5/7 of its height; other values get
        // 7/8 of the width and 1/3 of the height. Multiplying before dividing keeps integer
        // precision: a 1080-pixel width gives 1080*7/8 = 945.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.getScreenWidth() * 1 / 2, ScreenUtils.getScreenHeight() * 5 / 7);
        } else {
            getWindow().setLayout(ScreenUtils.getScreenWidth() * 7 / 8, ScreenUtils.getScreenHeight() * 1/3);
        }
    }

    public void showDialog(String mesg) {
        // msg must be set before initUI, which copies it into the text view.
        msg = mesg;
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_view_online_notice"));
        ImageView logoView = (ImageView) findViewById(Helper.getResId(mContext, "wan3456_online_notice_logoview"));
        TextView logoText = (TextView) findViewById(Helper.getResId(mContext, "wan3456_online_notice_logotext"));
        // When getIsHide is true, the logo image is replaced by the text label.
        if (Wan3456.getInstance().getIsHide()) {
            logoView.setVisibility(View.GONE);
            logoText.setVisibility(View.VISIBLE);
        }
        TextView online_message = (TextView) findViewById(Helper.getResId(mContext, "wan3456_notice_online_text"));
        online_message.setText(msg);
        Button quit = (Button) findViewById(Helper.getResId(context, "wan3456_notice_online_quit"));
        quit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId(mContext, "wan3456_notice_online_quit")) {
            // Closes the notice first, then logs out through the SDK singleton.
            cancel();
            Wan3456.getInstance().logout(mContext);
        }
    }
}
