/*
 * Sends online-time reports on a repeating schedule. postOnLine replaces any running timer with
 * one whose task asks OnLinePresent to send the token, convid and report type using the Wan3456
 * context, and cancelTimer stops it.
 */
package com.obteria.sdk.tools;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.present.OnLinePresent;

import java.util.Timer;
import java.util.TimerTask;

public class OnLineManage {
    private static OnLineManage instance;

    private TimerTask timerTask;
    private Timer timer;

    private OnLineManage() {
    }

    public static OnLineManage getInstance() {
        if (instance == null) {
            synchronized (OnLineManage.class) {
                if (instance == null) {
                    instance = new OnLineManage();
                }
            }
        }
        return instance;
    }

    public void postOnLine(long time, String token, String convid, String report_type) {
        // Cancelling first keeps at most one schedule alive, so a repeat call restarts reporting
        // instead of adding a second stream.
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                OnLinePresent.getInstance().sendOnLineTime(Wan3456.getInstance().context, token, convid, report_type);
            }
        };
        // time is in seconds: 60 gives a first send after 60000 ms, then one every 60000 ms.
        timer.schedule(timerTask, time * 1000, time * 1000);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
