/*
 * Requests a cellular network with internet capability and passes it to the caller's Available
 * callback, or reports a timeout error if none arrives within five seconds. The network callback
 * and a one-shot timer race each other. Both run under lockTag and share the static flags and
 * timer, so whichever finishes first cancels the timer and unregisters the network callback, and
 * the other sees this and stops. Below Lollipop the caller is called back at once with both
 * arguments null.
 */
package com.ixrenix.jiyansdk.unicom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixrenix.jiyansdk.utils.ApplicationContext;
import com.ixrenix.jiyansdk.utils.JiYanException;

import java.util.Timer;
import java.util.TimerTask;

public class CellularTransport {
    /**
     * Cleared by the timeout. Once it is false, a later onAvailable only unregisters and does not
     * call the caller back.
     */
    private static volatile Boolean isAvailable = true;
    /**
     * Set by whichever path unregisters first, so the same callback is never unregistered twice.
     */
    private static volatile Boolean isUnregister = false;
    /**
     * Pending timeout timer. Null means the timeout has already fired or onAvailable has cancelled
     * it.
     */
    private static Timer timer;
    private static final Object lockTag = new Object();

    public static void transport(Available available) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both flags are static, so they are reset here because an earlier request may have
            // left them set.
            isAvailable = true;
            isUnregister = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest request = builder.build();
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    synchronized (lockTag) {
                        // The timer is cancelled first so that the timeout cannot report an error
                        // after a network has been delivered.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // The timeout has already reported failure, so this late network is
                        // dropped without notifying the caller.
                        if (!isAvailable) {
                            if (!isUnregister) {
                                connectivityManager.unregisterNetworkCallback(this);
                                isUnregister = true;
                            }
                            return;
                        }
                        // The caller's go runs on the callback thread while lockTag is still held.
                        available.go(network, null);
                        if (!isUnregister) {
                            connectivityManager.unregisterNetworkCallback(this);
                            isUnregister = true;
                        }
                    }
                }
            };

            // Give up on the cellular network if it is not available within 5 seconds
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lockTag) {
                        // onAvailable nulls timer under the same lock, so a null here means a
                        // network was delivered first.
                        if (timer == null) {
                            return;
                        }
                        isAvailable = false;
                        timer.cancel();
                        timer = null;
                        if (!isUnregister) {
                            connectivityManager.unregisterNetworkCallback(callback);
                            isUnregister = true;
                        }
                    }
                    // Called outside the lock after cleanup, so the caller receives a null network
                    // together with an exception.
                    available.go(null, new JiYanException("90010", "指定网络切换超时", "指定网络切换超时"));
                }
            }, 5000L);
            // The request is registered after the timer is scheduled, so the five-second limit
            // covers the whole request.
            connectivityManager.requestNetwork(request, callback);
        } else {
            available.go(null, null);
        }
    }

    public interface Available {
        void go(Network network, JiYanException exception);
    }
}
