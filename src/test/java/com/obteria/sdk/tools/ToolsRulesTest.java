/*
 * Checks rules of the SDK's tools. AESHelper must round-trip and refuse a changed sign, and
 * DesTool's sign must only match the exact body it was made for. HttpUtils must deliver empty
 * replies and connection failures on the main looper, and QQFragment's bind page must refuse a
 * number with a leading zero. Each async check collects entries through listener and waits for
 * their count.
 */
package com.obteria.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.util.Base64;

import com.google.gson.Gson;
import com.obteria.SdkTestBase;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.EncryptObj;
import com.obteria.sdk.view.QQFragment;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ToolsRulesTest extends SdkTestBase {

    @Test
    public void passwordsRoundTripAndATamperedSignIsRefused() throws Exception {
        // Non-ASCII text makes the round trip cover multi-byte characters too.
        String sent = AESHelper.encrypt("密码Abc123", app());
        assertEquals("密码Abc123", AESHelper.decrypt(app(), sent));

        // The encrypted string is Base64 of an EncryptObj's JSON, so it can be unpacked, changed
        // and packed again.
        EncryptObj original = new Gson().fromJson(new String(Base64.decode(sent, Base64.DEFAULT)), EncryptObj.class);
        // Value and IV stay as they were and only the sign is replaced, so a refusal can only come
        // from the sign check.
        EncryptObj tampered = new EncryptObj(original.getValue(), original.getIv(), Tool.Md5("other"));
        try {
            AESHelper.decrypt(app(), Base64.encodeToString(new Gson().toJson(tampered).getBytes(), Base64.DEFAULT));
            fail("a tampered sign was accepted");
        } catch (Exception expected) {
            // The message must name the sign, which tells this refusal apart from other decrypt
            // failures.
            assertTrue(expected.getMessage().contains("sign"));
        }
    }

    @Test
    public void theSignCoversTheExactBody() throws Exception {
        // Both posts carry the sign made for this body, and the second one changes only the name.
        String body = "{\"channel_ad_id\":1001,\"name\":\"张三\"}";
        List<String> answers = new ArrayList<>();
        String url = "https://api.gamesdk.example/v3/user/deviceuser?sign=";
        // Requests go to the host in the obteria.server property, as the third test shows by
        // pointing it elsewhere.
        HttpUtils.getInstance().doPost(url + DesTool.getSign(app(), body),
                body.getBytes(StandardCharsets.UTF_8), listener(answers));
        waitUntil("the signed answer", () -> answers.size() == 1);
        HttpUtils.getInstance().doPost(url + DesTool.getSign(app(), body),
                body.replace("张三", "李四").getBytes(StandardCharsets.UTF_8), listener(answers));
        waitUntil("two answers", () -> answers.size() == 2);
        // The server answers errno 1 for the matching body and 1001 for the changed one.
        assertEquals(1, new JSONObject(answers.get(0)).getInt("errno"));
        assertEquals(1001, new JSONObject(answers.get(1)).getInt("errno"));
    }

    @Test
    public void failuresAndEmptyBodiesReachTheListenerOnTheMainThread() throws Exception {
        // This server answers 200 with no body at all, because length -1 means no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        List<String> answers = new ArrayList<>();
        try {
            // The property is set before each request, so each one reaches the intended host.
            System.setProperty("obteria.server", "http://127.0.0.1:" + empty.getAddress().getPort());
            HttpUtils.getInstance().doPost("https://api.gamesdk.example/v3/game/init?sign=x", new byte[0], listener(answers));
            waitUntil("empty answer", () -> answers.size() == 1);
            // Nothing is expected to accept a connection on loopback port 1, so the listener must
            // get onFailed(-1).
            System.setProperty("obteria.server", "http://127.0.0.1:1");
            HttpUtils.getInstance().doGet("https://api.gamesdk.example/v3/game/init", listener(answers));
            waitUntil("failure", () -> answers.size() == 2);
        } finally {
            empty.stop(0);
        }
        // An empty body is only recorded as "main:" on the main looper, so this also proves where
        // onSuccess ran.
        assertEquals("main:", answers.get(0));
        assertEquals("main:failed -1", answers.get(1));
    }

    @Test
    public void onlyAQqNumberIsSentToBeBound() {
        loginByPhone("13700000011");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, new Intent(app(), InfoActivity.class))
                .setup().get();
        QQFragment page = new QQFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        info.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        EditText qq = page.getView().findViewById(Helper.getResId("wan3456_bindqq_edit"));
        View submit = page.getView().findViewById(Helper.getResId("wan3456_bindqq_submit"));
        // A number that starts with 0 must be refused with the bind error toast.
        qq.setText("0123456");
        submit.performClick();
        assertEquals(StaticString.BIND_QQ_ERROR, lastToast());
        qq.setText("123456789");
        submit.performClick();
        // The success toast comes after the server answers, and only then is the number on the
        // SDK's user data.
        waitUntil("qq bound", () -> "QQ绑定成功！".equals(lastToast()));
        assertEquals("123456789", Wan3456.getInstance().getUserData().getQq());
    }

    private static HttpUtils.HttpSingleListener listener(List<String> answers) {
        return new HttpUtils.HttpSingleListener() {
            @Override
            public void onSuccess(String body) {
                // On the main looper, an empty body is recorded as "main:" and any other body as
                // itself. Off it, the entry is "worker", which no assertion accepts.
                answers.add(Looper.myLooper() == Looper.getMainLooper() ? body.isEmpty() ? "main:" : body : "worker");
            }

            @Override
            public void onFailed(int code) {
                // Failures record their thread the same way, so code -1 on the main looper gives
                // "main:failed -1".
                answers.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "worker:") + "failed " + code);
            }
        };
    }
}
