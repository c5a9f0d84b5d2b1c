/*
 * Shows the menu of password-change routes and passes each choice to UserCenterDialog. Whether the
 * user data holds a phone decides both how the phone row looks and whether tapping it opens the
 * phone-based change page.
 */
package com.obteria.sdk.center;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.Utils;

public class ChangePasIndex implements View.OnClickListener {
    private UserCenterDialog mUserCenterDialog;
    public ChangePasIndex(UserCenterDialog mUserCenterDialog) {
        this.mUserCenterDialog=mUserCenterDialog;
    }
    public View initView(){
        View view = LayoutInflater.from(Utils.getApp()).inflate(Helper.getLayoutId("wan3456_fragment_changepass_index"), null, false);
        TextView titleText=(TextView) view.findViewById(Helper.getResId("wan3456_center_title"));
        titleText.setText("修改密码");
        LinearLayout back=(LinearLayout) view.findViewById(Helper.getResId("wan3456_center_back"));
        back.setOnClickListener(this);
        RelativeLayout old = (RelativeLayout) view.findViewById(Helper.getResId("wan3456_changepass_old"));
        RelativeLayout phone = (RelativeLayout) view.findViewById(Helper.getResId("wan3456_changepass_phone"));
        RelativeLayout unPhone = (RelativeLayout) view.findViewById(Helper.getResId("wan3456_changepass_unphone"));
        TextView textPhone = (TextView) view.findViewById(Helper.getResId("wan3456_changepass_phone_text"));
        // Without a bound phone the row keeps its listener but gets the unbound label and another
        // background; onClick checks the phone again and ignores the tap.
        if (TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone())){
            textPhone.setText("通过手机号修改(未绑定)");
            phone.setBackground(Utils.getApp().getDrawable(Helper.getResDraw("wan3456_dialog_bg2")));
        }
        old.setOnClickListener(this);
        phone.setOnClickListener(this);
        unPhone.setOnClickListener(this);
        return view;
    }
    @Override
    public void onClick(View view) {
        if (view.getId()==Helper.getResId("wan3456_center_back")){
            mUserCenterDialog.openUser();
        }else if (view.getId()==Helper.getResId("wan3456_changepass_old")){
            mUserCenterDialog.openPas();
        }else if (view.getId()==Helper.getResId("wan3456_changepass_phone")){
            // Rechecked at click time rather than taken from initView, so it reflects the user
            // data at the moment of the tap.
            if (!TextUtils.isEmpty(Wan3456.getInstance().getUserData().getPhone())){
                mUserCenterDialog.openPasPhone();
            }
        }
    }
}
