package com.obteria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obteria.main.MainActivity;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.LogUtils;
import com.obteria.sdk.tools.OnLineManage;
import com.obteria.sdk.tools.SharedPreferencesManage;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

/**
 * Runs the program as Android would under Robolectric: the application from the manifest, MainActivity, and each
 * activity the program starts, against the platform stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformServer server;
    protected ActivityController<MainActivity> mainController;
    private static int phones;
    protected MainActivity main;

    /** singletons and process statics of the SDK, cleared so that each test starts as a new process */
    private static final String[] SINGLETONS = {
            "com.obteria.sdk.Wan3456", "com.obteria.sdk.YSApplication", "com.obteria.sdk.dialog.FloatDialog",
            "com.obteria.sdk.dialog.UserCenterDialog", "com.obteria.sdk.dialog.FloatWebDialog",
            "com.obteria.sdk.present.OnLinePresent", "com.obteria.sdk.present.PollingPresent",
            "com.obteria.sdk.tools.OnLineManage",
            "com.obteria.sdk.tools.QQLoginUtil", "com.obteria.sdk.channel.WechatUtil",
            "com.obteria.sdk.channel.ChannelManager", "com.obteria.sdk.channel.UCUtil",
            "com.obteria.sdk.channel.ToutiaoUtil", "com.obteria.sdk.channel.GDTActionUtil",
            "com.obteria.sdk.channel.KuaishouUtil"};

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = PlatformServer.start(0);
        }
        System.setProperty("obteria.server", server.baseUrl());
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && !f.getType().equals(String.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        YSApplication.mContext = RuntimeEnvironment.getApplication();
        AppLog.REPORTED.clear();
        GDTAction.REPORTED.clear();
        TurboAgent.REPORTED.clear();
        GismSDK.REPORTED.clear();
    }

    @After
    public void closeScreens() {
        OnLineManage.getInstance().cancelTimer();
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        idle();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The game starts: MainActivity, then the activity the SDK starts for its init (not run yet). */
    protected MainActivity launchMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        return main;
    }

    /** A returning player who gave consent and permissions: the game starts and the SDK init completes. */
    protected MainActivity launchAndInit() {
        SharedPreferencesManage.getInstance().putInt("Personal_Information_Agreement", 1);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launchMain();
        startNext();
        waitUntil("sdk init", () -> YSApplication.initData != null && Wan3456.getInstance().getInitData() != null);
        // the channel parameters come in their own answer; UC is the last wrapper they start
        waitUntil("channel init", () -> GismSDK.REPORTED.stream().anyMatch(r -> r.startsWith("init")));
        return main;
    }

    /**
     * A new player logs in from the game's login button with a phone number and the SMS code the server sent
     * (the server registers the phone as a new account), and certifies as an adult when asked.
     */
    protected void loginByPhone(String phone) {
        long floatAnswers = floatAnswers();
        passRealName(enterPhoneCode(phone), true);
        waitUntil("float state", () -> floatAnswers() > floatAnswers);
    }

    /** A new player who closes the real-name step at login (identify_ask 2 lets them play). */
    protected void loginUncertified(String phone) {
        long floatAnswers = floatAnswers();
        passRealName(enterPhoneCode(phone), false);
        waitUntil("float state", () -> floatAnswers() > floatAnswers);
    }

    /** Answers to the float state check each login sends; its answer shows the ball again, so tests wait for it. */
    private static long floatAnswers() {
        return ShadowLog.getLogsForTag(LogUtils.TAG).stream().filter(l -> l.msg.startsWith("FloatParamsTask back")).count();
    }

    /** The game's login button, then the phone login screen up to the login or the real-name step. */
    protected Dialog enterPhoneCode(String phone) {
        if (main == null) {
            launchAndInit();
        }
        main.findViewById(com.lorvalio.demo.R.id.login).performClick();
        idle();
        Dialog dialog = latestDialog();
        enterPhoneCode(dialog, phone);
        return dialog;
    }

    /** On the phone login screen: the number, the agreement, the code request, then the code the server sent. */
    protected void enterPhoneCode(Dialog dialog, String phone) {
        type(dialog, "wan3456_regist_phone", phone);
        click(dialog, "wan3456_regist_agreement_check");
        click(dialog, "wan3456_regist_getcode");
        waitUntil("sms code", () -> server.lastSmsCode(phone) != null
                && dialog.findViewById(Helper.getResId("phonelogin_code_edit")) != null);
        type(dialog, "phonelogin_code_edit", server.lastSmsCode(phone));
    }

    /** At the real-name step, if shown: an adult's name and ID are submitted, or the step is closed. */
    protected void passRealName(Dialog dialog, boolean certify) {
        waitUntil("login or real name", () -> Wan3456.getInstance().getUserData() != null
                || dialog.findViewById(Helper.getResId("wan3456_certificat_sumbit")) != null);
        if (Wan3456.getInstance().getUserData() == null) {
            if (certify) {
                type(dialog, "wan3456_login_name", "张三");
                type(dialog, "wan3456_login_num", idCard("19900307"));
                click(dialog, "wan3456_certificat_sumbit");
            } else {
                click(dialog, "wan3456_login_kefu");
            }
            waitUntil("login", () -> Wan3456.getInstance().getUserData() != null);
        }
    }

    /** An 18-digit ID number with the given birth date (yyyyMMdd) and a valid check digit. */
    protected static String idCard(String birth) {
        String id = "110101" + birth + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    /** Launches the next activity the program started, as Android would; fails when there is none. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is posted to the main thread, until the condition holds (10 s at most). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the given resource name in the dialog's window. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Dialog dialog, String idName) {
        V v = (V) dialog.findViewById(Helper.getResId(idName));
        assertNotNull(idName + " not shown", v);
        return v;
    }

    protected void click(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        idle();
    }

    protected void type(Dialog dialog, String idName, String text) {
        ((EditText) view(dialog, idName)).setText(text);
    }

    protected String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** The float ball over the game, or null when it is not there. */
    protected View floatBall() {
        return main.getWindow().getDecorView().findViewById(Helper.getResId("wan3456_float_view_btn"));
    }

    /** A phone number no earlier test used, so the server registers a new account for it. */
    protected static String newPhone() {
        return String.format("1397701%04d", ++phones);
    }
}
