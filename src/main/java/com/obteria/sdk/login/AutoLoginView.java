/*
 * Builds the auto-login screen, which shows the stored user name and a switch-account link with a
 * short countdown. A Timer posts a message every second to a Handler. The Handler updates the link
 * text and, when the count runs out, stops the timer and starts a token login through UserPresent.
 * Tapping the link first stops the countdown and asks the dialog for the manual login view.
 * initView must run before any click, because it creates the timer and task that onClick cancels.
 */
package com.obteria.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.present.UserPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginView implements View.OnClickListener {

  private final static int TIME_COUNT = 2;
  private LoginDialog mLoginDialog;

  private TextView changeLoginTV;
  private Timer timer;
  private TimerTask task;
  private String userName;

  /**
   * Counts down from TIME_COUNT: with 2, the ticks show (2), (1) and (0), and the third tick,
   * about two seconds after start, triggers login.
   */
  protected int count = TIME_COUNT;

  private Context mContext;

  public AutoLoginView(Context context, LoginDialog loginDialog) {
    this.mContext = context;
    this.mLoginDialog = loginDialog;
  }

  public View initView() {
    userName = SharedPreferencesManage.getInstance().getUserName();

    View loginView = LayoutInflater.from(mContext)
        .inflate(Helper.getLayoutId(mContext, "wan3456_view_autologin"), null, false);
    if (Wan3456.getInstance().getIsHide()) {
      ((ImageView) loginView.findViewById(Helper.getResId(mContext, "wan3456_auto_icon"))).setBackgroundResource(
          Helper.getResDraw(mContext, "wan3456_image_float_logo1"));
    }
    TextView accountTV = loginView.findViewById(Helper.getResId(mContext, "wan3456_autologin_account"));
    accountTV.setText("欢迎 " + userName);
    changeLoginTV = loginView.findViewById(Helper.getResId(mContext, "wan3456_autologin_tologin"));
    changeLoginTV.setOnClickListener(this);
    startTask();
    return loginView;
  }

  /**
   * Built with no Looper argument, so it uses the looper of the thread that constructs this
   * object, and Timer ticks are handled there rather than on the Timer thread.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          changeLoginTV.setText("切换账号（" + count + "）");
          if (count <= 0) {
            timer.cancel();
            task.cancel();
            // Reset so that a later countdown on this instance starts from the full value again.
            count = TIME_COUNT;
            changeLoginTV.setText("正在登录...    ");
            doAutoLoginToken();
          } else {
            count--;
          }
          break;
      }
    }
  };

  private void startTask() {
    timer = new Timer();
    task = new TimerTask() {

      @Override
      public void run() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
      }
    };
    // A delay of 0 makes the first tick immediate; after that one tick follows every 1000 ms until
    // it is cancelled.
    timer.schedule(task, 0, 1000);
  }

  private void doAutoLoginToken() {
    // Uses the user name read in initView, so the token login is for the account shown on screen.
    UserPresent present = new UserPresent(mContext, mLoginDialog);
    present.mUserName = userName;
    present.doAutoLoginToken();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == Helper.getResId(mContext, "wan3456_autologin_tologin")) {
      // Stopping the timer and dropping a tick already queued keep the countdown from logging in
      // automatically after the user switches to manual login.
      timer.cancel();
      task.cancel();
      handler.removeMessages(1);
      mLoginDialog.initLoginView();
    }
  }
}
