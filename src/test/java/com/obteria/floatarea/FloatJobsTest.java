/*
 * Drives the SDK's float ball and its menu from the demo's main activity. Each test logs a player
 * in and taps the ball to open a FloatDialog. It then follows a menu item into the page that item
 * opens: an InfoActivity, UserCenterDialog, WebDialog, FloatWebDialog or WXSubscribeDialog. From
 * there it checks views, toasts, the clipboard, started intents and what SharedPreferencesManage
 * stores. Menu items are looked up by display name through the FloatBean items of one GridView
 * adapter, which tapItem, redDot and items all walk. Tests that change a server float parameter or
 * init value restore the old one in a finally block.
 */
package com.obteria.floatarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.YSApplication;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.FloatBean;
import com.obteria.sdk.dialog.FloatDialog;
import com.obteria.sdk.dialog.FloatWebDialog;
import com.obteria.sdk.dialog.LoginDialog;
import com.obteria.sdk.dialog.UserCenterDialog;
import com.obteria.sdk.dialog.WXSubscribeDialog;
import com.obteria.sdk.dialog.WebDialog;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.SharedPreferencesManage;
import com.obteria.sdk.view.WebJsObject;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Float ball, float menu, user centre and the info pages: from MainActivity against the stand-in server. */
public class FloatJobsTest extends SdkTestBase {

    // ---------------------------------------------------------------- ball and menu

    @Test
    public void theBallFollowsTheGameAndOpensTheMenuOfTheUser() {
        loginByPhone("13962200001");
        assertTrue(floatBall().isShown());
        // pause() on the activity controller hides the ball and resume() shows it again, so the
        // ball follows the game's own lifecycle rather than staying on screen.
        mainController.pause();
        assertFalse("hidden while the game is paused", floatBall().isShown());
        mainController.resume();
        assertTrue(floatBall().isShown());
        Dialog menu = openMenu();
        assertEquals("13962200001", text(menu, "floatdialog_account"));
        // The expected string is the grid's item names in adapter order joined by single spaces.
        // 红包 only appears in the test that switches red_packet_plan on.
        assertEquals("账户 礼包 消息 新游 微信 客服 自助服务", items(menu));
    }

    @Test
    public void switchAccountLogsOutAndTheMenuThenShowsTheNewUser() {
        loginByPhone("13962200002");
        openMenu();
        // The change-account entry logs the player out. User data becomes null, the ball is
        // removed, and a LoginDialog is left open for loginAgainByPhone to fill in.
        click(latestDialog(), "floatdialog_change_account");
        assertNull(Wan3456.getInstance().getUserData());
        assertNull("ball removed", floatBall());
        loginAgainByPhone("13962200003");
        // A menu opened after the second login must show the new number, not the account that was
        // in the menu before.
        assertEquals("13962200003", text(openMenu(), "floatdialog_account"));
    }

    @Test
    public void aNewGameScreenGetsItsOwnMenu() {
        loginByPhone(newPhone());
        click(openMenu(), "floatdialog_change_account");
        // Destroying the first activity and launching a new one checks that the menu binds to the
        // current activity, not to the one that was open at the first login.
        mainController.pause().stop().destroy();
        // The old initData is kept by reference so the wait can tell when the new screen's init
        // has replaced it. Any new object ends the wait, even one with equal content.
        Object oldInit = YSApplication.initData;
        launchAndInit();
        waitUntil("init of the new screen", () -> YSApplication.initData != oldInit);
        // The new screen's login button opens the login dialog that loginAgainByPhone expects as
        // the newest dialog.
        main.findViewById(com.lorvalio.demo.R.id.login).performClick();
        idle();
        loginAgainByPhone(newPhone());
        // mContext of the menu must be the new activity instance itself.
        assertSame(main, ((FloatDialog) openMenu()).mContext);
    }

