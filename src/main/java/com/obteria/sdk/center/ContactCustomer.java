/*
 * Builds the contact-support page with a back button and two rows. One row opens an external
 * contact using the value in YSApplication.initData, and the other opens the self-service page
 * through UserCenterDialog.
 */
package com.obteria.sdk.center;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;

public class ContactCustomer implements View.OnClickListener {
    private UserCenterDialog mUserCenterDialog;

    public ContactCustomer(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog = mUserCenterDialog;

    }

    public View initView() {
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_contact_service"), null, false);
        TextView titleText = (TextView) view.findViewById(Helper.getResId("wan3456_center_title"));
        titleText.setText("联系客服");
        LinearLayout back = (LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);
        RelativeLayout qq = (RelativeLayout) view.findViewById(Helper.getResId("wan3456_service_qq"));
        RelativeLayout self = (RelativeLayout) view.findViewById(Helper.getResId("wan3456_service_self"));
        qq.setOnClickListener(this);
        self.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each branch returns once it has acted, so one click triggers at most one action.
        if (view.getId() == Helper.getResId("wan3456_center_back")) {
            mUserCenterDialog.openUser();
            return;
        }
        if (view.getId() == Helper.getResId("wan3456_service_qq")) {
           // The dialog context is cast to Activity, so this row works only when mContext is an
           // Activity; any other context throws ClassCastException here.
           Helper.startQQ((Activity) mUserCenterDialog.mContext,YSApplication.initData.getQq());
            return;
        }
        if (view.getId() == Helper.getResId("wan3456_service_self")) {
            mUserCenterDialog.openSelfService();
        }
    }
}
