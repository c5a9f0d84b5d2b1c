/*
 * Builds the real-name verification page inside the user-center dialog. initView sets up the name
 * and ID fields and a notice with two highlighted phrases. Submit checks that both fields are
 * non-empty, then sends them with the current user data to CertificationPresent, with this object
 * as listener. On success, the page reports online time with the tag "login" and returns to the
 * user page. The back row also returns to the user page and does not close the dialog.
 */
package com.obteria.sdk.center;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.inter.CertificationListener;
import com.obteria.sdk.present.CertificationPresent;
import com.obteria.sdk.present.OnLinePresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.StaticString;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Utils;

public class RealNameView implements View.OnClickListener, CertificationListener {
    private UserCenterDialog mUserCenterDialog;

    /**
     * Set in initView and read in onClick, so initView must run before any click is handled.
     */
    private EditText nameEt, numEt;

    public RealNameView(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;
    }

    public View initView() {
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_realname"),
                null, false);

        ((TextView) view.findViewById(Helper.getResId("wan3456_center_title"))).setText("实名认证");
        LinearLayout back = (LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);

        nameEt = (EditText) view.findViewById(Helper.getResId("wan3456_login_name"));
        numEt = (EditText) view.findViewById(Helper.getResId("wan3456_login_num"));

        Button submit = (Button) view.findViewById(Helper.getResId("wan3456_certificat_sumbit"));
        submit.setOnClickListener(this);

        TextView agreement = (TextView) view.findViewById(Helper.getResId("wan3456_certificat_agreement"));

        SpannableString spannable = new SpannableString(
                "根据国家规定，游戏中所有用户需完成实名。未实名用户将进行1小时限玩时段，请尽快完成。");
        // Indices count characters in the notice: 10 to 14 (end exclusive) colors "所有用户" black,
        // and 28 to 35 colors "1小时限玩时段".
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 28, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(spannable);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Helper.getResId("wan3456_center_back")) {
            mUserCenterDialog.openUser();
        } else if (v.getId() == Helper.getResId("wan3456_certificat_sumbit")) {
            String name = nameEt.getText().toString();
            String identification = numEt.getText().toString();
            // TextUtils.isEmpty is true only for null or a zero-length string, so input made only
            // of spaces passes this check.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(identification)) {
                ToastTool.showToast(StaticString.CERTIFICATION_INFO_ERROR);
            } else {
                // Each submit creates a new presenter, which reports back to certificationSuccess
                // through the CertificationListener callback.
                new CertificationPresent(mUserCenterDialog.mContext).setCertificationInfo(Wan3456.getInstance().getUserData(), name,
                        identification, CertificationPresent.LOGIN_TYPE, this);
            }
        }
    }

    /**
     * Before returning to the user page, sends an online-time report using the current user's
     * token.
     */
    @Override
    public void certificationSuccess() {
        OnLinePresent.getInstance().sendOnLineTime(mUserCenterDialog.mContext,
                Wan3456.getInstance().getUserData().getToken(), "", "login");
        mUserCenterDialog.openUser();
    }
}
