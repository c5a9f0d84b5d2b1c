/*
 * Drives MainActivity's session buttons and the SDK's background work after a phone login. The
 * results are checked on the server, in shared preferences, in the dialogs shown and in the static
 * REPORTED lists of four channel reporting classes. Online-time tests take the OnLineService
 * intent from the started-service queue and start the service by hand. They then run
 * OnLineManage's private timer task directly instead of waiting for a Timer period, after changing
 * the server's player data so that one run reaches a limit. Tests that log in each use a different
 * phone number, so server records kept per phone do not carry over.
 */
package com.obteria.session;

import stubserver.Payments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.monitor.log.TurboAgent;
import com.lorvalio.demo.R;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.NoticeDialog;
import com.obteria.sdk.dialog.OnLineCerticationDialog;
import com.obteria.sdk.dialog.OnLineDialog;
import com.obteria.sdk.dialog.PayWebViewDialog;
import com.obteria.sdk.exception.AppUncaughtExceptionHandler;
import com.obteria.sdk.service.OnLineService;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.OnLineManage;
import com.obteria.sdk.tools.SdcardConfig;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.view.MyGridView;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;

/** Logout, role info, notices, online time and anti-addiction, crash log, channel reports: from MainActivity. */
public class SessionTest extends SdkTestBase {

    @Before
    public void clearChannelReports() {
        // The REPORTED lists are static, so without this they would still hold reports from
        // earlier tests.
        GDTAction.REPORTED.clear();
        TurboAgent.REPORTED.clear();
        AppLog.REPORTED.clear();
        GismSDK.REPORTED.clear();
    }

    @After
    public void stopOnlineTimer() {
        // This cancels any timer an online-time test left running and clears any notices a test
        // set on the server.
        OnLineManage.getInstance().cancelTimer();
        server.setNotices(null);
    }

    // ---------------------------------------------------------------- logout

    @Test
    public void logoutReportsOfflineClosesTheFloatAndOpensANewLogin() {
        loginByPhone("13910100001");
        assertNotNull("float shown", floatBall());
        tap(R.id.logout);
        // The offline report arrives asynchronously, so it is waited for before the local state is
        // checked.
        waitUntil("offline report", () -> server.onlineReports("13910100001").contains("offline"));
        assertNull(Wan3456.getInstance().getUserData());
        assertEquals("", SharedPreferencesManage.getInstance().getToken());
        assertNull("float closed", floatBall());
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
    }

    // ---------------------------------------------------------------- role info

    @Test
    public void roleInfoIsSentStoredAndReportedToKuaishou() {
        loginByPhone("13910100002");
        tap(R.id.pass);
        // This toast is the game's role callback, which runs after the server has taken the role.
        waitUntil("role callback", () -> "上传信息成功".equals(lastToast()));
        JsonObject role = server.role("13910100002");
        assertEquals("刘备", role.get("role_name").getAsString());
        assertEquals("1005", role.get("server_id").getAsString());
        assertTrue(SharedPreferencesManage.getInstance().getSerInfo().contains("刘备"));
        assertTrue(TurboAgent.REPORTED.contains("createRole 刘备"));
    }

    @Test
    public void roleInfoWithoutUserIsStoredAndReportedButNotSent() {
        launchAndInit();
        tap(R.id.pass);
        // Without a logged-in user, the role is still saved locally together with its server name.
        assertTrue(SharedPreferencesManage.getInstance().getSerInfo().contains("风云一区"));
        assertTrue(TurboAgent.REPORTED.contains("createRole 刘备"));
        // A null toast shows the role callback never ran, because nothing was sent.
        assertNull("no callback without a user", lastToast());
    }

    // ---------------------------------------------------------------- notices

