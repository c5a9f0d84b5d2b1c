/*
 * Fetches whether the phone setting is hidden for a user token and stores the result in the static
 * Wan3456.hiedPhoneStatus. The request goes through PresentManager with a HidePhoneCallback. Only
 * a reply with errno 1 and non-null data changes that field; every other outcome leaves it as it
 * was.
 */
package com.obteria.sdk.present;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.HidePhoneBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;

public class GetHidePhonePresent {


    public void getHidePhoneStatus(String token) {
        try {
            MyJSONObject json = new MyJSONObject();
            json.put("token", token);
            PresentManager.getInstance().getHidePhoneStatus(json, new HidePhoneCallback());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class HidePhoneCallback implements HttpUtils.HttpSingleListener {

        @Override
        public void onSuccess(String back) {
            LogUtils.i(35, "hidePhoneStatus:" + back);
            // A null reply is shown as a network error, while onFailed shows nothing.
            if (back == null) {
                ToastTool.showToast("网络连接出错！");
                return;
            }
            HidePhoneBean bean = GsonUtil.GsonToBean(back, HidePhoneBean.class);
            if (bean.getErrno() == 1 && bean.getData() != null) {
                Wan3456.hiedPhoneStatus = bean.getData().getHideSetPhone();
            }
        }

        @Override
        public void onFailed(int errno) {

        }
    }


}
