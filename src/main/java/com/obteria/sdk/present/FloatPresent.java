/*
 * Fetches parameters for the floating view before showing it. getFloatParams posts the current
 * user's token to a signed endpoint, with the sign built by DesTool from the same JSON body.
 * Whatever the reply, both callbacks end by asking Wan3456 to show the float view. Only an errno
 * of 1 first stores the returned data in SharedPreferencesManage.
 */
package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.FloatParamBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.DesTool;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;

import org.json.JSONException;

public class FloatPresent implements HttpUtils.HttpSingleListener{
    private Context mContext;
    public void getFloatParams(Context mContext){
        this.mContext =mContext;
        try {
            MyJSONObject json = new MyJSONObject();
            json.put("token", Wan3456.getInstance().getUserData().getToken());
            // The signature covers the exact string that is sent as the body, so both come from
            // json.toString().
            String signStr = DesTool.getSign(mContext, json.toString());
            HttpUtils.getInstance().doPost("https://api.example"
                    + "/v3/user/checkdatastate?sign=" + signStr, json.toString()
                    .getBytes(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String back) {
        LogUtils.i(35, "FloatParamsTask back>>>>>" + back);
        if (back != null) {
            FloatParamBean bean = GsonUtil.GsonToBean(back,
                    FloatParamBean.class);
            if (bean.getErrno() == 1) {
                SharedPreferencesManage.getInstance().setFloatParams(bean.getData());
            }
        }
        // Runs even for a null reply or an errno other than 1; in those cases the stored float
        // parameters are left unchanged.
        Wan3456.getInstance().showFloatView();
    }

    @Override
    public void onFailed(int errno) {
        Wan3456.getInstance().showFloatView();
    }

}
