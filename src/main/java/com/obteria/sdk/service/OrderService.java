/*
 * Polls the payment status of an order in the background. A bound client calls
 * OrderBinder.pollingOrder, which starts a dedicated Timer whose task queries PollingPresent every
 * 20 seconds, with the task itself as the HTTP listener. The responses decide whether polling goes
 * on: an empty, unreadable, unpaid or unknown status counts one more attempt, while a delivered,
 * completed or not-credited status, or any HTTP failure, stops the timer.
 */
package com.obteria.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PollingBean;
import com.obteria.sdk.present.PollingPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OrderService extends Service {
    private OrderBinder orderBinder = new OrderBinder();

    public OrderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("******onBind******");
        return orderBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class OrderBinder extends Binder {
        public void pollingOrder(OrderInfo info) {
            LogUtils.d("******pollingOrder******");
            Timer mTimer = new Timer();
            // Both the delay and the period are 20 000 ms, so the first query runs 20 s after the
            // call. Every call creates its own Timer thread, so several orders poll independently.
            mTimer.schedule(new MyTimerTask(mTimer, info), 20 * 1000, 20 * 1000);
        }
    }


    private class MyTimerTask extends TimerTask implements HttpUtils.HttpSingleListener {
        /**
         * Counts answers, not timer ticks: it rises only in onSuccess, so a slow or missing
         * response lets run query again without advancing the count.
         */
        private int i = 1;
        private Timer mTimer;
        private OrderInfo mOrderInfo;

        public MyTimerTask(Timer mTimer, OrderInfo mOrderInfo) {
            this.mTimer = mTimer;
            this.mOrderInfo = mOrderInfo;
        }

        @Override
        public void run() {
            // With i starting at 1 and five pending answers arriving in time, queries go out at
            // 20, 40, 60, 80 and 100 s. By then i has reached 6, so the run at 120 s cancels
            // instead of querying.
            if (i <= 5) {
                LogUtils.d(Thread.currentThread().getName() + "_MyTimerTask i:" + i);
                PollingPresent.getInstance().query(mOrderInfo,this);
            } else {
                cancleTimer();
            }
        }

        private void cancleTimer() {
            // Cancelling both the task and its Timer also ends the Timer's thread, since this is
            // the only task scheduled on it.
            this.cancel();
            if (mTimer != null) mTimer.cancel();
        }

        @Override
        public void onFailed(int status) {
            cancleTimer();
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.d("queryorder:" + response);
            if (TextUtils.isEmpty(response)) {
                i++;
            } else {
                PollingBean bean = GsonUtil.GsonToBean(response, PollingBean.class);
                if (bean != null && bean.getData() != null) {
                    switch (bean.getData().getStatus()) {
                        case 0://未支付
                            i++;
                            break;
                        case 1://已发货
                            cancleTimer();
                            break;
                        case 2://完成充值
                            cancleTimer();
                            break;
                        case 3://游戏未到账
                            cancleTimer();
                            break;
                        default:
                            i++;
                            break;
                    }
                } else {
                    i++;
                }
            }
        }
    }

}