    @Test
    public void noticesShowEachPageAndRememberOnlyTheTickedOnes() {
        // There are five notices in order: 11 and 14 are type 1, 12 and 13 are type 4 (only 13 has
        // a group key), and 15 is type 2. The dialog steps through them one page at a time in this
        // order.
        server.setNotices(JsonParser.parseString("["
                + notice(11, 1, "/page/notice", "") + "," + notice(12, 4, "/page/message", "") + ","
                + notice(13, 4, "/page/message", "groupkey13") + "," + notice(14, 1, "/page/notice", "") + ","
                + notice(15, 2, "/page/gift", "") + "]").getAsJsonArray());
        String phone = "13910100003";
        loginByPhone(phone);
        Dialog d = latestDialog();
        assertTrue(d instanceof NoticeDialog && d.isShowing());
        String token = Wan3456.getInstance().getUserData().getToken();
        WebView page = view(d, "wan3456_notice_webview");
        // The first page is the first notice's URL, with the login token as a query parameter.
        assertEquals(server.baseUrl() + "/page/notice?token=" + token, shadowOf(page).getLastLoadedUrl());
        String link = server.baseUrl() + "/page/service";
        // The WebViewClient takes over a link inside a notice (returns true) and loads it in the
        // same WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals("a link opens in the notice", link, shadowOf(page).getLastLoadedUrl());
        // 11: ticked, quit
        click(d, "wan3456_notice_checkbox");
        click(d, "wan3456_notice_quit");
        // 12 (QQ group notice): quit without a tick
        assertEquals(View.VISIBLE, view(d, "wan3456_notice_qqgroup").getVisibility());
        assertTrue(shadowOf(this.<WebView>view(d, "wan3456_notice_webview")).getLastLoadedUrl().contains("/page/message"));
        click(d, "wan3456_notice_quit");
        // 13: join the QQ group
        click(d, "wan3456_notice_qqgroup");
        Intent join = shadowOf(app()).getNextStartedActivity();
        // The intent data is URL-encoded, so the ext value "k=groupkey13" shows as
        // "k%3Dgroupkey13".
        assertTrue(join.getDataString().endsWith("k%3Dgroupkey13"));
        // 14: ticked by its text, quit
        click(d, "wan3456_notice_checkbox_text");
        click(d, "wan3456_notice_quit");
        // 15 (coupon notice): closed
        assertEquals(View.GONE, view(d, "wan3456_notice_bottom").getVisibility());
        assertTrue(shadowOf(this.<WebView>view(d, "wan3456_notice_webview")).getLastLoadedUrl().contains("/page/gift"));
        click(d, "wan3456_notice_cancle");
        assertFalse(d.isShowing());
        // The test first waits for both ids and then checks the exact set, which shows 12, 13 and
        // 15 were never sent as don't-remind.
        waitUntil("don't remind", () -> server.noMoreNotices(phone).containsAll(Arrays.asList(11, 14)));
        assertEquals("only ticked notices", new HashSet<>(Arrays.asList(11, 14)), server.noMoreNotices(phone));
    }

    private static String notice(int id, int type, String url, String ext) {
        // show_msg_modal is 1 for every notice here, and ext_url carries the group key, empty for
        // notices without one.
        return "{\"user_sdk_message_id\":" + id + ",\"notice_type\":" + type + ",\"show_msg_modal\":1,\"msg_url\":\""
                + url + "\",\"ext_url\":\"" + ext + "\"}";
    }

    // ---------------------------------------------------------------- online time

    @Test
    public void onlineTimeStartsTheServiceAndReportsEachCycle() throws Exception {
        String phone = "13910100004";
        loginByPhone(phone);
        Intent intent = awaitOnlineStart();
        // Besides the cycle (300 here), the intent carries the login token, a non-empty convId and
        // the report type.
        assertEquals(300L, intent.getLongExtra("onlinePlusCycle", 0));
        assertEquals(Wan3456.getInstance().getUserData().getToken(), intent.getStringExtra("token"));
        assertFalse(intent.getStringExtra("convId").isEmpty());
        assertEquals("online", intent.getStringExtra("reportType"));
        OnLineService service = Robolectric.buildService(OnLineService.class, intent).create().get();
        // START_REDELIVER_INTENT makes Android restart a killed service with this same intent.
        assertEquals("redelivered after a restart", Service.START_REDELIVER_INTENT, service.onStartCommand(intent, 0, 1));
        // Each direct run of the task adds one online report after the login report: first
        // ["login","online"], then three entries.
        runOnlineTimer();
        waitUntil("online report", () -> server.onlineReports(phone).equals(Arrays.asList("login", "online")));
        runOnlineTimer();
        waitUntil("next online report", () -> server.onlineReports(phone).size() == 3);
        // The runs keep the same cycle, so no further start of OnLineService may be queued.
        assertNull("same cycle: not rescheduled", nextOnlineStart());
    }

