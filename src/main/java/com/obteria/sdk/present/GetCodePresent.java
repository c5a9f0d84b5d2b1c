/*
 * Requests SMS verification codes and drives a 60-second resend countdown on an UpdateCodeView.
 * The request methods fill a JSON body and pass it to PresentManager: device identifiers from
 * SharedPreferencesManage for logged-out use, or the user's token when logged in. Most of them
 * show a loading dialog held in a shared field that the callbacks cancel. When this object is the
 * listener, an errno of 1 starts a Timer whose task decrements count once a second and posts to
 * UpdateCodeHandler, which updates the view and calls endTask at zero. The CodeCallback path
 * reports success to a PhoneCodeListener instead of starting the countdown.
 */
package com.obteria.sdk.present;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.MyJSONObject;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.exception.LorvalioException;
import com.obteria.sdk.inter.PhoneCodeListener;
import com.obteria.sdk.inter.UpdateCodeView;
import com.obteria.sdk.login.PhoneLoginView;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.ToastTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodePresent implements HttpUtils.HttpSingleListener{
    private Context mContext;
    /**
     * Shared by every request method and by both listeners; a second request overwrites it, so a
     * reply cancels only the newest dialog.
     */
    private Dialog dialog;
    private UpdateCodeView mUpdataCodeView;
    private UpdateCodeHandler updateCodeHandler;
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds left in the countdown. It is decremented in the timer task, read in handleMessage,
     * and reset to 60 by endTask.
     */
    private int count = 60;
    /**
     * Values that callers pass as the type argument; this file sends type as given and never
     * compares it with these.
     */
    public static int PHONE_BIND = 1;
    public static int RESET_PASSWORD = 2;
    public static int PHONE_UNBIND = 3;
    public static int PHONE_REGIST = 4;
    public static int PHONE_LOGIN = 5;
    private PhoneLoginView phoneLoginView;

    public GetCodePresent(Context context, UpdateCodeView updataCodeView) {
        this.mContext = context;
        this.mUpdataCodeView = updataCodeView;

    }

    /**
     * Logged-out request: identifies the device rather than a user and includes the install
     * channel. The reply goes to this object's onSuccess, which starts the countdown on errno 1.
     */
    public void getUnLoginCode(String phone, int type) {
        try {
            dialog = Helper.loadingDialog(mContext, "正在获取验证码...");
            MyJSONObject json = new MyJSONObject();
            json.put("channel_ad_id", SharedPreferencesManage.getInstance()
                    .getClientId());
            json.put("random_id", SharedPreferencesManage.getInstance()
                    .getRandomId());
            json.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            json.put("mac", SharedPreferencesManage.getInstance().getMAC());
            json.put("type", type);
            json.put("phone", phone);
            json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            json.put("tt_channel", YSApplication.channel);


            PresentManager.getInstance().getUnLoginCode(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LorvalioException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same body as the two-argument version, but the reply goes to a CodeCallback that
     * notifies the listener instead of starting the countdown.
     */
    public void getUnLoginCode(String phone, int type, final PhoneCodeListener listener) {
        try {
            dialog = Helper.loadingDialog(mContext, "正在获取验证码...");
            MyJSONObject json = new MyJSONObject();
            json.put("channel_ad_id", SharedPreferencesManage.getInstance()
                    .getClientId());
            json.put("random_id", SharedPreferencesManage.getInstance()
                    .getRandomId());
            json.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            json.put("mac", SharedPreferencesManage.getInstance().getMAC());
            json.put("type", type);
            json.put("phone", phone);
            json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());
            json.put("tt_channel", YSApplication.channel);


            PresentManager.getInstance().getUnLoginCode(json, new CodeCallback(listener));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LorvalioException e) {
            e.printStackTrace();
        }
    }

    /**
     * userData must be non-null, since its token identifies the user in place of the device
     * fields.
     */
    public void getLoginCode(UserBean.UserData userData, String phone, int type) {
        dialog = Helper.loadingDialog(mContext, "正在获取验证码...");
        try {
            MyJSONObject json = new MyJSONObject();
            json.put("token", userData.getToken());
            json.put("phone", phone);
            json.put("type", type);
            PresentManager.getInstance().getLoginCode(json, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the logged-out body without tt_channel, shows no dialog and passes a null listener, so
     * nothing here handles the reply.
     */
    public void getWebPhoneCode(String phone, int type) {
        try {
            MyJSONObject json = new MyJSONObject();
            json.put("channel_ad_id", SharedPreferencesManage.getInstance()
                    .getClientId());
            json.put("random_id", SharedPreferencesManage.getInstance()
                    .getRandomId());
            json.put("imei", SharedPreferencesManage.getInstance().getIMEI());
            json.put("mac", SharedPreferencesManage.getInstance().getMAC());
            json.put("type", type);
            json.put("phone", phone);
            json.put("device_id", SharedPreferencesManage.getInstance().getDeviceId());

            PresentManager.getInstance().getUnLoginCode(json, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LorvalioException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the handler and the task but schedules nothing; onSuccess schedules the task right
     * after this. The handler is built here with the no-argument constructor, so it binds to the
     * looper of the thread running onSuccess.
     */
    private void startTask() {
        updateCodeHandler = new UpdateCodeHandler();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so the view is reached only through the handler
                // message.
                count--;
                Message msg = new Message();
                msg.what = 1;
                updateCodeHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Stops the timer and the task, restores count to 60 for the next request, and passes true
     * with the default label to the view. The handler calls it when the countdown reaches zero.
     */
    public void endTask() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        count = 60;
        mUpdataCodeView.updateCode(true, "获取验证码");
    }

    class UpdateCodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Example: the first tick runs at once because the delay is 0, so count goes from
                // 60 to 59 and the view shows 59. At the sixtieth tick count is 0, the view shows
                // 0, and endTask then resets everything.
                String countdownText = "可重取(" + String.valueOf(count) + ")";
                LogUtils.d("获取验证码-----" + countdownText);
                mUpdataCodeView.updateCode(false, countdownText);
                if (count <= 0) {
                    endTask();
                }
            }
        }
    }

    @Override
    public void onFailed(int errno) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onSuccess(String back) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (back != null) {
            LogUtils.i(35, "获取验证码---->" + back);
            try {

                JSONObject object = new JSONObject(back);
                // errno 1 means the code was sent, 2 is a token problem handed to Helper, and any
                // other value shows the server's msg.
                if (object.getInt("errno") == 1) {
                    // A new Timer on every success, since a cancelled java.util.Timer cannot be
                    // scheduled again; a countdown still running from an earlier reply stops.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    startTask();
                    timer.schedule(task, 0, 1000);
                    ToastTool.showToast(mContext, "验证码已发送，请注意查收！", 2000);
                } else if (object.getInt("errno") == 2) {
                    // mContext must be an Activity here, or the cast throws ClassCastException.
                    Helper.showTokenErro((Activity) mContext);
                } else {
                    ToastTool.showToast(mContext, object.getString("msg"), 2000);
                }
            } catch (JSONException e) {
                // Also reached when errno or msg is missing from the reply, because org.json's
                // getInt and getString throw for absent keys.
                ToastTool.showToast(mContext, "服务器数据错误!", 2000);
            }
        } else {
            ToastTool.showToast(mContext, "网络连接出错,请稍后再试!", 2000);
        }


    }

    /**
     * Listener used by the three-argument getUnLoginCode. It reads the outer mContext and dialog
     * fields, so it cancels whichever dialog the latest request created.
     */
    class CodeCallback implements HttpUtils.HttpSingleListener {

        private PhoneCodeListener phoneCodeListener;

        public CodeCallback(PhoneCodeListener phoneCodeListener) {
            this.phoneCodeListener = phoneCodeListener;
        }

        @Override
        public void onSuccess(String back) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            if (back != null) {
                LogUtils.i(35, "获取验证码---->" + back);
                try {

                    JSONObject object = new JSONObject(back);
                    if (object.getInt("errno") == 1) {
                        // Unlike the outer onSuccess, no Timer starts here; the listener decides
                        // what follows.
                        phoneCodeListener.getPhoneCodeSuccess();

                        ToastTool.showToast(mContext, "验证码已发送，请注意查收！", 2000);
                    } else if (object.getInt("errno") == 2) {
                        Helper.showTokenErro((Activity) mContext);
                    } else {
                        ToastTool.showToast(mContext, object.getString("msg"), 2000);
                    }
                } catch (JSONException e) {
                    ToastTool.showToast(mContext, "服务器数据错误!", 2000);
                }
            } else {
                ToastTool.showToast(mContext, "网络连接出错,请稍后再试!", 2000);
            }
        }

        @Override
        public void onFailed(int errno) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

}
