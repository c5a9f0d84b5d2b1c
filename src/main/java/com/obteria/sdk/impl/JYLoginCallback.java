/*
 * Runs the base login handling, then, for a successful reply with data, saves the server-returned
 * user name. When isRegister is 1 it also calls ChannelManager channel registration, in addition
 * to the presenter's channelRegist already run by the base class.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.channel.ChannelManager;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class JYLoginCallback extends LoginCallback {

    public JYLoginCallback(BasePresent basePresent) {
        super(basePresent);
    }

    @Override
    public void onFailed(int rspCode) {
        super.onFailed(rspCode);
    }

    @Override
    public void onSuccess(String back) {
        super.onSuccess(back);

        UserBean bean = GsonUtil.GsonToBean(back, UserBean.class);

        if (bean == null || bean.getErrno() != 1 || bean.getData() == null) {
            return;
        }

        UserBean.UserData data = bean.getData();

        SharedPreferencesManage.getInstance().setUserName(data.getUserName());

        //注册用户
        if (data.getIsRegister() == 1) {
            //渠道注册
            ChannelManager.getInstance().channelRegist();
        }
    }


}
