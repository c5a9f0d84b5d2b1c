/*
 * Checks the demo game's activity against the SDK. The app must run on YSApplication and the main
 * screen's buttons must be wired. The orientation button must drive the SDK's stored orientation
 * and dialog widths. Pause and resume must reach the float ball, the shake listener and the
 * REPORTED lists of the channel classes. The back key must exit with or without a logged-in
 * player. Exit paths are checked through the MainActivity log lines the game writes, counted by
 * logged().
 */
package com.obteria.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.lorvalio.demo.R;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.PermissionActivity;
import com.obteria.sdk.dialog.GameExitDialog;
import com.obteria.sdk.tools.ScreenUtils;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Utils;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

/** The game's start, its orientation button, the lifecycle it hands to the SDK, and its exit. */
public class GameLaunchTest extends SdkTestBase {
    /**
     * Each of these buttons must be visible and have a click listener once the main screen is
     * launched.
     */
    private static final int[] BUTTONS = {R.id.login, R.id.pay, R.id.pass, R.id.logout, R.id.bindphone,
            R.id.certification, R.id.notice, R.id.checkSvip, R.id.opneSvip, R.id.screen};

    @Test
    public void theGameStartsOnTheSdkApplicationAndStartsTheSdkInit() {
        assertTrue(app() instanceof YSApplication);
        assertTrue(Utils.getApp() == app());
        // the one-click login init ran: its stand-in finds no SIM here
        assertFalse(YSApplication.jiYanSuccess);
        launchMain();
        for (int id : BUTTONS) {
            View button = main.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
        // Launching the main screen starts PermissionActivity before anything else.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void orientationButtonTurnsTheGameAndTheSdkDialogsFollow() {
        launchMain();
        // the SDK stored the game's orientation at init: portrait
        assertEquals(5, SharedPreferencesManage.getInstance().getScreenOrientation());
        Button screen = main.findViewById(R.id.screen);
        assertEquals("设置横屏", screen.getText().toString());
        screen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // Landscape stores 4 and portrait stores 5 again. The button label flips each time to
        // offer the other orientation.
        assertEquals(4, SharedPreferencesManage.getInstance().getScreenOrientation());
        assertEquals("设置竖屏", screen.getText().toString());
        // The permission activity started after turning inherits landscape, and its consent dialog
        // is 350 dp wide.
        PermissionActivity permission = startNext();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, permission.getRequestedOrientation());
        Dialog consent = latestDialog();
        assertEquals(ScreenUtils.dp2px(app(), 350), consent.getWindow().getAttributes().width);

        screen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(5, SharedPreferencesManage.getInstance().getScreenOrientation());
        assertEquals("设置横屏", screen.getText().toString());
        // Back in portrait, refusing consent opens a dialog 0.9 of the screen width. For example,
        // a 1080 px screen gives (int) 972.0 = 972.
        click(consent, "wan3456_permission_unagreet");
        assertEquals((int) (ScreenUtils.getScreenWidth() * 0.9), latestDialog().getWindow().getAttributes().width);
    }

    @Test
    public void pauseAndResumeReachTheFloatBallTheShakeSensorAndTheChannelSdks() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before login so the SDK has a sensor for its shake listener.
        // Exactly 1 listener is expected while the game runs.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        loginByPhone("13952600002");
        View ball = floatBall();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // The lists are cleared so that only the pause and resume calls below appear in them.
        AppLog.REPORTED.clear();
        GDTAction.REPORTED.clear();
        TurboAgent.REPORTED.clear();

        mainController.pause();
        assertEquals(View.GONE, ball.getVisibility());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // GDTAction receives nothing on pause, and on resume it receives START_APP with
        // audience_type 0.
        assertEquals("[onPause MainActivity]", AppLog.REPORTED.toString());
        assertEquals("[pagePause MainActivity]", TurboAgent.REPORTED.toString());

        mainController.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals("[onPause MainActivity, onResume MainActivity]", AppLog.REPORTED.toString());
        assertEquals("[START_APP {\"audience_type\":0}]", GDTAction.REPORTED.toString());
        assertEquals("[pagePause MainActivity, pageResume MainActivity]", TurboAgent.REPORTED.toString());
    }

    @Test
    public void backWithoutAPlayerLeavesAtOnce() {
        launchAndInit();
        GismSDK.REPORTED.clear();
        back();
        // With no player, back exits at once: one exit log line, the activity finishing, the
        // process killed and exitApp reported.
        assertEquals(1, logged("exitSDK>>> exit game"));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("[exitApp]", GismSDK.REPORTED.toString());
    }

    @Test
    public void backWithAPlayerAsksFirstAndAnswersOnce() {
        loginByPhone("13952600003");
        back();
        Dialog exit = latestDialog();
        assertTrue(exit instanceof GameExitDialog);
        // The exit dialog loads the player's logout message URL with ?token= and the token
        // appended.
        String page = shadowOf((WebView) view(exit, "wan3456_exit_webview")).getLastLoadedUrl();
        assertEquals(Wan3456.getInstance().getUserData().getLogoutMsgUrl() + "?token="
                + Wan3456.getInstance().getUserData().getToken(), page);
        click(exit, "wan3456_exit_continue");
        assertFalse(exit.isShowing());
        assertEquals(1, logged("exitSDK>>> continue game"));
        assertFalse(main.isFinishing());

        back();
        Dialog exitAgain = latestDialog();
        // Pressing back on the exit dialog counts as continue, so the count reaches 2.
        exitAgain.onBackPressed();
        idle();
        assertEquals(2, logged("exitSDK>>> continue game"));

        back();
        // Choosing exit adds one exit line, leaves the continue count at 2, finishes the activity,
        // kills the process and removes the ball.
        click(latestDialog(), "wan3456_exit_exit");
        assertEquals(1, logged("exitSDK>>> exit game"));
        assertEquals(2, logged("exitSDK>>> continue game"));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(floatBall());
    }

    private void back() {
        // Sends the down event of the back key, then idles so the dialogs and callbacks it
        // triggers run.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** How often the game logged this line (what its exit callback does with 10 and 11). */
    private static long logged(String line) {
        // Counts exact matches among all logs tagged MainActivity, so the counts add up over the
        // whole test.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> line.equals(l.msg)).count();
    }
}
