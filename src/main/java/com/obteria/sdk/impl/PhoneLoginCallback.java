/*
 * Phone login built on the base login flow. After a successful reply it stores the presenter's
 * user name, calls closeTimes, and runs channel registration for new users. It then saves the
 * server-issued account name together with its decrypted password.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.channel.ChannelManager;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.present.PhoneLoginPresent;
import com.obteria.sdk.tools.AESHelper;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class PhoneLoginCallback extends LoginCallback {

    private PhoneLoginPresent phoneLoginPresent;

    public PhoneLoginCallback(BasePresent basePresent) {
        super(basePresent);
        // The cast requires a PhoneLoginPresent; any other BasePresent fails here with
        // ClassCastException.
        this.phoneLoginPresent = (PhoneLoginPresent) basePresent;
    }

    @Override
    public void onSuccess(String back) {
        super.onSuccess(back);

        UserBean bean = GsonUtil.GsonToBean(back, UserBean.class);
        if (bean == null || bean.getErrno() != 1 || bean.getData() == null) { //失败：父类已提示
            return;
        }
        SharedPreferencesManage.getInstance().setUserName(mBasePresent.mUserName);
        phoneLoginPresent.closeTimes();
        //注册用户
        if (bean.getData().getIsRegister() == 1) {
            //渠道注册
            ChannelManager.getInstance().channelRegist();
        }

        // 保存账号密码
        try {
            // A decryption failure is caught and only printed, so login still completes but the
            // account is not saved.
            String regPassword = bean.getData().getRegPassword();
            String password = AESHelper.decrypt(mBasePresent.mContext, regPassword);
            String username = bean.getData().getUserName();
            saveAccount(username, password);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
