/*
 * Pay tests start from the game's pay button, wait until Android has been asked to start
 * PayActivity, and then drive that activity through views that are found by resource name.
 * clickPay replaces the SDK's private pay listener with a wrapper. The wrapper appends each
 * reported outcome to results and then hands it to the game's own listener. Relay is a loopback
 * HTTP server that the SDK is pointed at through the obteria.server property. It answers chosen
 * paths itself and forwards every other request to server.baseUrl(), and closing it points the
 * property back.
 */
package com.obteria.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.lorvalio.demo.R;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.PayActivity;
import com.obteria.sdk.bean.PayListBean;
import com.obteria.sdk.inter.PayCallBackListener;
import com.obteria.sdk.tools.Helper;
import com.obteria.sdk.view.MyGridView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The pay jobs from the game's pay button: helpers shared by the pay tests. */
public abstract class PayTestBase extends SdkTestBase {
    /** what the SDK reported to the game's pay callback: "code orderId" */
    protected final List<String> results = new ArrayList<>();

    /** The game's pay button; the game's pay callback is then also recorded in results. */
    protected void clickPay() {
        // The field is read only after the click has been handled, so whatever listener the click
        // left there is the one that gets wrapped.
        main.findViewById(R.id.pay).performClick();
        idle();
        try {
            Field f = Wan3456.class.getDeclaredField("payListener");
            f.setAccessible(true);
            PayCallBackListener game = (PayCallBackListener) f.get(Wan3456.getInstance());
            // With no listener set, nothing is wrapped and results gets nothing from this click.
            if (game != null) {
                f.set(Wan3456.getInstance(), (PayCallBackListener) (code, info) -> {
                    // For example, code 1 with order id X is recorded as "1 X", and a null info
                    // leaves only the code.
                    results.add(code + (info == null ? "" : " " + info.getOrderId()));
                    game.callback(code, info);
                });
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures fail the test here, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    protected boolean payCentreStarted() {
        // Peeking leaves the intent queued, so startNext can still take it once this returns true.
        Intent next = shadowOf(app()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(PayActivity.class.getName());
    }

    /** Android starts the pay centre the SDK asked for. */
    protected PayActivity awaitPayCentre() {
        waitUntil("pay centre", this::payCentreStarted);
        return startNext();
    }

    protected PayActivity openPayCentre() {
        clickPay();
        return awaitPayCentre();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity a, String name) {
        // The id is resolved from the name at run time. Because the cast is unchecked, a wrong V
        // only fails where the caller assigns the result.
        V v = (V) a.findViewById(Helper.getResId(name));
        assertNotNull(name + " not shown", v);
        return v;
    }

    protected static String text(Activity a, String name) {
        return ((TextView) view(a, name)).getText().toString();
    }

    /** Taps the pay-way cell of the given type. */
    protected void choose(PayActivity pay, String payType) {
        MyGridView grid = view(pay, "wan3456_pay_gridview");
        for (int i = 0; i < grid.getCount(); i++) {
            // Items are matched by pay type, and only the first match is tapped before returning.
            if (((PayListBean.PayItem) grid.getItemAtPosition(i)).getPayType().equals(payType)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        // This is reached only when no grid item has that pay type.
        throw new AssertionError(payType + " not offered");
    }

    /** Taps the pay button, which must be enabled. */
    protected void pressPay(PayActivity pay) {
        View btn = view(pay, "wan3456_pay_btn");
        // The assertion comes first, so a disabled button fails here with a clear message.
        assertTrue("pay button disabled", btn.isEnabled());
        btn.performClick();
        idle();
    }

    protected void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // The package is registered with the shadow package manager, so lookups for it in this
        // test find it installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * A relay between the SDK and the stand-in server: answers the paths given in {@link #answers} itself (a
     * fault of the server: "" for an empty reply, "500" for HTTP 500, else the JSON text) and forwards the rest.
     */
    protected static class Relay implements AutoCloseable {
        /**
         * The map is concurrent because the handler reads it on the server's thread while the test
         * thread writes it.
         */
        final Map<String, String> answers = new ConcurrentHashMap<>();
        private final HttpServer http;

        Relay() throws IOException {
            // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the
            // system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ex -> {
                // The body is read up front so it can be forwarded unchanged.
                byte[] body = ex.getRequestBody().readAllBytes();
                String answer = answers.get(ex.getRequestURI().getPath());
                int code = 200;
                byte[] out;
                if (answer == null) { // the SDK's posts, forwarded as they came
                    // The request URI, with path and query, is appended to the base URL, so the
                    // forwarded request keeps both.
                    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI()).openConnection();
                    // Enabling output and writing the body makes HttpURLConnection send a POST.
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                    c.getOutputStream().write(body);
                    code = c.getResponseCode();
                    // getInputStream throws for error codes, so bodies of 4xx and 5xx replies are
                    // read from the error stream.
                    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                        out = in.readAllBytes();
                    }
                } else if (answer.equals("500")) {
                    code = 500;
                    out = "error".getBytes(StandardCharsets.UTF_8);
                } else {
                    out = answer.getBytes(StandardCharsets.UTF_8);
                }
                // A length of -1 tells HttpServer there is no body, so an answer of "" gives a 200
                // with an empty reply. A length of 0 would mean chunked.
                ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            });
            http.start();
            // From here on, the SDK's requests reach this relay instead of the base server.
            System.setProperty("obteria.server", "http://127.0.0.1:" + http.getAddress().getPort());
        }

        @Override
        public void close() {
            // The property is restored first, and then the server stops with no grace period for
            // open exchanges.
            System.setProperty("obteria.server", server.baseUrl());
            http.stop(0);
        }
    }
}
