/*
 * Stand-in for the SDK's backend (the game, sign-in and billing server), which can't be reached
 * here. A small in-memory HTTP server on 127.0.0.1 (free port) that answers every call of the SDK
 * in the SDK's own transports: encrypted JSON posts (gzip + com.u2.sdk.util.Encrypt, both ways),
 * form posts and GET queries (plain JSON replies), plus a few HTML pages.
 * It keeps, in memory only: accounts (password, bound phone, real-name state, platform-coin
 * balance, sub-accounts, role, notices read, claimed gifts and coupons, messages, rebate
 * applications, play-time reports), the last SMS code per phone, and orders.
 * No money moves here: Alipay / WeChat / H5 orders stay unpaid; only platform coins (ptb) from
 * this server's own ledger can pay an order.
 */
package com.u2.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.u2.sdk.util.Encrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class U2StandInServer {

    /** init 下发 H5 收银台 (pay_page_type "h5", pay_page_url = host + "/pay.html") */
    public volatile boolean h5Checkout = false;
    /** init 的 ip_area: 1 大陆, 2 海外 */
    public volatile int ipArea = 1;
    /** 加速开关: init 的 isjiasu/engineOpen 等 */
    public volatile boolean speedUp = false;
    /** init 的 jiasu_ratio: 加速档位的倍率 */
    public volatile double speedRatio = 0.5;
    /** 未实名的账号登录时须实名 (rz = frz = "1") */
    public volatile boolean realNameRequired = false;
    /** 登录公告; null 为无公告 */
    public volatile String notice = null;
    /** 每个账号第 N 次及以后的时长上报答 -2; 0 为从不 */
    public volatile int stopAfterReports = 0;
    /** 礼包、我的礼包与开服表的每页条数 */
    public volatile int pageSize = 20;
    /** 这些接口 (如 "get_gift_data.php") 答 404, 如同请求失败 */
    public final Set<String> down = ConcurrentHashMap.newKeySet();
    /** 这些接口原样答这段 JSON, 不走各自的处理 (如内容不对的公告) */
    public final Map<String, String> replies = new ConcurrentHashMap<>();

    private static final String[][] GIFTS = { // id, 名称, 内容, 累积充值门槛
            {"1", "新手礼包", "金币x1000", "0"}, {"2", "每日礼包", "金币x200", "0"}, {"3", "VIP礼包", "钻石x100", "0"},
            {"11", "充值礼包(6元)", "钻石x60", "6"}, {"12", "充值礼包(98元)", "钻石x1000", "98"}};
    private static final int[][] COUPONS = {{1, 1, 6}, {2, 5, 30}, {3, 15, 98}}; // cid, 减, 满
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String NO_USER = "用户不存在", BAD_CODE = "验证码错误", BAD_PW = "密码需为6-20位";

    private interface Handler {
        Object handle(JSONObject q) throws Exception;
    }

    /** 拒绝: serve 把它答成 fail(msg) */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private static class Sub {
        String id, name, nick;
        long loginTime;
    }

    private static class Acct {
        String name, password, phone = "", token = "";
        boolean verified, minor;
        double balance;
        int reports;
        JSONObject role;
        final Set<String> read = new HashSet<>();
        final List<Sub> subs = new ArrayList<>();
        final Map<String, String> gifts = new LinkedHashMap<>();    // gift id -> 兑换码
        final Map<Integer, Boolean> coupons = new LinkedHashMap<>(); // cid -> 已使用
        final List<JSONObject> msgs = new ArrayList<>();
        final List<JSONObject> apps = new ArrayList<>();
    }

    private static class Order {
        int seq;
        String id, user, type, product, server, time;
        double amount;
        long created;
        boolean paid;
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Acct> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> purposes = new HashMap<>(); // 手机 -> 最近验证码的用途 c
    private final Map<String, String> guests = new HashMap<>();   // 设备号 -> 游客账号
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public U2StandInServer() throws IOException {
        // Listens only on loopback at a port the system picks, so the SDK must be pointed at
        // host() for this run instead of at a fixed remote address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        routes();
    }

    public static U2StandInServer start() throws IOException {
        U2StandInServer s = new U2StandInServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** 预置账号 (已有则改密码) */
    public synchronized void addAccount(String user, String password) {
        if (accounts.containsKey(user)) {
            accounts.get(user).password = password;
        } else {
            newAcct(user, password);
        }
    }

    /** 设置平台币余额 (账号须已存在, 否则抛 RuntimeException) */
    public synchronized void setBalance(String user, double coins) {
        user(o("u", user), "u").balance = coins;
    }

    public synchronized double balance(String user) {
        return user(o("u", user), "u").balance;
    }

    /** 给账号绑定手机 (账号须已存在) */
    public synchronized void bindPhone(String user, String phone) {
        user(o("u", user), "u").phone = phone;
    }

    /** 最近发给该手机的短信验证码, 没有则 null */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 给账号发一条消息 (账号须已存在) */
    public synchronized void addMessage(String user, String title, String content) {
        note(user(o("u", user), "u"), title, content);
    }

    /** 该账号收到的时长上报次数 */
    public synchronized int reportCount(String user) {
        return user(o("u", user), "u").reports;
    }

    // ---- 传输 ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Handler h = down.contains(name) ? null : routes.get(name);
            if (h == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean enc = false;
            JSONObject q;
            if ("GET".equals(ex.getRequestMethod())) {
                q = params(ex.getRequestURI().getRawQuery());
            } else if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form")) {
                q = params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            } else { // 加密 JSON: gzip(Encrypt.encrypt(json))
                enc = true;
                String text = Encrypt.decrypt(new String(readAll(new GZIPInputStream(
                        new ByteArrayInputStream(readAll(ex.getRequestBody())))), StandardCharsets.UTF_8));
                q = new JSONObject(String.valueOf(text));
            }
            Object reply;
            synchronized (this) {
                try {
                    reply = replies.containsKey(name) ? new JSONObject(replies.get(name)) : h.handle(q);
                } catch (Refused r) {
                    reply = fail(r.getMessage());
                }
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else if (enc) { // 加密回复, 不带 Content-Encoding
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(out);
                gz.write(Encrypt.encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
                gz.close();
                send(ex, 200, "text/html; charset=utf-8", out.toByteArray());
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** k=v&k=v (表单或查询串) 读成 JSONObject, 值都是字符串 */
    private static JSONObject params(String text) throws Exception {
        JSONObject q = new JSONObject();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                String v = pair.substring(i + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (IllegalArgumentException e) {
                    // 客户端没编码的值原样保留
                }
                q.put(pair.substring(0, i), v);
            }
        }
        return q;
    }

    // ---- 小工具 ----

    private static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                j.put((String) kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return j;
    }

    /** 通用拒绝: 各解析器都读得到的失败码与提示 (不含 c, 免得 Gson 的对象字段出错) */
    private static JSONObject fail(String msg) {
        return o("z", 0, "a", "0", "code", 0, "b", msg, "d", msg, "x", msg, "msg", msg, "e", "");
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    private static String s(JSONObject q, String k) {
        return q.isNull(k) ? "" : q.optString(k).trim();
    }

    private static double d(JSONObject q, String k) {
        try {
            return Double.parseDouble(s(q, k));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static int i(JSONObject q, String k) {
        double v = d(q, k);
        return Double.isNaN(v) ? 0 : (int) v;
    }

    private static int pageNo(JSONObject q, String k) {
        return Math.max(1, i(q, k));
    }

    private static String m(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static long secs() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(int days, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String now() {
        return date(0, "yyyy-MM-dd HH:mm:ss");
    }

    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static JSONObject page(List<JSONObject> all, int page, int size) {
        JSONArray arr = new JSONArray();
        for (int k = (page - 1) * size; k < all.size() && k < page * size; k++) {
            arr.put(all.get(k));
        }
        return o("lists", arr, "now_page", page, "total_page", Math.max(1, (all.size() + size - 1) / size));
    }

    /** 请求里的账号, 不存在则拒绝 */
    private Acct user(JSONObject q, String k) {
        Acct a = accounts.get(s(q, k));
        check(a != null, NO_USER);
        return a;
    }

    private Acct byPhone(String phone) {
        for (Acct a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private Acct newAcct(String user, String password) {
        Acct a = new Acct();
        a.name = user;
        a.password = password;
        accounts.put(user, a);
        note(a, "欢迎", "欢迎您, " + user + "! 祝您游戏愉快.");
        return a;
    }

    private void note(Acct a, String title, String content) {
        a.msgs.add(0, o("id", nextId++, "addtime", now(), "channel", 0, "username", a.name,
                "title", title, "content", content, "ip", "127.0.0.1"));
    }

    private String freeName() {
        String n;
        do {
            n = "u" + (1000000 + random.nextInt(9000000));
        } while (accounts.containsKey(n));
        return n;
    }

    private void checkCode(String phone, String code) {
        check(!code.isEmpty() && code.equals(codes.get(phone)), BAD_CODE);
    }

    private static void checkPw(String p) {
        check(p.length() >= 6 && p.length() <= 20, BAD_PW);
    }

    private double paid(Acct a, String day) {
        double t = 0;
        for (Order od : orders.values()) {
            t += od.paid && od.user.equals(a.name) && od.time.startsWith(day) ? od.amount : 0;
        }
        return t;
    }

    private static int[] coupon(int cid) {
        for (int[] c : COUPONS) {
            if (c[0] == cid) {
                return c;
            }
        }
        return null;
    }

    /** 已领未用, 且金额满足门槛 */
    private static boolean usable(Acct a, int cid, double money) {
        int[] c = coupon(cid);
        return c != null && Boolean.FALSE.equals(a.coupons.get(cid)) && money >= c[2];
    }

    private static String djq(Acct a) {
        double t = 0;
        for (Map.Entry<Integer, Boolean> e : a.coupons.entrySet()) {
            t += e.getValue() ? 0 : coupon(e.getKey())[1];
        }
        return m(t);
    }

    private static String[] gift(String id) {
        for (String[] g : GIFTS) {
            if (g[0].equals(id)) {
                return g;
            }
        }
        return null;
    }

    private int claims(String gift, int cid) {
        int n = 0;
        for (Acct a : accounts.values()) {
            n += a.gifts.containsKey(gift) || a.coupons.containsKey(cid) ? 1 : 0;
        }
        return n;
    }

    // ---- 登录与小号 ----

    private JSONObject login(Acct a, JSONObject q) {
        long t = secs();
        a.token = Long.toHexString(random.nextLong());
        String rz = realNameRequired && !a.verified ? "1" : "0";
        return o("z", 1, "b", a.name, "c", a.password, "d", sign(a.name + t), "sid", s(q, "sid"),
                "token", a.token, "e", t, "x", "登录成功", "rz", rz, "frz", rz,
                "nrz", a.verified ? (a.minor ? "2" : "1") : "0", "lmit", a.minor ? "3600" : "0");
    }

    private static JSONObject loginFail(String msg) {
        return o("z", -1, "x", msg, "e", "");
    }

    /** 小号列表; 没有小号时先建一个 */
    private JSONObject trumpets(Acct a, String msg) {
        if (a.subs.isEmpty()) {
            addSub(a, "小号1");
        }
        JSONArray arr = new JSONArray();
        for (Sub t : a.subs) {
            arr.put(o("id", t.id, "username", t.name, "nickname", t.nick,
                    "sign", sign(t.name + t.loginTime), "login_time", String.valueOf(t.loginTime)));
        }
        return o("code", "1", "msg", msg, "data", arr);
    }

    private void addSub(Acct a, String nick) {
        Sub t = new Sub();
        t.id = String.valueOf(nextId++);
        t.name = a.name + "_" + (a.subs.size() + 1);
        t.nick = nick;
        t.loginTime = secs();
        a.subs.add(t);
    }

    private Sub sub(JSONObject q, String userKey, String subKey) {
        for (Sub t : user(q, userKey).subs) {
            if (t.name.equals(s(q, subKey))) {
                return t;
            }
        }
        throw new Refused("小号不存在");
    }

    // ---- 订单 ----

    /** 建单. ptb 用平台币账本当场支付 (余额不足则拒绝); 支付宝 / 微信 / H5 的单一直未支付. */
    private Order order(String user, String id, String type, String amount, double money,
                        String product, String srv, String cid) {
        Acct a = accounts.get(user);
        check(a != null, NO_USER);
        double amt = d(o("v", amount), "v");
        int c = i(o("v", cid), "v");
        check(amt > 0, "金额错误");
        check(!orders.containsKey(id), "订单号重复");
        check(c == 0 || usable(a, c, Double.isNaN(money) ? amt : money), "抵扣券不可用");
        check(type.matches("ptb|zfb|wx|h5"), "余额不足");
        check(!"ptb".equals(type) || a.balance >= amt, "平台币余额不足");
        Order od = new Order();
        od.seq = nextId++;
        od.id = id.isEmpty() ? "SO" + secs() + od.seq : id;
        od.user = user;
        od.type = type;
        od.amount = amt;
        od.product = product;
        od.server = srv;
        od.created = secs();
        od.time = now();
        if ("ptb".equals(type)) {
            a.balance -= amt;
            od.paid = true;
            if (c != 0) {
                a.coupons.put(c, true);
            }
            note(a, "支付成功", "订单 " + od.id + " 已用平台币支付 " + m(amt));
        }
        orders.put(od.id, od);
        return od;
    }

    private static String alipay(Order od) {
        // The string lacks the sign and sign_type fields that Alipay requires of an app-payment
        // order string, so the Alipay client cannot take it as a payable order.
        return "app_id=standin&out_trade_no=" + od.id + "&total_amount=" + m(od.amount) + "&subject=" + od.product;
    }

    private String payUrl(Order od) {
        return host() + "/pay.html?orderid=" + od.id;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** 收银页: 显示订单; "返回游戏" 经 sdkcall.payCallBack 报告订单状态 ("ok" 为已支付) */
    private String payPage(JSONObject q) throws Exception {
        Order od = orders.get(s(q, "orderid"));
        try {
            if (od == null && !s(q, "infoData").isEmpty()) { // H5 收银台: infoData = base64url(JSON)
                JSONObject in = new JSONObject(new String(Base64.getUrlDecoder().decode(s(q, "infoData")), StandardCharsets.UTF_8));
                od = orders.containsKey(s(in, "orderId")) ? orders.get(s(in, "orderId")) : order(s(in, "userName"),
                        s(in, "orderId"), "h5", s(in, "money"), Double.NaN, s(in, "productName"), s(in, "serverId"), "");
            }
            check(od != null, "订单不存在");
        } catch (Refused r) {
            return html("收银台", "<p>" + r.getMessage() + "</p>");
        }
        return html("收银台", "<p>订单 " + od.id + ": " + od.product + " " + m(od.amount) + "元, "
                + (od.paid ? "已支付" : "未支付 (此处无支付服务)") + "</p><button onclick=\"back()\">返回游戏</button>"
                + "<script>function back(){if(window.sdkcall){sdkcall.payCallBack('" + (od.paid ? "ok" : "订单未支付")
                + "');}}</script>");
    }

    private JSONObject giftList(JSONObject q, boolean pay) {
        Acct a = accounts.get(s(q, "username"));
        List<JSONObject> rows = new ArrayList<>();
        for (String[] g : GIFTS) {
            if (pay != "0".equals(g[3])) {
                String code = a == null ? null : a.gifts.get(g[0]);
                int n = claims(g[0], 0);
                rows.add(o("id", g[0], "ID", g[0], "name", g[1], "excerpt", g[2], "instructions", "在游戏内兑换",
                        "code", code == null ? "" : code, "getstatus", code == null ? "0" : "1",
                        "percentage", String.valueOf(100 - n), "card_num", 100, "part_num", n, "remain_num", 100 - n,
                        "charge", g[3] + "元"));
            }
        }
        return page(rows, pageNo(q, "pagecode"), pageSize);
    }

    private JSONObject couponRow(int[] c, Acct a) {
        String end = date(30, "yyyy-MM-dd");
        boolean ok = usable(a, c[0], Double.MAX_VALUE);
        return o("agent", "", "av", "", "cid", c[0], "id", c[0], "coupon_money", c[1], "pay_money", c[2],
                "name", "满" + c[2] + "减" + c[1], "coupon_name", "满" + c[2] + "减" + c[1], "gamename", "", "gid", 0,
                "pic1", "", "getstatus", a.coupons.containsKey(c[0]) ? 1 : 0, "remain_number", 1000 - claims("", c[0]),
                "total_number", 1000, "start_time", date(0, "yyyy-MM-dd"), "end_time", end, "time", end, "av_time", end,
                "status", ok ? 1 : 0, "vip_coupon", 0, "select", "0");
    }

    private JSONObject rebate(Acct a, int id, String title, String day, double amount) {
        return o("id", id, "gid", 0, "ext", title, "date", day, "time", day, "gamename", title, "isdisplay", 1,
                "addition", 0, "money", Math.floor(amount * 10) / 100, "uptime", "", "user_amount", amount,
                "username", a.name, "acttime", day, "image", host() + "/icon/rebate.png", "state", 0);
    }

    // ---- 路由表: 路径最后一段 -> 处理 ----

    private void route(String name, Handler h) {
        routes.put(name, h);
    }

    private void routes() {
        route("ok.php", q -> o("state", "ok"));

        route("api_init.php", q -> {
            if (!s(q, "gid").matches("0*[1-9]\\d{0,17}") || !s(q, "appid").matches("0*[1-9]\\d{0,17}")) {
                return o("state", "error", "msg", "gid 或 appid 无效");
            }
            int sp = speedUp ? 1 : 0;
            JSONObject info = o("android_version", "", "download_url", "", "engineOpen", sp, "clockTimeOpen", sp,
                    "dayTimeOpen", sp, "isjiasu", sp, "jiasu_ratio", speedRatio);
            return o("state", "ok", "msg", "ok", "data", o("gameinfo", info, "pay_page_type", h5Checkout ? "h5" : "sdk",
                    "pay_page_url", h5Checkout ? host() + "/pay.html" : "", "ip_area", ipArea));
        });

        route("url_getservice_telandqq.php", q -> o("data", o("f", "400-000-0000", "b", "10000", "c", 1,
                "d", notice == null ? "" : notice, "e", 1, "g", "", "wx_kefu_url", "",
                "getPure_version_android", "0", "jiasu_ratio", 0.5)));

        route("url_set_role_date.php", q -> {
            user(q, "z").role = q;
            return o("code", 1, "msg", "ok");
        });

        route("url_user_login_out.php", q -> {
            user(q, "z");
            return o("z", 1, "b", "退出成功");
        });

        // ---- 账号 ----

        route("url_user_onkey2register.php", q -> o("z", 1, "b", freeName(), "c", ""));

        route("url_user_register.php", q -> {
            String u = s(q, "z"), p = s(q, "b");
            check(u.matches("[A-Za-z0-9_]{4,20}"), "用户名需为4-20位字母或数字");
            checkPw(p);
            check(!accounts.containsKey(u), "用户名已存在");
            newAcct(u, p);
            return o("z", 1, "b", u, "c", p, "d", "注册成功", "e", secs());
        });

        route("url_user_login.php", q -> {
            Acct a = accounts.get(s(q, "z"));
            String p = s(q, "b");
            return a == null ? loginFail("账号不存在")
                    : p.equals(a.password) || !a.token.isEmpty() && p.equals(a.token) ? login(a, q) : loginFail("密码错误");
        });

        route("url_user_mobile_register.php", q -> { // 手机号 + 验证码登录, 首次登录建号
            String phone = s(q, "z");
            if (!s(q, "b").equals(codes.get(phone))) {
                return loginFail(BAD_CODE);
            }
            Acct a = byPhone(phone);
            if (a == null) {
                a = newAcct(freeName(), String.valueOf(10000000 + random.nextInt(90000000)));
                a.phone = phone;
            }
            return login(a, q);
        });

        route("url_user_identifycode.php", q -> {
            String phone = s(q, "b");
            check(phone.matches("1\\d{10}"), "手机号格式错误");
            check(!"5".equals(s(q, "c")) || byPhone(phone) != null, "该手机号未绑定账号");
            // The code is only stored here, for lastCode and the checks below to read; nothing
            // sends it by SMS, whereas a working backend has to deliver it to the phone so the
            // user can type it in.
            codes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
            purposes.put(phone, s(q, "c"));
            return o("z", 1, "d", "获取验证码成功", "e", "");
        });

        route("url_user_tourist.php", q -> { // 游客登录: 每台设备 (h) 一个游客账号, 首次登录建号
            check(!s(q, "h").isEmpty(), "设备号为空");
            if (!guests.containsKey(s(q, "h"))) {
                guests.put(s(q, "h"), newAcct(freeName(), String.valueOf(100000 + random.nextInt(900000))).name);
            }
            return login(accounts.get(guests.get(s(q, "h"))), q);
        });

        route("url_user_tourist_binding.php", q -> { // 游客绑定手机: 用途 4 的验证码; 手机与密码归本设备的游客账号
            Acct a = user(q, "u");
            String phone = s(q, "h");
            check(a.name.equals(guests.get(s(q, "k"))), "非本设备的游客账号");
            check(a.phone.isEmpty(), "已绑定手机");
            check("4".equals(purposes.get(phone)), BAD_CODE);
            checkCode(phone, s(q, "i"));
            check(byPhone(phone) == null, "该手机号已绑定其他账号");
            checkPw(s(q, "j"));
            a.phone = phone;
            a.password = s(q, "j");
            return o("z", 1, "b", a.name, "c", a.password, "d", "绑定成功");
        });

        route("for_get_password.php", q -> {
            Acct a = byPhone(s(q, "phone"));
            String p = s(q, "password");
            check(a != null, "该手机号未绑定账号");
            checkCode(a.phone, s(q, "yzm"));
            checkPw(p);
            check(p.equals(s(q, "repassword")), "两次密码不一致");
            a.password = p;
            note(a, "密码已重置", "您的密码已通过手机验证重置.");
            return o("a", "1", "b", "密码重置成功");
        });

        route("change_password.php", q -> {
            Acct a = user(q, "username");
            check(a.password.equals(s(q, "oldPass")), "原密码错误");
            checkPw(s(q, "newPass"));
            a.password = s(q, "newPass");
            note(a, "密码已修改", "您的登录密码已修改.");
            return o("a", "1", "b", "修改成功");
        });

        route("bind_phone.php", q -> {
            Acct a = user(q, "username");
            String phone = s(q, "phone");
            check(a.phone.isEmpty(), "已绑定手机");
            check(byPhone(phone) == null, "该手机号已绑定其他账号");
            checkCode(phone, s(q, "yzm"));
            a.phone = phone;
            note(a, "绑定手机", "已绑定手机 " + phone);
            return o("a", "1", "b", "绑定成功");
        });

        route("change_bind_check.php", q -> { // 换绑第一步: 验证原手机
            check(byPhone(s(q, "phone")) != null, "该手机号未绑定账号");
            checkCode(s(q, "phone"), s(q, "yzm"));
            return o("a", "1", "b", "验证成功");
        });

        route("sumbit_change_phone.php", q -> {
            Acct a = user(q, "username");
            String old = s(q, "oldphone"), phone = s(q, "phone");
            check(!old.isEmpty() && old.equals(a.phone), "原手机号不符");
            checkCode(old, s(q, "oldyzm"));
            check(byPhone(phone) == null, "该手机号已绑定其他账号");
            checkCode(phone, s(q, "yzm"));
            a.phone = phone;
            note(a, "更换手机", "已换绑手机 " + phone);
            return o("a", "1", "b", "换绑成功");
        });

        route("url_identify.php", q -> { // 实名: 姓名 + 18 位身份证号
            Acct a = user(q, "i");
            String id = s(q, "id").toUpperCase(Locale.US);
            check(!a.verified, "已完成实名认证");
            check(s(q, "r").matches("[^0-9\\s]{2,20}"), "请填写真实姓名");
            // Only the form of the name and of the 18-character number is checked, and the age
            // below comes from the birth year alone; nothing here confirms that the name and
            // number belong together, which is what real-name verification is for.
            check(id.matches("\\d{17}[0-9X]"), "身份证号格式错误");
            a.verified = true;
            a.minor = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10)) < 18;
            note(a, "实名认证", "实名认证已通过.");
            return o("z", 1, "b", "", "c", "认证成功", "nrz", a.minor ? "2" : "1", "frz", "0", "lmit", a.minor ? "3600" : "0");
        });

        // ---- 公告与小号 ----

        route("url_notice_board.php", q -> {
            Acct a = user(q, "z");
            String n = notice;
            return o("code", 1, "msg", "ok", "data", n == null ? o("content", "null", "status", 0, "id", "0")
                    : o("content", n, "status", a.read.contains(sign(n)) ? 0 : 1, "id", sign(n)));
        });

        route("url_notice_board_msgchange.php", q -> {
            user(q, "z").read.add(s(q, "tt"));
            return o("code", 1, "data", "", "msg", "ok");
        });

        route("url_trumpet.php", q -> trumpets(user(q, "z"), "ok"));

        route("url_add_trumpet.php", q -> {
            Acct a = user(q, "z");
            check(!s(q, "x").isEmpty() && s(q, "x").length() <= 7, "昵称需为1-7个字");
            check(a.subs.size() < 10, "小号数量已达上限");
            addSub(a, s(q, "x"));
            return trumpets(a, "添加成功");
        });

        route("change_trumpet_nick.php", q -> {
            Sub t = sub(q, "username", "xiaohao");
            check(!s(q, "nickname").isEmpty() && s(q, "nickname").length() <= 7, "昵称需为1-7个字");
            t.nick = s(q, "nickname");
            return o("a", "1", "b", "修改成功");
        });

        route("send_message_xiaohao.php", q -> { // 用小号进入游戏
            sub(q, "username", "xh").loginTime = secs();
            return o("a", 1, "b", "登录成功");
        });

        // ---- 浮窗 ----

        route("get_main_datas.php", q -> {
            Acct a = user(q, "username");
            String p = a.phone, game = "游戏" + s(q, "gid");
            JSONArray news = new JSONArray().put(o("pic1", host() + "/icon/news.png", "tid", "1", "gamename", game,
                    "openurl", host() + "/news.html?id=1", "post_keywords", "", "id", "1", "post_title", "开服公告",
                    "post_date", date(0, "yyyy-MM-dd"), "smeta", ""));
            return o("a", "1", "b", "ok", "c", o(
                    "other", o("url_save_card", "", "url_gold_center", "", "url_recharge_page", "",
                            "last_new_id", a.msgs.isEmpty() ? 0 : a.msgs.get(0).getInt("id")),
                    "uinfo", o("id_card", a.verified ? "1" : "0", "nicename", a.name, "phone2", p,
                            "mobile", p.isEmpty() ? "0" : "1", "money", m(a.balance), "starcoin", "0", "djq", djq(a),
                            "phone", p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p,
                            "money_other", "0", "avatar", ""),
                    "tinfo", o("t_title", "", "t_desc", "", "t_button", ""),
                    "post", o("url", "", "t_title", "", "t_desc", ""),
                    "ginfo", o("qun", "", "pure_version", "0", "pure_version_android", "0", "fanli", "1", "vip", "0",
                            "gid", s(q, "gid"), "gamename", game, "box_content", ""),
                    "news", news));
        });

        route("charge_record.php", q -> {
            Acct a = user(q, "z");
            List<JSONObject> rows = new ArrayList<>();
            for (Order od : orders.values()) {
                if (od.user.equals(a.name)) {
                    rows.add(0, o("amount", od.amount, "create_time", (int) od.created, "gameid", "", "id", od.seq,
                            "lastid", od.seq, "money", m(od.amount), "other", od.id, "servername", od.server,
                            "paytype", "ptb".equals(od.type) ? "平台币" : "zfb".equals(od.type) ? "支付宝" : "wx".equals(od.type) ? "微信" : "网页支付",
                            "state", od.paid ? "已支付" : "未支付", "status", od.paid ? 1 : 0, "time", od.time));
                }
            }
            return o("code", 1, "msg", "ok", "data", page(rows, pageNo(q, "d"), 10).put("total_number", rows.size()));
        });

        // ---- 礼包 ----

        route("get_gift_data.php", q -> giftList(q, false));
        route("get_pay_gift.php", q -> giftList(q, true));

        route("get_gift_receive.php", q -> {
            Acct a = user(q, "username");
            String[] g = gift(s(q, "cardid"));
            check(g != null, "礼包不存在");
            check(!a.gifts.containsKey(g[0]), "您已领取过该礼包");
            check(paid(a, "") >= Double.parseDouble(g[3]), "累积充值满" + g[3] + "元才能领取");
            check(claims(g[0], 0) < 100, "礼包已领完");
            String code = "GIFT" + g[0] + "-" + Long.toHexString(random.nextLong() >>> 24).toUpperCase(Locale.US);
            a.gifts.put(g[0], code);
            return o("a", "1", "b", "领取成功", "c", code);
        });

        route("get_my_gift.php", q -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : user(q, "username").gifts.entrySet()) {
                String[] g = gift(e.getKey());
                rows.add(o("id", g[0], "card_id", g[0], "name", g[1], "excerpt", g[2], "card_context", e.getValue(),
                        "card_info", e.getValue(), "gid", s(q, "gid"), "charge", g[3], "status", "1"));
            }
            JSONObject p = page(rows, pageNo(q, "pagecode"), pageSize);
            return o("a", 1, "b", "ok", "c", p.put("now_page", String.valueOf(p.get("now_page"))));
        });

        // ---- 代金券 ----

        route("get_djq_data.php", q -> {
            Acct a = accounts.containsKey(s(q, "username")) ? accounts.get(s(q, "username")) : new Acct();
            List<JSONObject> rows = new ArrayList<>();
            for (int[] c : COUPONS) {
                rows.add(couponRow(c, a));
            }
            return page(rows, pageNo(q, "pagecode"), 20);
        });

        route("receive_djq.php", q -> {
            Acct a = user(q, "username");
            check(coupon(i(q, "cid")) != null, "代金券不存在");
            check(!a.coupons.containsKey(i(q, "cid")), "您已领取过该代金券");
            a.coupons.put(i(q, "cid"), false);
            return o("a", 1, "b", "领取成功");
        });

        route("url_checkdeduction.php", q -> { // data[0] 不可用, data[1] 可用
            Acct a = user(q, "z");
            JSONArray no = new JSONArray(), yes = new JSONArray();
            for (Map.Entry<Integer, Boolean> e : a.coupons.entrySet()) {
                if (!e.getValue()) {
                    boolean ok = !"starcoin".equals(s(q, "paytype")) && usable(a, e.getKey(), d(q, "mm"));
                    (ok ? yes : no).put(couponRow(coupon(e.getKey()), a).put("status", ok ? 1 : 0)
                            .put("start_time", (int) secs()).put("end_time", (int) secs() + 30 * 86400));
                }
            }
            return o("code", "1", "msg", "ok", "data", new JSONArray().put(no).put(yes));
        });

        route("url_user_paydjq.php", q -> o("z", 1, "b", djq(user(q, "b")), "c", "ok"));

        // ---- 消息与返利 ----

        route("message_list.php", q -> {
            JSONObject p = page(user(q, "username").msgs, pageNo(q, "pagecode"), 10);
            return o("a", 1, "b", "ok", "allnum", p.get("total_page"), "nowpage", p.get("now_page"), "c", p.get("lists"));
        });

        route("fanli_list.php", q -> {
            Acct a = user(q, "username");
            String day = date(0, "yyyy-MM-dd"), month = date(0, "yyyy-MM");
            return o("a", "1", "b", "ok", "c", new JSONArray().put(rebate(a, 1, "单日充值返利", day, paid(a, day)))
                    .put(rebate(a, 2, "累计充值返利", month, paid(a, month))));
        });

        route("fanli_record.php", q -> o("a", "1", "b", "ok", "c", new JSONArray(user(q, "username").apps)));

        route("sumbit_fanli.php", q -> { // 记录返利申请 (待处理); 活动由列表行的 time 定 (单日: 日期, 累计: 月份), ext 是选填备注
            Acct a = user(q, "username");
            check(d(q, "money") >= 0, "金额错误");
            String title = s(q, "time").length() > 7 ? "单日充值返利" : "累计充值返利";
            for (JSONObject ap : a.apps) {
                check(ap.getInt("state") == -1 || !ap.getString("date").equals(s(q, "time")), "该活动已提交申请");
            }
            a.apps.add(0, rebate(a, nextId++, title, s(q, "time"), d(q, "money")).put("uptime", now()).put("ext", s(q, "ext"))
                    .put("money", d(q, "money")).put("ext_pt", s(q, "servername") + " " + s(q, "rolename") + " (" + s(q, "roleid") + ")"));
            return o("a", "1", "b", "提交成功, 等待审核");
        });

        // ---- 支付 ----

        route("url_get_payway.php", q -> {
            if (q.has("zz")) { // 旧版 (topUpView): z/zz/b/bb
                Acct a = user(q, "zz");
                JSONArray data = new JSONArray().put(o("z", 1, "c", "平台币", "b", "ptb", "d", ""))
                        .put(o("z", 3, "c", "支付宝", "b", "zfb", "d", "")).put(o("z", 22, "c", "微信", "b", "wx", "d", ""))
                        .put(o("z", 2, "c", "代金券", "b", "djq", "d", "")).put(o("z", 4, "c", "星币", "b", "starcoin", "d", ""));
                return o("code", "1", "msg", "ok", "data", data, "ttb", m(a.balance), "flb", "0", "djq", djq(a),
                        "is_flb", 0, "starcoin", "0");
            }
            Acct a = user(q, "username"); // NetUtil: appid/username/gameid/cpsId/money
            String money = m(d(q, "money"));
            check(d(q, "money") > 0, "金额错误");
            JSONArray data = new JSONArray();
            String[][] ways = {{"zfb", "支付宝", ""}, {"wx", "微信", ""}, {"ptb", "平台币", m(a.balance)}};
            for (String[] w : ways) {
                data.put(o("paytype", w[0], "name", w[1], "amount", money, "amount_str", money + "元", "money_str", "¥" + money,
                        "discount", "", "icon", host() + "/icon/" + w[0] + ".png", "yue", w[2]));
            }
            return o("code", "1", "msg", "ok", "data", data, "coupondata", o("amount", money, "amount_str", money + "元"));
        });

        route("url_get_paydata.php", q -> { // 用券后的价格
            Acct a = user(q, "c");
            double p = d(q, "p");
            int cid = i(q, "cid");
            check(p > 0, "金额错误");
            check(cid == 0 || !"starcoin".equals(s(q, "z")) && usable(a, cid, p), "抵扣券不可用");
            String amt = m(cid == 0 ? p : p - coupon(cid)[1]);
            return o("code", 1, "msg", "ok", "data", o("amount", amt, "amount_str", amt + "元"));
        });

        route("url_pay_sum1.php", q -> {
            String type = s(q, "z");
            int cid = i(q, "cid");
            double p = d(q, "p");
            check("zfb".equals(type) || "wx".equals(type) || "ptb".equals(type), "不支持的支付方式");
            check(Math.abs(d(q, "b") - (coupon(cid) == null ? p : p - coupon(cid)[1])) < 0.001, "金额错误");
            Order od = order(s(q, "c"), s(q, "x"), type, s(q, "b"), p, s(q, "l"), s(q, "e"), s(q, "cid"));
            return od.paid ? o("code", 11, "msg", "支付成功")
                    : "zfb".equals(type) ? o("code", 1, "msg", "ok", "data", o("app", alipay(od), "h5", "", "refer", ""))
                    : o("state", "ok", "msg", "ok", "data", o("pay_url", payUrl(od)));
        });

        route("url_check_order.php", q -> {
            Order od = orders.get(s(q, "orderid"));
            check(od != null, "订单不存在");
            return o("z", od.paid ? 1 : 0, "b", od.paid ? "已支付" : "订单未支付");
        });

        route("get_pay_succeed.php", q -> { // 该账号最近一单的状态
            Order last = null;
            for (Order od : orders.values()) {
                last = od.user.equals(s(q, "z")) ? od : last;
            }
            return last != null && last.paid ? o("z", 1, "b", last.id, "c", "支付成功") : o("z", 0, "b", "", "c", "订单未支付");
        });

        route("url_user_payttb.php", q -> o("z", 1, "b", user(q, "b").balance, "c", "ok"));

        route("send_time.php", q -> {
            Acct a = user(q, "n");
            a.reports++;
            return stopAfterReports > 0 && a.reports >= stopAfterReports ? o("z", -2, "b", "今日游戏时间已用完")
                    : o("z", 1, "b", "ok");
        });

        route("get_ptb_pay_way.php", q -> o("z", "1", "b", "ok", "c", o("zfb", 1, "wx", 1)));

        // 旧版支付 (topUpView / ZeroPayActivity / WindowChargePtb): 建单, 未支付 (ptb 除外). 回复样式:
        // 0 支付宝串 z/b/c, 1 WXH5 code/msg/data, 2 网页 z/b/c, 3 URL_PAY_SUM z/b/c/h5, 4 购买平台币
        String[][] legacy = {{"url_charger_zifubao.php", "0"}, {"url_charger_new_zifubao.php", "0"},
                {"url_charger_wxh5.php", "1"}, {"url_charger_new_wxh5.php", "1"}, {"url_jzpay.php", "2"},
                {"url_haibeifu.php", "2"}, {"url_pay_sum.php", "3"}, {"url_alipay_ptb.php", "4"},
                {"url_alipay_ptb2.php", "4"}, {"url_wechat_ptb.php", "4"}, {"url_wechat_ptb2.php", "4"}};
        for (String[] t : legacy) {
            int style = Integer.parseInt(t[1]);
            route(t[0], q -> {
                String type = style == 3 ? s(q, "z") : "zfb".equals(s(q, "z")) ? "zfb" : "wx";
                Order od = order(s(q, "c"), s(q, "x"), type, s(q, "b"), style == 4 ? Double.NaN : d(q, "p"),
                        s(q, style >= 3 ? "l" : "y"), s(q, "e"), s(q, "cid"));
                String c = "zfb".equals(type) ? alipay(od) : payUrl(od);
                return style == 1 ? o("code", "1", "msg", "订单已创建, 请在网页完成支付", "data", c)
                        : style == 3 ? o("z", od.paid ? 11 : 1, "b", "ok", "c", od.paid ? od.id : c, "h5", "zfb".equals(type) ? "0" : "1")
                        : o("z", style == 4 ? "1" : 1, "b", "订单已创建, 未支付", "c", c);
            });
        }

        Handler ledger = q -> { // 平台币以外的币种 (代金券 / 星币 / 瓜子) 余额都为 0
            try {
                String type = "ptb".equals(s(q, "z")) ? "ptb" : "none";
                Order od = order(s(q, "f"), "", type, s(q, "b"), d(q, "p"), s(q, "k"), s(q, "h"), s(q, "cid"));
                return o("z", 1, "b", od.id, "c", "支付成功");
            } catch (Refused r) {
                return o("z", -34, "b", "", "c", r.getMessage());
            }
        };
        for (String n : new String[]{"url_user_chagettb.php", "url_user_chagegua.php", "url_user_chagedjq.php", "url_start_pay.php"}) {
            route(n, ledger);
        }

        // ---- 其余 ----

        route("get_server_time.php", q -> { // is_display 1: 已开 (今天及以前), 0: 待开 (明天起)
            List<JSONObject> rows = new ArrayList<>();
            boolean open = !"0".equals(s(q, "is_display"));
            for (int k = 1; k <= 3; k++) {
                rows.add(o("servername", "S" + (open ? 4 - k : 3 + k) + "服", "hour", "10:00", "day", date(open ? 1 - k : k, "yyyy-MM-dd")));
            }
            return page(rows, pageNo(q, "pagecode"), pageSize);
        });

        route("start_quick.php", q -> o("z", 1, "b", "ok"));

        route("send_error.php", q -> o("a", 1, "b", "ok"));

        // SDK 里没有调用方的接口: 拒绝
        for (String n : new String[]{"url_weichat_login.php", "url_imsi_userinfo.php",
                "url_order_search.php", "url_wel_pay.php", "url_charger_haaibei_zifubao.php",
                "url_charger_haaibei_status.php", "url_wft_wechat.php", "url_charger_wp.php",
                "get_main_gonglue.php", "get_data_number.php"}) {
            route(n, q -> fail("接口已停用"));
        }

        // ---- 页面与图片 ----

        String[][] pages = {{"agreement.html", "用户服务协议"}, {"privacy.html", "隐私政策"},
                {"children.html", "儿童个人信息保护规则"}, {"sharing.html", "第三方信息共享清单"},
                {"invite.html", "下载游戏盒子"}, {"feedback.html", "客服与反馈"}, {"news.html", "公告"},
                {"index", "在线客服"}};
        for (String[] p : pages) {
            // Each page holds only its title and a placeholder line, not the agreement, policy or
            // help text that a live site would serve.
            route(p[0], q -> html(p[1], "<p>" + p[1] + " (stand-in)</p>"));
        }
        route("pay.html", this::payPage);
        for (String n : new String[]{"zfb.png", "wx.png", "ptb.png", "rebate.png", "news.png"}) {
            route(n, q -> PNG);
        }
    }
}