    @Test
    public void guestTimeUsedUpAsksForRealNameThenReportsAgain() throws Exception {
        String phone = "13910100005";
        loginAndStartOnlineService(phone);
        // After this change to the server's player data, the next timer run must ask for real-name
        // certification.
        server.setPlayer(phone, -1, 3600);
        runOnlineTimer();
        waitUntil("real name dialog", () -> latestDialog() instanceof OnLineCerticationDialog);
        Dialog d = latestDialog();
        // The dialog comes with an offline report, which is waited for before the dialog is used.
        waitOffline(phone);
        // The skip button's parent is checked, so neither the button nor the text beside it may be
        // visible.
        assertFalse("no skip, nor its word", ((View) view(d, "wan3456_certificat_ignore").getParent()).isShown());
        // Back must not dismiss the dialog, so certifying is the only way on.
        d.onBackPressed();
        assertTrue("no way out but certifying", d.isShowing());
        // Submitting with both fields empty is refused with a toast.
        click(d, "wan3456_certificat_sumbit");
        assertEquals("请完善实名信息", lastToast());
        type(d, "wan3456_login_name", "李四");
        type(d, "wan3456_login_num", idCard("19950101"));
        click(d, "wan3456_certificat_sumbit");
        // After certifying, OnLineService is started again and the last report on the server is a
        // new login.
        awaitOnlineStart();
        assertFalse(d.isShowing());
        List<String> reports = server.onlineReports(phone);
        assertEquals("login", reports.get(reports.size() - 1));
        assertEquals(1, Wan3456.getInstance().getUserData().getIdentifyStatus());
    }

    @Test
    public void minorDailyTimeUsedUpShowsTheNoticeAndItsButtonLogsOut() throws Exception {
        String phone = "13910100006";
        loginAndStartOnlineService(phone);
        // With this player data, the next run must reach the daily-limit notice instead.
        server.setPlayer(phone, 15, 5400);
        runOnlineTimer();
        waitUntil("anti-addiction notice", () -> latestDialog() instanceof OnLineDialog);
        Dialog d = latestDialog();
        assertEquals("根据国家防沉迷规定，您今日的游戏时间已用完", text(d, "wan3456_notice_online_text"));
        waitOffline(phone);
        // The notice's quit button logs the user out and opens a new login dialog.
        click(d, "wan3456_notice_online_quit");
        assertFalse(d.isShowing());
        assertNull(Wan3456.getInstance().getUserData());
        assertTrue(latestDialog() instanceof LoginDialog);
    }

    @Test
    public void expiredLoginOnReportLogsOut() throws Exception {
        loginAndStartOnlineService("13910100007");
        // The server now refuses this token, so the answer to the next report must log the user
        // out.
        server.expireToken("13910100007");
        runOnlineTimer();
        waitUntil("logged out", () -> Wan3456.getInstance().getUserData() == null);
        assertEquals("", SharedPreferencesManage.getInstance().getToken());
        assertTrue(latestDialog() instanceof LoginDialog);
    }

    private void loginAndStartOnlineService(String phone) {
        loginByPhone(phone);
        Intent intent = awaitOnlineStart();
        // The first start is delivered with flags 0 and start id 1, as Android would do after
        // startService.
        Robolectric.buildService(OnLineService.class, intent).create().startCommand(0, 1);
    }

    /**
     * This is a field because the lambda in awaitOnlineStart cannot assign a local variable.
     */
    private Intent started;

    /** Waits until the program starts OnLineService, and returns the intent. */
    private Intent awaitOnlineStart() {
        waitUntil("online service started", () -> (started = nextOnlineStart()) != null);
        return started;
    }