    @Test
    public void closeRemovesTheBallAndAShakeBringsItBack() {
        launchAndInit();
        // The accelerometer is added, and then pause/resume is run, so that the SDK registers its
        // shake listener on a sensor that exists. Later sensor events need that listener to be
        // delivered anywhere.
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        mainController.pause().resume();
        loginByPhone("13962200004");
        // Closing from the menu removes the ball and shows the SDK's own toast layout. Its message
        // sits in the wan3456_toast_mes view, not in the standard toast text.
        click(openMenu(), "floatdialog_close");
        assertNull(floatBall());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("摇一摇手机，开启悬浮窗！",
                ((TextView) toast.getView().findViewById(Helper.getResId("wan3456_toast_mes"))).getText().toString());

        // An x of 12 must not count as a shake while 20 must. The two calls bracket the SDK's
        // shake threshold without fixing its exact value.
        shake(sensors, accelerometer, 12f);
        assertNull("a light movement is no shake", floatBall());
        shake(sensors, accelerometer, 20f);
        assertTrue(floatBall().isShown());
        // A shake that restores the ball also starts the vibrator.
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        click(openMenu(), "floatdialog_close");
        // After logout, even a shake strong enough above no longer brings the ball back.
        main.findViewById(com.lorvalio.demo.R.id.logout).performClick();
        idle();
        shake(sensors, accelerometer, 20f);
        assertNull("no ball without a player", floatBall());
    }

    @Test
    public void aMenuItemWithoutInitDataShowsTheToastForLonger() {
        loginByPhone("13962200005");
        Dialog menu = openMenu();
        // Clearing initData after the menu is already open makes the 礼包 tap run into its
        // missing-data path instead of opening a page.
        YSApplication.initData = null;
        tapItem(menu, "礼包");
        assertEquals("数据异常，请重新登录", lastToast());
        // After the main looper is advanced 500 ms the toast must still not be cancelled. No page
        // may have been started for the item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("toast still shown", shadowOf(ShadowToast.getLatestToast()).isCancelled());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- float state check, info pages

    @Test
    public void messagesOpenTheMessageCentreAndTheirRedDotComesBackWithNewMessages() {
        loginByPhone("13962200006");
        Dialog menu = openMenu();
        // A fresh account has the red dot on 消息 and none on 新游.
        assertTrue(redDot(menu, "消息"));
        assertFalse(redDot(menu, "新游"));
        InfoActivity info = openPage(menu, "消息");
        WebView page = info.findViewById(Helper.getResId("wan3456_info_web_webview"));
        // Info pages load their path on the server base URL with the token as the only query
        // parameter. An example is base + /page/message?token=<token of the logged-in player>.
        assertEquals(server.baseUrl() + "/page/message?token=" + token(), shadowOf(page).getLastLoadedUrl());
        outsideLinksOpenInTheBrowser(page);
        assertTrue(shadowOf(page).getJavascriptInterface("jsObject") instanceof WebJsObject);
        // The close button finishes the InfoActivity. The next menu then no longer marks 消息 as
        // unread.
        info.findViewById(Helper.getResId("wan3456_info_web_close")).performClick();
        assertTrue(info.isFinishing());
        assertFalse("seen", redDot(openMenu(), "消息"));

        // setFloatParam returns the previous value, so the finally block can restore it even when
        // an assertion fails. While last_message is 2, the next login sees messages newer than
        // those already read.
        int old = server.setFloatParam("last_message", 2);
        try {
            click(latestDialog(), "floatdialog_change_account");
            loginAgainByPhone("13962200007");
            // The relogin has to fetch the changed parameter before the stored last-message value
            // reaches 1, so the red dot is checked only after this wait.
            waitUntil("new message", () -> SharedPreferencesManage.getInstance().getLastMessage() == 1);
            assertTrue(redDot(openMenu(), "消息"));
        } finally {
            server.setFloatParam("last_message", old);
        }
    }

    @Test
    public void giftsOpenTheGiftPageWhoseAlertCopiesTheCode() {
        loginByPhone("13962200008");
        InfoActivity info = openPage(openMenu(), "礼包");
        // 礼包 starts an InfoActivity and opens a UserCenterDialog on top of it, titled 礼包.
        Dialog gift = latestDialog();
        assertTrue(gift instanceof UserCenterDialog);
        assertEquals("礼包", text(gift, "wan3456_center_title"));
        WebView page = view(gift, "wan3456_web_webview");
        assertEquals(server.baseUrl() + "/page/gift?token=" + token(), shadowOf(page).getLastLoadedUrl());
        outsideLinksOpenInTheBrowser(page);
        // A JavaScript alert from the gift page is handled by copying its message to the
        // clipboard. The JsResult callback given here does nothing.
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "GIFT-2024", new JsResult(r -> { }));
        assertEquals("GIFT-2024", clipboard());
        // Back on the gift dialog closes it and also finishes the host activity, and the stored
        // gift count is then 0.
        click(gift, "wan3456_center_back");
        assertFalse(gift.isShowing());
        assertTrue(info.isFinishing());
        assertEquals(0, SharedPreferencesManage.getInstance().getLastGifs());
    }

