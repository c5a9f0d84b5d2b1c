/*
 * Finishes SDK initialisation from the server reply and reports through Wan3456's init listener:
 * code 0 plus a toast for failure, code 1 for success. A valid reply stores the init data, then
 * either starts a game update, starts an SDK update, or marks the SDK initialised. Both update
 * paths report nothing to the listener.
 */
package com.obteria.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.InitBean;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

public class InitCallback implements HttpUtils.HttpSingleListener {


    private Context mContext;

    public InitCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailed(int rspCode) {
        Wan3456.getInstance().getInitCallBackListener().callback(0, "网络不可用");
        ToastTool.showToast(mContext, "初始化失败", 3000);
    }

    @Override
    public void onSuccess(String back) {
        LogUtils.i(35, "InitTask back>>>>>" + back);
        if (TextUtils.isEmpty(back)) {
            Wan3456.getInstance().getInitCallBackListener().callback(0, "初始化数据错误");
            ToastTool.showToast(mContext, "初始化失败", 3000);
            return;
        }

        InitBean bean = GsonUtil.GsonToBean(back, InitBean.class);

        if (bean.getErrno() != 1) {
            Wan3456.getInstance().getInitCallBackListener().callback(0, bean.getMsg());
            ToastTool.showToast(mContext, bean.getMsg(), 3000);
            return;
        }

        InitBean.InitData data = bean.getData();

        //设置初始化数据
        Wan3456.getInstance().setInitData(data);

        //游戏更新
        if (Helper.checkUpdate(mContext, data.getUpdate(), data.getUpdate_version())) {
            Helper.update(mContext, data);
            return;
        }

        //sdk 更新
        InitBean.SdkUpdate sdkUpdate = data.getSdkUpdate();
        // Three cases finish as success: no SDK update block, an sdkType of 0, or a version string
        // without "7.0.0". For example, "7.0.0" or "7.0.01" goes on to update, while "6.9.0"
        // succeeds.
        if (sdkUpdate == null) {
            Wan3456.getInstance().setHasInit(true);
            Wan3456.getInstance().getInitCallBackListener().callback(1, "初始化成功");
            return;
        }
        if (sdkUpdate.getSdkType() == 0) {
            Wan3456.getInstance().setHasInit(true);
            Wan3456.getInstance().getInitCallBackListener().callback(1, "初始化成功");
            return;
        }

        // 只有sdk版本包含7.0.0时才更新
        if (!sdkUpdate.getSdkVersion().contains("7.0.0")) {
            Wan3456.getInstance().setHasInit(true);
            Wan3456.getInstance().getInitCallBackListener().callback(1, "初始化成功");
            return;
        }


        //更新sdk
        Helper.update(mContext, sdkUpdate);


    }

}
