/*
 * Builds the second permission prompt from a PermissionActivity.PermissionUtil. The constructor
 * builds the whole UI, so callers only need to call show(). The notice text gets two tappable
 * spans, which open the user agreement and the privacy policy in a WebDialog, and a red span on
 * the exit phrase. The two buttons either end the process or reopen PermissionDialog with the same
 * PermissionUtil.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteria.sdk.activity.PermissionActivity;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * 二次弹框
 */
public class PermissionAgainDialog extends BaseDialog implements View.OnClickListener {
    private PermissionActivity.PermissionUtil permissionUtil;

    public PermissionAgainDialog(PermissionActivity.PermissionUtil permissionUtil) {
        // The utility's activity becomes the dialog's context.
        super(permissionUtil.mActivity);
        this.permissionUtil = permissionUtil;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initUI runs in the constructor, so the dialog is fully built before show().
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        // Orientation 4 gets a fixed width of 350dp; other orientations get 90% of the screen
        // width, and the height wraps content in both cases.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.dp2px(context, 350.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(Helper.getLayoutId("wan3456_view_permissionagain"));
        findViewById(Helper.getResId("wan3456_permission_exitgame")).setOnClickListener(this);
        findViewById(Helper.getResId("wan3456_permission_thinkmore")).setOnClickListener(this);
        TextView textView = findViewById(Helper.getResId("wan3456_permissionagain_text"));
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the links are drawn
        // but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(context.getResources().getColor(Helper.getResCol("wan3456_tm")));
        String permission_tip = context.getResources().getString(Helper.getResStr(context, "wan3456_permission_tip"));
        SpannableString spannableString = new SpannableString(permission_tip);
        //定义用户协议点击监听
        ClickableSpan userClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog")).loadUrl("http://apix.gamesdk.example//protocol.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Orange text without underline; the privacy link uses the same styling.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(Helper.getResCol("wan3456_orange")));
                ds.setUnderlineText(false);
            }
        };

        //定义隐私政策点击监听
        ClickableSpan pravitClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new WebDialog(mContext, Helper.getResStyle("wan3456_Detail_dialog")).loadUrl("https://apix.gamesdk.example/privacy_policy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(Helper.getResCol("wan3456_orange")));
                ds.setUnderlineText(false);
            }
        };

        // The links are found by position: the first 《 starts the six-character user agreement
        // link and the last 《 starts the privacy link. With only one 《 both spans cover the same
        // range, and with none indexOf returns -1 and setSpan throws.
        int userIndex = permission_tip.indexOf("《");
        spannableString.setSpan(userClick, userIndex, userIndex + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int pravitIndex = permission_tip.lastIndexOf("《");
        spannableString.setSpan(pravitClick, pravitIndex, pravitIndex + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The nine characters of the exit phrase are colored red, so the phrase must appear in the
        // resource text.
        int exitIndex = permission_tip.indexOf("取消授权并退出游戏");
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), exitIndex, exitIndex + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before either button's action runs.
        cancel();
        if (v.getId() == Helper.getResId("wan3456_permission_exitgame")) {
            // Ends the whole process at once.
            System.exit(0);
        } else if (v.getId() == Helper.getResId("wan3456_permission_thinkmore")) {
            // Reopens the first permission dialog with the same PermissionUtil.
            new PermissionDialog(permissionUtil).show();
        }
    }
}
