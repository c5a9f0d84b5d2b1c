/*
 * Runs HTTP GET, JSON POST and multipart uploads on a shared pool of daemon worker threads. Each
 * request goes through open, which first passes the URL to redirect so that hosts ending in
 * ".example" can be sent to the server named by a system property. doGet and doPost then call
 * finish, which reads the status and body and posts one onSuccess or onFailed to the main looper.
 * Any exception on the way becomes onFailed(-1). uploadFile writes the multipart body itself and
 * only logs the outcome.
 */
package com.obteria.sdk.tools;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求：请求在工作线程中执行，结果回到主线程交给监听器。
 * 系统属性 obteria.server 设置后，主机以 ".example" 结尾的 URL 改发到该地址（见 redirect）。
 */
public class HttpUtils {

    /** 指向本机替身服务器的系统属性，例如 http://127.0.0.1:18080 */
    public static final String SERVER_PROPERTY = "obteria.server";

    /**
     * Both timeouts are in milliseconds, 15 seconds each, and open applies them to every
     * connection.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpUtils instance;

    private final ExecutorService executor;
    private final Handler mainHandler;

    /**
     * 请求结果监听，两个方法都在主线程调用
     */
    public interface HttpSingleListener {
        /** 2xx 响应，body 为响应体（可能为空串） */
        void onSuccess(String body);

        /** 非 2xx 时为 HTTP 状态码，连接失败时为 -1 */
        void onFailed(int code);
    }

    private HttpUtils() {
        // A cached pool creates threads on demand and reuses idle ones, so concurrent requests
        // never wait in a queue. Daemon threads do not keep the process alive.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count = 0;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "wan3456-http-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
        // The handler is bound to the main looper, so listener callbacks run on the UI thread
        // whichever worker finished the request.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 系统属性 obteria.server 设置时，把主机以 ".example" 结尾的 URL 的 scheme://host[:port]
     * 换成该值，路径和参数不变；未设置时原样返回。
     */
    public static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int authorityEnd = url.length();
        // The authority ends at the first '/', '?' or '#' after the scheme, or at the end of the
        // string.
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String host = url.substring(authorityStart, authorityEnd);
        // User info before the last '@' and a port after the first ':' are dropped, so only the
        // bare host is compared, without regard to case.
        int at = host.lastIndexOf('@');
        if (at >= 0) {
            host = host.substring(at + 1);
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (!host.toLowerCase().endsWith(".example")) {
            return url;
        }
        String base = server;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path = url.substring(authorityEnd);
        // 本机的 JDK 服务器把 "//x" 当作主机名：路径开头的重复斜杠合为一个
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        return base + path;
    }

    /**
     * POST 请求，body 为请求体（json 文本）
     */
    public void doPost(final String url, final byte[] body, final HttpSingleListener listener) {
        // The method returns at once, and the outcome arrives later through the listener.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    byte[] data = body == null ? new byte[0] : body;
                    // Fixed-length mode sends a Content-Length and streams the body without
                    // buffering it. A null body is sent as zero bytes.
                    conn.setFixedLengthStreamingMode(data.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(data);
                    out.flush();
                    out.close();
                    // Any IOException from writing or reading, including a timeout, lands in the
                    // catch and reports -1.
                    finish(conn, listener);
                } catch (Exception e) {
                    LogUtils.d("doPost error:" + url + " " + e);
                    deliverFailed(listener, -1);
                } finally {
                    // Disconnect runs after the callback has been posted, on success and failure
                    // alike, and the listener only receives the body string that was already read.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * GET 请求，url 已带完整参数
     */
    public void doGet(final String url, final HttpSingleListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod("GET");
                    finish(conn, listener);
                } catch (Exception e) {
                    LogUtils.d("doGet error:" + url + " " + e);
                    deliverFailed(listener, -1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * multipart/form-data 上传：fields 为文本字段，files 为文件字段（键为字段名）。结果只记日志。
     */
    public void uploadFile(final String url, final Map<String, String> fields, final Map<String, File> files) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Random hex after a fixed prefix makes the boundary unlikely to occur inside
                // field values or file bytes.
                String boundary = "----wan3456" + UUID.randomUUID().toString().replace("-", "");
                String lineEnd = "\r\n";
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Chunk length 0 selects the default chunk size, so file contents stream out
                    // without a total length known in advance.
                    conn.setChunkedStreamingMode(0);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    if (fields != null) {
                        for (Map.Entry<String, String> entry : fields.entrySet()) {
                            StringBuilder sb = new StringBuilder();
                            // Each text part is "--boundary", its headers, a blank line, the value
                            // and CRLF. A null value is sent as an empty part.
                            sb.append("--").append(boundary).append(lineEnd);
                            sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(lineEnd);
                            sb.append("Content-Type: text/plain; charset=utf-8").append(lineEnd);
                            sb.append(lineEnd);
                            sb.append(entry.getValue() == null ? "" : entry.getValue()).append(lineEnd);
                            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    if (files != null) {
                        for (Map.Entry<String, File> entry : files.entrySet()) {
                            File file = entry.getValue();
                            // Null or missing files are skipped silently, so the form can carry
                            // fewer file parts than there are entries in files.
                            if (file == null || !file.exists()) {
                                continue;
                            }
                            StringBuilder sb = new StringBuilder();
                            sb.append("--").append(boundary).append(lineEnd);
                            sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                                    .append("\"; filename=\"").append(file.getName()).append("\"").append(lineEnd);
                            sb.append("Content-Type: application/octet-stream").append(lineEnd);
                            sb.append(lineEnd);
                            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                            InputStream in = new FileInputStream(file);
                            try {
                                byte[] buffer = new byte[4096];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, len);
                                }
                            } finally {
                                in.close();
                            }
                            out.write(lineEnd.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    out.write(("--" + boundary + "--" + lineEnd).getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                    // Uploads have no listener. The status and body are only logged, and any
                    // exception is logged and dropped.
                    int code = conn.getResponseCode();
                    LogUtils.d("uploadFile:" + code + " " + readBody(conn, code));
                } catch (Exception e) {
                    LogUtils.d("uploadFile error:" + url + " " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        // All three request methods reach the network through here, so redirect applies to every
        // URL without the caller doing it.
        HttpURLConnection conn = (HttpURLConnection) new URL(redirect(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Charset", "UTF-8");
        return conn;
    }

    /**
     * 读取响应并在主线程回调
     */
    private void finish(HttpURLConnection conn, HttpSingleListener listener) throws IOException {
        int code = conn.getResponseCode();
        // Only 200–299 count as success. Any other status goes to onFailed with that code, and its
        // body is left unread.
        if (code >= 200 && code < 300) {
            deliverSuccess(listener, readBody(conn, code));
        } else {
            LogUtils.d("http status:" + code + " " + conn.getURL());
            deliverFailed(listener, code);
        }
    }

    private static String readBody(HttpURLConnection conn, int code) throws IOException {
        // Statuses of 400 and above carry their body on the error stream, where getInputStream
        // would throw. getErrorStream may return null, which gives "".
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // The whole body is buffered before decoding, so multi-byte UTF-8 characters split
            // across 4096-byte reads still decode correctly.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void deliverSuccess(final HttpSingleListener listener, final String body) {
        // A null listener means the result is discarded and nothing is posted, and deliverFailed
        // follows the same rule.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(body);
            }
        });
    }

    private void deliverFailed(final HttpSingleListener listener, final int code) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(code);
            }
        });
    }
}
