/*
 * Singleton that binds OrderService to the application and hands orders to it for polling.
 * orderBindService starts the binding, the connection stores the returned OrderBinder, and
 * pollingOrder forwards orders to that binder.
 */
package com.obteria.sdk.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.service.OrderService;

public class OrderManage {
    private OrderService.OrderBinder orderBinder;
    private static OrderManage instance;

    private OrderManage() {
    }

    public static OrderManage getInstance() {
        if (instance == null) {
            synchronized (OrderManage.class) {
                if (instance == null) {
                    instance = new OrderManage();
                }
            }
        }
        return instance;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, but the binder only arrives later in
     * onServiceConnected, not during this call.
     */
    public void orderBindService() {
        Utils.getApp().bindService(new Intent(Utils.getApp(), OrderService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderBinder = (OrderService.OrderBinder) service;
            LogUtils.d("******onServiceConnected******");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void pollingOrder(OrderInfo orderInfo) {
        // An order passed before the connection completes is dropped without notice, so the
        // service must be bound and connected first.
        if (orderBinder != null) {
            orderBinder.pollingOrder(orderInfo);
        }
    }
}
