package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

/**
 * 悬浮菜单“微信”：引导关注微信公众号。显示初始化数据里的公众号名称，可复制名称、打开微信。
 * 和BaseDialog一样，构造即显示。
 */
public class WXSubscribeDialog extends BaseDialog implements View.OnClickListener {

    public WXSubscribeDialog(Context context) {
        super(context);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        setContentView(Helper.getLayoutId(context, "wan3456_dialog_wx_subscribe"));
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout((int) (ScreenUtils.getScreenHeight() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView content = (TextView) findViewById(Helper.getResId(context, "wan3456_wxsub_content"));
        String name = "【" + YSApplication.initData.getGzhName() + "】";
        String contentText = "打开微信，搜索并关注公众号" + name + "，获取礼包和最新活动";
        SpannableString spannableString = new SpannableString(contentText);
        int start = contentText.indexOf(name);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, Helper.getResCol("wan3456_scr_link"))),
                start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableString);

        findViewById(Helper.getResId(context, "wan3456_wxsub_close")).setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_wxsub_copy")).setOnClickListener(this);
        findViewById(Helper.getResId(context, "wan3456_wxsub_open")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Helper.getResId(mContext, "wan3456_wxsub_close")) {
            cancel();
        } else if (id == Helper.getResId(mContext, "wan3456_wxsub_copy")) {
            Tool.copy(YSApplication.initData.getGzhName());
            ToastTool.showToast("复制成功");
        } else if (id == Helper.getResId(mContext, "wan3456_wxsub_open")) {
            // The name is copied first so the player can paste it into WeChat's search.
            Tool.copy(YSApplication.initData.getGzhName());
            cancel();
            Tool.openWechat();
        }
    }
}
