/*
 * Fetches the server's account list and stores it in SharedPreferencesManage, serialized by
 * Tool.List2String. Empty replies, failed requests and errno other than 1 leave the stored list
 * untouched.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.bean.AccountsBean;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Tool;

/**
 * 获取服务器上的账号列表并保存到本地
 */
public class GetAccountCallback implements HttpUtils.HttpSingleListener {

    public GetAccountCallback(Context context) {
    }

    @Override
    public void onFailed(int code) {
        LogUtils.d("获取账号列表失败");
    }

    @Override
    public void onSuccess(String back) {

        LogUtils.d("获取账号列表:" + back);
        if (TextUtils.isEmpty(back)) return;

        AccountsBean bean = GsonUtil.GsonToBean(back, AccountsBean.class);

        if (bean.getErrno() != 1) {  //获取账号列表失败
            return;
        }
        // The list is typed as Object and passed on as received. The stored value replaces any
        // earlier list as a whole instead of merging with it.
        Object accountsList = bean.getData().getAccounts_list();
        String listStr = Tool.List2String(accountsList);
        SharedPreferencesManage.getInstance().setAccountList(listStr);

    }
}
