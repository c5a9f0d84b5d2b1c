/*
 * Walks each login route of the SDK from the demo activity's buttons to the game's login callback.
 * The routes are phone code, stored token, account and password, registration by name, by SMS code
 * or by a player-sent SMS, password reset, real-name check, phone binding, one-click carrier login
 * and third-party entry activities. Most tests reach the login dialog either through launchAndInit
 * then tapLogin, or through loginByPhone then logout. They drive its screens by resource name and
 * poll for server answers with waitUntil. platformInit changes one init setting on the shared
 * server and records its old value, which the @After method puts back. Success is judged by the
 * stored user and by the game's login toast, which assertGameGotLogin rebuilds from that user.
 */
package com.obteria.login;

import stubserver.Payments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrenix.jiyansdk.AuthHelper;
import com.ixrenix.jiyansdk.utils.CompletionCallback;
import com.ixrenix.jiyansdk.utils.JiYanException;
import com.lorvalio.demo.R;
import com.lorvalio.demo.wxapi.WXEntryActivity;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.UserBean;
import com.obteria.sdk.dialog.BindPhoneDialog;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.PayWebViewDialog;
import com.obteria.sdk.dialog.TipDialog;
import com.obteria.sdk.impl.JYLoginCallback;
import com.obteria.sdk.impl.PhoneLoginCallback;
import com.obteria.sdk.present.PhoneLoginPresent;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.tools.Tool;
import com.obteria.sdk.view.CodeEditText;
import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** The login jobs from MainActivity's buttons through the login dialog to the game's callback. */
public class LoginJobsTest extends SdkTestBase {
    /**
     * Holds at most one key to restore. Each test here calls platformInit at most once.
     */
    private String restoreKey;
    private JsonElement restoreValue;

    @Before
    public void clearReports() {
        // The report list is static, so it is cleared before each test and the REGISTER checks see
        // only this test's events.
        GDTAction.REPORTED.clear();
    }

    @After
    public void restoreServer() {
        // A null key means this test changed nothing on the server.
        if (restoreKey != null) {
            server.setInitValue(restoreKey, restoreValue);
        }
    }

    /** the platform's back office changes an init setting for this test */
    private void platformInit(String key, String json) {
        restoreKey = key;
        restoreValue = server.setInitValue(key, JsonParser.parseString(json));
    }

    private UserBean.UserData user() {
        return Wan3456.getInstance().getUserData();
    }