    @Test
    public void theServicePageCanSendThePlayerToHisPhonePageAndBack() {
        loginByPhone("13962200009");
        InfoActivity info = openPage(openMenu(), "客服");
        WebView page = info.findViewById(Helper.getResId("wan3456_info_web_webview"));
        assertEquals(server.baseUrl() + "/page/service?token=" + token(), shadowOf(page).getLastLoadedUrl());
        ((WebJsObject) shadowOf(page).getJavascriptInterface("jsObject")).bindphone();
        idle();
        Dialog uc = latestDialog();
        assertEquals("解除绑定", text(uc, "wan3456_center_title"));
        // Two backs close the user centre but leave the service page and its activity running,
        // unlike the gift page, where back finishes the activity.
        click(uc, "wan3456_center_back");
        click(uc, "wan3456_account_backtogame");
        assertFalse(uc.isShowing());
        assertFalse(info.isFinishing());
        assertTrue(page.isShown());
    }

    @Test
    public void selfServiceOpensTheSelfServicePageWithTheToken() {
        loginByPhone("13962200010");
        // 自助服务 opens a WebDialog directly, with no InfoActivity, and uses the
        // /v3/customer/automaticservice path.
        tapItem(openMenu(), "自助服务");
        Dialog web = latestDialog();
        assertTrue(web instanceof WebDialog);
        assertEquals("自助服务", text(web, "wan3456_agreement_title"));
        WebView page = view(web, "wan3456_agreement_webview");
        assertEquals(server.baseUrl() + "/v3/customer/automaticservice?token=" + token(),
                shadowOf(page).getLastLoadedUrl());
        outsideLinksOpenInTheBrowser(page);
    }

    @Test
    public void redPacketOpensTheFloatPageButNotOnASimulator() {
        // Setting red_packet_plan to 1 in the init values is what puts 红包 in the menu. The old
        // value is restored in finally.
        JsonElement old = server.setInitValue("red_packet_plan", new JsonPrimitive(1));
        try {
            loginByPhone("13962200011");
            Dialog menu = openMenu();
            String fingerprint = android.os.Build.FINGERPRINT;
            // With this emulator-like fingerprint the item only toasts and starts nothing. The
            // real fingerprint is restored before the second tap, so the same item then opens its
            // page.
            ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
            tapItem(menu, "红包");
            assertEquals("模拟器环境，不能打开红包功能，请使用手机", lastToast());
            assertNull(shadowOf(app()).getNextStartedActivity());
            ShadowBuild.setFingerprint(fingerprint);

            // This time the item starts an InfoActivity that hosts a FloatWebDialog showing the
            // red-packet page.
            InfoActivity info = openPage(openMenu(), "红包");
            Dialog red = latestDialog();
            assertTrue(red instanceof FloatWebDialog && red.isShowing());
            WebView page = view(red, "wan3456_float_redbao_webview");
            assertEquals(server.baseUrl() + "/page/redpacket?token=" + token(), shadowOf(page).getLastLoadedUrl());
            outsideLinksOpenInTheBrowser(page);
            // the page's "switch account"
            ((WebJsObject) shadowOf(page).getJavascriptInterface("jsObject")).changeAccount();
            // Switching account from the page closes the dialog, finishes the activity and clears
            // the user data in one step.
            idle();
            assertFalse(red.isShowing());
            assertTrue(info.isFinishing());
            assertNull(Wan3456.getInstance().getUserData());
        } finally {
            server.setInitValue("red_packet_plan", old);
        }
    }

