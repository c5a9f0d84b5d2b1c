/*
 * Drives the SDK's start-up from the demo main activity, inside a Robolectric app that talks to
 * the static test server inherited from SdkTestBase. Each test launches the main activity, takes
 * the activity it starts next, and then acts on the latest shown dialog. The tests cover the first
 * consent and the permission results. They cover what a finished init stores: init data, the
 * device's account list and the channel SDK reports. They also cover an init the server refuses or
 * cannot reach, and update notices that block login and hand a file to DownloadManager.
 * startInitOnly skips the consent screen by presetting the agreement flag and the permissions.
 * announce changes the shared server's init answer and returns the old values, so a test can put
 * them back in a finally block before later tests run.
 */
package com.obteria.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kwai.monitor.log.TurboAgent;
import com.lorvalio.demo.R;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.PermissionActivity;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.PermissionAgainDialog;
import com.obteria.sdk.dialog.PermissionDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/** SDK init from MainActivity: the agreement, the permissions, the init requests, init failure and updates. */
public class SdkInitFlowTest extends SdkTestBase {
    /**
     * The three permissions the permission activity must request, in this order. The first test
     * compares the requested array with this list element by element, so reordering either side
     * breaks it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The toast the login button shows whenever login is not allowed: no init data, or an update
     * notice has halted the start. Several tests compare lastToast with it exactly.
     */
    private static final String NOT_INITED = "登录失败：请先初始化sdk,如有问题请联系客服QQ号：10001000";

    @Test
    public void newPlayerAgreesGrantsAndTheInitCompletes() {
        // The channel SDK report lists are static and outlive a test. They are cleared so the
        // get(0) and contains checks below see only this launch's init calls.
        AppLog.REPORTED.clear();
        GDTAction.REPORTED.clear();
        TurboAgent.REPORTED.clear();
        GismSDK.REPORTED.clear();
        launchMain();
        // The main activity hands off to the permission activity, and its consent dialog is the
        // newest dialog shown.
        PermissionActivity permission = startNext();
        Dialog consent = latestDialog();
        assertTrue(consent instanceof PermissionDialog);
        click(consent, "wan3456_permission_agreet");
        // Agreeing stores 1 under the agreement key before any permission is requested.
        // startInitOnly writes the same value to skip this screen.
        assertEquals(1, SharedPreferencesManage.getInstance().getInt("Personal_Information_Agreement"));
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        // Permissions are granted on the shadow application as well, so later permission checks
        // see them, not just the callback arguments.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        // Robolectric does not answer permission requests, so the result is delivered by hand. The
        // activity must finish afterwards, which is what lets init go on.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertTrue(permission.isFinishing());

        // Init runs in the background, so the test polls until three results have all arrived:
        // init data, a stored account list and at least one Gism report.
        waitUntil("init data, device accounts and channel SDKs", () -> YSApplication.initData != null
                && !SharedPreferencesManage.getInstance().getAccountList().isEmpty() && !GismSDK.REPORTED.isEmpty());
        // The agreement URL in the init answer points at the test server.
        assertEquals(server.baseUrl() + "/page/agreement", YSApplication.initData.getAgreement_url());
        // A new device has played no accounts, so the stored list is the JSON text "[]". That is
        // why the wait above checks the string for non-emptiness rather than the list.
        assertEquals("[]", SharedPreferencesManage.getInstance().getAccountList());
        assertTrue(AppLog.REPORTED.toString(), AppLog.REPORTED.contains("init aid=100001 channel=demo"));
        assertTrue(GDTAction.REPORTED.toString(), GDTAction.REPORTED.contains("init 1000001"));
        // startsWith is used because these reports carry more after the app id.
        assertTrue(TurboAgent.REPORTED.toString(), TurboAgent.REPORTED.get(0).startsWith("init appId=300001"));
        assertTrue(GismSDK.REPORTED.toString(), GismSDK.REPORTED.get(0).startsWith("init appID=200001"));

        // With init complete, login opens the login dialog instead of the not-initialised toast
        // the failure tests see.
        main.findViewById(R.id.login).performClick();
        idle();
        assertTrue(latestDialog() instanceof LoginDialog);
    }

