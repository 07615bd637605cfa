/*
 * Stands in for the app's own HTTP backend, which can't be had: accounts (SMS code, register,
 * log in, profile, avatar, password), the song/lesson/goods lists and their versions, the quiz
 * groups, levels and questions, the district list, the shop (goods, orders, course transfers,
 * delivery address, balance, exchange codes), the pay requests (WeChat, Alipay, Huawei pay sign, QR
 * codes), play and download counts and the subjects' PDF packs. It runs in-process on 127.0.0.1
 * (Java com.sun.net.httpserver), keeps its state in memory and speaks the app's encoding
 * (StringUtils.encrypt/decrypt/decode). It is a billing stand-in too: every pay call answers
 * unpaid; only a test's own call (markPaid) marks an order paid.
 */
package stubserver;

import com.drabedex.module.common.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    public static final String PROPERTY = "app.server";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final HttpServer http;
    private final String origin;

    /** Every request and every SMS sent, one line each, in order. */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    // ---- state (guarded by this) ----
    private final Map<String, Account> accountsByMobile = new LinkedHashMap<>();
    private final Map<String, Account> accountsByUid = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Order> ordersBySn = new LinkedHashMap<>();
    private final Map<Integer, Order> ordersById = new LinkedHashMap<>();
    private final Map<String, ExchangeCode> exchangeCodes = new LinkedHashMap<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final List<Map<String, Object>> trades = new ArrayList<>();
    private final List<Map<String, Object>> payRequests = new ArrayList<>();
    private final Map<String, Integer> downloadHits = new LinkedHashMap<>();
    private final Map<String, Integer> playHits = new LinkedHashMap<>();
    private int nextUid = 100001;
    private int nextOrderId = 5001;
    private int nextTradeId = 8001;

    // ---- start / stop ----

    /** Starts on a free port and points the setting app.server at it. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    /** Starts on the given port (0: a free one) and points the setting app.server at it. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        System.setProperty(PROPERTY, server.origin());
        return server;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        seed();
    }

    /** Stops the server and clears the setting if it still points here. */
    public void stop() {
        http.stop(0);
        if (origin.equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
    }

    public String origin() {
        return origin;
    }

    public static void main(String[] args) throws Exception {
        // the port: the first argument, else -Dstub.port, else 18080
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18080"));
        StubServer server = start(port);
        System.out.println("stand-in server on " + server.origin() + " (set -Dapp.server=" + server.origin() + ")");
        synchronized (server) {
            System.out.println("exchange codes: " + server.exchangeCodes.keySet());
        }
        int printed = 0;
        while (true) {
            Thread.sleep(500);
            synchronized (server.log) {
                for (; printed < server.log.size(); printed++) {
                    System.out.println(server.log.get(printed));
                }
            }
        }
    }

    // ---- what tests read and do ----

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last SMS code sent to the number, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Unused exchange codes (code_pay): each unlocks its goods once. */
    public synchronized List<String> exchangeCodes() {
        List<String> list = new ArrayList<>();
        for (ExchangeCode c : exchangeCodes.values()) {
            if (c.usedBy == null) {
                list.add(c.code);
            }
        }
        return list;
    }

    /** Order numbers of the account's orders, oldest first. */
    public synchronized List<String> orderNumbers(String uid) {
        List<String> list = new ArrayList<>();
        for (Order o : ordersBySn.values()) {
            if (o.uid.equals(uid)) {
                list.add(o.ordersn);
            }
        }
        return list;
    }

    /** The order's status: "1" unpaid, "0" paid, "-1" cancelled; null when there is no such order. */
    public synchronized String orderStatus(String ordersn) {
        Order o = ordersBySn.get(ordersn);
        return o == null ? null : o.status;
    }

    /** The pay requests the app made (path and parameters), oldest first. */
    public synchronized List<Map<String, Object>> payRequests() {
        return new ArrayList<>(payRequests);
    }

    /**
     * A test's own call: marks the order paid, as a payment notice from the pay provider would.
     * VIP goods make the buyer a VIP; a pay-shop listing is sold and its price goes to the
     * seller's balance. Nothing the app sends can do this.
     */
    public synchronized void markPaid(String ordersn) {
        Order o = ordersBySn.get(ordersn);
        if (o == null) {
            throw new IllegalArgumentException("no order " + ordersn);
        }
        if (!"0".equals(o.status)) {
            o.status = "0";
            o.paidAt = now();
            grant(accountsByUid.get(o.uid), goods.get(o.goodsId));
            Map<String, Object> listing = o.tradeId == null ? null : findTrade(o.tradeId);
            if (listing != null) {
                listing.put("status", 2);
                listing.put("buyer", o.uid);
                listing.put("payment", o.payment);
                listing.put("sold_at", o.paidAt);
                Account seller = accountsByUid.get(String.valueOf(listing.get("seller")));
                if (seller != null) {
                    seller.balance = new java.math.BigDecimal(seller.balance).add(new java.math.BigDecimal(o.price)).setScale(2).toPlainString();
                }
            }
            log("PAID " + ordersn);
        }
    }

    public synchronized String balance(String uid) {
        Account a = accountsByUid.get(uid);
        return a == null ? null : a.balance;
    }

    public synchronized boolean isVip(String uid) {
        Account a = accountsByUid.get(uid);
        return a != null && a.vip;
    }

    // ---- data ----

    static class Account {
        String uid, mobile, password, nikename = "", birth = "", sex = "", avater = "", appname = "";
        String vipTime = "", balance = "0.00", recName = "", recAddr = "", recTel = "", regTime;
        boolean vip;
        byte[] avatarBytes;
    }

    static class Goods {
        int id;
        String name, price, oldPrice, type;
        boolean vip;

        Goods(int id, String name, String price, String oldPrice, String type, boolean vip) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.oldPrice = oldPrice;
            this.type = type;
            this.vip = vip;
        }
    }

    static class Order {
        int id, goodsId;
        String ordersn, uid, goodsName, price, payment = "", source = "", status = "1", createAt, paidAt = "";
        Integer tradeId;
    }

    static class ExchangeCode {
        String code, usedBy, usedAt;
        int goodsId;
    }

    private void seed() {
        addGoods(24, "语文启蒙课程", "99.00", "199.00", "course", false);
        addGoods(25, "数学启蒙课程", "99.00", "199.00", "course", false);
        addGoods(26, "英语启蒙课程", "99.00", "199.00", "course", false);
        addGoods(27, "三科全套课程", "199.00", "399.00", "course", false);
        addGoods(28, "幼小衔接大礼包", "299.00", "599.00", "course", false);
        addGoods(39, "思维训练全年卡", "68.00", "128.00", "swxl", false);
        addGoods(45, "月度会员", "18.00", "30.00", "vip", true);
        addGoods(46, "季度会员", "45.00", "90.00", "vip", true);
        addGoods(47, "年度会员", "128.00", "360.00", "vip", true);
        addGoods(48, "终身会员", "298.00", "998.00", "vip", true);
        addGoods(51, "思维训练半年卡", "48.00", "88.00", "swxl", false);
        addGoods(52, "思维训练终身卡", "128.00", "258.00", "swxl", false);
        addGoods(53, "识字卡片套装", "59.00", "99.00", "goods", false);
        addGoods(54, "拼音卡片套装", "59.00", "99.00", "goods", false);
        addGoods(55, "练习册实物套装", "39.00", "69.00", "goods", false);
        for (int i = 0; i < 3; i++) {
            ExchangeCode c = new ExchangeCode();
            c.code = randomCode(10);
            c.goodsId = i == 0 ? 47 : i == 1 ? 39 : 27;
            exchangeCodes.put(c.code, c);
        }
        String[] courses = {"识字启蒙", "拼音入门", "数学思维", "英语自然拼读", "古诗跟读", "绘本精读"};
        String[] sellers = {"小蜜蜂课堂", "启蒙星球", "乐学园"};
        for (int tab = 1; tab <= 3; tab++) {
            for (int i = 0; i < 25; i++) {
                Map<String, Object> t = listing(tab, String.format("%d.00", 9 + (i % 5) * 10), 200 + tab, sellers[tab - 1],
                        courses[(i + tab) % courses.length] + " 第" + (i + 1) + "课", 0);
                t.put("status", i % 7 == 6 ? 2 : 1);
                t.put("create_at", "2026-11-" + String.format("%02d", 1 + i) + " 10:00:00");
                trades.add(t);
            }
        }
    }

    /** A pay-shop listing, as list_trade gives it: status 1 on sale, 2 sold; buy_list_id the seller's order. */
    private Map<String, Object> listing(int goodsId, String price, int seller, String sellerName, String title, int orderId) {
        int id = nextTradeId++;
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("buy_list_id", orderId);
        t.put("goods_id", goodsId);
        t.put("status", 1);
        t.put("price", price);
        t.put("payment", "");
        t.put("buyer", "");
        t.put("buyername", "");
        t.put("seller", seller);
        t.put("sellername", sellerName);
        t.put("title", title);
        t.put("create_at", now());
        t.put("sold_at", "");
        t.put("recdate", "");
        t.put("ordersn", "S" + id); // the listing's order number, which the pay shop buys by
        t.put("old_buy_order_id", "");
        t.put("avater", origin + "/img/seller_" + seller + ".png");
        return t;
    }

    private void addGoods(int id, String name, String price, String old, String type, boolean vip) {
        goods.put(id, new Goods(id, name, price, old, type, vip));
    }

    private static String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private void log(String line) {
        log.add(line);
    }

    // ---- the exchange ----

    static class Req {
        String method, path;
        Map<String, String> params = new LinkedHashMap<>();
        int files;
        byte[] firstFile;
        Map<String, Object> data; // the decrypted "data" parameter, when there is one
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        static Reply text(String text) {
            Reply r = new Reply();
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            Map<String, Object> shown = new LinkedHashMap<String, Object>(req.params);
            if (shown.containsKey("data")) {
                shown.put("data", req.data == null ? "(unreadable)" : req.data.keySet());
            }
            log(req.method + " " + req.path + " " + shown);
            synchronized (this) {
                reply = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text("Server Error");
            reply.status = 500;
            reply.type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        req.path = URLDecoder.decode(path, "UTF-8");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type, req);
        }
        String data = req.params.get("data");
        if (data != null) {
            String json = StringUtils.decrypt(data);
            if (!json.isEmpty()) {
                req.data = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Reads the parts: files are counted (the first kept), other parts become parameters. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                req.files++;
                if (req.firstFile == null) {
                    req.firstFile = content.getBytes(StandardCharsets.ISO_8859_1);
                }
            } else if (name.find()) {
                req.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private Reply route(Req req) throws IOException {
        String p = req.path;
        if (p.startsWith("user/")) {
            return sealed(user(p.substring(5), req));
        }
        if (p.startsWith("app/shop/")) {
            return sealed(shop(p.substring(9), req));
        }
        if (p.startsWith("index.php/thinktrain/Index/")) {
            return json(quiz(p.substring(27), req));
        }
        if (p.startsWith("api/ver/")) {
            return json(version(p.substring(8)));
        }
        if (p.startsWith("api/lists/")) {
            return json(list(p.substring(10)));
        }
        if (p.startsWith("api/update_hits/")) {
            String app = p.substring(16);
            Integer hits = downloadHits.get(app);
            downloadHits.put(app, hits == null ? 1 : hits + 1);
            return json(result("0", "ok", Collections.singletonMap("hits", downloadHits.get(app))));
        }
        if (p.equals("app/song/update_hits")) {
            String conid = req.params.get("conid");
            if (conid == null || conid.isEmpty()) {
                return json(result("1", "缺少内容编号", null));
            }
            Integer hits = playHits.get(conid);
            playHits.put(conid, hits == null ? 1 : hits + 1);
            return json(result("0", "ok", Collections.singletonMap("hits", playHits.get(conid))));
        }
        if (p.startsWith("app/")) {
            Reply r = pay(p.substring(4), req);
            if (r != null) {
                return r;
            }
        }
        if (p.equals("ws/district/v1/list")) {
            // the district service (common.address.DistrictService): provinces, then cities
            String key = req.params.get("key");
            if (key == null || key.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", 311);
                m.put("message", "key格式错误");
                return json(m);
            }
            // There are only three provinces and four cities, each with just id and fullname,
            // where the public district service lists every province, city and district.
            String[][] levels = {{"110000", "北京市"}, {"310000", "上海市"}, {"440000", "广东省"}};
            String[][] cities = {{"110100", "北京市"}, {"310100", "上海市"}, {"440100", "广州市"}, {"440300", "深圳市"}};
            List<List<Map<String, Object>>> result = new ArrayList<>();
            for (String[][] level : new String[][][]{levels, cities}) {
                List<Map<String, Object>> regions = new ArrayList<>();
                for (String[] r : level) {
                    Map<String, Object> region = new LinkedHashMap<>();
                    region.put("id", r[0]);
                    region.put("fullname", r[1]);
                    regions.add(region);
                }
                result.add(regions);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", 0);
            m.put("message", "query ok");
            m.put("dataVersion", "20261201");
            m.put("result", result);
            return json(m);
        }
        if (p.endsWith(".zip")) {
            return zip(p);
        }
        if (p.endsWith(".html") || p.startsWith("detail/") || p.contains("campaign") || p.startsWith("m/")) {
            Reply r = Reply.text("<html><head><meta charset=\"utf-8\"><title>" + p + "</title></head><body><h1>" + p + "</h1></body></html>");
            r.type = "text/html; charset=utf-8";
            return r;
        }
        if (p.startsWith("img/") || p.startsWith("avatar/")) {
            return image(p);
        }
        if (p.startsWith("media/")) {
            Reply r = new Reply();
            r.type = "audio/mpeg";
            r.body = new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0};
            return r;
        }
        Reply r = Reply.text("Not Found");
        r.status = 404;
        r.type = "text/plain; charset=utf-8";
        return r;
    }

    private Reply sealed(Object reply) {
        Reply r = Reply.text(StringUtils.encrypt(gson.toJson(reply)));
        r.type = "text/plain; charset=utf-8";
        return r;
    }

    private Reply json(Object reply) {
        return Reply.text(gson.toJson(reply));
    }

    private static Map<String, Object> result(String retcode, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", retcode);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> coded(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static String str(Map<String, Object> data, String key) {
        Object v = data == null ? null : data.get(key);
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v == null ? "" : String.valueOf(v).trim();
    }

    private static boolean isPhone(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    // ---- accounts ----

    private Map<String, Object> userJson(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", a.uid);
        m.put("mobile", a.mobile);
        m.put("password", a.password);
        m.put("baby_nikename", a.nikename);
        m.put("baby_birth", a.birth);
        m.put("baby_sex", a.sex);
        m.put("avater", a.avater);
        m.put("vip", a.vip ? "1" : "0");
        m.put("is_vip", a.vip ? 1 : 0);
        m.put("vip_time", a.vipTime);
        m.put("balance", a.balance);
        m.put("appname", a.appname);
        m.put("reg_time", a.regTime);
        m.put("rec_name", a.recName);
        m.put("rec_addr", a.recAddr);
        m.put("rec_tel", a.recTel);
        return m;
    }

    private Map<String, Object> userData(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", userJson(a));
        return d;
    }

    private Account create(String mobile, String password, Map<String, Object> data) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.mobile = mobile;
        a.password = password;
        a.birth = str(data, "baby_birth");
        a.sex = str(data, "baby_sex");
        a.appname = str(data, "appname");
        a.regTime = now();
        accountsByMobile.put(mobile, a);
        accountsByUid.put(a.uid, a);
        log("ACCOUNT " + a.uid + " " + mobile);
        return a;
    }

    private Account auth(Map<String, Object> data) {
        Account a = accountsByUid.get(str(data, "uid"));
        return a != null && a.password.equals(str(data, "password")) ? a : null;
    }

    private void sendSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        log("SMS " + mobile + " " + code);
    }

    private boolean takeCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent != null && !code.isEmpty() && sent.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    private Object user(String action, Req req) {
        Map<String, Object> d = req.data;
        if (d == null && !"upload_avater".equals(action)) {
            return result("100", "参数错误", null);
        }
        String mobile = str(d, "mobile");
        String password = str(d, "password");
        String code = str(d, "code");
        switch (action) {
            case "reg_check_mobile":
                if (mobile.isEmpty()) {
                    return result("2", "手机号不能为空", null);
                }
                return accountsByMobile.containsKey(mobile)
                        ? result("1", "该手机号已注册", null)
                        : result("0", "该手机号可以注册", new LinkedHashMap<>());
            case "reg_sms":
            case "get_code":
                if (!isPhone(mobile)) {
                    return result("1", "手机号码格式不正确", null);
                }
                sendSms(mobile);
                return result("0", "验证码已发送", new LinkedHashMap<>());
            case "reg": {
                if (!isPhone(mobile)) {
                    return result("1", "手机号码格式不正确", null);
                }
                if (accountsByMobile.containsKey(mobile)) {
                    return result("3", "该手机号已注册", null);
                }
                if (password.isEmpty() || password.equals(StringUtils.md5(""))) {
                    return result("4", "密码不能为空", null);
                }
                if (!takeCode(mobile, code)) {
                    return result("2", "验证码错误", null);
                }
                return result("0", "注册成功", userData(create(mobile, password, d)));
            }
            case "reg2": {
                if (!isPhone(mobile)) {
                    return result("1", "手机号码格式不正确", null);
                }
                if (!takeCode(mobile, code)) {
                    return result("2", "验证码错误", null);
                }
                Account a = accountsByMobile.get(mobile);
                if (a == null) {
                    a = create(mobile, StringUtils.md5(randomCode(12)), d);
                }
                return result("0", "登录成功", userData(a));
            }
            case "login": {
                Account a = accountsByMobile.get(mobile);
                if (mobile.isEmpty()) {
                    return result("1", "手机号不能为空", null);
                }
                if (a == null) {
                    return result("1", "该手机号未注册", null);
                }
                if (!a.password.equals(password)) {
                    return result("2", "密码错误", null);
                }
                return result("0", "登录成功", userData(a));
            }
            case "change_password": {
                Account a = accountsByMobile.get(mobile);
                if (a == null) {
                    return result("1", "该手机号未注册", null);
                }
                if (password.isEmpty() || password.equals(StringUtils.md5(""))) {
                    return result("4", "密码不能为空", null);
                }
                if (!takeCode(mobile, code)) {
                    return result("2", "验证码错误", null);
                }
                a.password = password;
                return result("0", "密码修改成功", userData(a));
            }
            case "bbk_reg": {
                // device accounts of the app's channels: made on first use, then logged in
                if (mobile.isEmpty() || mobile.indexOf('_') < 0 || mobile.endsWith("_")) {
                    return result("1", "设备标识不能为空", null);
                }
                Account a = accountsByMobile.get(mobile);
                if (a == null) {
                    a = create(mobile, password, d);
                } else if (!a.password.equals(password)) {
                    return result("2", "密码错误", null);
                }
                return result("0", "登录成功", userData(a));
            }
            case "update_userinfo": {
                Account a = auth(d);
                if (a == null) {
                    return result("1", "用户验证失败，请重新登录", null);
                }
                if (d.containsKey("baby_nikename")) {
                    a.nikename = str(d, "baby_nikename");
                }
                if (d.containsKey("baby_birth")) {
                    a.birth = str(d, "baby_birth");
                }
                if (d.containsKey("baby_sex")) {
                    a.sex = str(d, "baby_sex");
                }
                // vip and vip_time are the server's: only a paid order or a code sets them
                return result("0", "修改成功", userData(a));
            }
            case "upload_avater": {
                Map<String, Object> q = req.data;
                if (q == null) {
                    q = new LinkedHashMap<>();
                    q.put("uid", req.params.get("uid"));
                    q.put("password", req.params.get("password"));
                }
                Account a = auth(q);
                if (a == null) {
                    return result("1", "用户验证失败，请重新登录", null);
                }
                if (req.files == 0 || req.firstFile == null || req.firstFile.length == 0) {
                    return result("2", "没有收到头像文件", null);
                }
                a.avatarBytes = req.firstFile;
                a.avater = origin + "/avatar/" + a.uid + ".png?v=" + System.currentTimeMillis();
                Map<String, Object> data = userData(a);
                data.put("avater", a.avater);
                return result("0", "上传成功", data);
            }
            default:
                return result("404", "未知接口 user/" + action, null);
        }
    }

    // ---- shop ----

    private void grant(Account a, Goods g) {
        if (a == null || g == null) {
            return;
        }
        if (g.vip) {
            a.vip = true;
            long days = g.id == 45 ? 31 : g.id == 46 ? 92 : g.id == 47 ? 366 : 365 * 50;
            long base = System.currentTimeMillis();
            try {
                if (!a.vipTime.isEmpty()) {
                    base = Math.max(base, new SimpleDateFormat("yyyy-MM-dd").parse(a.vipTime).getTime());
                }
            } catch (Exception ignored) {
            }
            a.vipTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(base + days * 86400000L));
        }
    }

    private Order newOrder(Account a, Goods g, String ordersn, String price) {
        Order o = new Order();
        o.id = nextOrderId++;
        o.ordersn = ordersn;
        o.uid = a.uid;
        o.goodsId = g == null ? 0 : g.id;
        o.goodsName = g == null ? "" : g.name;
        o.price = price;
        o.createAt = now();
        ordersBySn.put(ordersn, o);
        ordersById.put(o.id, o);
        log("ORDER " + ordersn + " uid=" + a.uid + " goods=" + o.goodsId);
        return o;
    }

    private Map<String, Object> orderJson(Order o) {
        Account a = accountsByUid.get(o.uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("uid", Integer.parseInt(o.uid));
        m.put("order_id", o.ordersn);
        m.put("ordersn", o.ordersn);
        m.put("goods_id", o.goodsId);
        m.put("goods_name", o.goodsName);
        m.put("title", o.goodsName);
        m.put("price", (int) Math.round(StringUtils.toDouble(o.price)));
        m.put("payment", o.payment);
        m.put("source", o.source);
        m.put("status", o.status);
        m.put("create_at", o.createAt);
        m.put("pay_at", o.paidAt);
        m.put("rec_name", a == null ? "" : a.recName);
        m.put("rec_addr", a == null ? "" : a.recAddr);
        m.put("rec_tel", a == null ? "" : a.recTel);
        m.put("wuliu_name", "");
        m.put("wuliu_order_no", "");
        return m;
    }

    private Map<String, Object> goodsJson(Goods g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("goods_id", g.id);
        m.put("name", g.name);
        m.put("goods_name", g.name);
        m.put("price", g.price);
        m.put("old_price", g.oldPrice);
        m.put("type", g.type);
        m.put("image", origin + "/img/goods_" + g.id + ".png");
        return m;
    }

    /** The listing made from the order (create_trade), on sale or sold, or null. */
    private Map<String, Object> listingOf(Order o) {
        for (Map<String, Object> t : trades) {
            if (((Integer) t.get("buy_list_id")) == o.id) {
                return t;
            }
        }
        return null;
    }

    private Map<String, Object> findTrade(int id) {
        for (Map<String, Object> t : trades) {
            if (((Integer) t.get("id")) == id) {
                return t;
            }
        }
        return null;
    }

    /** The pay shop buys a listing by its own order number: the buyer's (unpaid) order for it, under that number. */
    private Order orderForListing(Account a, String ordersn) {
        for (Map<String, Object> t : trades) {
            if (!ordersn.isEmpty() && ordersn.equals(t.get("ordersn")) && ((Integer) t.get("status")) != 2) {
                Order o = newOrder(a, null, ordersn, (String) t.get("price"));
                o.tradeId = (Integer) t.get("id");
                o.goodsId = (Integer) t.get("goods_id");
                o.goodsName = (String) t.get("title");
                return o;
            }
        }
        return null;
    }

    private Order findOrder(String idOrSn) {
        Order o = ordersBySn.get(idOrSn);
        if (o == null) {
            try {
                o = ordersById.get(Integer.parseInt(idOrSn));
            } catch (NumberFormatException ignored) {
            }
        }
        return o;
    }

    private Object shop(String action, Req req) {
        Map<String, Object> d = req.data;
        if (d == null) {
            return result("100", "参数错误", null);
        }
        if ("list_trade".equals(action)) {
            int page = Math.max(1, (int) Math.round(Double.parseDouble(str(d, "page").isEmpty() ? "1" : str(d, "page"))));
            int size = str(d, "pagesize").isEmpty() ? 20 : Integer.parseInt(str(d, "pagesize"));
            String goodsId = str(d, "goods_id");
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> t : trades) {
                if (goodsId.isEmpty() || goodsId.equals(String.valueOf(t.get("goods_id")))) {
                    matching.add(t);
                }
            }
            int from = Math.min(matching.size(), (page - 1) * size);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("page", page);
            data.put("total", matching.size());
            data.put("data", new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + size))));
            return result("0", "ok", data);
        }
        Account a = auth(d);
        if (a == null) {
            return result("1", "用户验证失败，请重新登录", null);
        }
        switch (action) {
            case "my_balance":
                return result("0", "ok", Collections.singletonMap("balance", a.balance));
            case "code_pay": {
                String code = str(d, "code").toUpperCase();
                if (code.isEmpty()) {
                    return result("2", "请输入兑换码", null);
                }
                ExchangeCode c = exchangeCodes.get(code);
                if (c == null) {
                    return result("3", "兑换码无效", null);
                }
                if (c.usedBy != null) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("t", c.usedAt);
                    return result("4", "兑换码已使用", t);
                }
                c.usedBy = a.uid;
                c.usedAt = now();
                Goods g = goods.get(c.goodsId);
                Order o = newOrder(a, g, "EX" + code, "0.00");
                o.payment = "code";
                o.status = "0";
                o.paidAt = c.usedAt;
                grant(a, g);
                Map<String, Object> data = userData(a);
                data.put("goods", goodsJson(g));
                data.put("t", c.usedAt);
                return result("0", "兑换成功", data);
            }
            case "code_pay_list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (ExchangeCode c : exchangeCodes.values()) {
                    if (a.uid.equals(c.usedBy)) {
                        Goods g = goods.get(c.goodsId);
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", list.size() + 1);
                        m.put("uid", a.uid);
                        m.put("code", c.code);
                        m.put("type", g.vip ? 1 : 2);
                        m.put("goods", goodsJson(g));
                        m.put("create_at", c.usedAt);
                        list.add(m);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("buy_list", list);
                data.put("goods", new ArrayList<>());
                return result("0", "ok", data);
            }
            case "buy_list_v2": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Order o : ordersBySn.values()) {
                    if (o.uid.equals(a.uid)) {
                        list.add(orderJson(o));
                    }
                }
                return result("0", "ok", Collections.singletonMap("buy_list", list));
            }
            case "buy_goods": {
                Goods g = goods.get((int) StringUtils.toDouble(str(d, "goods_id")));
                String ordersn = str(d, "order_id");
                if (g == null) {
                    return result("2", "商品不存在", null);
                }
                if (ordersn.isEmpty()) {
                    return result("3", "订单号不能为空", null);
                }
                Order o = ordersBySn.get(ordersn);
                if (o != null && !o.uid.equals(a.uid)) {
                    return result("4", "订单号已被使用", null);
                }
                if (o == null) {
                    o = newOrder(a, g, ordersn, g.price);
                }
                o.payment = str(d, "payment");
                o.source = str(d, "source");
                Map<String, Object> data = userData(a);
                data.put("order", orderJson(o));
                return result("0", "下单成功", data);
            }
            case "save_rec_info": {
                String name = str(d, "rec_name"), addr = str(d, "rec_addr"), tel = str(d, "rec_tel");
                if (name.isEmpty() || addr.isEmpty() || tel.isEmpty()) {
                    return result("2", "请填写完整的收货信息", null);
                }
                a.recName = name;
                a.recAddr = addr;
                a.recTel = tel;
                return result("0", "保存成功", userData(a));
            }
            case "create_trade": {
                // the caller's own paid order goes on sale in the pay shop, at the price sent
                Order o = ordersById.get((int) StringUtils.toDouble(str(d, "id")));
                if (o == null || !o.uid.equals(a.uid) || !"0".equals(o.status)) {
                    return result("2", "订单不存在", null);
                }
                if (listingOf(o) != null) {
                    return result("3", "该订单已转让", null);
                }
                double price = StringUtils.toDouble(str(d, "price"));
                if (price <= 0) {
                    return result("4", "请输入正确的转让价格", null);
                }
                Map<String, Object> t = listing(o.goodsId, String.format("%.2f", price), Integer.parseInt(a.uid),
                        a.nikename.isEmpty() ? a.mobile : a.nikename, o.goodsName, o.id);
                t.put("old_buy_order_id", o.ordersn);
                trades.add(0, t); // newest first
                return result("0", "转让成功", t);
            }
            case "buy_trade": {
                Order o = findOrder(str(d, "ordersn"));
                if (o == null) {
                    o = orderForListing(a, str(d, "ordersn"));
                }
                if (o == null || !o.uid.equals(a.uid)) {
                    return result("2", "订单不存在", null);
                }
                if ("-1".equals(o.status)) {
                    return result("3", "订单已取消", null);
                }
                o.payment = str(d, "payment");
                o.source = str(d, "source");
                Map<String, Object> detail = orderJson(o);
                detail.put("price", o.price);
                detail.put("total_amount", o.price);
                return result("0", "ok", detail);
            }
            case "cancel_trade": {
                // the seller withdraws the listing of an order (trade_id: the order's id)
                Order o = ordersById.get((int) StringUtils.toDouble(str(d, "trade_id")));
                Map<String, Object> t = o == null || !o.uid.equals(a.uid) ? null : listingOf(o);
                if (t == null) {
                    return result("2", "转让记录不存在", null);
                }
                if (((Integer) t.get("status")) == 2) {
                    return result("3", "课程已售出，不能取消", null);
                }
                trades.remove(t);
                return result("0", "取消转让成功", t);
            }
            default:
                return result("404", "未知接口 app/shop/" + action, null);
        }
    }

    // ---- pay requests: all answer unpaid ----

    private Reply pay(String path, Req req) {
        String orderId = req.params.get("order_id");
        String amount = req.params.get("total_amount");
        if (path.equals("youxiao_groupbuy/app_play_check")) {
            String uid = req.params.get("uid");
            if (uid == null || uid.isEmpty()) {
                return json(coded(1, "缺少用户", null));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Goods g : goods.values()) {
                Map<String, Object> m = goodsJson(g);
                m.put("goodsId", String.valueOf(g.id));
                m.put("isBuy", boughtBy(uid, g.id) ? "1" : "0");
                list.add(m);
            }
            return json(coded(0, "ok", list));
        }
        if (path.equals("ysx2_shop/check_thinktrain")) {
            String mobile = req.params.get("mobile");
            Account a = mobile == null ? null : accountsByMobile.get(mobile);
            boolean bought = a != null && (boughtBy(a.uid, 39) || boughtBy(a.uid, 51) || boughtBy(a.uid, 52));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("price", goods.get(39).price);
            data.put("goods_id", 39);
            return json(result(bought ? "0" : "1", bought ? "已开通" : "未开通", data));
        }
        if (path.equals("pay/huawei/mirira/paySign.php")) {
            String sign = req.params.get("paySign");
            if (sign == null || sign.isEmpty()) {
                Reply r = Reply.text("缺少签名参数");
                r.status = 400;
                r.type = "text/plain; charset=utf-8";
                return r;
            }
            record(path, req);
            Reply r = Reply.text(StringUtils.md5("hw-sign:" + sign));
            r.type = "text/html; charset=utf-8";
            return r;
        }
        boolean known = path.equals("alipay/mirira_v2_code") || path.equals("alipay/trade_code")
                || path.equals("alipay/youxiao_qr_code") || path.equals("alipay/trade_qr_code")
                || path.equals("wechat_pay/youxiao_qr_code") || path.equals("wechat_pay/trade_qr_code")
                || path.equals("wechat_pay/youxiao_code_v1") || path.equals("wechat_pay/trade_code");
        if (!known) {
            return null;
        }
        boolean bad = orderId == null || orderId.isEmpty() || amount == null || StringUtils.toDouble(amount) <= 0;
        if (path.startsWith("wechat_pay/") && path.endsWith("_qr_code") || path.startsWith("alipay/") && path.endsWith("_qr_code")) {
            if (bad) {
                return json(coded(1, "订单参数错误", null));
            }
            record(path, req);
            Map<String, Object> m = coded(0, "ok", null);
            // The Alipay link points at an example host, not Alipay's own, so it cannot open a
            // payment as a real precreate qr_code would; the WeChat one only copies the form of a
            // native-pay code URL.
            String qr = (path.startsWith("wechat") ? "weixin://wxpay/bizpayurl?pr=" : "https://qr.alipay.example/") + StringUtils.md5(orderId).substring(0, 12);
            m.put("qr_code", qr);
            m.put("qrCode", qr);
            m.put("order_id", orderId);
            return json(m);
        }
        if (path.startsWith("wechat_pay/")) {
            if (bad) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("retcode", -1);
                m.put("retmsg", "订单参数错误");
                return json(m);
            }
            record(path, req);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appid", "wx0000000000000000");
            m.put("partnerid", "1900000000");
            m.put("prepayid", "wx" + StringUtils.md5(orderId).substring(0, 28));
            m.put("noncestr", randomCode(16));
            m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            m.put("package", "Sign=WXPay");
            // The sign is an upper-cased MD5 of order id and amount, unlike WeChat Pay, whose sign
            // covers the other fields together with the merchant key.
            m.put("sign", StringUtils.md5(orderId + amount).toUpperCase());
            return json(m);
        }
        if (path.equals("alipay/trade_code")) {
            if (bad) {
                return json(coded(1, "订单参数错误", null));
            }
            record(path, req);
            return json(coded(0, "ok", alipayOrder(orderId, amount, req.params.get("subject"))));
        }
        // alipay/mirira_v2_code: the order string as the body
        if (bad) {
            Reply r = Reply.text("订单参数错误");
            r.status = 400;
            r.type = "text/plain; charset=utf-8";
            return r;
        }
        record(path, req);
        Reply r = Reply.text(alipayOrder(orderId, amount, req.params.get("subject")).replace("&", "&amp;"));
        r.type = "text/html; charset=utf-8";
        return r;
    }

    private String alipayOrder(String orderId, String amount, String subject) {
        // The fields sit at the top level with an MD5 sign, whereas Alipay's app-pay string
        // carries them in biz_content and is signed with RSA or RSA2, alongside sign_type,
        // timestamp and version.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + orderId
                + "&total_amount=" + amount + "&subject=" + (subject == null ? "" : subject)
                + "&sign=" + StringUtils.md5(orderId + amount);
    }

    private void record(String path, Req req) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("path", path);
        m.putAll(req.params);
        payRequests.add(m);
        log("PAY " + path + " order=" + req.params.get("order_id") + " (unpaid)");
    }

    private boolean boughtBy(String uid, int goodsId) {
        for (Order o : ordersBySn.values()) {
            if (o.uid.equals(uid) && o.goodsId == goodsId && o.tradeId == null && "0".equals(o.status)) {
                return true;
            }
        }
        return false;
    }

    // ---- song, lesson and goods lists ----

    private Object version(String id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list_ver", String.valueOf(listVersion(id)));
        m.put("id", id);
        return m;
    }

    private int listVersion(String id) {
        return 20261201 + Math.abs(id.hashCode() % 7);
    }

    /** Names of the known lists' categories; other list ids get a generic one. */
    private static String listName(int id) {
        switch (id) {
            case 3015: return "儿歌精选";
            case 3550: return "热门儿歌";
            case 4075: return "最新上架";
            case 3569: return "精品课程";
            case 3279: return "商城推荐";
            case 3574: return "活动专区";
            default: return "精选内容" + id;
        }
    }

    private Object list(String idText) {
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        Map<String, Object> cat = new LinkedHashMap<>();
        cat.put("parentid", id);
        cat.put("catid", id);
        cat.put("catname", listName(id));
        List<Map<String, Object>> songs = new ArrayList<>();
        if (id == 3015) {
            // the VIP goods: pic_sh "goods id,name,price x4", pic_s the old prices
            int i = 0;
            for (Goods g : goods.values()) {
                Map<String, Object> s = song(id, i++, g.name);
                s.put("pic_sh", g.id + "," + g.name + "," + g.price + "," + g.price + "," + g.price + "," + g.price);
                s.put("pic_s", g.oldPrice + "," + g.oldPrice + "," + g.oldPrice + "," + g.oldPrice);
                s.put("intro", g.type);
                songs.add(s);
            }
        } else {
            String[] titles = {"小星星", "两只老虎", "拔萝卜", "数鸭子", "小燕子", "世上只有妈妈好", "找朋友", "粉刷匠", "虫儿飞", "春晓"};
            for (int i = 0; i < titles.length; i++) {
                songs.add(song(id, i, titles[i]));
                if (id == 3574) {
                    // the activity list: vip_type 2 opens the page in pic_s, 1 and 3 the VIP screen
                    Map<String, Object> s = songs.get(i);
                    s.put("vip_type", i % 3 == 0 ? 2 : i % 3 == 1 ? 1 : 3);
                    if (i % 3 == 0) {
                        s.put("pic_s", origin + "/m/doing_" + s.get("conid") + ".html");
                    }
                }
            }
        }
        cat.put("cat_contents", songs);
        List<Object> list = new ArrayList<>();
        list.add(cat);
        if (id == 3550) {
            // the hot list also carries the home screen's messages (3562) and its activity (3563)
            Map<String, Object> messages = new LinkedHashMap<>();
            messages.put("parentid", id);
            messages.put("catid", 3562);
            messages.put("catname", "消息");
            List<Map<String, Object>> notes = new ArrayList<>();
            for (int conid = 103860; conid <= 103861; conid++) {
                Map<String, Object> note = song(id, 0, conid == 103860 ? "社群咨询" : "基本信息");
                note.put("conid", conid);
                note.put("id", conid);
                note.put("catid", 3562);
                note.put("playurl_h", origin + "/img/wx_code_" + conid + ".png");
                note.put("pic_s", origin + "/img/dialog_bg_" + conid + ".png");
                notes.add(note);
            }
            messages.put("cat_contents", notes);
            list.add(messages);
            Map<String, Object> doing = new LinkedHashMap<>();
            doing.put("parentid", id);
            doing.put("catid", 3563);
            doing.put("catname", "活动");
            Map<String, Object> offer = song(id, 0, "会员限时优惠");
            offer.put("conid", 103870);
            offer.put("id", 103870);
            offer.put("catid", 3563);
            offer.put("pic_s", origin + "/img/doing_202612.png");
            offer.put("sid", "2");
            doing.put("cat_contents", Collections.singletonList(offer));
            list.add(doing);
            // the VIP store's share boxes (VipActivity.shareForVip): playurl_h the offer's picture,
            // vip_type 1 shares, pic_s and pic_sh the price before and after sharing
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("parentid", id);
            share.put("catid", 3564);
            share.put("catname", "分享优惠");
            List<Map<String, Object>> offers = new ArrayList<>();
            int[][] shareGoods = {{116113, 28}, {116114, 51}, {116115, 48}};
            for (int[] o : shareGoods) {
                Goods g = goods.get(o[1]);
                Map<String, Object> s = song(id, 0, g.name + "分享优惠");
                s.put("conid", o[0]);
                s.put("id", o[0]);
                s.put("catid", 3564);
                s.put("playurl_h", origin + "/img/share_" + o[0] + ".png");
                s.put("vip_type", 1);
                s.put("pic_s", String.valueOf((int) StringUtils.toDouble(g.price)));
                s.put("pic_sh", String.valueOf((int) StringUtils.toDouble(g.price) - 20));
                offers.add(s);
            }
            share.put("cat_contents", offers);
            list.add(share);
        }
        return list;
    }

    private Map<String, Object> song(int list, int i, String title) {
        Map<String, Object> s = new LinkedHashMap<>();
        int conid = list * 100 + i + 1;
        s.put("conid", conid);
        s.put("id", conid);
        s.put("title", title);
        s.put("intro", title + "（" + listName(list) + "）");
        s.put("playurl", origin + "/media/" + conid + ".mp3");
        s.put("playurl_h", origin + "/media/" + conid + "_h.mp3");
        s.put("pic_s", origin + "/img/song_" + conid + ".png");
        s.put("pic_sh", origin + "/img/song_" + conid + "_h.png");
        s.put("pic_b", origin + "/img/song_" + conid + "_b.png");
        s.put("pic_bh", origin + "/img/song_" + conid + "_bh.png");
        s.put("vip_type", i < 3 ? 0 : 1);
        s.put("hits", 1000 + i * 37);
        s.put("totallong", 90 + i * 5);
        s.put("catid", list);
        return s;
    }

    // ---- quiz: groups, levels, questions ----

    /** Quiz categories (the game-type ids the level screen switches on) and their checkpoint ids. */
    private static final int[][] QUIZ = {
            {1, 1, 4, 16},
            {4, 28, 29, 31, 32, 35, 36, 37, 38, 41, 42, 43, 44},
            {13, 72, 78},
            {16, 100},
            {25, 124},
            {26, 127},
            {28, 136},
            {31, 147, 159},
    };
    private static final String[] QUIZ_NAMES = {"观察力", "逻辑推理", "空间想象", "数字思维", "记忆力", "专注力", "图形规律", "语言理解"};

    private Object quiz(String action, Req req) {
        switch (action) {
            case "get_category": {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (int g = 0; g < 2; g++) {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("group_id", g + 1);
                    group.put("cate", g == 0 ? "思维启蒙" : "思维进阶");
                    List<Map<String, Object>> sub = new ArrayList<>();
                    for (int c = g * 4; c < g * 4 + 4; c++) {
                        Map<String, Object> cat = new LinkedHashMap<>();
                        cat.put("id", QUIZ[c][0]); // the app keeps id as the cat_id it sends back
                        cat.put("cat_id", QUIZ[c][0]);
                        cat.put("group_id", g + 1);
                        cat.put("level", QUIZ_NAMES[c]);
                        cat.put("cate", group.get("cate"));
                        cat.put("is_vip", c % 4 == 0 ? 2 : 1);
                        cat.put("image", origin + "/img/quiz_cat_" + QUIZ[c][0] + ".png");
                        sub.add(cat);
                    }
                    group.put("subclass", sub);
                    groups.add(group);
                }
                return coded(0, "ok", groups);
            }
            case "get_checkpoint": {
                int[] cat = quizCategory(req.params.get("cate_id"));
                if (cat == null) {
                    return coded(1, "分类不存在", null);
                }
                List<Map<String, Object>> levels = new ArrayList<>();
                for (int i = 1; i < cat.length; i++) {
                    Map<String, Object> l = new LinkedHashMap<>();
                    l.put("id", cat[i]);
                    l.put("leve_id", cat[i]);
                    l.put("cate_id", cat[0]);
                    l.put("name", "第" + i + "关");
                    l.put("is_vip", i == 1 ? 2 : 1);
                    l.put("is_pass", false);
                    l.put("image", origin + "/img/level_" + cat[i] + ".png");
                    levels.add(l);
                }
                return coded(0, "ok", levels);
            }
            case "get_question": {
                int checkpoint = (int) StringUtils.toDouble(req.params.get("checkpoint_id"));
                int[] cat = null;
                int index = 0;
                for (int[] c : QUIZ) {
                    for (int i = 1; i < c.length; i++) {
                        if (c[i] == checkpoint) {
                            cat = c;
                            index = i;
                        }
                    }
                }
                if (cat == null) {
                    return coded(1, "关卡不存在", null);
                }
                Map<String, Object> cp = new LinkedHashMap<>();
                cp.put("id", checkpoint);
                cp.put("checkpoint_id", checkpoint);
                cp.put("cate_id", cat[0]);
                cp.put("name", "第" + index + "关");
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("cat_id", cat[0]);
                info.put("level", quizName(cat[0]));
                info.put("cate", "思维训练");
                cp.put("cate_info", info);
                List<Map<String, Object>> tips = new ArrayList<>();
                for (int t = 0; t < 2; t++) {
                    Map<String, Object> tip = new LinkedHashMap<>();
                    tip.put("checkpoint_id", checkpoint);
                    tip.put("audio", origin + "/media/tips_" + checkpoint + "_" + t + ".mp3");
                    tip.put("text", t == 0 ? "仔细看一看，找出正确的答案" : "答对啦，真棒！");
                    tips.add(tip);
                }
                cp.put("tips_audio", tips);
                List<Map<String, Object>> questions = new ArrayList<>();
                for (int q = 0; q < 3; q++) {
                    questions.add(question(checkpoint, cat[0], q));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("checkpoint", cp);
                data.put("question_list", questions);
                return coded(0, "ok", data);
            }
            default:
                return coded(404, "未知接口", null);
        }
    }

    /** How many image options the game of a checkpoint shows (see SwxlLeveAnswerActivity's switch). */
    private static int quizOptionCount(int cp) {
        if (cp <= 3 || cp == 5 || cp == 28) {
            return 3;
        }
        if ((cp >= 16 && cp <= 25) || (cp >= 121 && cp <= 123) || cp == 44 || (cp >= 127 && cp <= 135)) {
            return 6;
        }
        if (cp == 31 || (cp >= 100 && cp <= 107)) {
            return 5;
        }
        if (cp == 32 || cp == 33) {
            return 9;
        }
        return 4;
    }

    private static int[] quizCategory(String id) {
        int n = (int) StringUtils.toDouble(id);
        for (int[] c : QUIZ) {
            if (c[0] == n) {
                return c;
            }
        }
        return null;
    }

    private static String quizName(int cateId) {
        for (int i = 0; i < QUIZ.length; i++) {
            if (QUIZ[i][0] == cateId) {
                return QUIZ_NAMES[i];
            }
        }
        return "";
    }

    /**
     * A question in the shape its game reads: the number games (categories 13 and 28) take text
     * content and options; the others take pictures (six options, the answer among the first
     * four), the text game (checkpoints 147-158) a written prompt, and game 12 (checkpoint 41) a
     * sound as its second content entry.
     */
    private Map<String, Object> question(int checkpoint, int cateId, int q) {
        Map<String, Object> m = new LinkedHashMap<>();
        String base = origin + "/img/q" + checkpoint + "_" + q;
        m.put("id", checkpoint * 10 + q);
        m.put("checkpoint_id", checkpoint);
        List<String> content = new ArrayList<>();
        List<String> option = new ArrayList<>();
        List<String> answer = new ArrayList<>();
        if (cateId == 13 || cateId == 28) {
            int step = q + 2;
            for (int i = 0; i < 3; i++) {
                content.add(String.valueOf(1 + i * step));
            }
            content.add("?");
            int right = 1 + 3 * step;
            int[] near = {right - 1, right, right + 1, right + 2};
            for (int i = 0; i < 4; i++) {
                option.add(String.valueOf(near[(i + q) % 4]));
            }
            answer.add(String.valueOf(right));
        } else if (checkpoint == 35) {
            // grid game: the cells (1..9) flashed in order are the answer
            content.add(String.valueOf(2 + q));
            content.add(String.valueOf(5 + q));
            content.add("9");
            answer.addAll(content);
        } else if (checkpoint == 36 || checkpoint == 37 || checkpoint == 41 || checkpoint == 42) {
            // order games: keys "0".."9", the answer is the key indices in the remembered order
            for (int i = 0; i < 10; i++) {
                option.add(String.valueOf(i));
            }
            answer.add(String.valueOf((3 + q) % 10));
            answer.add(String.valueOf((7 + q) % 10));
            answer.add(String.valueOf((1 + q) % 10));
            if (checkpoint == 41) {
                content.add(origin + "/media/q" + checkpoint + "_" + q + "_1.mp3");
                content.add(origin + "/media/q" + checkpoint + "_" + q + "_2.mp3");
            } else {
                content.addAll(answer);
            }
        } else if (checkpoint == 38) {
            // word game: remember the words, then pick the one that was shown
            String[] words = {"苹果", "香蕉", "西瓜", "葡萄", "橘子", "草莓", "桃子", "梨"};
            for (int i = 0; i < 3; i++) {
                content.add(words[(q + i) % 8]);
            }
            option.add(words[(q + 5) % 8]);
            option.add(content.get(1));
            option.add(words[(q + 6) % 8]);
            option.add(words[(q + 7) % 8]);
            answer.add(content.get(1));
        } else {
            content.add(checkpoint >= 147 && checkpoint <= 158 ? "第" + (q + 1) + "题：哪一个和其他的不一样？" : base + "_content.png");
            content.add(checkpoint == 41 ? origin + "/media/q" + checkpoint + "_" + q + ".mp3" : base + "_content2.png");
            int n = quizOptionCount(checkpoint);
            for (int i = 0; i < n; i++) {
                option.add(base + "_option" + (i + 1) + ".png");
            }
            answer.add(option.get((q + 1) % n));
        }
        m.put("content", content);
        m.put("option", option);
        m.put("answer", answer);
        return m;
    }

    // ---- files ----

    private Reply zip(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String subject = name.startsWith("yuwen") ? "语文" : name.startsWith("shuxue") ? "数学" : name.startsWith("yingyu") ? "英语" : null;
        if (subject == null) {
            Reply r = Reply.text("Not Found");
            r.status = 404;
            r.type = "text/plain; charset=utf-8";
            return r;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            String dir = subject + "基础练习PDF版/";
            zip.putNextEntry(new ZipEntry(dir));
            zip.closeEntry();
            for (int i = 1; i <= 3; i++) {
                zip.putNextEntry(new ZipEntry(dir + "第" + i + "课.pdf"));
                zip.write(("%PDF-1.4\n% " + subject + " 第" + i + "课\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        Reply r = new Reply();
        r.type = "application/zip";
        r.body = bytes.toByteArray();
        return r;
    }

    /** A 1x1 PNG: the uploaded avatar when there is one, otherwise a grey pixel. */
    private Reply image(String path) {
        Reply r = new Reply();
        r.type = "image/png";
        if (path.startsWith("avatar/")) {
            String uid = path.substring(7).replaceAll("\\..*$", "");
            Account a = accountsByUid.get(uid);
            if (a != null && a.avatarBytes != null) {
                r.body = a.avatarBytes;
                return r;
            }
        }
        r.body = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYP38+AAQ2AjrvvJlfAAAAAElFTkSuQmCC");
        return r;
    }
}
