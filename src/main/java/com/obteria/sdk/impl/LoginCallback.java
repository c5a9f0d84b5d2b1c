/*
 * Base handler for the login replies used by the subclasses here. It closes the presenter's dialog
 * and checks the reply. On success it updates registration state, saves the typed account, and
 * stores the token and the serialized user data. It then opens identity verification or phone
 * binding.
 */
package com.obteria.sdk.impl;

import android.text.TextUtils;

import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.present.BasePresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;
import com.obteria.sdk.tools.Tool;

import java.util.List;

public class LoginCallback implements HttpUtils.HttpSingleListener {

    /**
     * Public so that subclasses can read the presenter's user name, password, context and login
     * dialog.
     */
    public BasePresent mBasePresent;

    public LoginCallback(BasePresent basePresent) {
        this.mBasePresent = basePresent;
    }

    @Override
    public void onFailed(int rspCode) {
        mBasePresent.closeDialog();
    }

    @Override
    public void onSuccess(String back) {
        // Any exception from parsing or from the presenter calls ends in the server-data-error
        // toast. It is not rethrown, so subclass code after super still runs.
        try {
            LogUtils.d("login callback:" + back);
            mBasePresent.closeDialog();

            if (TextUtils.isEmpty(back)) {
                ToastTool.showToast("网络异常,请稍后再试！");
                return;
            }

            UserBean bean = GsonUtil.GsonToBean(back, UserBean.class);

            if (bean.getErrno() != 1) {
                ToastTool.showToast(bean.getMsg());
                return;
            }
            mBasePresent.updataRegistNum();
            mBasePresent.saveRegistPic();
            mBasePresent.channelRegist();//渠道注册

            UserBean.UserData data = bean.getData();
            // Saves the name and password typed into the presenter, not values returned by the
            // server.
            saveAccount();  //保存登录账号

            SharedPreferencesManage.getInstance().setToken(data.getToken());
            SharedPreferencesManage.getInstance().setUserData(GsonUtil.GsonString(data));


            //实名认证
            if (data.getIdentifyAsk() != 1) {
                mBasePresent.mLoginDialog.initCerView(data);
                return;
            }

            mBasePresent.mLoginDialog.loginForBindPhone(data);

        } catch (Exception e) {
            e.printStackTrace();
            ToastTool.showToast("服务器数据错误!");
        }
    }

    /**
     * 保存当前输入的账号密码
     */
    private void saveAccount() {
        String account = mBasePresent.mUserName;
        String password = mBasePresent.mPassword;
        saveAccount(account, password);
    }

    /**
     * 保存账号密码到本地
     */
    public void saveAccount(String account, String password) {

        // An empty account or password skips all saving, including the user name.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
            return;

        //保存当前账号

        SharedPreferencesManage.getInstance().setUserName(account);
        SharedPreferencesManage.getInstance().setPassword(account, password);

        List accountList = (List) Tool.String2List(
                SharedPreferencesManage.getInstance().getAccountList());
        // A null list from Tool.String2List stops here, after the name and password are already
        // stored.
        if (accountList == null)
            return;
        //移除原有的帐号
        if (accountList.contains(account)) {
            accountList.remove(account);
        }
        //把当前账号添加到第一个

        accountList.add(0, account);

        //更新本地的账号列表
        String listStr = Tool.List2String(accountList);
        SharedPreferencesManage.getInstance().setAccountList(listStr);

    }


}