    @Test
    public void weChatShowsTheOfficialAccountWhenWeChatIsInstalled() {
        loginByPhone("13962200012");
        tapItem(openMenu(), "微信");
        // With no package of that name installed, the item only toasts and opens no dialog.
        assertEquals("手机未安装微信，请先下载安装", lastToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo with that package name in the shadow package manager is enough
        // for the installed check to pass.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        tapItem(openMenu(), "微信");
        Dialog wx = latestDialog();
        assertTrue(wx instanceof WXSubscribeDialog && wx.isShowing());
        assertEquals("请关注【演示游戏服务号】", text(wx, "wan3456_kefu_content"));
        // Confirm copies the account name shown inside 【】 to the clipboard, toasts 复制成功 and closes
        // the dialog.
        click(wx, "wan3456_kefu_confirm");
        assertEquals("演示游戏服务号", clipboard());
        assertEquals("复制成功", lastToast());
        assertFalse(wx.isShowing());
    }

    // ---------------------------------------------------------------- user centre

    @Test
    public void accountOpensTheUserCentreWithThePlayersStateAndCoupons() {
        loginByPhone("13962200013");
        InfoActivity info = openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        assertTrue(uc instanceof UserCenterDialog);
        assertEquals("13962200013", text(uc, "wan3456_account_phone"));
        assertEquals("已绑", text(uc, "wan3456_usercenter_phonetext"));
        assertEquals("已实名", text(uc, "wan3456_usercenter_realnametext"));
        // Coupon data arrives after the page shows, so the test waits for the amount text to read
        // 2.0. The expiring-coupon line then reads 2张即将过期.
        waitUntil("coupons", () -> text(uc, "wan3456_usercenter_amout").equals("2.0"));
        assertEquals("2张即将过期", text(uc, "wan3456_usercenter_outcoupon"));
        // The coupon list shows 2 entries, and after the use button its adapter counts 0.
        click(uc, "wan3456_usercenter_coupon_lay");
        ListView list = view(uc, "wan3456_fragment_coupon_listview");
        assertEquals(2, list.getAdapter().getCount());
        click(uc, "wan3456_fragment_coupon_use");
        assertEquals(0, list.getAdapter().getCount());
        // Back, then back-to-game, finishes the InfoActivity behind the user centre.
        click(uc, "wan3456_center_back");
        click(uc, "wan3456_account_backtogame");
        assertTrue(info.isFinishing());
    }

    @Test
    public void changePasswordWithTheOldOne() {
        loginByPhone("13962200014");
        // The password stored for this phone serves as the current password. After submit, the
        // store must hold the new one.
        String old = SharedPreferencesManage.getInstance().getPassword("13962200014");
        openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        click(uc, "wan3456_usercenter_psw");
        click(uc, "wan3456_changepass_old");
        type(uc, "wan3456_changepass_curpass", old);
        type(uc, "wan3456_changepass_newpass", "newpass123");
        type(uc, "wan3456_changepass_newpass_repeat", "newpass123");
        click(uc, "wan3456_changepass_submit");
        // A successful change returns the dialog to the user page, detected by its phone view
        // existing again.
        waitUntil("user page", () -> uc.findViewById(Helper.getResId("wan3456_account_phone")) != null);
        assertEquals("newpass123", SharedPreferencesManage.getInstance().getPassword("13962200014"));
    }

    @Test
    public void changePasswordByPhoneWithTheSmsCode() {
        loginByPhone("13962200015");
        // The code sent at login is kept so the wait can tell when get-code has produced a newer
        // one. That newer code is then typed in.
        String loginCode = server.lastSmsCode("13962200015");
        openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        click(uc, "wan3456_usercenter_psw");
        click(uc, "wan3456_changepass_phone");
        click(uc, "wan3456_changepass_getcode");
        waitUntil("sms code", () -> !loginCode.equals(server.lastSmsCode("13962200015")));
        type(uc, "wan3456_changepass_code", server.lastSmsCode("13962200015"));
        type(uc, "wan3456_changepass_newpass", "bysms1234");
        type(uc, "wan3456_changepass_newpass_repeat", "bysms1234");
        click(uc, "wan3456_changepass_submit");
        waitUntil("user page", () -> uc.findViewById(Helper.getResId("wan3456_account_phone")) != null);
        assertEquals("bysms1234", SharedPreferencesManage.getInstance().getPassword("13962200015"));
    }

    @Test
    public void unbindThePhoneThenChangeByPhoneIsClosedUntilANewPhoneIsBound() {
        loginByPhone("13962200016");
        openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        click(uc, "wan3456_usercenter_bind");
        assertEquals("解除绑定", text(uc, "wan3456_center_title"));
        // On the unbind page the phone field cannot be edited, and only the code is entered.
        assertFalse(view(uc, "wan3456_bindphone_phone").isEnabled());
        // The unbind uses the same pattern as above: keep the login code, request a new one, wait
        // for it to differ, submit it.
        String loginCode = server.lastSmsCode("13962200016");
        click(uc, "wan3456_bindphone_getcode");
        waitUntil("sms code", () -> !loginCode.equals(server.lastSmsCode("13962200016")));
        type(uc, "wan3456_bindphone_code", server.lastSmsCode("13962200016"));
        click(uc, "wan3456_bindphone_submit");
        waitUntil("user page", () -> uc.findViewById(Helper.getResId("wan3456_account_phone")) != null);
        assertEquals("未绑", text(uc, "wan3456_usercenter_phonetext"));

        click(uc, "wan3456_usercenter_psw");
        // With no phone bound, the change-by-phone entry shows (未绑定), and tapping it opens no code
        // page.
        assertEquals("通过手机号修改(未绑定)", text(uc, "wan3456_changepass_phone_text"));
        click(uc, "wan3456_changepass_phone");
        assertNull("no phone page", uc.findViewById(Helper.getResId("wan3456_changepass_code")));
        click(uc, "wan3456_center_back");

        // phonestate now leads to the bind page titled 绑定手机, where the phone field takes a new
        // number.
        click(uc, "wan3456_usercenter_phonestate");
        assertEquals("绑定手机", text(uc, "wan3456_center_title"));
        type(uc, "wan3456_bindphone_phone", "13962200017");
        click(uc, "wan3456_bindphone_getcode");
        // The wait needs a code for the new number on the server and the get-code button disabled.
        // Typing therefore starts only after the SDK has reacted to the request.
        waitUntil("sms code", () -> server.lastSmsCode("13962200017") != null
                && !view(uc, "wan3456_bindphone_getcode").isEnabled());
        type(uc, "wan3456_bindphone_code", server.lastSmsCode("13962200017"));
        click(uc, "wan3456_bindphone_submit");
        waitUntil("user page", () -> uc.findViewById(Helper.getResId("wan3456_account_phone")) != null);
        assertEquals("已绑", text(uc, "wan3456_usercenter_phonetext"));
        // Binding updates the phone held in the in-memory user data as well as the label.
        assertEquals("13962200017", Wan3456.getInstance().getUserData().getPhone());
    }

    @Test
    public void realNameFromTheUserPage() {
        // The account starts uncertified, so the user page shows 未实名 and offers the real-name
        // form.
        loginUncertified("13962200018");
        openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        assertEquals("未实名", text(uc, "wan3456_usercenter_realnametext"));
        click(uc, "wan3456_usercenter_realname");
        type(uc, "wan3456_login_name", "李四");
        type(uc, "wan3456_login_num", idCard("19880512"));
        click(uc, "wan3456_certificat_sumbit");
        waitUntil("user page", () -> uc.findViewById(Helper.getResId("wan3456_account_phone")) != null);
        assertEquals("已实名", text(uc, "wan3456_usercenter_realnametext"));
        // After certification, online reporting for the player starts again with a login entry.
        waitUntil("online report restarted", () -> server.onlineReports("13962200018").contains("login"));
    }

    @Test
    public void contactServiceOpensQqAndTheSelfServicePage() {
        loginByPhone("13962200019");
        InfoActivity info = openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        click(uc, "wan3456_usercenter_kefu");
        click(uc, "wan3456_service_qq");
        // The service button starts a view intent carrying the chat URI shown, with the account
        // number from the data the SDK received.
        Intent qq = shadowOf(info).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000001&version=1", qq.getDataString());
        // The self-service button loads the same token URL as the menu's 自助服务 item, inside the
        // user centre.
        click(uc, "wan3456_service_self");
        assertEquals("自助服务", text(uc, "wan3456_center_title"));
        WebView page = view(uc, "wan3456_web_webview");
        assertEquals(server.baseUrl() + "/v3/customer/automaticservice?token=" + token(),
                shadowOf(page).getLastLoadedUrl());
        outsideLinksOpenInTheBrowser(page);
        // Back from self-service returns to the 联系客服 page, not to the user page.
        click(uc, "wan3456_center_back");
        assertEquals("联系客服", text(uc, "wan3456_center_title"));
    }

    // ---------------------------------------------------------------- user centre: checks and errors

    @Test
    public void userCentreFormsCheckTheirInputBeforeSending() {
        loginByPhone("13962200020");
        String old = SharedPreferencesManage.getInstance().getPassword("13962200020");
        openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        click(uc, "wan3456_usercenter_psw");
        click(uc, "wan3456_changepass_old");
        // Each changePassword call types all three fields, submits and returns the last toast. The
        // order tries a wrong current password, an empty new one, one too short, a new one equal
        // to the old, and a mismatched repeat.
        assertEquals("请输入对应密码", changePassword(uc, "wrong111", "newpass123", "newpass123"));
        assertEquals("请输入并确认新密码", changePassword(uc, old, "", ""));
        assertEquals("新密码格式错误,正确格式：6-20位字母数字！", changePassword(uc, old, "abc", "abc"));
        assertEquals("请再次确认新密码", changePassword(uc, old, old, old));
        assertEquals("两次密码不一样", changePassword(uc, old, "newpass123", "newpass124"));
        // None of the refused submits changed the stored password.
        assertEquals(old, SharedPreferencesManage.getInstance().getPassword("13962200020"));

        click(uc, "wan3456_center_back");
        click(uc, "wan3456_changepass_phone");
        // On the phone path a two-digit code is refused before the new password is looked at.
        type(uc, "wan3456_changepass_code", "12");
        click(uc, "wan3456_changepass_submit");
        assertEquals("验证码格式错误!", lastToast());
        type(uc, "wan3456_changepass_code", "123456");
        type(uc, "wan3456_changepass_newpass", "ab");
        click(uc, "wan3456_changepass_submit");
        assertEquals("新密码格式错误,正确格式：6-20位字母数字！", lastToast());
        type(uc, "wan3456_changepass_newpass", "newpass123");
        // A mismatched repeat on the phone path shows the inline tip view, not a toast.
        type(uc, "wan3456_changepass_newpass_repeat", "newpass124");
        click(uc, "wan3456_changepass_submit");
        assertTrue(view(uc, "wan3456_changepass_newpass_tip").isShown());

        // Two backs return to the user page, from which the unbind page is opened.
        click(uc, "wan3456_center_back");
        click(uc, "wan3456_center_back");
        click(uc, "wan3456_usercenter_bind");
        // A four-digit code is refused on the unbind page too, and the user page still shows 已实名
        // afterwards.
        type(uc, "wan3456_bindphone_code", "1234");
        click(uc, "wan3456_bindphone_submit");
        assertEquals("验证码格式错误!", lastToast());
        click(uc, "wan3456_center_back");
        assertEquals("已实名", text(uc, "wan3456_usercenter_realnametext"));
    }

    @Test
    public void aStaleTokenInTheUserCentreLogsThePlayerOut() {
        loginByPhone("13962200021");
        String old = SharedPreferencesManage.getInstance().getPassword("13962200021");
        openPage(openMenu(), "账户");
        Dialog uc = latestDialog();
        click(uc, "wan3456_usercenter_psw");
        click(uc, "wan3456_changepass_old");
        // Once the server rejects this player's token, the submit ends in a logout: no user data,
        // a 登录已失效 toast and no ball.
        server.expireToken("13962200021");
        changePassword(uc, old, "newpass123", "newpass123");
        waitUntil("logout", () -> Wan3456.getInstance().getUserData() == null);
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
        assertNull(floatBall());
    }

    // ---------------------------------------------------------------- helpers

    /** On the login dialog the logout opened: phone login with the SMS code, real name when asked. */
    private void loginAgainByPhone(String phone) {
        Dialog d = latestDialog();
        assertTrue(d instanceof LoginDialog);
        // The LoginDialog is switched to phone login before the number and code are entered.
        click(d, "wan3456_phonelogin_phone");
        enterPhoneCode(d, phone);
        passRealName(d, true);
    }

    /** Taps the menu item and launches the info page it started. */
    private InfoActivity openPage(Dialog menu, String item) {
        tapItem(menu, item);
        // startNext launches the activity the tap asked for, and idle lets its dialogs appear
        // before the caller looks for them.
        InfoActivity info = startNext();
        idle();
        return info;
    }

    /**
     * Finds the item by name and asks the adapter for a new view at that position, so the dot
     * reflects the adapter's current data. An unknown name fails the test.
     */
    private boolean redDot(Dialog menu, String item) {
        GridView grid = view(menu, "wan3456_floatdialog_mygridview");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FloatBean) grid.getAdapter().getItem(i)).getItemName().equals(item)) {
                return grid.getAdapter().getView(i, null, grid)
                        .findViewById(Helper.getResId("wan3456_floatdialog_item_red")).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * The caller reads the returned toast as the form's answer to this submit.
     */
    private String changePassword(Dialog uc, String cur, String pass, String repeat) {
        type(uc, "wan3456_changepass_curpass", cur);
        type(uc, "wan3456_changepass_newpass", pass);
        type(uc, "wan3456_changepass_newpass_repeat", repeat);
        click(uc, "wan3456_changepass_submit");
        return lastToast();
    }

    /**
     * Reads the logged-in player's token. With no player, getUserData() is null and the call
     * throws.
     */
    private String token() {
        return Wan3456.getInstance().getUserData().getToken();
    }

    /**
     * Returns the text of the first item of the primary clip. It throws if nothing has been
     * copied.
     */
    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A platform link stays in the page; a link to any other site opens in the browser, out of reach of jsObject. */
    private void outsideLinksOpenInTheBrowser(WebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // For a platform URL only the absence of a started activity is checked, not the return
        // value.
        client.shouldOverrideUrlLoading(page, server.baseUrl() + "/page/games");
        assertNull("a platform page left the view", shadowOf(app()).getNextStartedActivity());
        String outside = "https://news.other-site.com/a";
        // True means the WebView does not load the outside link itself, so its last loaded URL
        // differs. A VIEW intent with the link is started instead.
        assertTrue(client.shouldOverrideUrlLoading(page, outside));
        assertNotEquals(outside, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
    }

    /**
     * floatBall() must not be null here. The newest dialog after the click must be a FloatDialog
     * that is showing.
     */
    private Dialog openMenu() {
        floatBall().performClick();
        idle();
        Dialog menu = latestDialog();
        assertTrue(menu instanceof FloatDialog && menu.isShowing());
        return menu;
    }

    /**
     * No space goes before the first name, so items a, b and c give "a b c".
     */
    private String items(Dialog menu) {
        GridView grid = view(menu, "wan3456_floatdialog_mygridview");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(((FloatBean) grid.getAdapter().getItem(i)).getItemName());
        }
        return sb.toString();
    }

    private void tapItem(Dialog menu, String name) {
        GridView grid = view(menu, "wan3456_floatdialog_mygridview");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FloatBean) grid.getAdapter().getItem(i)).getItemName().equals(name)) {
                // Clicks with a freshly made view for the position, passing i as both position and
                // id. The failure message lists the items that do exist.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + name + " in " + items(menu));
    }

    private void shake(SensorManager sensors, Sensor accelerometer, float x) {
        // Sends one accelerometer event {x, 0, 9.8}: only x varies between calls, while the third
        // axis holds about gravity.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
        idle();
    }
}
