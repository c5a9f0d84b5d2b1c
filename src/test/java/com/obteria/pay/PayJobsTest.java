/*
 * Runs whole payments under Robolectric, from the game's pay click through the pay centre and the
 * chosen method's page or SDK to the game's callback. The server decides whether an order is paid,
 * and Payments.markPaid flips it. Web methods are followed by reading the URL and headers the pay
 * WebView was given, fetching that page and handing any alert in it to the view's chrome client.
 * Back presses go through pressBack so that exit dialogs can appear. Order polling is checked by
 * binding a recording OrderBinder into OrderManage's connections and running the service's timer
 * task by reflection. Callbacks land in results as a code, followed by the order id where the
 * assertions show one.
 */
package com.obteria.pay;

import stubserver.Payments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.dialog.CouponDialog;
import com.obteria.sdk.dialog.PayCerticationDialog;
import com.obteria.sdk.dialog.PayExitDialog;
import com.obteria.sdk.dialog.PayWebViewDialog;
import com.obteria.sdk.service.OrderService;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.tools.OrderManage;
import com.obteria.sdk.view.MyGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each pay job from the game's pay button to the game's pay callback, against the stand-in server. */
public class PayJobsTest extends PayTestBase {

    @Test
    public void wechatWebPaymentCompletesOnceTheOrderIsPaid() throws Exception {
        loginByPhone(newPhone());
        PayActivity pay = openPayCentre();
        assertEquals("张飞", text(pay, "wan3456_pay_role"));
        assertEquals("金币", text(pay, "wan3456_pay_sp"));
        // the default coupon: the 2-yuan reduction beats the 8折 one on 6 yuan
        assertEquals("4.0", text(pay, "wan3456_pay_amount"));
        assertEquals("-￥2.0", text(pay, "wan3456_pay_coupon"));
        // The pre-coupon price shows as ￥6 with the strike-through paint flag set.
        TextView original = view(pay, "wan3456_pay_originalprice");
        assertEquals("￥6", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(8, ((MyGridView) view(pay, "wan3456_pay_gridview")).getCount());

        // WeChat pay without WeChat: no order
        pressPay(pay);
        assertEquals("未安装微信，请使用其他支付方式", lastToast());
        assertFalse(latestDialog() instanceof PayWebViewDialog);

        // Once WeChat counts as installed, the same button opens the web pay page, loaded with the
        // SDK's Referer header.
        installWeChat();
        choose(pay, "wechat");
        pressPay(pay);
        WebView web = awaitPayPage("wechat pay page");
        ShadowWebView page = shadowOf(web);
        assertEquals("http://www.gamesdk.example", page.getLastAdditionalHttpHeaders().get("Referer"));
        String orderId = orderId(web);

        browse(web); // unpaid: the page says nothing
        assertTrue(latestDialog().isShowing());
        assertTrue(results.isEmpty());

        // markPaid returns true for an order the server knows. Only after it does reloading the
        // page produce the callback; the unpaid load above left results empty.
        assertTrue(Payments.markPaid(server, orderId));
        browse(web);
        assertEquals("[14 " + orderId + "]", results.toString());
        assertEquals("支付完成：订单金额:4.0,原始金额：6,充值方式:微信官方,订单号:" + orderId, lastToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aCouponUsedInAPaidOrderIsNotOfferedAgain() throws Exception {
        loginByPhone(newPhone());
        installWeChat();
        PayActivity pay = openPayCentre();
        choose(pay, "wechat");
        pressPay(pay);
        WebView web = awaitPayPage("wechat pay page");
        String first = orderId(web);
        // Paying the first order spends the 2-yuan coupon, so it must drop out of the next list.
        assertTrue(Payments.markPaid(server, first));
        browse(web);
        assertTrue(pay.isFinishing());

        // the 2-yuan coupon is used: the 8折 one is the default, and the server takes it
        pay = openPayCentre();
        assertEquals("-￥1.2", text(pay, "wan3456_pay_coupon"));
        // No method is chosen again, yet a new web page opens, and its order id must differ from
        // the paid one.
        pressPay(pay);
        assertFalse(orderId(awaitPayPage("second wechat pay page")).equals(first));
    }

    @Test
    public void realNameGivenInThePayDialogLeadsToThePayCentre() {
        loginUncertified(newPhone());
        clickPay();
        waitUntil("real-name dialog", () -> latestDialog() instanceof PayCerticationDialog);
        Dialog d = latestDialog();
        // An empty form is refused by the name check before anything is sent.
        click(d, "wan3456_certificat_sumbit");
        assertEquals("姓名不能为空", lastToast());
        type(d, "wan3456_login_name", "李四");
        // An ID number with a 1985 birth date passes the age limits, so the pay centre opens at
        // the default coupon price of 4.0.
        type(d, "wan3456_login_num", idCard("19850512"));
        click(d, "wan3456_certificat_sumbit");
        PayActivity pay = awaitPayCentre();
        assertFalse(d.isShowing());
        assertEquals("4.0", text(pay, "wan3456_pay_amount"));
    }

    @Test
    public void couponPickerPicksClearsAndCloses() throws Exception {
        loginByPhone(newPhone());
        PayActivity pay = openPayCentre();
        view(pay, "wan3456_pay_couponlay").performClick();
        idle();
        CouponDialog coupons = (CouponDialog) latestDialog();
        // Two coupons count as usable here, and row 1 is the 8折 one.
        assertEquals("可使用（2）", text(coupons, "wan3456_pay_coupondialog_use"));
        ListView list = view(coupons, "wan3456_pay_coupondialog_list");
        list.performItemClick(list.getChildAt(1), 1, 1); // 首充8折券
        idle();
        // Picking a usable row closes the picker and applies the coupon: 6.0 at 8折 gives 4.8 and
        // -￥1.2.
        assertFalse(coupons.isShowing());
        assertEquals("4.8", text(pay, "wan3456_pay_amount"));
        assertEquals("-￥1.2", text(pay, "wan3456_pay_coupon"));
        installWeChat();
        choose(pay, "wechat");
        pressPay(pay); // an order with the 8折 coupon, left unpaid
        awaitPayPage("first pay page");
        // Backing out of the unpaid page leaves the pay centre open for the next picks.
        pressBack(latestDialog());

        view(pay, "wan3456_pay_couponlay").performClick();
        idle();
        coupons = (CouponDialog) latestDialog();
        ListView again = view(coupons, "wan3456_pay_coupondialog_list");
        // The clear button is the list's footer, so it is found through the list view. Clicking it
        // removes the coupon and puts the price back to the full 6.0.
        again.findViewById(Helper.getResId("wan3456_pay_coupon_footer_btn")).performClick();
        idle();
        assertFalse(coupons.isShowing());
        assertEquals("6.0", text(pay, "wan3456_pay_amount"));
        assertEquals("不使用", text(pay, "wan3456_pay_coupon"));

        view(pay, "wan3456_pay_couponlay").performClick();
        idle();
        coupons = (CouponDialog) latestDialog();
        // Leaving the picker by its back button keeps the cleared state.
        click(coupons, "wan3456_center_back");
        assertFalse(coupons.isShowing());
        assertEquals("6.0", text(pay, "wan3456_pay_amount"));
        choose(pay, "wechat");
        pressPay(pay); // the coupon dropped: the order is for the full amount
        WebView web = awaitPayPage("second pay page");
        // The page is fetched directly from the last URL the web view was asked to load, to read
        // the amount the server put on it.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("应付金额：￥6<"));
        pressBack(latestDialog());

        // Closing the centre after unpaid orders sends no callback, as the empty results show.
        view(pay, "wan3456_pay_close").performClick();
        idle();
        assertTrue(pay.isFinishing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void webPaymentsAreLeftThroughTheExitDialog() {
        loginByPhone(newPhone());
        PayActivity pay = openPayCentre();
        // A back press on this page opens the exit dialog, and continue hides it while keeping the
        // centre.
        choose(pay, "unionpay");
        pressPay(pay);
        awaitPayPage("unionpay page");
        pressBack(latestDialog());
        Dialog exit = latestDialog();
        assertTrue(exit instanceof PayExitDialog);
        assertEquals("是否退出充值？", text(exit, "wan3456_payexit_msg"));
        click(exit, "wan3456_payexit_continue");
        assertFalse(exit.isShowing());
        assertFalse(pay.isFinishing());

        choose(pay, "yeepay");
        pressPay(pay);
        WebView web = awaitPayPage("yeepay page");
        // The bank-card page is a server page addressed by order_id, which orderId later reads
        // back.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/page/pay?order_id="));
        pressBack(latestDialog());
        // Choosing exit, unlike continue, ends the payment with a callback carrying the page's
        // order id.
        click(latestDialog(), "wan3456_payexit_exit");
        assertEquals("[15 " + orderId(web) + "]", results.toString());
        assertEquals("支付失败：退出支付界面", lastToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aPaidBankCardPaymentEndsWithoutAskingToLeave() throws Exception {
        loginByPhone(newPhone());
        PayActivity pay = openPayCentre();
        choose(pay, "yeepay");
        pressPay(pay);
        WebView web = awaitPayPage("yeepay page");
        // Once the order is paid, the reload ends the payment directly: no exit dialog is asked
        // for, and the pay dialog is closed.
        assertTrue(Payments.markPaid(server, orderId(web)));
        browse(web);
        assertEquals("[14 " + orderId(web) + "]", results.toString());
        assertFalse(latestDialog() instanceof PayExitDialog);
        assertFalse(latestDialog().isShowing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayAndPluginPaymentsEndUnpaid() {
        loginByPhone(newPhone());
        installWeChat();
        PayActivity pay = openPayCentre();
        // Each of these methods ends with one callback code 17. Waiting on the size captured
        // before each press keeps one press from overlapping the next.
        for (String type : new String[]{"alipay", "ali_app", "xypay_ali", "wftpay"}) {
            int before = results.size();
            choose(pay, type);
            pressPay(pay);
            waitUntil(type + " result", () -> results.size() > before);
        }
        assertEquals("[17, 17, 17, 17]", results.toString());
        // zwxpay only toasts that the plugin is unavailable: it sends no callback, and the centre
        // stays open for another method.
        choose(pay, "zwxpay");
        pressPay(pay);
        waitUntil("zwxpay page", () -> "支付插件不可用，支付未完成".equals(lastToast()));
        assertEquals(4, results.size());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void ordersArePolledAndAPaidOrderEndsThePayment() throws Exception {
        loginByPhone(newPhone());
        // the host: Android creates the OrderService YSApplication bound and hands its binder to the connection
        OrderService service = Robolectric.buildService(OrderService.class).create().get();
        List<OrderInfo> polled = new ArrayList<>();
        // An OrderBinder whose pollingOrder records each order it is handed, so the test sees
        // which orders go to polling and can run the poll itself.
        OrderService.OrderBinder binder = service.new OrderBinder() {
            @Override
            public void pollingOrder(OrderInfo info) {
                polled.add(info);
            }
        };
        for (ServiceConnection c : shadowOf(app()).getBoundServiceConnections()) {
            // Matching by name prefix also covers nested and anonymous classes inside OrderManage,
            // whose names are OrderManage's name followed by $.
            if (c.getClass().getName().startsWith(OrderManage.class.getName())) {
                c.onServiceConnected(new ComponentName(app(), OrderService.class), binder);
            }
        }
        PayActivity pay = openPayCentre();
        choose(pay, "alipay");
        pressPay(pay);
        waitUntil("alipay result", () -> !results.isEmpty());
        // The alipay order is handed over once, with its method and the 4.0 price after the
        // default coupon.
        assertEquals(1, polled.size());
        OrderInfo order = polled.get(0);
        assertEquals("alipay", order.getPayType());
        assertEquals("4.0", order.getOrderAmount());

        // the timer's work, run directly: the stand-in answers unpaid five times, then polling stops
        Timer timer = new Timer(true);
        TimerTask task = pollTask(service, timer, order);
        // The counter starts at 1, and each unpaid reply raises it after an asynchronous request,
        // so runs one to five are awaited at 2 through 6. tries is copied because the lambda needs
        // an effectively final value.
        for (int t = 2; t <= 6; t++) {
            task.run();
            int tries = t;
            waitUntil("poll " + t, () -> tries(task) == tries);
        }
        // The sixth run has cancelled the timer by the time it returns, so the check follows
        // without waiting.
        task.run();
        assertTrue(cancelled(timer));
        // once paid, the next poll stops it
        assertTrue(Payments.markPaid(server, order.getOrderId()));
        Timer paidTimer = new Timer(true);
        TimerTask paidTask = pollTask(service, paidTimer, order);
        paidTask.run();
        waitUntil("paid order stops polling", () -> cancelled(paidTimer));
        // A paid reply cancels the timer without raising the counter, which stays at 1.
        assertEquals(1, tries(paidTask));

        // paying the same game order again: the server says it is paid, and the payment ends
        choose(pay, "alipay");
        pressPay(pay);
        waitUntil("already paid", () -> latestDialog() instanceof PayExitDialog);
        Dialog exit = latestDialog();
        assertEquals("该订单已支付，请勿重复支付", text(exit, "wan3456_payexit_msg"));
        // For an order already paid, the exit dialog hides continue, leaving exit as the only way
        // out.
        assertEquals(View.GONE, exit.findViewById(Helper.getResId("wan3456_payexit_continue")).getVisibility());
        click(exit, "wan3456_payexit_exit");
        assertEquals("[17, 15 " + order.getOrderId() + "]", results.toString());
        assertEquals("支付失败：退出支付界面", lastToast());
        assertTrue(pay.isFinishing());
        // The refused repeat hands no new order to the binder.
        assertEquals(1, polled.size());
    }

    /**
     * Timer.schedule throws IllegalStateException once the timer is cancelled, so scheduling a
     * no-op task a minute ahead tests that. On a live daemon timer the task just waits and cannot
     * keep the JVM alive.
     */
    private static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * The task class is loaded by its binary name and its constructor made accessible. It takes
     * the service first as its enclosing instance, then the timer it may cancel and the order it
     * polls.
     */
    private static TimerTask pollTask(OrderService service, Timer timer, OrderInfo order) throws Exception {
        Constructor<?> c = Class.forName(OrderService.class.getName() + "$MyTimerTask")
                .getDeclaredConstructor(OrderService.class, Timer.class, OrderInfo.class);
        c.setAccessible(true);
        return (TimerTask) c.newInstance(service, timer, order);
    }

    /** the task's try counter */
    private static int tries(TimerTask task) {
        // Reflection failures become an AssertionError, so callers need no throws clause and a
        // renamed field fails the test.
        try {
            Field i = task.getClass().getDeclaredField("i");
            i.setAccessible(true);
            return i.getInt(task);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The back key, as Android delivers it: down to the focused window, up to the one focused then. */
    private void pressBack(Dialog dialog) {
        // Sending down and up separately matters when the down opens the exit dialog: the up then
        // goes to that newer dialog. The up is dropped when the latest dialog no longer shows.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        Dialog focused = latestDialog();
        if (focused.isShowing()) {
            focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        idle();
    }

    /** Waits for the web pay page the SDK opens, and gives its web view. */
    private WebView awaitPayPage(String what) {
        // isShowing matters when an earlier pay page, now dismissed, is still the newest dialog.
        waitUntil(what, () -> latestDialog() instanceof PayWebViewDialog && latestDialog().isShowing());
        return view(latestDialog(), "wan3456_union_webview");
    }

    private static String orderId(WebView web) {
        // The order id is the order_id query parameter of the last URL the web view loaded, and it
        // is null when that parameter is absent.
        return Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("order_id");
    }

    /** The web engine's part: loads the page the web view was given and runs the page's alert. */
    private void browse(WebView web) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // The additional headers, such as the Referer checked earlier, are copied onto the request
        // so the server sees what the web view would send.
        HttpURLConnection c = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the first alert('...') whose text has no single quote is run; a page without one
        // just idles.
        Matcher alert = Pattern.compile("alert\\('([^']*)'\\)").matcher(html);
        if (alert.find()) {
            // The JsResult's callback does nothing when the alert is closed; only the chrome
            // client's reaction to the message is observed.
            shadow.getWebChromeClient().onJsAlert(web, shadow.getLastLoadedUrl(), alert.group(1), new JsResult(r -> {
            }));
        }
        // Idling runs the main-looper work the alert started, such as callbacks, toasts and
        // finishing, before the caller asserts.
        idle();
    }
}