    @SuppressWarnings("unchecked")
    private <T extends Dialog> T shown(Class<T> type) {
        // Searches the shown dialogs from newest to oldest, so when a type has been shown more
        // than once the latest instance wins. It fails the test when none matches.
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i))) {
                return (T) all.get(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private LoginDialog tapLogin() {
        main.findViewById(R.id.login).performClick();
        idle();
        return shown(LoginDialog.class);
    }

    /** the game's logout button; the game then calls login again, which shows the saved user */
    private LoginDialog logout() {
        main.findViewById(R.id.logout).performClick();
        idle();
        // Clears the toasts from the logout, so lastToast checks later in the test see only what
        // follows.
        ShadowToast.reset();
        return shown(LoginDialog.class);
    }

    private boolean has(Dialog d, String id) {
        // The id is resolved by resource name. isShown also needs every ancestor visible, so a
        // view on a hidden screen of the dialog counts as absent.
        View v = d.findViewById(Helper.getResId(id));
        return v != null && v.isShown();
    }

    /** what the game's onLoginSuccess shows, with the values of the user the SDK stored */
    private void assertGameGotLogin() {
        UserBean.UserData u = user();
        assertNotNull("no user stored", u);
        // Rebuilds the game's success message from the stored user's fields. tstamp is cast to int
        // to match how the message prints it.
        assertTrue("game not told, last toast: " + lastToast(), ShadowToast.showedToast("登录成功:uid=" + u.getUserid()
                + ",tstamp=" + (int) u.getTstamp() + ",sign=" + u.getSign() + ",type=" + u.getIdentifyStatus()));
    }

    /** a new player takes the server's suggested name and password on the register screen */
    private String registerByName(LoginDialog d, boolean certify) {
        // The guest button opens the register screen. The suggested name comes from the server, so
        // it is polled. The agreement box must be ticked before confirm is accepted.
        click(d, "wan3456_phonelogin_guest");
        EditText name = view(d, "wan3456_regist_account");
        waitUntil("suggested account", () -> name.length() > 0);
        String account = name.getText().toString();
        click(d, "wan3456_regist_agreement_check");
        click(d, "wan3456_regist_confirm");
        passRealName(d, certify);
        return account;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void phoneCodeLoginEndsAsTheLoginCallbackSays() {
        launchAndInit();
        // Set to -1 so the later wait can only pass once the login resets the status to 0.
        Wan3456.hiedPhoneStatus = -1;
        String phone = newPhone();
        LoginDialog d = tapLogin();
        // With default init settings, the first screen is phone login, which shows the get-code
        // button.
        assertTrue("first screen is phone login", has(d, "wan3456_regist_getcode"));
        enterPhoneCode(d, phone);
        passRealName(d, true);

        assertEquals(phone, user().getUserName());
        assertEquals(user().getToken(), SharedPreferencesManage.getInstance().getToken());
        // The token is stored both on its own and inside the saved user data.
        assertTrue(SharedPreferencesManage.getInstance().getUserData().contains(user().getToken()));
        assertEquals(phone, ((List<?>) Tool.String2List(SharedPreferencesManage.getInstance().getAccountList())).get(0));
        // Phone-code login stores an 8-character password for the number. The password tests read
        // it back.
        assertEquals(8, SharedPreferencesManage.getInstance().getPassword(phone).length());
        assertTrue(GDTAction.REPORTED.contains("REGISTER"));
        // The float ball lives in the activity's decor view, not in the dialog.
        assertTrue("float ball", main.getWindow().getDecorView().findViewById(Helper.getResId("wan3456_float_view_btn")).isShown());
        assertGameGotLogin();
        assertEquals(1, user().getIdentifyStatus());
        // Both of these arrive after the login callback, so they are polled rather than checked at
        // once.
        waitUntil("hide-phone status", () -> Wan3456.hiedPhoneStatus == 0);
        waitUntil("online report", () -> server.onlineReports(phone).contains("login"));
    }

    @Test
    public void savedUserLogsInWithTheStoredToken() {
        String phone = newPhone();
        loginByPhone(phone);
        LoginDialog d = logout();
        // After logout, the dialog opens on the second-login screen with the saved user's name.
        assertEquals(phone, text(d, "wan3456_second_edit"));
        click(d, "wan3456_second_login");
        waitUntil("token login", () -> user() != null);
        assertEquals(phone, user().getUserName());
        assertGameGotLogin();
    }

    @Test
    public void staleTokenSendsThePlayerToAccountLogin() {
        String phone = newPhone();
        loginByPhone(phone);
        LoginDialog d = logout();
        // Expiring the token on the server makes the stored-token login fail. The dialog falls
        // back to account login with the login-expired toast, and no user is set.
        server.expireToken(phone);
        click(d, "wan3456_second_login");
        waitUntil("account login screen", () -> has(d, "wan3456_login_login"));
        assertEquals("登录已失效，请重新登录", lastToast());
        assertNull(user());
    }

    @Test
    public void accountLoginPicksASavedAccountFromTheDropDown() {
        String first = newPhone();
        String second = newPhone();
        loginByPhone(first);
        LoginDialog d = logout();
        // Logging in with a second phone while the first is saved leaves two saved accounts. The
        // account screen then prefills the latest one.
        click(d, "wan3456_phonelogin_phone");
        enterPhoneCode(d, second);
        passRealName(d, true);
        d = logout();
        click(d, "wan3456_phonelogin_account");
        assertEquals(second, text(d, "wan3456_login_account"));
        assertEquals("显示", word(d, "wan3456_login_pass_see"));
        click(d, "wan3456_login_account_more");
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The drop-down's background must be opaque white, 0xFFFFFFFF in ARGB.
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) popup.getContentView().getBackground()).getColor());
        ListView list = popup.getContentView().findViewById(Helper.getResId("wan3456_account_listview"));
        assertEquals(2, list.getCount());
        // The popup must be at least 80 dp tall so both rows show. For example, on a density-2
        // screen that is 80 × 2 = 160 px.
        assertTrue("both rows shown", popup.getHeight() >= 80 * app().getResources().getDisplayMetrics().density);
        // Row 1 is the older account. Picking it fills in the password stored for it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(first, text(d, "wan3456_login_account"));
        assertEquals(SharedPreferencesManage.getInstance().getPassword(first), text(d, "wan3456_login_pass"));
        click(d, "wan3456_login_login");
        waitUntil("account login", () -> user() != null);
        assertEquals(first, user().getUserName());
        assertGameGotLogin();
    }

    @Test
    public void phoneLoginWithThePassword() {
        String phone = newPhone();
        loginByPhone(phone);
        String password = SharedPreferencesManage.getInstance().getPassword(phone);
        LoginDialog d = logout();
        click(d, "wan3456_phonelogin_phone");
        type(d, "wan3456_regist_phone", phone);
        click(d, "wan3456_regist_agreement_check");
        // Asking for a code opens the code screen, which also offers a switch to password login.
        click(d, "wan3456_regist_getcode");
        waitUntil("code screen", () -> has(d, "phonelogin_code_passlogin"));
        click(d, "phonelogin_code_passlogin");
        type(d, "phonelogin_code_password", password);
        click(d, "phonelogin_code_loginbtn");
        waitUntil("password login", () -> user() != null);
        assertEquals(phone, user().getUserName());
        assertGameGotLogin();
    }

    @Test
    public void registerByNameSavesTheAccountAndItsPicture() {
        launchAndInit();
        // the host's media store: the first picture inserted gets id 1, its bytes land here
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Registers an output stream for the first inserted image's URI, so the bytes of the saved
        // account picture can be measured.
        shadowOf(main.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        String account = registerByName(tapLogin(), false);

        assertEquals(account, user().getUserName());
        // Skipping certification leaves identify status 0.
        assertEquals(0, user().getIdentifyStatus());
        assertGameGotLogin();
        assertEquals(account, SharedPreferencesManage.getInstance().getUserName());
        assertEquals(1, ((List<?>) Tool.String2List(SharedPreferencesManage.getInstance().getAccountList())).size());
        assertTrue(GDTAction.REPORTED.contains("REGISTER"));
        assertEquals("image/png", shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue("picture of the new account", picture.size() > 0);
        assertTrue(ShadowToast.showedToast("注册账号已保存在相册"));
    }

    @Test
    public void registerByPhoneAndSmsCode() {
        // register_type 2 makes registration ask for a phone number and an SMS code.
        platformInit("register_type", "2");
        launchAndInit();
        String phone = newPhone();
        LoginDialog d = tapLogin();
        click(d, "wan3456_phonelogin_guest");
        type(d, "wan3456_regist_phone", phone);
        click(d, "wan3456_regist_getcode");
        // The code counts as sent once the server has recorded one and the get-code button is
        // disabled.
        waitUntil("code sent", () -> server.lastSmsCode(phone) != null && !view(d, "wan3456_regist_getcode").isEnabled());
        type(d, "wan3456_regist_code", server.lastSmsCode(phone));
        click(d, "wan3456_regist_confirm");
        passRealName(d, true);
        assertEquals(phone, user().getPhone());
        assertTrue(GDTAction.REPORTED.contains("REGISTER"));
        assertGameGotLogin();
    }

    @Test
    public void registerByTheSmsThePlayerSends() {
        // register_type 3 makes registration ask the player to send an SMS.
        platformInit("register_type", "3");
        launchAndInit();
        String phone = newPhone();
        LoginDialog d = tapLogin();
        click(d, "wan3456_phonelogin_guest");
        type(d, "wan3456_regist_phone", phone);
        type(d, "wan3456_regist_pass", "abc12345");
        // Mismatched passwords are rejected with a toast before any SMS step.
        type(d, "wan3456_regist_pass_again", "abc12346");
        click(d, "wan3456_regist_confirm");
        assertEquals("两次密码不一致", lastToast());
        type(d, "wan3456_regist_pass_again", "abc12345");
        click(d, "wan3456_regist_confirm");
        waitUntil("sms to send", () -> has(d, "wan3456_sendmsg_content"));
        String content = text(d, "wan3456_sendmsg_content").replace("短信内容：", "");
        assertEquals("发送至：10690000000", text(d, "wan3456_sendmsg_tophone"));
        click(d, "wan3456_sendmsg_sure");
        // After the first confirm, no delivery receiver is left registered. A SENDTO intent
        // carries the shown body to the shown number.
        assertTrue("sms receivers released", shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("DELIVERED_SMS_ACTION")));
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10690000000", sms.getDataString());
        assertEquals(content, sms.getStringExtra("sms_body"));
        // The server records the SMS as received. The second tap on confirm then completes the
        // registration.
        assertTrue(server.receiveSms(phone, content));
        click(d, "wan3456_sendmsg_sure");
        passRealName(d, true);
        assertEquals(phone, user().getUserName());
        // The password typed at registration is the one stored for the phone.
        assertEquals("abc12345", SharedPreferencesManage.getInstance().getPassword(phone));
        assertTrue(GDTAction.REPORTED.contains("REGISTER"));
        assertGameGotLogin();
    }

    @Test
    public void findAccountResetsThePasswordByPhone() {
        String phone = newPhone();
        loginByPhone(phone);
        LoginDialog d = logout();
        click(d, "wan3456_phonelogin_account");
        click(d, "wan3456_login_findpass");
        type(d, "wan3456_findpass_mobile", phone);
        click(d, "wan3456_findpass_getcode");
        waitUntil("code sent", () -> server.lastSmsCode(phone) != null && !view(d, "wan3456_findpass_getcode").isEnabled());
        // A 5-digit code fails the local format check. The real code and the new password reset
        // the account and land on account login, prefilled.
        type(d, "wan3456_findpass_code", "12345");
        type(d, "wan3456_findpass_newpass", "newpass99");
        click(d, "wan3456_findpass_confirm");
        assertEquals("验证码格式错误！", lastToast());
        type(d, "wan3456_findpass_code", server.lastSmsCode(phone));
        click(d, "wan3456_findpass_confirm");
        waitUntil("account login screen", () -> has(d, "wan3456_login_login"));
        assertEquals("重置密码成功，请重新登录", lastToast());
        assertEquals(phone, text(d, "wan3456_login_account"));
        assertEquals("newpass99", text(d, "wan3456_login_pass"));
        click(d, "wan3456_login_login");
        waitUntil("login with the new password", () -> user() != null);
        assertGameGotLogin();
    }

    @Test
    public void certificationFromTheGameButton() {
        launchAndInit();
        LoginDialog d = tapLogin();
        enterPhoneCode(d, newPhone());
        passRealName(d, false);
        assertEquals(0, user().getIdentifyStatus());
        main.findViewById(R.id.certification).performClick();
        // The certification activity started by the game button. A successful submit finishes it,
        // reports status 2 by toast, and the game hides its button.
        android.app.Activity cer = startNext();
        ((EditText) cer.findViewById(Helper.getResId("wan3456_login_name"))).setText("王五");
        ((EditText) cer.findViewById(Helper.getResId("wan3456_login_num"))).setText(idCard("20120101"));
        cer.findViewById(Helper.getResId("wan3456_certificat_sumbit")).performClick();
        waitUntil("certified", cer::isFinishing);
        assertEquals(2, user().getIdentifyStatus());
        assertTrue(ShadowToast.showedToast("实名认证：2"));
        assertEquals(View.GONE, main.findViewById(R.id.certification).getVisibility());
    }

    @Test
    public void bindPhoneFromTheGameButton() {
        launchAndInit();
        registerByName(tapLogin(), false);
        String phone = newPhone();
        main.findViewById(R.id.bindphone).performClick();
        idle();
        BindPhoneDialog b = shown(BindPhoneDialog.class);
        type(b, "wan3456_bindphone_phone", phone);
        click(b, "wan3456_bindphone_getcode");
        waitUntil("code sent", () -> server.lastSmsCode(phone) != null && !view(b, "wan3456_bindphone_getcode").isEnabled());
        // A code containing a letter fails the format check before anything is sent.
        type(b, "wan3456_bindphone_code", "12a456");
        click(b, "wan3456_bindphone_submit");
        assertEquals("验证码格式错误!", lastToast());
        type(b, "wan3456_bindphone_code", server.lastSmsCode(phone));
        click(b, "wan3456_bindphone_submit");
        waitUntil("bound", () -> !b.isShowing());
        assertEquals(phone, user().getPhone());
        assertTrue(ShadowToast.showedToast("绑定手机成功0"));
    }

    @Test
    public void loginMakesAPayingPlayerWithoutPhoneBindOne() {
        launchAndInit();
        registerByName(tapLogin(), true);
        // the player pays once by WeChat H5 pay, and the platform marks the order paid
        PackageInfo wechat = new PackageInfo();
        // Only registered with the package manager, so the pay centre sees the package as
        // installed.
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
        main.findViewById(R.id.pay).performClick();
        waitUntil("pay centre", () -> shadowOf(app()).peekNextStartedActivity() != null);
        android.app.Activity pay = startNext();
        pay.findViewById(Helper.getResId("wan3456_pay_btn")).performClick();
        waitUntil("pay page", () -> latestDialog() instanceof PayWebViewDialog);
        WebView page = latestDialog().findViewById(Helper.getResId("wan3456_union_webview"));
        // The order id is read from the pay page's URL, and the server marks that order paid.
        assertTrue(Payments.markPaid(server, Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("order_id")));
        pay.finish();

        LoginDialog d = logout();
        click(d, "wan3456_second_login");
        // Once the account has a paid order and no phone, token login stops at phone binding. No
        // user is set until the binding succeeds.
        waitUntil("bind phone asked", () -> latestDialog() instanceof BindPhoneDialog);
        BindPhoneDialog b = shown(BindPhoneDialog.class);
        assertNull(user());
        String phone = newPhone();
        type(b, "wan3456_bindphone_phone", phone);
        click(b, "wan3456_bindphone_getcode");
        waitUntil("code sent", () -> server.lastSmsCode(phone) != null && !view(b, "wan3456_bindphone_getcode").isEnabled());
        type(b, "wan3456_bindphone_code", server.lastSmsCode(phone));
        click(b, "wan3456_bindphone_submit");
        waitUntil("login", () -> user() != null);
        assertEquals(phone, user().getPhone());
        assertGameGotLogin();
    }

    @Test
    public void oneClickCarrierLogin() {
        launchAndInit();
        String phone = newPhone();
        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        // The carrier and the line number are set before the one-click SDK initialises. Its
        // callback sets jiYanSuccess.
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number(phone);
        AuthHelper.initJiYanSDK(app(), new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException e) {
                YSApplication.jiYanSuccess = e == null;
            }
        });
        LoginDialog d = tapLogin();
        // The number is masked as its first three digits, four stars and everything from index 7.
        // For 13952600001 that gives 139****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(d, "wan3456_view_login_jiyan_phone"));
        click(d, "wan3456_view_login_jiyan_submit");
        passRealName(d, true);
        assertEquals(phone, user().getPhone());
        assertGameGotLogin();
    }

    @Test
    public void wechatLoginThroughTheEntryActivity() {
        String appId = "wxd0e1m2o3a4p5p6";
        // wx_params supplies the app id that the request and the answer below both use.
        platformInit("wx_params", "{\"status\":1,\"identity_type\":\"wechat\",\"app_id\":\"" + appId + "\",\"app_name\":\"演示游戏\"}");
        launchAndInit();
        LoginDialog d = tapLogin();
        click(d, "wan3456_phonelogin_wechat");
        Intent toWechat = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // Rebuilding the request from the started intent's extras shows its state is "login". The
        // answer must echo that state.
        SendAuth.Req req = new SendAuth.Req(toWechat.getExtras());
        assertEquals("login", req.state);

        // the WeChat app answers through the game's entry activity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.state = req.state;
        // The auth code is built from the open id, the app id and the identity type set in
        // wx_params.
        resp.code = "wx.openid42." + Tool.Md5("openid42" + appId + "wechat");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + appId;
        Intent answer = new Intent(app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        // The entry activity handles the answer and finishes at once. The login then continues in
        // the still-open dialog.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        passRealName(d, false);
        assertTrue(user().getUserName().startsWith("wx"));
        assertGameGotLogin();
    }

    @Test
    public void qqLoginFromTheSvipButtonEndsInTheStandInsError() {
        launchAndInit();
        main.findViewById(R.id.opneSvip).performClick();
        idle();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // |= keeps the flag true once any log item matches, whatever follows it.
            logged |= item.msg.startsWith("QQonError") && item.msg.contains("未安装QQ");
        }
        assertTrue(logged);
        assertNull(user());
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void accountLoginChecksAndAWrongPassword() {
        String phone = newPhone();
        loginByPhone(phone);
        LoginDialog d = logout();
        click(d, "wan3456_phonelogin_account");
        // Each rule is checked in turn by its toast: empty password, a name with a dash, a
        // 5-character password (below the minimum of 6), and finally a wrong password that the
        // server rejects.
        type(d, "wan3456_login_pass", "");
        click(d, "wan3456_login_login");
        assertEquals("请输入用户名及密码", lastToast());
        type(d, "wan3456_login_account", "a-b");
        type(d, "wan3456_login_pass", "abc123");
        click(d, "wan3456_login_login");
        assertEquals("用户名格式错误,正确格式:3-18位字母数字或下划线！", lastToast());
        type(d, "wan3456_login_account", phone);
        type(d, "wan3456_login_pass", "abc12");
        click(d, "wan3456_login_login");
        assertEquals("密码格式错误,正确格式：6-20位字母数字！", lastToast());
        type(d, "wan3456_login_pass", "wrong123");
        click(d, "wan3456_login_login");
        waitUntil("answer", () -> "密码错误".equals(lastToast()));
        assertNull(user());
        assertTrue(has(d, "wan3456_login_login"));
    }

    @Test
    public void phoneLoginChecksAndAWrongSmsCode() {
        launchAndInit();
        String phone = newPhone();
        LoginDialog d = tapLogin();
        click(d, "wan3456_regist_getcode");
        assertEquals("请填写完整的手机号码", lastToast());
        // A 10-digit number fails the 11-digit rule. After that, a valid number is still refused
        // until the agreement is ticked.
        type(d, "wan3456_regist_phone", "2391234567");
        click(d, "wan3456_regist_getcode");
        assertEquals("手机号格式错误,正确格式:11位数字", lastToast());
        type(d, "wan3456_regist_phone", phone);
        click(d, "wan3456_regist_getcode");
        assertEquals("请先勾选同意《注册协议》", lastToast());
        click(d, "wan3456_regist_agreement_check");
        click(d, "wan3456_regist_getcode");
        waitUntil("code screen", () -> has(d, "phonelogin_code_edit"));
        String code = server.lastSmsCode(phone);
        // Picks a code that cannot equal the real one: 100000 if the real code starts with 9,
        // otherwise 999999.
        type(d, "phonelogin_code_edit", code.startsWith("9") ? "100000" : "999999");
        waitUntil("answer", () -> "验证码错误或已过期".equals(lastToast()));
        assertNull(user());
        assertTrue(has(d, "phonelogin_code_edit"));

        // an empty answer to a phone or one-click login shows the network message and breaks nothing
        PhoneLoginPresent present = new PhoneLoginPresent(main, d);
        // Both callbacks are fed an empty response body directly. They must only show the network
        // toast and leave no user.
        new PhoneLoginCallback(present).onSuccess("");
        new JYLoginCallback(present).onSuccess("");
        assertEquals("网络异常,请稍后再试！", lastToast());
        assertNull(user());
    }

    @Test
    public void registerRefusesAPhoneNumberAsNameAndATakenName() {
        launchAndInit();
        String taken = registerByName(tapLogin(), false);
        LoginDialog d = logout();
        click(d, "wan3456_phonelogin_account");
        click(d, "wan3456_login_regist");
        // A phone-number-like name brings up a tip dialog. A taken name passes the local checks
        // but is refused by the server once the agreement is ticked.
        type(d, "wan3456_regist_account", "13977000000");
        type(d, "wan3456_regist_pass", "abc12345");
        click(d, "wan3456_regist_confirm");
        assertTrue(shown(TipDialog.class).isShowing());
        type(d, "wan3456_regist_account", taken);
        click(d, "wan3456_regist_confirm");
        assertEquals("请先勾选同意《注册协议》", lastToast());
        click(d, "wan3456_regist_agreement_check");
        click(d, "wan3456_regist_confirm");
        waitUntil("answer", () -> "该账号已被注册".equals(lastToast()));
        assertNull(user());
    }

    @Test
    public void realNameScreenChecksAndWhoMaySkipIt() {
        launchAndInit();
        String phone = newPhone();
        LoginDialog d = tapLogin();
        assertEquals("清除", word(d, "wan3456_regist_account_clear"));
        // The close label's frame is hidden on the phone login screen, so word returns an empty
        // string.
        assertEquals("the phone login hides the close image, and its word", "", word(d, "wan3456_login_kefu"));
        enterPhoneCode(d, phone);
        waitUntil("real name", () -> has(d, "wan3456_certificat_sumbit"));
        assertEquals("忽略 关闭", word(d, "wan3456_certificat_ignore") + " " + word(d, "wan3456_login_kefu"));
        click(d, "wan3456_certificat_sumbit");
        assertEquals("请完善实名信息", lastToast());
        type(d, "wan3456_login_name", "李四");
        // Passes the local fill-in check and goes to the server, whose rejection toast is awaited.
        type(d, "wan3456_login_num", "11010119880512123");
        click(d, "wan3456_certificat_sumbit");
        waitUntil("answer", () -> "姓名或身份证号码有误，请核对后重新输入".equals(lastToast()));
        assertNull(user());

        // a guest whose time is used up must certify: closing goes back to the saved user
        d.cancel();
        // Changes the saved player on the server before the second login, which then stops at the
        // real-name screen.
        server.setPlayer(phone, -1, 3600);
        LoginDialog again = tapLogin();
        click(again, "wan3456_second_login");
        waitUntil("real name", () -> has(again, "wan3456_certificat_sumbit"));
        // Closing is refused with a toast. The dialog returns to the second-login screen and no
        // user is set.
        click(again, "wan3456_login_kefu");
        assertEquals("必须实名认证才能进入游戏", lastToast());
        assertTrue(has(again, "wan3456_second_login"));
        assertNull(user());
    }

    @Test
    public void ignoreOnTheRealNameScreenLetsTheNewPlayerIn() {
        launchAndInit();
        LoginDialog d = tapLogin();
        enterPhoneCode(d, newPhone());
        waitUntil("real name", () -> has(d, "wan3456_certificat_ignore"));
        click(d, "wan3456_certificat_ignore");
        waitUntil("login", () -> user() != null);
        assertEquals(0, user().getIdentifyStatus());
        assertGameGotLogin();
    }

    @Test
    public void aCodeFieldMadeInCodeDrawsItsBoxesAndEndsAtItsLength() {
        CodeEditText field = new CodeEditText(app());
        String[] done = new String[1];
        // The listener fires once the text reaches the maximum length, passing the text and the
        // length, for example "1234/4".
        field.setOnTextFinishListener((text, length) -> done[0] = text + "/" + length);
        field.setMaxLength(4);
        field.setText("1234");
        assertEquals("1234/4", done[0]);
        field.measure(0, 0);
        // Measured width is 4 boxes of 45 plus the 3 gaps of 30 between them: 180 + 90 = 270.
        assertEquals(4 * 45 + 3 * 30, field.getMeasuredWidth());
        field.layout(0, 0, field.getMeasuredWidth(), field.getMeasuredHeight());
        // Laying out and drawing into a bitmap checks that the boxes draw without error.
        field.draw(new Canvas(Bitmap.createBitmap(field.getMeasuredWidth(), field.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    /** The word a player reads on an image button: the text laid over it, while shown. */
    private String word(Dialog d, String id) {
        // The image button sits in a frame whose second child is the label. A hidden frame yields
        // an empty string.
        ViewGroup frame = (ViewGroup) view(d, id).getParent();
        return frame.isShown() ? ((TextView) frame.getChildAt(1)).getText().toString() : "";
    }
}
