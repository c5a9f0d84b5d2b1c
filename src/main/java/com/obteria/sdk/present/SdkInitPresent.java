/*
 * Starts the SDK by sending three requests through PresentManager: device init with a filled
 * DeviceBean, the accounts already used on this device, and the channel configuration. doInit
 * issues them in that order. Each request gets its own callback built on the stored Context, and
 * none reads another's result here. Each step catches its own checked exceptions, so one failing
 * to build its request does not stop the next.
 */
package com.obteria.sdk.present;

import android.content.Context;
import android.os.Build;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.DeviceBean;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.impl.GetAccountCallback;
import com.obteria.sdk.impl.GetChannelParamasCallback;
import com.obteria.sdk.impl.InitCallback;
import com.obteria.sdk.tools.ApkInfo;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Tool;

import org.json.JSONException;

public class SdkInitPresent{
    /**
     * Used for network type, game version, simulator detection and every callback created here.
     */
    private Context mContext;

    public SdkInitPresent(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化操作
     *
     * @throws LorvalioException
     */
    public void doInit() throws LorvalioException {
        //初始化sdk
        DeviceBean deviceBean = new DeviceBean();
        SDKinit(deviceBean);

        //本机已经登录过的玩家
        getAccountList();

        //渠道配置参数
        getChannelParams();
    }

    /**
     * 获取用户已经登录过的账号
     */
    public void getAccountList() {
        try {
            String accountList = SharedPreferencesManage.getInstance().getAccountList();
            // A non-empty cached list is only logged, and no request is made; an empty string
            // means nothing is cached, so the list is fetched from the server using the device
            // identifiers.
            if (!accountList.equals("")) {
                LogUtils.d("accountList:" + Tool.String2List(accountList));
            } else {
                MyJSONObject params = new MyJSONObject();
                params.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());
                params.put("random_id", SharedPreferencesManage.getInstance().getRandomId());
                params.put("imei", SharedPreferencesManage.getInstance().getIMEI());
                params.put("mac", SharedPreferencesManage.getInstance().getMAC());
                params.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());


                PresentManager.getInstance().getAccountList(params, new GetAccountCallback(mContext));
            }
        } catch (JSONException | LorvalioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化SDK
     *
     * @param deviceBean
     */
    public void SDKinit(DeviceBean deviceBean) {
        try {
            deviceBean.setChannelId(SharedPreferencesManage.getInstance().getClientId());
            deviceBean.setRandomId(SharedPreferencesManage.getInstance().getRandomId());
            deviceBean.setImei(SharedPreferencesManage.getInstance().getIMEI());
            deviceBean.setMac(SharedPreferencesManage.getInstance().getMAC());
            deviceBean.setBrand(Build.MANUFACTURER);
            deviceBean.setModel(Build.MODEL);
            deviceBean.setNetType(Helper.getNetWorkType(mContext));
            deviceBean.setGameVersion(ApkInfo.getGameVersion(mContext));
            deviceBean.setSdkVersion("7.0.0");
            deviceBean.setOsVersion(Build.VERSION.RELEASE);
            deviceBean.setPhone(Helper.getPhoneInfo());
			deviceBean.setOaid(SharedPreferencesManage.getInstance().getOaid());
            deviceBean.setDeviceId(SharedPreferencesManage.getInstance().getDeviceId());
			// The simulator check is sent as the string "1" or "0", not as a boolean.
			deviceBean.setIsSimulator(ApkInfo.isSimulator(mContext) ? "1" : "0");
            deviceBean.setTtChannel(YSApplication.channel);

            // PresentManager.init serializes the whole bean with Gson, so the values set above
            // make up the request body.
            PresentManager.getInstance().init(deviceBean, new InitCallback(mContext));
        } catch (LorvalioException e) {
            e. printStackTrace();
        }
    }

    /**
     * 获取渠道参数
     */
    public void getChannelParams() {

        try {
            MyJSONObject params = new MyJSONObject();
            // Channel configuration is requested with only the channel identifier and no device
            // data.
            params.put("channel_ad_id", SharedPreferencesManage.getInstance().getClientId());


            PresentManager.getInstance().getChannelParams(params, new GetChannelParamasCallback(mContext));
        } catch (JSONException | LorvalioException e) {
            e.printStackTrace();
        }
    }
}
