/*
 * Runs the shared login handling for automatic login, then stores the presenter's user name. It
 * reopens the login view when the reply is unreadable or errno isn't 1.
 */
package com.obteria.sdk.impl;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.SharedPreferencesManage;

public class AutoLoginCallback extends LoginCallback {


    public AutoLoginCallback(BasePresent basePresent) {
        super(basePresent);
    }

    @Override
    public void onSuccess(String back) {
        super.onSuccess(back);
        UserBean bean = GsonUtil.GsonToBean(back, UserBean.class);
        SharedPreferencesManage.getInstance().setUserName(mBasePresent.mUserName);

        if (bean == null || bean.getErrno() != 1) {           //登录失败，跳转登录界面
            mBasePresent.mLoginDialog.initLoginView();
        }
    }


}
