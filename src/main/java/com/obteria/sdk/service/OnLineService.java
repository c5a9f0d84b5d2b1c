/*
 * Started service that passes the online-time reporting parameters from its start intent to the
 * OnLineManage singleton. It offers no binder, and its other lifecycle callbacks only log.
 */
package com.obteria.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.OnLineManage;

/**
 * 获取游戏在线时长
 */

public class OnLineService extends Service {

    public OnLineService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("onlineService:onBind-------");
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.d("onlineService:onRebind-------");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("onlineService:onCreate-------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle bundle = intent.getExtras();
            // If the intent or its extras are null, the resulting exception is caught and logged
            // and nothing is reported; a missing onlinePlusCycle falls back to 100.
            long onlinePlusCycle = bundle.getLong("onlinePlusCycle", 100L);
            LogUtils.d("onlineService:onStartCommand-------" + onlinePlusCycle);
            String token = bundle.getString("token");
            String convId = bundle.getString("convId");
            String reportType = bundle.getString("reportType");
            OnLineManage.getInstance().postOnLine(onlinePlusCycle, token, convId, reportType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_REDELIVER_INTENT asks the system to restart the service after its process is
        // killed and to deliver the last intent again, so the report parameters come back.
        return START_REDELIVER_INTENT;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d("onlineService:onUnbind-------");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onlineService:onDestroy-------");
    }
}
