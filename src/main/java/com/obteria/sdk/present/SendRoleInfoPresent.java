/*
 * Reports the player's chosen role and server to the SDK server and turns the outcome into a
 * single numeric callback. passSerInfo stores the listener, builds the body from SerInfo plus the
 * user token and the init data's red packet plan, and posts through PresentManager with this
 * object as listener. Each response ends in exactly one callback: 19 when errno is 1, and 20 for a
 * network failure, a null result, any other errno or unparseable JSON.
 */
package com.obteria.sdk.present;

import android.content.Context;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.ChooseSerCallBackListener;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.ToastTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRoleInfoPresent implements HttpUtils.HttpSingleListener {
    private Context mContext;
    private ChooseSerCallBackListener mChooseSerCallBackListener;

    /**
     * 传递角色信息
     *
     * @param mContext
     * @param serInfo
     * @param chooseSerCallBackListener
     */
    public void passSerInfo(Context mContext, SerInfo serInfo, ChooseSerCallBackListener chooseSerCallBackListener) {
        this.mContext = mContext;
        this.mChooseSerCallBackListener = chooseSerCallBackListener;
        try {
            MyJSONObject params = new MyJSONObject();
            params.put("token", Wan3456.getInstance().getUserData().getToken());
            params.put("role_id", serInfo.getRoleId());
            params.put("role_name", serInfo.getGameRole());
            params.put("role_level", serInfo.getRoleLevel());
            // server_id is always sent as text via String.valueOf, while the other role fields go
            // in with their own types.
            params.put("server_id", String.valueOf(serInfo.getServerId()));
            params.put("server_name", serInfo.getServerName());
            params.put("red_packet_plan", Wan3456.getInstance().getInitData().getRedPacketPlan());

            PresentManager.getInstance().doPassSerInfo(params, this);
        } catch (JSONException e) {
            // If the body cannot be built, no request is sent and the listener is never called.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code) {
        mChooseSerCallBackListener.callback(20);

    }

    @Override
    public void onSuccess(String result) {
        LogUtils.i(35, "传递游戏信息back>>>>>>>>>>" + result);
        if (result == null) {
            mChooseSerCallBackListener.callback(20);
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.getInt("errno") != 1) {
                // The server's message is shown to the user before the failure callback fires.
                ToastTool.showToast(mContext, jsonObject.getString("msg"), 2000);
                mChooseSerCallBackListener.callback(20);
                return;
            }
            mChooseSerCallBackListener.callback(19);
        } catch (JSONException e) {
            e.printStackTrace();
            mChooseSerCallBackListener.callback(20);
        }
    }
}
