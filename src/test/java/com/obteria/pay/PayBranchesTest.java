/*
 * Drives the SDK's pay flow under Robolectric through the cases that stop before or around the pay
 * centre. These are: paying without a login, the real-name dialog's skip and age-limit outcomes, a
 * coupon list that cannot be read, default coupon choice, the coupon picker's per-row checks, and
 * server replies that are errors or empty. Each test logs in a fresh phone user through inherited
 * helpers, then clicks pay. Where a reply must differ, a Relay opened in try-with-resources maps a
 * request path to the body to return within its block. Assertions read toasts, the latest dialog
 * and the results list of game callbacks.
 */
package com.obteria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.dialog.PayCerticationDialog;
import com.obteria.sdk.dialog.PayFcmMoneyDialog;
import com.obteria.sdk.tools.Helper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The branches the pay jobs rest on: the checks before paying, coupons, and the server's faults. */
public class PayBranchesTest extends PayTestBase {
    /**
     * Success reply prefix with errno 1 and an open data field, so each user closes the data value
     * and then the outer object with its own two braces, as in OK + "{\"identify_ask\":2}}".
     */
    private static final String OK = "{\"errno\":1,\"msg\":\"success\",\"data\":";

    @Test
    public void notLoggedInCannotPay() {
        // No login happens here, so the click must be refused before any activity starts and
        // before any callback reaches results.
        launchAndInit();
        clickPay();
        assertEquals("未登录，不能充值", lastToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    @Test
    public void realNameSkipStopsOnIdentifyAsk3AndGoesOnOnAsk2() throws Exception {
        loginUncertified(newPhone());
        clickPay();
        waitUntil("real-name dialog", () -> latestDialog() instanceof PayCerticationDialog);
        // With the server's usual identify answer, skipping is refused: the dialog closes with the
        // real-name toast and no pay centre opens.
        click(latestDialog(), "wan3456_certificat_ignore");
        assertEquals("根据国家规定，必须实名认证才能充值", lastToast());
        assertFalse(latestDialog().isShowing());
        assertFalse(payCentreStarted());

        // Inside the relay the identify reply carries identify_ask 2, and under that value the
        // same skip button leads on to the pay centre.
        try (Relay relay = new Relay()) {
            relay.answers.put("/v3/pay/fcm/identify", OK + "{\"identify_ask\":2}}");
            clickPay();
            // isShowing is needed because the dismissed dialog from the first attempt stays the
            // latest one until the new dialog appears.
            waitUntil("real-name dialog", () -> latestDialog() instanceof PayCerticationDialog
                    && latestDialog().isShowing());
            click(latestDialog(), "wan3456_certificat_ignore");
            awaitPayCentre();
        }
    }

    @Test
    public void minorOverTheLimitIsStopped() {
        loginUncertified(newPhone());
        clickPay();
        waitUntil("real-name dialog", () -> latestDialog() instanceof PayCerticationDialog);
        Dialog d = latestDialog();
        type(d, "wan3456_login_name", "王小");
        // A birth date six years back makes the user younger than the age in the limit message, so
        // submitting opens the limit dialog instead of the pay centre.
        type(d, "wan3456_login_num", idCard(LocalDate.now().minusYears(6).format(DateTimeFormatter.BASIC_ISO_DATE)));
        click(d, "wan3456_certificat_sumbit");
        waitUntil("limit dialog", () -> latestDialog() instanceof PayFcmMoneyDialog);
        Dialog limit = latestDialog();
        assertEquals("根据国家规定，未满8周岁的用户不能充值", text(limit, "wan3456_fcm_money_msg"));
        // Closing the limit dialog ends the attempt, and the pay centre stays unopened.
        click(limit, "wan3456_fcm_money_close");
        assertFalse(limit.isShowing());
        assertFalse(payCentreStarted());
    }

    @Test
    public void payCentreOpensWithoutCoupons() throws Exception {
        loginByPhone(newPhone());
        PayActivity pay;
        try (Relay relay = new Relay()) {
            // A body of 500 is no JSON object, so no coupon list can be read. The centre must
            // still open at the full 6.0 with the coupon and struck-through price rows hidden and
            // the pay button usable.
            relay.answers.put("/v3/coupon/list", "500");
            pay = openPayCentre();
        }
        assertEquals("6.0", text(pay, "wan3456_pay_amount"));
        assertEquals(View.GONE, view(pay, "wan3456_pay_couponlay").getVisibility());
        assertEquals(View.GONE, view(pay, "wan3456_pay_originalprice").getVisibility());
        assertTrue(view(pay, "wan3456_pay_btn").isEnabled());
    }

    @Test
    public void defaultCouponAndPickerRules() throws Exception {
        loginByPhone(newPhone());
        // Coupon windows are in seconds, so the clock is cut down from milliseconds. Each window
        // is an offset from now; for example, now-60 to now+3600 is open for the next hour.
        long now = System.currentTimeMillis() / 1000;
        PayActivity pay;
        try (Relay relay = new Relay()) {
            // discount coupons: the default is the larger saving (8折); an expired 7折 and a used 6折 are passed over
            relay.answers.put("/v3/coupon/list", coupons(coupon(1, 2, "1", "0", "9", "", now - 60, now + 3600, 1),
                    coupon(2, 2, "1", "0", "8", "", now - 60, now + 3600, 1),
                    coupon(9, 2, "1", "0", "7", "", now - 7200, now - 3600, 1),
                    coupon(10, 2, "1", "0", "6", "", now - 60, now + 3600, 3)));
            pay = openPayCentre();
            // 6.0 at 8折 is 4.8, a saving of 1.2, against 0.6 for the 9折 coupon.
            assertEquals("4.8", text(pay, "wan3456_pay_amount"));
            assertEquals("-￥1.2", text(pay, "wan3456_pay_coupon"));
            // Closing the centre lets the next openPayCentre fetch the second list.
            view(pay, "wan3456_pay_close").performClick();

            // Here coupon 3's 1.1 reduction ends up the default, even though coupon 6 at 8折 would
            // save 1.2. Coupon 4 is a 9折 with max_money 5, below the 6.0 price.
            relay.answers.put("/v3/coupon/list", coupons(
                    coupon(3, 1, "6", "1.1", "0", "", now - 60, now + 3600, 1),
                    coupon(4, 2, "1", "0", "9", "5", now - 60, now + 3600, 1),
                    coupon(5, 1, "1", "3", "0", "", now - 7200, now - 3600, 4),
                    coupon(6, 2, "1", "0", "8", "", now - 60, now + 3600, 1),
                    coupon(7, 1, "1", "2", "0", "", now - 60, now + 3600, 3),
                    coupon(8, 2, "1", "0", "5", "", now - 7200, now - 3600, 4)));
            pay = openPayCentre();
        }
        assertEquals("4.9", text(pay, "wan3456_pay_amount"));
        assertEquals("-￥1.1", text(pay, "wan3456_pay_coupon"));
        view(pay, "wan3456_pay_couponlay").performClick();
        idle();
        Dialog picker = latestDialog();
        // Three of the six count as usable: coupons 3, 4 and 6, the status-1 ones inside their
        // windows, in list order.
        assertEquals("可使用（3）", text(picker, "wan3456_pay_coupondialog_use"));
        ListView list = view(picker, "wan3456_pay_coupondialog_list");
        list.performItemClick(list.getChildAt(1), 1, 1); // 9折 up to 5 yuan
        // Coupon 4 is listed as usable, yet picking it is refused with the condition toast.
        assertEquals("金额不满足使用条件", lastToast());

        // The unusable tab holds coupons 5, 7 and 8 in list order: expired, used but still in its
        // window, and expired.
        click(picker, "wan3456_pay_coupondialog_unuse");
        assertEquals("已经\n失效", useText(list, 0));
        list.performItemClick(list.getChildAt(0), 0, 0); // out of its window
        assertEquals("代金券已超过使用有限期", lastToast());
        assertEquals("已经\n失效", useText(list, 1));
        assertEquals("已经\n失效", useText(list, 2));
        list.performItemClick(list.getChildAt(1), 1, 1); // used, still in its window
        assertEquals("代金券不可使用", lastToast());
        // None of the refused picks closes the picker or changes the amount.
        assertTrue(picker.isShowing());
        assertEquals("4.9", text(pay, "wan3456_pay_amount"));

        click(picker, "wan3456_pay_coupondialog_use");
        assertEquals("立即\n使用", useText(list, 0));
        // Coupon 4 shows the expired label even in the usable tab, while its neighbours offer
        // immediate use.
        assertEquals("已经\n失效", useText(list, 1));
        assertEquals("立即\n使用", useText(list, 2));
    }

    @Test
    public void serverFaultsOnTheWay() throws Exception {
        loginUncertified(newPhone());
        try (Relay relay = new Relay()) {
            // an error reply without data from the real-name check: on to the pay list
            relay.answers.put("/v3/pay/fcm/identify", "{\"errno\":500,\"msg\":\"服务器繁忙\"}");
            // The order request fails with errno 4001, so the centre finishes and shows the
            // server's msg as the toast.
            relay.answers.put("/v3/pay/payinit", "{\"errno\":4001,\"msg\":\"该支付方式暂不可用\"}");
            PayActivity pay = openPayCentre();
            choose(pay, "alipay");
            pressPay(pay);
            waitUntil("order refused", pay::isFinishing);
            assertEquals("该支付方式暂不可用", lastToast());

            // empty replies: a toast, and the loading dialog goes
            relay.answers.put("/v3/pay/fcm/identify", "");
            clickPay();
            waitUntil("empty real-name reply", () -> "网络异常,请稍后再试！".equals(lastToast()));
            assertLoadingClosed();

            // identify_ask 1 sends the flow on to the limit request, whose reply is empty.
            relay.answers.put("/v3/pay/fcm/identify", OK + "{\"identify_ask\":1}}");
            relay.answers.put("/v3/pay/fcm/money", "");
            // The network toast from the empty identify reply is still the last one, so without
            // this reset the next wait would pass at once.
            ShadowToast.reset();
            clickPay();
            waitUntil("empty limit reply", () -> "网络异常,请稍后再试！".equals(lastToast()));
            assertLoadingClosed();
            assertFalse(payCentreStarted());
        }
    }

    /**
     * Passes only if the loading dialog is still the newest dialog, with nothing opened after it,
     * and it has been dismissed.
     */
    private void assertLoadingClosed() {
        Dialog loading = latestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
    }

    private static String useText(ListView list, int position) {
        // ListView keeps child views only for visible rows, so an adapter position becomes a child
        // index by subtracting the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(Helper.getResId("wan3456_pay_coupon_item_use"))).getText().toString();
    }

    private static String coupons(String... items) {
        // Wraps the items into data.coupon_list, then closes data and the reply.
        return OK + "{\"coupon_list\":[" + String.join(",", items) + "]}}";
    }

    private static String coupon(int id, int type, String reach, String deduction, String discount, String max,
                                 long start, long end, int status) {
        // Single quotes keep the template readable and are swapped for double quotes at the end,
        // so no value passed in may contain an apostrophe. expired_time repeats end as a string,
        // and the name is 券 plus the id, for example 券3.
        return String.format("{'coupon_id':%d,'coupon_name':'券%d','coupon_type':%d,'coupon_use_time_start':%d,"
                + "'coupon_use_time_end':%d,'expired_time':'%d','use_status':%d,'use_condition':{'max_money':'%s',"
                + "'reach_money':'%s','deduction_money':'%s','discount':'%s'}}", id, id, type, start, end, end, status,
                max, reach, deduction, discount).replace('\'', '"');
    }
}
