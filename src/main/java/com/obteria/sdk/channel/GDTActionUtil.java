/*
 * Forwards app start, registration and purchase events to GDTAction, gated by a status value read
 * once in init. A single lazily created instance holds that status, so init must run before the
 * report methods; until then status stays 0 and every report call does nothing.
 */
package com.obteria.sdk.channel;

import android.content.Context;

import com.qq.gdt.action.GDTAction;
import com.obteria.sdk.bean.ChannelParamsBean;
import com.obteria.sdk.tools.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通
 */
public class GDTActionUtil {
    // 应用
    private static final int TYPE_APP = 1;
    private int status = 0;

    private static GDTActionUtil gdtActionUtil;

    private GDTActionUtil(){

    }

    /**
     * The instance is created on the first call and the same object is returned afterwards, so the
     * status set by init is seen by every caller.
     */
    public static GDTActionUtil getInstance() {
        if (gdtActionUtil == null) {
            gdtActionUtil = new GDTActionUtil();
        }
        return gdtActionUtil;
    }

    /**
     * 初始化广点通
     *
     * @param context
     */
    public void init(Context context,ChannelParamsBean.GDTParam data) {
        // data must not be null; a status other than TYPE_APP leaves GDTAction uninitialised and
        // disables all reports.
        status = data.getStatus();
        if (status == TYPE_APP) {
            //广点通渠道分析接入
            GDTAction.init(context,data.getGdtActionId(), data.getGdtSecretKey());
            // START_APP is logged here without parameters, and reportAppStart logs it again with
            // audience_type 0, so a launch that calls both produces two events.
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 打开游戏的时候
     */
    public void reportAppStart() {
        if (status == TYPE_APP) {
            try {
                JSONObject param = new JSONObject();
                param.put("audience_type", 0);
                GDTAction.logAction("START_APP", param);
                LogUtils.i("GDT reportAppStart---------");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏注册的时候
     */
    public void reportAppRegister() {
        if (status == TYPE_APP) {
            GDTAction.logAction("REGISTER");
            LogUtils.i("GDT reportAppRegister---------");
        }
    }

    /**
     * 支付
     *
     * @param amount
     */
    public void reportAppPurchase(double amount) {
        if (status == TYPE_APP) {
            try {
                JSONObject param = new JSONObject();
                // 这里value为PURCHASE事件的金额
                param.put("value", amount);
                GDTAction.logAction("PURCHASE", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when building the parameters failed, unlike reportAppStart, whose log line
            // sits inside the try.
            LogUtils.i("GDT reportAppPurchase---------");
        }
    }
}
