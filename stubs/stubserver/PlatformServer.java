// Stand-in of the platform server (sign-in and billing service) that the SDK posts to. It keeps
// accounts, tokens, SMS codes, real-name and phone state, online time, orders and coupons in memory,
// and answers from the request and that state. Its fixed data is platform-data.json (class path).
// Orders stay unpaid: the stand-in never takes a payment (only test code marks an order paid).
// SMS codes are printed on the console and readable through lastSmsCode.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CHANNEL_CONFIG = "/v3/game/channelsdkconfig";

    private final JsonObject data;
    private final JsonObject userRules;
    private final JsonObject payRules;
    private final String appKey;
    private HttpServer server;
    private ExecutorService pool;
    private String baseUrl;

    // 内存中的状态
    final Map<String, Account> accounts = new LinkedHashMap<>();     // 用户名 -> 账号
    private final Map<String, String> tokens = new HashMap<>();              // token -> 用户名
    private final Map<String, List<String>> devices = new HashMap<>();       // 设备 -> 登录过的用户名（最近在前）
    private final Map<String, String[]> smsCodes = new HashMap<>();          // 手机#类型 -> {验证码, 过期毫秒}
    private final Map<String, String> lastSms = new HashMap<>();             // 手机 -> 最近下发的验证码
    private final Map<String, String[]> preRegisters = new HashMap<>();      // 手机 -> {上行短信内容, 是否已收到}
    private final Map<String, Object[]> sessions = new HashMap<>();          // conv_id -> {用户名, 上次上报毫秒}
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> wechatUsers = new HashMap<>();         // 微信 openid -> 用户名
    private final List<String> crashLogs = new ArrayList<>();                 // 收到的崩溃日志内容
    private final JsonArray fileNotices;                                      // 数据文件里的公告
    private int nextUserId = 100001;
    private int nextCouponId = 1;
    private int nextOrderNo = 1;

    static class Account {
        String username, password, phone = "", qq = "", trueName = "", idCard = "";
        int userid, age = -1;
        long created;
        long onlineSeconds;
        final Map<String, Long> dailyOnline = new HashMap<>();
        final Set<Integer> noMoreNotices = new HashSet<>();
        final List<JsonObject> coupons = new ArrayList<>();
        JsonObject role;
        final List<String> onlineReports = new ArrayList<>();  // 收到的在线上报类型，先到在前

        int identifyStatus() { // 0 未实名，1 已实名成年，2 已实名未成年
            return idCard.isEmpty() ? 0 : (age >= 18 ? 1 : 2);
        }
    }

    static class Order {
        String id, username, payType, extraInfo, roleName, serverId;
        int money, couponId;
        double payMoney;
        long created;
        boolean paid;
    }

    private PlatformServer() {
        try (InputStream in = PlatformServer.class.getResourceAsStream("platform-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/platform-data.json not on the class path", e);
        }
        appKey = data.get("app_key").getAsString();
        userRules = data.getAsJsonObject("user");
        payRules = data.getAsJsonObject("pay");
        fileNotices = data.getAsJsonArray("notices");
    }

    /** 在 127.0.0.1 上启动；port 为 0 时取任一空闲端口 */
    public static PlatformServer start(int port) {
        PlatformServer s = new PlatformServer();
        try {
            // The server listens only on the loopback address, so only clients on the same
            // machine, or reaching it through a forwarded port, can connect; the public service
            // the SDK normally posts to is reachable over the network.
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "platform-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort();
        log("listening on " + s.baseUrl);
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    /** 最近发往该手机的短信验证码（测试读取用），没有时为 null */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** 上行短信网关的替身：用户手机 from 发出的短信 text 到达（测试调用，用于短信上行注册） */
    public synchronized boolean receiveSms(String from, String text) {
        String[] p = preRegisters.get(from);
        if (p == null || !p[0].equals(text.trim())) {
            return false;
        }
        p[1] = "1";
        return true;
    }

    // ---------------------------------------------------------------- 测试用：读取与设置状态（只有测试代码调用）

    /** 该用户收到的在线上报类型（login/online/offline），先到在前 */
    public synchronized List<String> onlineReports(String username) {
        Account a = accounts.get(username);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.onlineReports);
    }

    /** 该用户设为不再提醒的公告 id */
    public synchronized Set<Integer> noMoreNotices(String username) {
        Account a = accounts.get(username);
        return a == null ? new HashSet<>() : new HashSet<>(a.noMoreNotices);
    }

    /** 该用户最近上传的角色信息（/v3/user/playerinfo，不含 token），没有时为 null */
    public synchronized JsonObject role(String username) {
        Account a = accounts.get(username);
        return a == null || a.role == null ? null : a.role.deepCopy();
    }

    /** 收到的崩溃日志内容，先到在前 */
    public synchronized List<String> crashLogs() {
        return new ArrayList<>(crashLogs);
    }

    /** 登录时下发的公告列表；null 恢复为数据文件里的 */
    public synchronized void setNotices(JsonArray notices) {
        data.add("notices", notices == null ? fileNotices : notices);
    }

    /** 设置玩家状态：实名年龄（-1 为未实名的游客）与已用在线时长（累计与今日，秒） */
    public synchronized void setPlayer(String username, int age, long onlineSeconds) {
        Account a = accounts.get(username);
        a.age = age;
        a.idCard = age < 0 ? "" : "stub-id-card";
        a.onlineSeconds = onlineSeconds;
        a.dailyOnline.put(LocalDate.now().toString(), onlineSeconds);
    }

    /** 平台后台改一项初始化配置（如 register_type、wx_params），下次 /v3/game/init 起生效；返回原值以便恢复 */
    public synchronized JsonElement setInitValue(String key, JsonElement value) {
        JsonObject init = data.getAsJsonObject("init");
        JsonElement old = init.get(key);
        init.add(key, value);
        return old;
    }

    /** 平台后台更新悬浮框栏目状态（如发布新礼包：last_gift 变大），/v3/user/checkdatastate 随即返回；返回原值以便恢复 */
    public synchronized int setFloatParam(String key, int value) {
        JsonObject p = data.getAsJsonObject("float_params");
        int old = p.get(key).getAsInt();
        p.addProperty(key, value);
        return old;
    }

    /** 让该用户的登录 token 失效（如同在别处登录） */
    public synchronized void expireToken(String username) {
        tokens.values().removeIf(username::equals);
    }

    static void log(String s) {
        System.out.println("[PlatformServer] " + s);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/page/pay")) {
                if (ctype.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                send(ex, 200, "text/html", payPage(params.get("order_id")));
                return;
            }
            JsonObject page = page(path);
            if (page != null) {
                send(ex, 200, "text/html", html(page.get("title").getAsString(), page.get("body").getAsString()));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                reply = api(path, body, ctype, params.get("sign"));
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            log(path + " -> errno " + reply.get("errno") + " " + reply.get("msg").getAsString());
            send(ex, 200, "application/json", GSON.toJson(reply));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    // ---------------------------------------------------------------- 接口

    private JsonObject api(String path, byte[] raw, String ctype, String sign) {
        if (path.equals("/v3/log/upload")) {
            return logUpload(raw, ctype, sign);
        }
        if (!path.startsWith("/v3/")) {
            return null;
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        if (!Codec.sign(body, appKey).equals(sign)) {
            return fail(path.equals(CHANNEL_CONFIG) ? 0 : 1001, "签名错误");
        }
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            return fail(1000, "参数错误");
        }
        switch (path) {
            case "/v3/game/init": return init(req);
            case CHANNEL_CONFIG: return channelConfig(req);
            case "/v3/user/deviceuser": return ok(obj("accounts_list", deviceAccounts(req)));
            case "/v3/user/login": return login(req);
            case "/v3/user/tokenlogin": return tokenLogin(req);
            case "/v3/user/quickreg": return quickReg();
            case "/v3/user/preregister": return preRegister(req);
            case "/v3/user/register": return register(req);
            case "/v3/user/setidcardandlogin": return certificationLogin(req);
            case "/v3/user/setidcard": return setIdCard(req);
            case "/v3/user/sms": return sms(req);
            case "/v3/user/smsnologin": return smsNoLogin(req);
            case "/v3/user/phonelogin": return phoneLogin(req);
            case "/v3/user/setphone": return setPhone(req);
            case "/v3/user/playerinfo": return playerInfo(req);
            case "/v3/user/resetpassnologin": return resetPassNoLogin(req);
            case "/v3/user/resetpass": return resetPass(req);
            case "/v3/user/reset_pass_by_phone_after_login": return resetPassByPhone(req);
            case "/v3/user/setinfo": return setInfo(req);
            case "/v3/user/online":
            case "/v3/user/offline": return online(req, path.endsWith("offline"));
            case "/v3/user/jsdklogin": return jiyanLogin(req);
            case "/v3/user/thirdpartylogin": return thirdPartyLogin(req);
            case "/v3/user/checkdatastate": return user(req) == null ? tokenError() : ok(data.getAsJsonObject("float_params").deepCopy());
            case "/v3/usersdkmessage/setnomore": return setNoMore(req);
            case "/v3/rewardactivity/info": return user(req) == null ? tokenError() : ok(obj("hide_set_phone", userRules.get("hide_set_phone")));
            case "/v3/pay/fcm/identify": return payIdentify(req);
            case "/v3/pay/fcm/money": return req.has("out_trade_no") ? queryOrder(req) : payMoney(req);
            case "/v3/pay/paylist": return user(req) == null ? tokenError() : ok(obj("pay_list", payRules.get("pay_list").deepCopy()));
            case "/v3/pay/payinit": return payInit(req);
            case "/v3/coupon/list": return couponList(req);
            default: return null;
        }
    }

    private JsonObject init(JsonObject req) {
        JsonObject channel = channelParams(req);
        if (channel == null) {
            return fail(1002, "渠道参数错误");
        }
        JsonObject d = (JsonObject) absolute(data.get("init"));
        d.add("accounts", deviceAccounts(req));
        return ok(d);
    }

    private JsonObject channelConfig(JsonObject req) {
        JsonObject channel = channelParams(req);
        return channel == null ? fail(0, "渠道参数错误") : ok((JsonObject) absolute(channel));
    }

    private JsonObject channelParams(JsonObject req) {
        String ch = str(req, "channel_ad_id");
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (e.getAsString().equals(ch)) {
                JsonObject p = data.getAsJsonObject("channel_params").getAsJsonObject(ch);
                return p == null ? new JsonObject() : p;
            }
        }
        return null;
    }

    private JsonObject login(JsonObject req) {
        Account a = accounts.get(str(req, "username"));
        if (a == null) {
            return fail(1101, "账号不存在");
        }
        if (!a.password.equals(Codec.decrypt(str(req, "password"), appKey))) {
            return fail(1102, "密码错误");
        }
        return loginOk(req, a, newToken(a), false, false);
    }

    private JsonObject tokenLogin(JsonObject req) {
        Account a = user(req);
        return a == null ? tokenError() : loginOk(req, a, str(req, "token"), false, false);
    }

    private JsonObject quickReg() {
        String name;
        do {
            name = "sd" + Codec.randomDigits(6);
        } while (accounts.containsKey(name));
        JsonObject d = obj("username", name);
        d.addProperty("password", Codec.encrypt(Codec.randomPassword(), appKey));
        return ok(d);
    }

    private JsonObject preRegister(JsonObject req) {
        String phone = str(req, "username");
        JsonObject err = checkNewPhone(phone);
        if (err != null) {
            return err;
        }
        String code = Codec.randomDigits(6);
        preRegisters.put(phone, new String[]{code, "0"});
        log("upstream-SMS registration for " + phone + ": send \"" + code + "\" to " + userRules.get("sms_to_number").getAsString());
        JsonObject d = obj("phone", phone);
        d.addProperty("code", code);
        d.add("to_number", userRules.get("sms_to_number"));
        return ok(d);
    }

    /** 三种注册共用：用户名注册（username+password）、手机验证码注册（sms_code）、短信上行注册（register_type 3） */
    private JsonObject register(JsonObject req) {
        String name = str(req, "username");
        String smsCode = str(req, "sms_code");
        boolean byCode = !smsCode.isEmpty();
        boolean byUpstream = "3".equals(str(req, "register_type"));
        if (byCode || byUpstream) {
            JsonObject err = checkNewPhone(name);
            if (err != null) {
                return err;
            }
            String[] pre = preRegisters.get(name);
            if (byUpstream && (pre == null || !"1".equals(pre[1]))) {
                return fail(1207, "尚未收到您发送的注册短信，请发送后再试");
            }
        } else if (!name.matches("[A-Za-z0-9_]{3,18}")) {
            return fail(1104, "账号格式错误，正确格式：3-18位字母数字或下划线");
        } else if (accounts.containsKey(name)) {
            return fail(1103, "该账号已被注册");
        }
        String password = null;
        if (!str(req, "password").isEmpty() || !byCode) {
            password = Codec.decrypt(str(req, "password"), appKey);
            if (password == null || !password.matches("[A-Za-z0-9]{6,20}")) {
                return fail(1105, "密码格式错误，正确格式：6-20位字母数字");
            }
        }
        if (byCode && !useCode(name, 4, smsCode)) {
            return fail(1201, "验证码错误或已过期");
        }
        boolean made = password == null;
        Account a = newAccount(name, made ? Codec.randomPassword() : password);
        if (byCode || byUpstream) {
            a.phone = name;
            preRegisters.remove(name);
        }
        return loginOk(req, a, newToken(a), true, made);
    }

    private JsonObject certificationLogin(JsonObject req) {
        Account a = accounts.get(str(req, "username"));
        if (a == null) {
            return fail(1101, "账号不存在");
        }
        if (!a.password.equals(Codec.decrypt(str(req, "password"), appKey))) {
            return fail(1102, "密码错误");
        }
        JsonObject err = a.identifyStatus() != 0 ? null : certify(a, req);
        return err != null ? err : loginOk(req, a, newToken(a), false, false);
    }

    private JsonObject setIdCard(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        if (a.identifyStatus() != 0) {
            return fail(3607, "该账号已完成实名认证");
        }
        JsonObject err = certify(a, req);
        return err != null ? err : ok(obj("identify_status", a.identifyStatus()));
    }

    private JsonObject certify(Account a, JsonObject req) {
        String name = str(req, "true_name").trim();
        String id = str(req, "id_card").trim();
        int age = Codec.idCardAge(id);
        if (name.length() < 2 || name.length() > 20 || age < 0) {
            return fail(3606, "姓名或身份证号码有误，请核对后重新输入");
        }
        a.trueName = name;
        a.idCard = id.toUpperCase();
        a.age = age;
        return null;
    }

    /** 登录后的验证码：1 绑定手机，2 修改密码（发到账号已绑定的手机），3 解绑手机 */
    private JsonObject sms(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        String phone = str(req, "phone");
        switch (str(req, "type")) {
            case "1":
                if (!a.phone.isEmpty()) {
                    return fail(1205, "该账号已绑定手机");
                }
                if (!isPhone(phone)) {
                    return fail(1202, "手机号格式错误");
                }
                if (byPhone(phone) != null) {
                    return fail(1203, "该手机号已绑定其他账号");
                }
                return sendCode(phone, 1);
            case "2":
                return a.phone.isEmpty() ? fail(1204, "该账号未绑定手机，无法通过短信修改密码") : sendCode(a.phone, 2);
            case "3":
                return a.phone.isEmpty() || !a.phone.equals(phone) ? fail(1206, "手机号与已绑定的手机号不一致") : sendCode(phone, 3);
            default:
                return fail(1000, "参数错误");
        }
    }

    /** 未登录的验证码：2 找回密码，4 手机注册，5 手机登录 */
    private JsonObject smsNoLogin(JsonObject req) {
        String phone = str(req, "phone");
        String type = str(req, "type");
        if (!isPhone(phone)) {
            return fail(1202, "手机号格式错误");
        }
        if (type.equals("2") && byPhone(phone) == null) {
            return fail(1204, "该手机号未绑定账号");
        }
        if (type.equals("4")) {
            JsonObject err = checkNewPhone(phone);
            if (err != null) {
                return err;
            }
        } else if (!type.equals("2") && !type.equals("5")) {
            return fail(1000, "参数错误");
        }
        return sendCode(phone, Integer.parseInt(type));
    }

    private JsonObject phoneLogin(JsonObject req) {
        String phone = str(req, "phone");
        if (!isPhone(phone)) {
            return fail(1202, "手机号格式错误");
        }
        Account a = byPhone(phone);
        if (a == null && accounts.containsKey(phone)) {
            return fail(1103, "该手机号已被其他账号占用");
        }
        if (!useCode(phone, 5, str(req, "sms_code"))) {
            return fail(1201, "验证码错误或已过期");
        }
        boolean created = a == null;
        if (created) {
            a = newAccount(phone, Codec.randomPassword());
            a.phone = phone;
        }
        return loginOk(req, a, newToken(a), created, true);
    }

    /** 一键登录：jy_token = "jy." + Base64(手机号) + "." + md5(手机号 + "jiyan")；电信另带 jy_auth_code = "ac." + md5(手机号 + "ctcc") */
    private JsonObject jiyanLogin(JsonObject req) {
        String[] t = str(req, "jy_token").split("\\.");
        String phone = null;
        if (t.length == 3 && t[0].equals("jy")) {
            try {
                phone = new String(Base64.getMimeDecoder().decode(t[1]), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (phone == null || !isPhone(phone) || !Codec.md5(phone + "jiyan").equals(t[2])
                || str(req, "jy_carrier").equals("CTCC") && !str(req, "jy_auth_code").equals("ac." + Codec.md5(phone + "ctcc"))) {
            return fail(1208, "一键登录校验失败，请使用其他方式登录");
        }
        Account a = byPhone(phone);
        if (a == null && accounts.containsKey(phone)) {
            return fail(1103, "该手机号已被其他账号占用");
        }
        boolean created = a == null;
        if (created) {
            a = newAccount(phone, Codec.randomPassword());
            a.phone = phone;
        }
        return loginOk(req, a, newToken(a), created, false);
    }

    /**
     * 微信登录。替身问不到微信服务器，按此规则验证微信给的授权码：
     * code = "wx." + openid + "." + md5(openid + 初始化数据 wx_params.app_id + "wechat")，identity_type 与 wx_params 的一致。
     * 同一 openid 总是同一账号，第一次登录时建号。
     */
    private JsonObject thirdPartyLogin(JsonObject req) {
        JsonObject wx = data.getAsJsonObject("init").getAsJsonObject("wx_params");
        // Here the code is a fixed formula of the openid, so the same code logs in again every
        // time it is sent. A code issued by WeChat's own authorization can be exchanged only once
        // and expires soon after it is issued.
        String[] c = str(req, "code").split("\\.");
        if (wx.get("status").getAsInt() == 0 || !str(wx, "identity_type").equals(str(req, "identity_type"))
                || c.length != 3 || !c[0].equals("wx") || c[1].isEmpty()
                || !Codec.md5(c[1] + str(wx, "app_id") + "wechat").equals(c[2])) {
            return fail(1301, "微信授权无效，请使用其他方式登录");
        }
        Account a = accounts.get(wechatUsers.getOrDefault(c[1], ""));
        boolean created = a == null;
        if (created) {
            String name;
            do {
                name = "wx" + Codec.randomDigits(8);
            } while (accounts.containsKey(name));
            a = newAccount(name, Codec.randomPassword());
            wechatUsers.put(c[1], name);
        }
        return loginOk(req, a, newToken(a), created, false);
    }

    /** type 1 绑定（验证码类型 1），type 2 解绑（验证码类型 3） */
    private JsonObject setPhone(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        String phone = str(req, "phone");
        String code = str(req, "sms_code");
        if (str(req, "type").equals("1")) {
            if (!a.phone.isEmpty()) {
                return fail(1205, "该账号已绑定手机");
            }
            if (byPhone(phone) != null) {
                return fail(1203, "该手机号已绑定其他账号");
            }
            if (!useCode(phone, 1, code)) {
                return fail(1201, "验证码错误或已过期");
            }
            a.phone = phone;
        } else {
            if (a.phone.isEmpty() || !a.phone.equals(phone)) {
                return fail(1206, "手机号与已绑定的手机号不一致");
            }
            if (!useCode(phone, 3, code)) {
                return fail(1201, "验证码错误或已过期");
            }
            a.phone = "";
        }
        return ok(obj("identify_status", a.identifyStatus()));
    }

    private JsonObject playerInfo(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        a.role = req.deepCopy();
        a.role.remove("token");
        return ok(new JsonObject());
    }

    private JsonObject resetPassNoLogin(JsonObject req) {
        String phone = str(req, "phone");
        Account a = byPhone(phone);
        if (a == null) {
            return fail(1204, "该手机号未绑定账号");
        }
        String pw = newPassword(req);
        if (pw == null) {
            return fail(1105, "密码格式错误，正确格式：6-20位字母数字");
        }
        if (!useCode(phone, 2, str(req, "sms_code"))) {
            return fail(1201, "验证码错误或已过期");
        }
        a.password = pw;
        return ok(obj("username", a.username));
    }

    private JsonObject resetPass(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        if (!a.password.equals(Codec.decrypt(str(req, "old_password"), appKey))) {
            return fail(1102, "原密码错误");
        }
        String pw = newPassword(req);
        if (pw == null) {
            return fail(1105, "密码格式错误，正确格式：6-20位字母数字");
        }
        a.password = pw;
        return ok(new JsonObject());
    }

    private JsonObject resetPassByPhone(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        if (a.phone.isEmpty()) {
            return fail(1204, "该账号未绑定手机，无法通过短信修改密码");
        }
        String pw = newPassword(req);
        if (pw == null) {
            return fail(1105, "密码格式错误，正确格式：6-20位字母数字");
        }
        if (!useCode(a.phone, 2, str(req, "sms_code"))) {
            return fail(1201, "验证码错误或已过期");
        }
        a.password = pw;
        return ok(new JsonObject());
    }

    private JsonObject setInfo(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        String qq = str(req, "qq");
        if (!qq.matches("[1-9]\\d{4,11}")) {
            return fail(1401, "QQ号格式错误");
        }
        a.qq = qq;
        return ok(new JsonObject());
    }

    /** 在线时长：login 开始会话，online 累计，offline 累计并结束；游客到时 6101，未成年人当日到时 6102 */
    private JsonObject online(JsonObject req, boolean offlinePath) {
        Account a = user(req);
        if (a == null) {
            return fail(-2, "登录已失效，请重新登录");
        }
        long now = System.currentTimeMillis();
        long cycle = userRules.get("online_push_cycle").getAsLong();
        String type = offlinePath ? "offline" : str(req, "report_type");
        a.onlineReports.add(type);
        String conv = str(req, "conv_id");
        Object[] s = sessions.get(conv);
        if (type.equals("login") || s == null || !a.username.equals(s[0])) {
            if (!type.equals("login")) {
                conv = "";
            }
            s = new Object[]{a.username, now};
        } else {
            long sec = Math.min((now - (Long) s[1]) / 1000, cycle * 2);
            a.onlineSeconds += sec;
            a.dailyOnline.merge(LocalDate.now().toString(), sec, Long::sum);
            s[1] = now;
        }
        if (type.equals("offline")) {
            sessions.remove(conv);
            return ok(new JsonObject());
        }
        if (conv.isEmpty()) {
            conv = "c" + Codec.randomDigits(10);
        }
        sessions.put(conv, s);
        if (a.identifyStatus() == 0 && a.onlineSeconds >= userRules.get("guest_online_seconds").getAsLong()) {
            sessions.remove(conv);
            return fail(6101, "您的游客体验时间已到，请完成实名认证");
        }
        if (a.identifyStatus() == 2 && a.dailyOnline.getOrDefault(LocalDate.now().toString(), 0L)
                >= userRules.get("minor_daily_online_seconds").getAsLong()) {
            sessions.remove(conv);
            return fail(6102, "根据国家防沉迷规定，您今日的游戏时间已用完");
        }
        JsonObject d = obj("next_online_push_cycle", cycle);
        d.addProperty("conv_id", conv);
        return ok(d);
    }

    private JsonObject setNoMore(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        if (str(req, "no_more_msg").equals("true")) {
            a.noMoreNotices.add((int) num(str(req, "user_sdk_message_id")));
        }
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------- 支付

    private JsonObject payIdentify(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        return ok(obj("identify_ask", a.identifyStatus() != 0 ? 1 : payRules.get("pay_identify_ask").getAsInt()));
    }

    /** 未成年人充值限额：单次与当月累计（已支付订单） */
    private JsonObject payMoney(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        double money = num(str(req, "money"));
        JsonObject d = obj("money_ask", 1);
        d.addProperty("money_msg", "");
        if (a.identifyStatus() == 2) {
            String month = new SimpleDateFormat("yyyyMM").format(new Date());
            double paid = 0;
            for (Order o : orders.values()) {
                if (o.paid && o.username.equals(a.username)
                        && new SimpleDateFormat("yyyyMM").format(new Date(o.created)).equals(month)) {
                    paid += o.payMoney;
                }
            }
            for (JsonElement e : payRules.getAsJsonArray("minor_limits")) {
                JsonObject l = e.getAsJsonObject();
                if (a.age < l.get("below_age").getAsInt()) {
                    if (money > l.get("single").getAsDouble() || paid + money > l.get("monthly").getAsDouble()) {
                        d.addProperty("money_ask", 0);
                        d.add("money_msg", l.get("msg"));
                    }
                    break;
                }
            }
        }
        return ok(d);
    }

    /** 订单状态查询（PollingBean）：0 未支付，2 完成充值 */
    private JsonObject queryOrder(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        Order o = orders.get(str(req, "out_trade_no"));
        if (o == null || !o.username.equals(a.username)) {
            return fail(4004, "订单不存在");
        }
        JsonObject d = obj("status", o.paid ? 2 : 0);
        d.addProperty("orderId", o.id);
        d.addProperty("money", money(o.payMoney));
        d.addProperty("next_query_time", 20);
        return ok(d);
    }

    private JsonObject payInit(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        int money = (int) num(str(req, "money"));
        if (money <= 0) {
            return fail(4003, "充值金额错误");
        }
        String payType = str(req, "pay_type");
        String payName = null;
        for (JsonElement e : payRules.getAsJsonArray("pay_list")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("pay_type").getAsString().equals(payType) && p.get("status").getAsInt() == 1) {
                payName = p.get("pay_name").getAsString();
            }
        }
        if (payName == null) {
            return fail(4001, "该支付方式暂不可用");
        }
        String extra = str(req, "extra_info");
        for (Order o : orders.values()) {
            if (o.paid && !extra.isEmpty() && o.username.equals(a.username) && o.extraInfo.equals(extra)) {
                JsonObject d = obj("order_id", o.id);
                d.addProperty("pay_status", 1);
                return ok(d);
            }
        }
        int couponId = (int) num(str(req, "coupon_id"));
        double payMoney = money;
        if (couponId != 0) {
            JsonObject c = usableCoupon(a, couponId, money);
            if (c == null) {
                return fail(4002, "该代金券不可用");
            }
            JsonObject cond = c.getAsJsonObject("use_condition");
            payMoney = c.get("coupon_type").getAsInt() == 1
                    ? Math.max(0.01, money - num(cond.get("deduction_money").getAsString()))
                    : Math.round(money * num(cond.get("discount").getAsString()) * 10) / 100.0;
        }
        Order o = new Order();
        o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrderNo++);
        o.username = a.username;
        o.payType = payType;
        o.extraInfo = extra;
        o.roleName = str(req, "role_name");
        o.serverId = str(req, "server_id");
        o.money = money;
        o.couponId = couponId;
        o.payMoney = payMoney;
        o.created = System.currentTimeMillis();
        orders.put(o.id, o);
        log("order " + o.id + " created: " + payName + " " + money(payMoney) + " yuan, unpaid");

        JsonObject d = obj("order_id", o.id);
        d.addProperty("pay_status", 0);
        d.addProperty("money_msg", "");
        String page = baseUrl + "/page/pay?order_id=" + o.id;
        String content = "out_trade_no=" + o.id + "&subject=" + o.roleName + "&total_fee=" + money(payMoney);
        switch (payType) {
            case "wechat": d.addProperty("wechat_pay_url", page); break;
            case "yeepay": d.addProperty("yeepay_url", page); break;
            case "zwxpay":
                d.addProperty("zwx_prepay_id", o.id);
                d.addProperty("zwx_prepay_url", page);
                break;
            case "unionpay":
                d.addProperty("unionpay_url", page);
                JsonObject u = new JsonObject();
                String[][] fields = {{"version", "5.1.0"}, {"encoding", "UTF-8"}, {"signMethod", "01"}, {"txnType", "01"},
                        {"txnSubType", "01"}, {"bizType", "000201"}, {"channelType", "08"}, {"accessType", "0"},
                        {"merId", "777290058110048"}, {"orderId", o.id}, {"txnTime", o.id.substring(0, 14)}};
                for (String[] f : fields) {
                    u.addProperty(f[0], f[1]);
                }
                u.addProperty("txnAmt", (int) Math.round(payMoney * 100));
                u.addProperty("currencyCode", "156");
                u.addProperty("backUrl", "");
                u.addProperty("frontUrl", page);
                u.addProperty("signature", Codec.md5(o.id + appKey));
                u.addProperty("certId", "0");
                d.add("unionpay_params", u);
                break;
            // The alipay_sign is only the platform md5 sign of the content, and ali_app below
            // appends the same kind of sign. Alipay itself accepts only order strings signed with
            // an RSA or RSA2 key, so a real Alipay client would reject these.
            case "alipay":
                d.addProperty("alipay_content", content);
                d.addProperty("alipay_sign", Codec.sign(content, appKey));
                break;
            case "ali_app": d.addProperty("appOrderInfo", content + "&sign=" + Codec.sign(content, appKey)); break;
            default: d.addProperty("wft_token_id", Codec.md5(o.id + appKey).substring(0, 16)); break;
        }
        return ok(d);
    }

    private JsonObject usableCoupon(Account a, int id, int money) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject c : a.coupons) {
            JsonObject cond = c.getAsJsonObject("use_condition");
            String max = cond.get("max_money").getAsString();
            if (c.get("coupon_id").getAsInt() == id && c.get("use_status").getAsInt() == 1
                    && now >= c.get("coupon_use_time_start").getAsLong() && now <= c.get("coupon_use_time_end").getAsLong()
                    && money >= num(cond.get("reach_money").getAsString())
                    && (c.get("coupon_type").getAsInt() == 1 || max.isEmpty() || money <= num(max))) {
                return c;
            }
        }
        return null;
    }

    /** use_status："" 全部，"0" 仍可用（即未使用），其他按状态筛选（1 未使用，3 已使用，4 已过期） */
    private JsonObject couponList(JsonObject req) {
        Account a = user(req);
        if (a == null) {
            return tokenError();
        }
        String status = str(req, "use_status");
        if (status.equals("0")) {
            status = "1";
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonObject c : a.coupons) {
            if (c.get("use_status").getAsInt() == 1 && now > c.get("coupon_use_time_end").getAsLong()) {
                c.addProperty("use_status", 4);
            }
            if (status.isEmpty() || status.equals(c.get("use_status").getAsString())) {
                list.add(c.deepCopy());
            }
        }
        return ok(obj("coupon_list", list));
    }

    private JsonObject logUpload(byte[] raw, String ctype, String sign) {
        int b = ctype.indexOf("boundary=");
        if (b < 0) {
            return fail(1000, "参数错误");
        }
        String boundary = "--" + ctype.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new TreeMap<>();
        int fileBytes = 0;
        StringBuilder fileText = new StringBuilder();
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) {
                continue;
            }
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, h).contains("filename=")) {
                fileBytes += value.length();
                fileText.append(new String(value.getBytes(StandardCharsets.ISO_8859_1), java.nio.charset.Charset.forName("GBK")));
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(jsonString(e.getKey())).append(':').append(jsonString(e.getValue()));
        }
        if (!Codec.sign(json.append('}').toString(), appKey).equals(sign)) {
            return fail(1001, "签名错误");
        }
        log("crash log received: " + fileBytes + " bytes, " + fields);
        crashLogs.add(fileText.toString());
        return ok(new JsonObject());
    }

    /** 与客户端 org.json 相同的字符串转义（签名按客户端 JSON 文本计算） */
    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': case '\\': case '/': sb.append('\\').append(c); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c <= 0x1F || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }

    // ---------------------------------------------------------------- 账号与状态

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.username = name;
        a.password = password;
        a.userid = nextUserId++;
        a.created = System.currentTimeMillis() / 1000;
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            long start = a.created - 60;
            long end = start + t.get("valid_days").getAsLong() * 86400;
            c.addProperty("coupon_id", nextCouponId++);
            c.add("coupon_name", t.get("coupon_name"));
            JsonObject cond = t.getAsJsonObject("use_condition").deepCopy();
            cond.addProperty("reg_limit_start_time", start);
            cond.addProperty("reg_limit_end_time", end);
            c.add("use_condition", cond);
            c.addProperty("coupon_use_time_start", start);
            c.addProperty("coupon_use_time_end", end);
            c.add("coupon_type", t.get("coupon_type"));
            c.addProperty("expired_time", String.valueOf(end));
            c.addProperty("use_status", 1);
            c.add("use_game_name", t.get("use_game_name"));
            a.coupons.add(c);
        }
        accounts.put(name, a);
        log("account " + name + " created (userid " + a.userid + ")");
        return a;
    }

    /** 新登录发新 token，旧 token 作废 */
    private String newToken(Account a) {
        tokens.values().removeIf(a.username::equals);
        String t = Codec.md5(a.username + System.nanoTime() + Codec.randomPassword());
        tokens.put(t, a.username);
        return t;
    }

    private Account user(JsonObject req) {
        String name = tokens.get(str(req, "token"));
        return name == null ? null : accounts.get(name);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject checkNewPhone(String phone) {
        if (!isPhone(phone)) {
            return fail(1202, "手机号格式错误");
        }
        return byPhone(phone) != null || accounts.containsKey(phone) ? fail(1103, "该手机号已注册") : null;
    }

    private static boolean isPhone(String s) {
        return s.matches("1\\d{10}");
    }

    private String newPassword(JsonObject req) {
        String pw = Codec.decrypt(str(req, "new_password"), appKey);
        return pw != null && pw.matches("[A-Za-z0-9]{6,20}") ? pw : null;
    }

    private JsonObject sendCode(String phone, int type) {
        String code = Codec.randomDigits(6);
        long until = System.currentTimeMillis() + userRules.get("sms_valid_seconds").getAsLong() * 1000;
        smsCodes.put(phone + "#" + type, new String[]{code, String.valueOf(until)});
        lastSms.put(phone, code);
        log("SMS to " + phone + ": verification code " + code + " (type " + type + ")");
        return ok(new JsonObject());
    }

    /** 验证码正确且未过期时用掉它 */
    private boolean useCode(String phone, int type, String code) {
        String[] c = smsCodes.get(phone + "#" + type);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1])) {
            return false;
        }
        smsCodes.remove(phone + "#" + type);
        return true;
    }

    private String deviceKey(JsonObject req) {
        for (String k : new String[]{"device_id", "random_id", "imei", "mac"}) {
            if (!str(req, k).isEmpty()) {
                return k + ":" + str(req, k);
            }
        }
        return "";
    }

    private JsonArray deviceAccounts(JsonObject req) {
        JsonArray arr = new JsonArray();
        for (String name : devices.getOrDefault(deviceKey(req), new ArrayList<>())) {
            arr.add(name);
        }
        return arr;
    }

    /** 登录成功的回复（UserBean.data），并把账号记到本设备的账号列表 */
    private JsonObject loginOk(JsonObject req, Account a, String token, boolean registered, boolean withPassword) {
        if (!deviceKey(req).isEmpty()) {
            List<String> list = devices.computeIfAbsent(deviceKey(req), k -> new ArrayList<>());
            list.remove(a.username);
            list.add(0, a.username);
        }
        long tstamp = System.currentTimeMillis() / 1000;
        JsonObject floatParams = data.getAsJsonObject("float_params");
        JsonObject u = new JsonObject();
        u.addProperty("username", a.username);
        u.addProperty("userid", a.userid);
        u.addProperty("tstamp", tstamp);
        u.addProperty("sign", Codec.md5(a.userid + "" + tstamp + appKey));
        u.addProperty("token", token);
        u.addProperty("phone", a.phone);
        u.addProperty("qq", a.qq);
        u.addProperty("is_register", registered ? 1 : 0);
        if (withPassword) {
            u.addProperty("reg_password", Codec.encrypt(a.password, appKey));
        }
        int ask = a.identifyStatus() != 0 ? 1
                : a.onlineSeconds >= userRules.get("guest_online_seconds").getAsLong() ? 3
                : userRules.get("identify_ask_uncertified").getAsInt();
        u.add("identify_msg", userRules.get("identify_msg"));
        u.addProperty("identify_status", a.identifyStatus());
        u.addProperty("identify_ask", ask);
        for (String k : new String[]{"cp_identify_switch", "cp_bind_phone_switch", "bind_phone_tip",
                "wechat_guide_page_url", "wechat_guide_status", "hide_set_phone", "logout_msg_url"}) {
            u.add(k, userRules.get(k));
        }
        boolean paid = false;
        for (Order o : orders.values()) {
            paid |= o.paid && o.username.equals(a.username);
        }
        u.addProperty("is_pay_user", paid ? 1 : 0);
        u.addProperty("is_p_user", 0);
        u.add("last_message", floatParams.get("last_message"));
        u.add("last_service_message", floatParams.get("last_service_message"));
        JsonArray notices = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            if (!a.noMoreNotices.contains(e.getAsJsonObject().get("user_sdk_message_id").getAsInt())) {
                notices.add(e);
            }
        }
        u.addProperty("show_msg_modal", notices.size() > 0 ? 1 : 0);
        if (notices.size() > 0) {
            JsonObject first = notices.get(0).getAsJsonObject();
            u.add("user_sdk_message_id", first.get("user_sdk_message_id"));
            u.add("notice_type", first.get("notice_type"));
            u.add("msg_url", first.get("msg_url"));
        }
        u.add("sdk_msg_list", notices);
        u.addProperty("online_push_status", 1);
        u.add("online_push_cycle", userRules.get("online_push_cycle"));
        u.addProperty("conv_id", "");
        u.add("floatwin_url", data.getAsJsonObject("init").get("floatwin_url"));
        return ok((JsonObject) absolute(u));
    }

    // ---------------------------------------------------------------- 页面

    private JsonObject page(String path) {
        JsonObject pages = data.getAsJsonObject("pages");
        JsonElement alias = data.getAsJsonObject("page_aliases").get(path);
        JsonElement p = pages.get(alias != null ? alias.getAsString() : path);
        return p == null ? null : p.getAsJsonObject();
    }

    /** 收银台页：只显示订单和状态；订单被标记为已支付后才 alert("success") 通知客户端 */
    private synchronized String payPage(String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            return html("收银台", "<p>订单不存在</p>");
        }
        String body = "<p>订单号：" + o.id + "</p><p>应付金额：￥" + money(o.payMoney) + "</p><p>支付状态："
                + (o.paid ? "已支付" : "未支付") + "</p>";
        if (o.paid) {
            body += "<script>alert('success');</script>";
        } else {
            body += "<p>这是平台替身服务器的收银台，不会真实扣款。</p><p><a href=\"" + baseUrl + "/page/pay?order_id=" + o.id
                    + "\">刷新支付状态</a></p>";
        }
        return html("收银台", body);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- JSON 小工具

    /** 复制一份，键名以 url 结尾且以 "/" 开头的值前加上本服务器地址 */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray arr = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                arr.add(absolute(x));
            }
            return arr;
        }
        if (!e.isJsonObject()) {
            return e.deepCopy();
        }
        JsonObject o = new JsonObject();
        for (Iterator<Map.Entry<String, JsonElement>> it = e.getAsJsonObject().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonElement> en = it.next();
            JsonElement v = en.getValue();
            if (en.getKey().toLowerCase().endsWith("url") && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                o.addProperty(en.getKey(), baseUrl + v.getAsString());
            } else {
                o.add(en.getKey(), absolute(v));
            }
        }
        return o;
    }

    private static JsonObject ok(JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", 1);
        r.addProperty("msg", "success");
        r.add("data", d);
        return r;
    }

    /** 错误回复也带空 data，客户端有在判断 errno 前读 data 的地方 */
    private static JsonObject fail(int errno, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", errno);
        r.addProperty("msg", msg);
        r.add("data", new JsonObject());
        return r;
    }

    private static JsonObject tokenError() {
        return fail(2, "登录已失效，请重新登录");
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double m) {
        return m == Math.floor(m) ? String.valueOf((long) m) : String.format("%.2f", m);
    }
}