    @Test
    public void declinedAgreementAsksAgainAndDeniedPermissionsStillInit() throws Exception {
        launchMain();
        PermissionActivity permission = startNext();
        Dialog consent = latestDialog();
        // The consent text holds two links, ordered by position: index 0 is the user agreement and
        // 1 is the privacy policy. openLink returns the URL each one loaded.
        assertEquals(server.baseUrl() + "/protocol.html", openLink(consent, "wan3456_permission_text", 0, "用户协议"));
        assertEquals(server.baseUrl() + "/privacy_policy.html", openLink(consent, "wan3456_permission_text", 1, "隐私政策"));
        // Declining neither requests permissions nor starts init. It closes the consent dialog and
        // shows a second-chance dialog with the same two links.
        click(consent, "wan3456_permission_unagreet");
        Dialog again = latestDialog();
        assertTrue(again instanceof PermissionAgainDialog);
        assertFalse(consent.isShowing());
        assertEquals(server.baseUrl() + "/protocol.html", openLink(again, "wan3456_permissionagain_text", 0, "用户协议"));
        assertEquals(server.baseUrl() + "/privacy_policy.html",
                openLink(again, "wan3456_permissionagain_text", 1, "隐私政策"));
        // While the player has not agreed, there is no init data and no permission request.
        assertNull(YSApplication.initData);
        assertNull(shadowOf(permission).getLastRequestedPermission());

        // Thinking it over brings back a fresh consent dialog, and agreeing in it requests the
        // permissions.
        click(again, "wan3456_permission_thinkmore");
        Dialog consentAgain = latestDialog();
        assertTrue(consentAgain instanceof PermissionDialog);
        click(consentAgain, "wan3456_permission_agreet");
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED};
        // Even with all three permissions denied, the activity stores -1 as the permission state
        // and finishes, and init still runs.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals(-1, SharedPreferencesManage.getInstance().getPermission());
        assertTrue(permission.isFinishing());
        waitUntil("init data", () -> YSApplication.initData != null);
    }

    @Test
    public void initBringsBackTheAccountsThisDevicePlayed() {
        // Sets a fixed device id before the first login, so the id is unchanged across the
        // reinstall below.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "launch00000000a1");
        loginByPhone("13952600001");
        String username = Wan3456.getInstance().getUserData().getUserName();
        // the game is installed again: its data is gone, the device is the same
        mainController.pause().stop().destroy();
        app().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE).edit().clear().commit();
        Wan3456.instance = null;
        YSApplication.initData = null;
        launchAndInit();
        waitUntil("device accounts", () -> !SharedPreferencesManage.getInstance().getAccountList().isEmpty());
        // The account list comes back as a JSON array holding only the username logged in before
        // the wipe.
        assertEquals("[\"" + username + "\"]", SharedPreferencesManage.getInstance().getAccountList());
    }

    @Test
    public void initRefusedByThePlatformLeavesTheGameWithoutTheSdk() {
        GismSDK.REPORTED.clear();
        // installed earlier with an ad slot the platform does not know
        SharedPreferencesManage.getInstance().putInt("ChannelId", 9999);
        startInitOnly();
        // After the refusal toast, init data stays null, login is refused and no channel SDK gets
        // an init report.
        waitUntil("refusal toast", () -> ShadowToast.showedToast("渠道参数错误"));
        assertNull(YSApplication.initData);
        main.findViewById(R.id.login).performClick();
        idle();
        assertEquals(NOT_INITED, lastToast());
        assertTrue(GismSDK.REPORTED.isEmpty());
    }

    @Test
    public void initWithoutNetworkFails() {
        // Points the server address at a loopback port with nothing listening, so the init request
        // fails at connect.
        System.setProperty("obteria.server", "http://127.0.0.1:1");
        startInitOnly();
        waitUntil("failure toast", () -> ShadowToast.showedToast("初始化失败"));
        assertNull(YSApplication.initData);
        main.findViewById(R.id.login).performClick();
        idle();
        assertEquals(NOT_INITED, lastToast());
    }

    @Test
    public void gameUpdateStopsTheInitAndInstallsTheDownload() {
        // Each value is JSON text, so strings carry their own quotes. The finally block puts the
        // old values back even if the wait fails, so the shared server's init answer is unchanged
        // for later tests.
        JsonElement[] old = announce("update", "1", "update_version", "8", "update_notice", "\"新版本7.1.0，请更新\"",
                "update_url", "\"https://dl.gamesdk.example/demo-7.1.0.apk\"");
        try {
            startInitOnly();
            waitUntil("update notice", () -> latestDialog() instanceof AlertDialog);
        } finally {
            announce("update", old[0], "update_version", old[1], "update_notice", old[2], "update_url", old[3]);
        }
        AlertDialog notice = (AlertDialog) latestDialog();
        assertEquals("新版本7.1.0，请更新", shadowOf(notice).getMessage().toString());
        // The notice cannot be dismissed. Init data is stored, yet login is still refused while
        // the notice is up.
        assertFalse(shadowOf(notice).isCancelable());
        assertNotNull(YSApplication.initData);
        main.findViewById(R.id.login).performClick();
        idle();
        assertEquals(NOT_INITED, lastToast());

        // The two downloads queued below come first, so the update's download is not the first id.
        // The receiver has to tell its own id apart from the others.
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // other apps' downloads (Android counts download ids from 1; Robolectric from 0)
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://other.example/a.apk")));
        long other = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://other.example/b.apk")));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Tapping update leaves the notice showing and queues a third request.
        assertTrue(notice.isShowing());
        assertEquals(3, shadowOf(downloads).getRequestCount());
        // Ids are handed out in sequence, so the update's request is the one right after the last
        // other download.
        long id = other + 1;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        // The request fetches the file named in update_url from the test server.
        assertEquals(server.baseUrl() + "/demo-7.1.0.apk", shadowOf(request).getUri().toString());

        // Android finishes both downloads and tells every receiver
        Uri file = Uri.parse("content://downloads/all_downloads/" + id);
        // Robolectric's manager fills no destination, so both are set by hand. The installer
        // intent's data is expected to be exactly this URI.
        request.setDestinationUri(file);
        shadowOf(downloads).getRequest(other).setDestinationUri(Uri.parse("content://downloads/all_downloads/" + other));
        // A completion broadcast for another app's id must start nothing.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Only the update's own id opens the installer: a VIEW of the file as an APK, in a new
        // task.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertNotNull("installer not opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file, install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A repeated completion for the same id must not start the installer a second time.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void sdkUpdateOnlyForThisSdkVersion() {
        // The sdk_update block lists SDK versions. The notice is expected because the running
        // SDK's version is among them.
        JsonElement[] old = announce("update", "1", "update_version", "7", "sdk_update",
                "{\"sdk_type\":1,\"sdk_version\":[\"6.5.0\",\"7.0.0\"],\"sdk_notice\":\"SDK 7.1.0 已发布\","
                        + "\"sdk_update_url\":\"https://dl.gamesdk.example/sdk-7.1.0.apk\"}");
        try {
            startInitOnly();
            waitUntil("sdk update notice", () -> latestDialog() instanceof AlertDialog);
        } finally {
            announce("update", old[0], "update_version", old[1], "sdk_update", old[2]);
        }
        AlertDialog notice = (AlertDialog) latestDialog();
        assertEquals("SDK 7.1.0 已发布", shadowOf(notice).getMessage().toString());
        main.findViewById(R.id.login).performClick();
        idle();
        assertEquals(NOT_INITED, lastToast());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // This test queues no other download, so the SDK download is request 0 in Robolectric's
        // numbering.
        assertEquals(server.baseUrl() + "/sdk-7.1.0.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** A returning player (consent given, permissions granted) starts the game; the init runs, whatever it answers. */
    private void startInitOnly() {
        // No wait happens here; each caller waits for the outcome it expects.
        SharedPreferencesManage.getInstance().putInt("Personal_Information_Agreement", 1);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        launchMain();
        startNext();
    }

    /** Sets init values on the platform (JSON text; null restores an absent key) and returns the old ones. */
    private static JsonElement[] announce(Object... keyValues) {
        // Takes key/value pairs. A String value is parsed as JSON, so "1" becomes a number and
        // "\"x\"" a string. A JsonElement, such as one returned earlier, passes as is, and null
        // casts through as null. For example, announce("update", "1") returns a one-element array
        // holding the previous update value.
        JsonElement[] old = new JsonElement[keyValues.length / 2];
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            JsonElement value = v instanceof String ? JsonParser.parseString((String) v) : (JsonElement) v;
            // setInitValue returns the previous value, which is kept at the pair's index: pair
            // i/2.
            old[i / 2] = server.setInitValue((String) keyValues[i], value);
        }
        return old;
    }

    /** Taps a link in the dialog's text; checks that a WebDialog loads a page the server serves with that title. */
    private String openLink(Dialog dialog, String textId, int which, String title) throws Exception {
        TextView text = view(dialog, textId);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // There must be exactly two links. They are sorted by start offset so index 0 is always
        // the first link in the text.
        assertEquals(2, links.length);
        Arrays.sort(links, Comparator.comparingInt(spanned::getSpanStart));
        // Each link's span must cover the opening and closing title brackets too.
        assertEquals('《', spanned.charAt(spanned.getSpanStart(links[which])));
        assertEquals('》', spanned.charAt(spanned.getSpanEnd(links[which]) - 1));
        links[which].onClick(text);
        idle();
        Dialog page = latestDialog();
        assertTrue(page instanceof WebDialog);
        // Fetches the loaded URL from the test server for real and checks status 200 and the page
        // title, so a link to a missing or wrong page fails.
        String url = shadowOf((WebView) view(page, "wan3456_agreement_webview")).getLastLoadedUrl();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
        // Back must close the web dialog before the URL goes back to the caller for comparison.
        click(page, "wan3456_agreement_back");
        assertFalse(page.isShowing());
        return url;
    }
}