    private Intent nextOnlineStart() {
        // getNextStartedService removes each intent it returns, so intents for other services that
        // are skipped here are gone from the queue.
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(OnLineService.class.getName())) {
                return i;
            }
        }
        // Returns null once the queue is empty with no OnLineService start in it.
        return null;
    }

    private void waitOffline(String phone) {
        waitUntil("offline report", () -> server.onlineReports(phone).contains("offline"));
    }

    /** What the Timer does each cycle, run now. */
    private void runOnlineTimer() throws Exception {
        // The task comes from OnLineManage's private timerTask field, and a null task fails the
        // test. Each caller here starts OnLineService first.
        Field f = OnLineManage.class.getDeclaredField("timerTask");
        f.setAccessible(true);
        TimerTask task = (TimerTask) f.get(OnLineManage.getInstance());
        assertNotNull("no online timer", task);
        // The task runs on the test thread, so the cycle's work happens at once instead of after
        // the Timer period.
        task.run();
    }

    // ---------------------------------------------------------------- crash log

    @Test
    public void aCrashIsWrittenUnderTheCrashFolderAndUploaded() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // the handler in place before the SDK's (on Android the system's, which ends the process)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        AppUncaughtExceptionHandler.getInstance().init(app());
        launchMain();
        Thread t = new Thread(() -> {
            // The exception is thrown on its own thread so it reaches the default handler, and
            // join returns only after that handler has run.
            throw new IllegalStateException("session crash 42");
        });
        t.start();
        t.join();
        File[] logs = new File(SdcardConfig.getInstance().getCrashFolder()).listFiles();
        assertEquals(1, logs.length);
        // The file name is "Crash-", then digits and dashes only, then ".log".
        assertTrue(logs[0].getName().matches("Crash-[-0-9]+\\.log"));
        // The log is read as GBK, and the same text must later appear among the uploaded logs.
        String text = new String(Files.readAllBytes(logs[0].toPath()), Charset.forName("GBK"));
        assertTrue(text.contains("Exception: session crash 42"));
        assertEquals("[java.lang.IllegalStateException: session crash 42]", handedOn.toString());
        // The default handler is reset so later tests see no recording handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        waitUntil("log uploaded", () -> server.crashLogs().stream().anyMatch(s -> s.equals(text)));
    }

    // ---------------------------------------------------------------- channel SDKs

    @Test
    public void channelSdksGetInitStartRegisterAndRoleReports() {
        loginByPhone("13910100008");
        // Pausing and resuming MainActivity produces the onPause, onResume and pageResume reports
        // checked below.
        mainController.pause().resume();
        tap(R.id.pass);
        assertTrue(GDTAction.REPORTED.containsAll(Arrays.asList("init 1000001", "START_APP",
                "REGISTER", "START_APP {\"audience_type\":0}")));
        assertTrue(AppLog.REPORTED.containsAll(Arrays.asList("init aid=100001 channel=demo",
                "register method=account success=true", "onPause MainActivity", "onResume MainActivity")));
        assertTrue(TurboAgent.REPORTED.toString(), TurboAgent.REPORTED.containsAll(Arrays.asList("appActive", "register",
                "pageResume MainActivity", "createRole 刘备")));
        // Only the start of TurboAgent's first report is fixed, and the rest of it is left
        // unchecked.
        assertTrue(TurboAgent.REPORTED.get(0).startsWith("init appId=300001 appName=demo channel=demo"));
        // GismSDK's list is compared whole, so order and the absence of extra reports matter too.
        assertEquals(Arrays.asList("init appID=200001 appName=demo channel=demo", "launchApp",
                "register success=true type=account"), GismSDK.REPORTED);
    }

    @Test
    public void aPaidOrderIsReportedToTheChannelSdks() {
        loginByPhone("13910100009");
        tap(R.id.pay);
        // This waits for any activity start, which here can only be the pay centre.
        waitUntil("pay centre", () -> shadowOf(app()).peekNextStartedActivity() != null);
        PayActivity pay = startNext();
        // The pay way is picked by type from the grid's items, and the pay button then opens the
        // pay page dialog.
        MyGridView ways = pay.findViewById(Helper.getResId("wan3456_pay_gridview"));
        for (int i = 0; i < ways.getCount(); i++) {
            if (((PayListBean.PayItem) ways.getItemAtPosition(i)).getPayType().equals("yeepay")) {
                ways.performItemClick(ways.getChildAt(i), i, i);
            }
        }
        pay.findViewById(Helper.getResId("wan3456_pay_btn")).performClick();
        waitUntil("pay page", () -> latestDialog() instanceof PayWebViewDialog);
        WebView page = view(latestDialog(), "wan3456_union_webview");
        String url = shadowOf(page).getLastLoadedUrl();
        // "order_id=" is 9 characters, so the substring starts right after the '=': for
        // "...order_id=A7" it is "A7". markPaid returns false if the server has no such order.
        assertTrue(Payments.markPaid(server, url.substring(url.indexOf("order_id=") + 9)));
        // the paid page alerts "success"
        shadowOf(page).getWebChromeClient().onJsAlert(page, url, "success", new JsResult(r -> { }));
        // Idling lets the SDK handle the alert before the reports are read.
        idle();
        // 6 yuan less the new player's 2-yuan coupon
        String all = GDTAction.REPORTED + " " + TurboAgent.REPORTED + AppLog.REPORTED + GismSDK.REPORTED;
        // 6 less 2 gives 4. GDTAction gets it as 400, which is 4 times 100, and the other three
        // classes get 4 or 4.0.
        assertTrue(all, GDTAction.REPORTED.contains("PURCHASE {\"value\":400}"));
        assertTrue(all, TurboAgent.REPORTED.contains("pay 4.0"));
        // The middle of the AppLog entry is not fixed, only its "purchase " start and its "
        // amount=4" end.
        assertTrue(all, AppLog.REPORTED.stream().anyMatch(l -> l.startsWith("purchase ") && l.endsWith(" amount=4")));
        assertTrue(all, GismSDK.REPORTED.contains("pay success=true amount=4.0"));
    }

    // ---------------------------------------------------------------- helpers

    private void tap(int id) {
        // Each button's work is idled through so its results can be checked straight after.
        main.findViewById(id).performClick();
        idle();
    }
}
