package com.obteria.sdk.impl;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.channel.ChannelManager;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.present.PhoneLoginPresent;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

public class PhoneLoginCallback extends LoginCallback {

    private PhoneLoginPresent phoneLoginPresent;

    public PhoneLoginCallback(BasePresent basePresent) {
        super(basePresent);
        this.phoneLoginPresent = (PhoneLoginPresent) basePresent;
    }

    @Override
    public void onSuccess(String back) {
        super.onSuccess(back);
        SharedPreferencesManage.getInstance().setUserName(mBasePresent.mUserName);

        UserBean bean = GsonUtil.GsonToBean(back, UserBean.class);
        if (bean.getErrno() != 1) { //失败
            ToastTool.showToast(mBasePresent.mContext, bean.getMsg(), 2500);
            return;
        }
        phoneLoginPresent.closeTimes();
        //注册用户
        if (bean.getData().getIsRegister() == 1) {
            //渠道注册
            ChannelManager.getInstance().channelRegist();
        }

        // 保存账号密码
        try {
            String regPassword = bean.getData().getRegPassword();
            String password = AESHelper.decrypt(mBasePresent.mContext, regPassword);
            String username = bean.getData().getUserName();
            saveAccount(username, password);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
