/*
 * Shows a non-cancelable consent dialog built from a PermissionActivity.PermissionUtil, whose
 * activity hosts the window. initUI runs from the constructor. It sizes the window, inflates the
 * layout and wires the two buttons, and it turns two bracketed titles in the body text into links
 * that open a WebDialog on the protocol and privacy pages. A button click closes this dialog. It
 * then either hands off to PermissionAgainDialog with the same PermissionUtil, or records
 * agreement in shared preferences and calls requestPermission.
 */
package com.obteria.sdk.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obteria.sdk.activity.PermissionActivity;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

/**
 * @Description: 获取权限的第一层弹框信息
 */
public class PermissionDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Supplies the host activity for the window. Depending on the button, it is passed on to
     * PermissionAgainDialog or asked to request permissions.
     */
    private PermissionActivity.PermissionUtil permissionUtil;

    public PermissionDialog(PermissionActivity.PermissionUtil permissionUtil) {
        super(permissionUtil.mActivity);
        this.permissionUtil=permissionUtil;
        // Back press and outside touches are disabled, so the user has to answer through one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The UI is built here rather than at show time, so the dialog is ready as soon as it is
        // constructed.
        initUI(mContext);
    }

    @Override
    public void initUI(Context context) {
        super.initUI(context);
        // With stored screen orientation 4 the window is fixed at 350x300 dp. Otherwise it takes
        // 90% of screen width and 60% of height: 1080x1920 px gives 972x1152.
        if (SharedPreferencesManage.getInstance().getScreenOrientation() == 4) {
            getWindow().setLayout(ScreenUtils.dp2px(context, 350),ScreenUtils.dp2px(context, 300));
        } else {
            getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.9),(int) (ScreenUtils.getScreenHeight() * 0.6));
        }
        setContentView(Helper.getLayoutId("wan3456_view_permission"));
        findViewById(Helper.getResId("wan3456_permission_unagreet")).setOnClickListener(this);
        findViewById(Helper.getResId("wan3456_permission_agreet")).setOnClickListener(this);

        TextView textView=(TextView)findViewById(Helper.getResId("wan3456_permission_text"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());//重点代码 会使超链接文字可以点击跳转
        textView.setHighlightColor(context.getResources().getColor(Helper.getResCol("wan3456_tm")));//重点代码 设置文字点击后的背景

        //添加超链接
        String permissionText = context.getResources().getString(Helper.getResStr(context, "wan3456_permission_text"));
        // The text must contain "《" with at least six characters from there on. Without it,
        // indexOf gives -1 and setSpan rejects the range.
        int pos = permissionText.indexOf("《");
        SpannableString spannableString = new SpannableString(permissionText);
        ClickableSpan protocolClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens a full-window WebDialog on the protocol page. WebDialog.loadUrl passes the
                // address through HttpUtils.redirect before loading.
                WebDialog webDialog=new WebDialog(mContext,Helper.getResStyle("wan3456_Detail_dialog"));
                webDialog.loadUrl("https://apix.sdk.example//protocol.html");
            }
            /**
             * 更改文字的外观   例如颜色  是否添加下划线等
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then overrides the color with the orange resource
                // and removes the underline.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(Helper.getResCol("wan3456_orange")));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same flow as the protocol link, but for the privacy policy page.
                WebDialog webDialog=new WebDialog(mContext,Helper.getResStyle("wan3456_Detail_dialog"));
                webDialog.loadUrl("https://apix.sdk.example/privacy_policy.html");
            }
            /**
             * 更改文字的外观   例如颜色  是否添加下划线等
             */
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(Helper.getResCol("wan3456_orange")));
                ds.setUnderlineText(false);
            }
        };
        //此处超链接指定到第一个出现的***位置
        spannableString.setSpan(protocolClickableSpan, pos, pos+6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // If the text holds only one "《", this equals the first position, so the privacy span
        // covers the same six characters.
        pos = permissionText.lastIndexOf("《");
        //此处超链接指定到第二个出现的***位置
        spannableString.setSpan(privacyClickableSpan, pos, pos+6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置文本
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed first in both branches, so it does not stay behind the follow-up
        // dialog or the permission request.
        cancel();
        if(view.getId()==Helper.getResId("wan3456_permission_unagreet")) {
            PermissionAgainDialog permissionAgainDialog=new PermissionAgainDialog(permissionUtil);
            permissionAgainDialog.show();
        }else if(view.getId()==Helper.getResId("wan3456_permission_agreet")){
            // Stores 1 under Personal_Information_Agreement to record consent, then starts the
            // permission request.
            SharedPreferencesManage.getInstance().putInt("Personal_Information_Agreement",1);
            permissionUtil.requestPermission();
        }
    }
}
