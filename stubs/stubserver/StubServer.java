// Stand-in for the app's real server, used by tests and the start command: the /api endpoints of
// DfineAction over com.sun.net.httpserver, with users, codes, orders and money kept in memory, and a
// few public methods for the platform's back office (operator) side.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request passes through the synchronized handle, which merges query and body fields, maps a
 * Bearer token to a user and calls route, where only the first switch's paths need no token. A
 * Fail becomes an envelope with its code while the HTTP status stays 200; other runtime errors
 * give a 500 reply. A code is removed once it matches, and check-code endpoints set flags that a
 * later step can require and clears. Agent orders go from 1 to 3 or 2 by auditAgentOrder, to 4
 * when paid from balance, or to -1 if seen unpaid 24 hours after approval.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final long PAY_WINDOW = 24 * 60 * 60; // 秒，与 DataUtil.remainTime 的窗口一致
    private static final long WITHDRAW_FEE = 200; // 分

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>(); // 按手机号
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // 用途:手机号 -> 验证码
    private final Map<String, String> lastCodes = new HashMap<>(); // 手机号 -> 最后一条验证码
    private final Set<String> forgetChecked = new HashSet<>();
    private final Map<Integer, Image> images = new HashMap<>();
    private int nextId = 1;
    private String latestVersion = "1.0"; // 默认即 App 自身版本：运营方发布新版前不提示更新
    private boolean forcedUpdate;
    private List<String> updateReasons = new ArrayList<>();

    static class User {
        int id;
        String mobile, password, userName, inviteCode, payPwd;
        String headImg = "", realname = "", idCard = "";
        User inviter;
        int isPerson, isCompany;
        long balance; // 分
        Date createdAt = new Date();
        boolean userChecked, codeChecked, oldPhoneChecked, tixianChecked;
        Map<String, Object> company;
        List<Map<String, Object>> cards = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Income> incomes = new ArrayList<>();
        List<WorkPoint> points = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
    }

    static class Address {
        int id, is_defalut;
        String linkman, mobile, province, city, area, address, lat, lon;
    }

    static class Order {
        int id, status = 1; // -1 已取消，1 待审核，2 审核失败，3 待支付，4 已开通
        long time;
        String orderNo = "", agentFee = "0.00", totalArea, orderLat, orderLon, centreLat, centreLon;
        List<Map<String, String>> coordinates = new ArrayList<>();
        List<Work> works = new ArrayList<>();
    }

    static class Work {
        String worker;
        long money; // 分
    }

    static class Income {
        String remark, settled_time, money;
        transient String kind; // earned 代理收益，revenue 邀请分成
        transient long amount; // 分
    }

    static class WorkPoint {
        String remark, created_at, integral;
        transient double amount;
    }

    static class Recharge {
        long amount; // 分
        boolean confirmed;
    }

    static class Image {
        int id;
        byte[] bytes;
        String contentType, url;
    }

    static class Upload {
        String contentType;
        byte[] bytes;
    }

    static class Req {
        Map<String, List<String>> fields = new HashMap<>();
        Map<String, Upload> files = new HashMap<>();
        User user;

        String get(String key) {
            List<String> v = fields.get(key);
            return v == null || v.isEmpty() ? "" : v.get(0).trim();
        }
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]));
        System.out.println(s.baseUrl());
    }

    // ---------------- 平台后台（运营方）----------------

    /** 最后一条发到该手机号的验证码，没有则为 null。 */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** 审核该用户最近一笔待审核的代理申请：通过则待支付（代理费 fee，24 小时内支付），否则审核失败。 */
    public synchronized void auditAgentOrder(String mobile, boolean approve, double fee) {
        Order o = latestOrder(user(mobile));
        if (o == null || o.status != 1) {
            throw new IllegalStateException("no agent order waiting for audit: " + mobile);
        }
        if (approve) {
            o.status = 3;
            o.agentFee = money(Math.round(fee * 100));
            o.time = System.currentTimeMillis() / 1000;
            o.orderNo = "DL" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        } else {
            o.status = 2;
        }
        System.out.println("[audit] agent " + mobile + " " + (approve ? "approved " + o.orderNo + " " + o.agentFee : "rejected"));
    }

    /** 审核企业认证：通过 is_company 1，驳回 2。 */
    public synchronized void auditCompany(String mobile, boolean approve) {
        User u = user(mobile);
        if (u.isCompany != 3) {
            throw new IllegalStateException("no company authentication in review: " + mobile);
        }
        u.isCompany = approve ? 1 : 2;
        System.out.println("[audit] company " + mobile + " " + (approve ? "approved" : "rejected"));
    }

    /** 确认该用户所有待确认的线下充值，计入余额，返回入账金额。 */
    public synchronized double confirmOfflineRecharge(String mobile) {
        User u = user(mobile);
        long sum = 0;
        for (Recharge r : u.recharges) {
            if (!r.confirmed) {
                r.confirmed = true;
                sum += r.amount;
            }
        }
        u.balance += sum;
        System.out.println("[audit] recharge " + mobile + " " + money(sum));
        return sum / 100.0;
    }

    /** 给用户记一笔工分。 */
    public synchronized void addWorkPoint(String mobile, double points, String remark) {
        WorkPoint p = new WorkPoint();
        p.remark = remark;
        p.created_at = now();
        p.integral = points(points);
        p.amount = points;
        user(mobile).points.add(0, p);
    }

    /** 记一笔在该代理最近开通的区域内完成的工作：工人手机号与收益金额，收益计入代理的收入和余额。 */
    public synchronized void recordWork(String agentMobile, String workerMobile, double money) {
        User u = user(agentMobile);
        Order area = null;
        for (Order o : u.orders) {
            if (o.status == 4) {
                area = o;
            }
        }
        if (area == null) {
            throw new IllegalStateException("no active agent area: " + agentMobile);
        }
        Work w = new Work();
        w.worker = workerMobile;
        w.money = Math.round(money * 100);
        area.works.add(w);
        credit(u, w.money, "代理区域工作收益", "earned");
    }

    /** 发布最新版本：forced 为 true 时强制更新，reasons 为更新说明。 */
    public synchronized void setLatestVersion(String version, boolean forced, String... reasons) {
        latestVersion = version;
        forcedUpdate = forced;
        updateReasons = Arrays.asList(reasons);
    }

    private User user(String mobile) {
        User u = users.get(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + mobile);
        }
        return u;
    }

    // ---------------- HTTP ----------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/download/")) {
                serveFile(ex, path);
                return;
            }
            Req r = new Req();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, param(type, "boundary"), r);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r);
            }
            String auth = ex.getRequestHeaders().getFirst("authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                r.user = tokens.get(auth.substring(7).trim());
            }
            Map<String, Object> answer;
            try {
                answer = route(path, r);
            } catch (Fail f) {
                answer = envelope(f.code, f.getMessage(), null);
            }
            System.out.println("[api] " + ex.getRequestMethod() + " " + path + " -> " + answer.get("status_code") + " " + answer.get("message"));
            send(ex, 200, "application/json; charset=utf-8", escapeNonAscii(GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/download/")) {
            // Any /download/ path answers with a few bytes of text under the APK content type, not
            // an installable package.
            send(ex, 200, "application/vnd.android.package-archive", ("stub apk " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Image img = null;
        Matcher m = Pattern.compile("/files/(\\d+)\\..*").matcher(path);
        if (m.matches()) {
            img = images.get(Integer.parseInt(m.group(1)));
        }
        if (img == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, img.contentType, img.bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return envelope(200, message, data);
    }

    /** 非 ASCII 字符写成 \\uXXXX，与 JSON 编码器的输出一样（App 的 Util.decode 会还原）。 */
    private static String escapeNonAscii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Req r) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            r.fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // 第一个分隔符前没有 CRLF，补上后所有分隔符一样处理
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
                break;
            }
            int headerEnd = indexOf(data, blank, start);
            int next = indexOf(data, delim, headerEnd + 4);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, start + 2, headerEnd - start - 2, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, next);
            String name = param(headers, "name");
            String filename = param(headers, "filename");
            if (filename != null) {
                Upload u = new Upload();
                Matcher m = Pattern.compile("(?im)^Content-Type:\\s*(\\S+)").matcher(headers);
                u.contentType = m.find() ? m.group(1) : "application/octet-stream";
                u.bytes = content;
                r.files.put(name, u);
            } else if (name != null) {
                r.fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------- 接口 ----------------

    private Map<String, Object> route(String path, Req r) {
        String mobile = r.get("mobile");
        switch (path) {
            case "/api/register/get-code":
                checkMobile(mobile);
                if (users.containsKey(mobile)) {
                    throw new Fail(400, "该手机号已注册");
                }
                return sendCode("register", mobile);
            case "/api/login/get-code":
                registered(mobile);
                return sendCode("login", mobile);
            case "/api/forget/get-code":
                registered(mobile);
                return sendCode("forget", mobile);
            case "/api/register":
                return register(r);
            case "/api/login": {
                User u = registered(mobile);
                if (!u.password.equals(r.get("password"))) {
                    throw new Fail(400, "密码错误");
                }
                return ok("登录成功", newToken(u));
            }
            case "/api/login/code": {
                User u = registered(mobile);
                checkCode("login", mobile, r.get("code"));
                return ok("登录成功", newToken(u));
            }
            case "/api/forget/check-code":
                registered(mobile);
                checkCode("forget", mobile, r.get("code"));
                forgetChecked.add(mobile);
                return ok("验证成功", null);
            case "/api/forget": {
                User u = registered(mobile);
                if (!forgetChecked.contains(mobile)) {
                    throw new Fail(403, "请先验证短信验证码");
                }
                u.password = newPassword(r);
                forgetChecked.remove(mobile);
                tokens.values().removeIf(t -> t == u);
                return ok("修改成功", null);
            }
        }
        User u = r.user;
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        switch (path) {
            case "/api/setpwd/get-code":
                return sendCode("setpwd", u.mobile);
            case "/api/setpwd/check-code":
                checkCode("setpwd", u.mobile, r.get("code"));
                u.codeChecked = true;
                return ok("验证成功", null);
            case "/api/setpwd/login":
                if (!u.codeChecked) {
                    throw new Fail(403, "请先验证短信验证码");
                }
                u.password = newPassword(r);
                u.codeChecked = false;
                return ok("修改成功", null);
            case "/api/setpwd/pay":
                return setPayPwd(u, r);
            case "/api/setpwd/check-pay":
                if (u.isPerson != 1) {
                    throw new Fail(403, "请先完成实名认证");
                }
                String idCode = r.get("id_code");
                if (!u.realname.equals(r.get("realname")) || idCode.length() != 6
                        || !u.idCard.toUpperCase(Locale.ROOT).endsWith(idCode.toUpperCase(Locale.ROOT))) {
                    throw new Fail(400, "身份信息不正确");
                }
                u.userChecked = true;
                return ok("验证成功", null);
            case "/api/user/change-himg": {
                Upload f = r.files.get("headImg");
                if (f == null) {
                    throw new Fail(400, "请选择头像");
                }
                u.headImg = storeImage(f).url;
                return ok("上传成功", u.headImg);
            }
            case "/api/user/change-name":
                if (r.get("user_name").isEmpty()) {
                    throw new Fail(400, "昵称不能为空");
                }
                u.userName = r.get("user_name");
                return ok("修改成功", null);
            case "/api/user/change-mobile-code":
                if (!u.mobile.equals(mobile)) {
                    throw new Fail(400, "手机号与当前绑定的手机号不一致");
                }
                return sendCode("oldphone", mobile);
            case "/api/user/check-mobile-code":
                checkCode("oldphone", u.mobile, r.get("code"));
                u.oldPhoneChecked = true;
                return ok("验证成功", null);
            case "/api/user/reset-mobile-code":
                checkMobile(mobile);
                if (users.containsKey(mobile)) {
                    throw new Fail(400, "该手机号已注册");
                }
                return sendCode("newphone", mobile);
            case "/api/user/reset-mobile":
                if (!u.oldPhoneChecked) {
                    throw new Fail(403, "请先验证原手机号");
                }
                checkMobile(mobile);
                if (users.containsKey(mobile)) {
                    throw new Fail(400, "该手机号已注册");
                }
                checkCode("newphone", mobile, r.get("code"));
                users.remove(u.mobile);
                u.mobile = mobile;
                users.put(mobile, u);
                u.oldPhoneChecked = false;
                return ok("修改成功", null);
            case "/api/user/edit-address":
                return editAddress(u, r);
            case "/api/user/address":
                return ok("获取成功", u.addresses);
            case "/api/auth/get-cards":
                return ok("获取成功", u.cards);
            case "/api/auth/get-code":
                checkMobile(mobile);
                return sendCode("bankcard", mobile);
            case "/api/auth/person":
                return bindCard(u, r);
            case "/api/user/index":
                return ok("获取成功", myInfo(u));
            case "/api/auth/index": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("is_person", u.isPerson);
                m.put("is_company", u.isCompany);
                m.put("name_info", u.realname);
                m.put("company_name", u.company == null ? "" : u.company.get("name"));
                return ok("获取成功", m);
            }
            case "/api/upload": {
                Upload f = r.files.get("file");
                if (f == null) {
                    throw new Fail(400, "请选择图片");
                }
                Image img = storeImage(f);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", img.id);
                m.put("url", img.url);
                return ok("上传成功", m);
            }
            case "/api/auth/company":
                return companyAuthentication(u, r);
            case "/api/auth/get-company":
                if (u.company == null) {
                    throw new Fail(404, "暂无企业认证信息");
                }
                return ok("获取成功", u.company);
            case "/api/agent/order":
                return submitAgentOrder(u, r);
            case "/api/agent/index": {
                Order o = latestOrder(u);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("is_agent", o == null ? 0 : 1);
                m.put("is_person", u.isPerson);
                m.put("agents", o == null ? null : orderJson(u, o));
                return ok("获取成功", m);
            }
            case "/api/agent/mine": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = u.orders.size() - 1; i >= 0; i--) {
                    if (u.orders.get(i).status == 4) {
                        list.add(orderJson(u, u.orders.get(i)));
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("agents", list);
                return ok("获取成功", m);
            }
            case "/api/withdraw/index": {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> c : u.cards) {
                    Map<String, Object> card = new LinkedHashMap<>(c);
                    card.put("fee", WITHDRAW_FEE / 100.0);
                    cards.add(card);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("withdraw", money(u.balance));
                m.put("cards", cards);
                return ok("获取成功", m);
            }
            case "/api/withdraw/get-code":
                return sendCode("tixian", u.mobile);
            case "/api/withdraw/check-code":
                checkCode("tixian", u.mobile, r.get("code"));
                u.tixianChecked = true;
                return ok("验证成功", null);
            case "/api/withdraw/handle":
                return withdraw(u, r);
            case "/api/pay/do":
                return pay(u, r);
            case "/api/pay/way":
                return ok("获取成功", payWays());
            case "/api/check-update":
                return checkUpdate(r.get("version"));
            case "/api/integral":
                return workPoints(u, r);
            case "/api/account/profit": {
                String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("total", incomeSums(u, ""));
                m.put("yesterday", incomeSums(u, yesterday));
                return ok("获取成功", m);
            }
            case "/api/invite/list":
                return inviteList(u, r);
            case "/api/invite/profit-list":
                return incomeList(u, r);
        }
        throw new Fail(404, "接口不存在");
    }

    // ---------------- 账号 ----------------

    private Map<String, Object> sendCode(String purpose, String mobile) {
        // Codes are only printed and kept for lastSmsCode; no SMS leaves the server.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[sms] " + mobile + " " + purpose + " " + code);
        return ok("验证码已发送", null);
    }

    private void checkCode(String purpose, String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(purpose + ":" + mobile))) {
            throw new Fail(400, "验证码错误");
        }
        codes.remove(purpose + ":" + mobile);
    }

    private static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机格式不正确");
        }
    }

    private User registered(String mobile) {
        checkMobile(mobile);
        User u = users.get(mobile);
        if (u == null) {
            throw new Fail(404, "该手机号未注册");
        }
        return u;
    }

    private String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return token;
    }

    private static String newPassword(Req r) {
        String pwd = r.get("password");
        if (pwd.isEmpty()) {
            throw new Fail(400, "密码不能为空");
        }
        if (!pwd.equals(r.get("password_confirmation"))) {
            throw new Fail(400, "两次密码输入不一致");
        }
        return pwd;
    }

    private Map<String, Object> register(Req r) {
        String mobile = r.get("mobile");
        checkMobile(mobile);
        if (users.containsKey(mobile)) {
            throw new Fail(400, "该手机号已注册");
        }
        if (r.get("password").isEmpty()) {
            throw new Fail(400, "密码不能为空");
        }
        User inviter = null;
        if (!r.get("inviter_id").isEmpty()) {
            for (User x : users.values()) {
                if (x.inviteCode.equalsIgnoreCase(r.get("inviter_id"))) {
                    inviter = x;
                }
            }
            if (inviter == null) {
                throw new Fail(400, "邀请码不存在");
            }
        }
        checkCode("register", mobile, r.get("code"));
        User u = new User();
        u.id = nextId++;
        u.mobile = mobile;
        u.password = r.get("password");
        u.userName = "用户" + mobile.substring(7);
        u.inviter = inviter;
        u.inviteCode = newInviteCode();
        users.put(mobile, u);
        return ok("注册成功", null);
    }

    private String newInviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            boolean used = false;
            for (User x : users.values()) {
                used |= x.inviteCode.equals(sb.toString());
            }
            if (!used) {
                return sb.toString();
            }
        }
    }

    private Map<String, Object> setPayPwd(User u, Req r) {
        if (u.payPwd != null && !(u.userChecked && u.codeChecked)) {
            throw new Fail(403, "请先完成身份验证");
        }
        String pwd = newPassword(r);
        if (!pwd.matches("\\d{6}")) {
            throw new Fail(400, "请输入6位数密码");
        }
        u.payPwd = pwd;
        u.userChecked = false;
        u.codeChecked = false;
        return ok("设置成功", null);
    }

    private void checkPayPwd(User u, String pwd) {
        if (u.payPwd == null) {
            throw new Fail(403, "您还未设置交易密码");
        }
        if (!u.payPwd.equals(pwd)) {
            throw new Fail(400, "交易密码错误");
        }
    }

    private Map<String, Object> myInfo(User u) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("total", money(u.balance));
        account.put("balance", money(u.balance));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("headImg", u.headImg);
        m.put("user_name", u.userName);
        m.put("mobile", u.mobile);
        m.put("account", account);
        m.put("has_paypwd", u.payPwd == null ? 0 : 1);
        m.put("is_person", u.isPerson);
        m.put("is_company", u.isCompany);
        m.put("is_wechat", 0);
        m.put("work_point", totalPoints(u));
        return m;
    }

    private Map<String, Object> editAddress(User u, Req r) {
        Address a = null;
        if (r.get("id").isEmpty()) {
            a = new Address();
            a.id = nextId++;
        } else {
            for (Address x : u.addresses) {
                if (String.valueOf(x.id).equals(r.get("id"))) {
                    a = x;
                }
            }
            if (a == null) {
                throw new Fail(404, "地址不存在");
            }
        }
        if (r.get("linkman").isEmpty() || r.get("addressDetail").isEmpty()) {
            throw new Fail(400, "地址信息不完整");
        }
        checkMobile(r.get("phone"));
        a.linkman = r.get("linkman");
        a.mobile = r.get("phone");
        a.province = r.get("province");
        a.city = r.get("city");
        a.area = r.get("area");
        a.address = r.get("addressDetail");
        a.lat = r.get("lat");
        a.lon = r.get("lon");
        a.is_defalut = "1".equals(r.get("is_default")) ? 1 : 0;
        if (a.is_defalut == 1) {
            for (Address x : u.addresses) {
                if (x != a) {
                    x.is_defalut = 0;
                }
            }
        }
        if (!u.addresses.contains(a)) {
            u.addresses.add(a);
        }
        return ok("保存成功", null);
    }

    private Map<String, Object> bindCard(User u, Req r) {
        String idCard = r.get("cardNo");
        String cardNo = r.get("bankCardNo");
        String realname = r.get("realname");
        String mobile = r.get("mobile");
        if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw new Fail(400, "身份证号码格式不正确");
        }
        if (!cardNo.matches("\\d{12,19}")) {
            throw new Fail(400, "银行卡号格式不正确");
        }
        if (realname.isEmpty()) {
            throw new Fail(400, "姓名不能为空");
        }
        checkMobile(mobile);
        checkCode("bankcard", mobile, r.get("code"));
        if (u.isPerson != 1 && !adult(idCard)) {
            // 身份核验不通过：实名认证记为失败（is_person 2），可重新认证
            u.isPerson = 2;
            throw new Fail(400, "实名认证失败：身份证出生日期无效或未满18周岁");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", nextId++);
        card.put("bankCard", "储蓄卡（尾号" + cardNo.substring(cardNo.length() - 4) + "）");
        u.cards.add(card);
        u.realname = realname;
        u.idCard = idCard;
        u.isPerson = 1;
        return ok("认证成功", null);
    }

    /** 身份证里的出生日期是真实日期，且持证人已满 18 周岁。 */
    private static boolean adult(String idCard) {
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        try {
            java.time.LocalDate date = java.time.LocalDate.parse(birth, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            return !date.plusYears(18).isAfter(java.time.LocalDate.now());
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
    }

    private Image storeImage(Upload f) {
        Image img = new Image();
        img.bytes = f.bytes;
        img.contentType = f.contentType;
        img.id = images.size() + 1;
        img.url = baseUrl() + "/files/" + img.id + (f.contentType.contains("jpeg") ? ".jpg" : ".png");
        images.put(img.id, img);
        return img;
    }

    private Map<String, Object> companyAuthentication(User u, Req r) {
        if (u.isCompany == 1 || u.isCompany == 3) {
            throw new Fail(400, u.isCompany == 1 ? "企业已认证" : "企业认证审核中");
        }
        if (r.get("compayName").isEmpty() || r.get("compayNo").isEmpty() || r.get("company_zone").isEmpty()
                || r.get("compayAddr").isEmpty()) {
            throw new Fail(400, "企业信息不完整");
        }
        List<String> urls = new ArrayList<>();
        for (String id : r.fields.getOrDefault("authImg[]", new ArrayList<>())) {
            Image img = id.matches("\\d+") ? images.get(Integer.parseInt(id)) : null;
            if (img != null) {
                urls.add(img.url);
            }
        }
        if (urls.size() < 4) {
            throw new Fail(400, "请上传完整的认证图片");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", r.get("compayName"));
        m.put("compay_no", r.get("compayNo"));
        m.put("area", r.get("company_zone"));
        m.put("address", r.get("compayAddr"));
        m.put("authImg", urls);
        u.company = m;
        u.isCompany = 3;
        return ok("提交成功，请等待平台审核", null);
    }

    // ---------------- 代理 ----------------

    private Order latestOrder(User u) {
        if (u.orders.isEmpty()) {
            return null;
        }
        return expire(u.orders.get(u.orders.size() - 1));
    }

    private static Order expire(Order o) {
        if (o.status == 3 && System.currentTimeMillis() / 1000 - o.time >= PAY_WINDOW) {
            o.status = -1; // 超时未支付，订单取消
        }
        return o;
    }

    private Map<String, Object> submitAgentOrder(User u, Req r) {
        if (u.isPerson != 1) {
            throw new Fail(403, "请先完成实名认证");
        }
        Order o = new Order();
        List<double[]> pts = new ArrayList<>();
        try {
            for (int i = 0; r.fields.containsKey("pts[" + i + "][lat]"); i++) {
                String lat = r.get("pts[" + i + "][lat]");
                String lon = r.get("pts[" + i + "][lon]");
                pts.add(new double[]{Double.parseDouble(lat), Double.parseDouble(lon)});
                Map<String, String> p = new LinkedHashMap<>();
                p.put("lat", lat);
                p.put("lon", lon);
                o.coordinates.add(p);
            }
            Double.parseDouble(r.get("centre_lat"));
            Double.parseDouble(r.get("centre_lon"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "数据异常，请联系管理员");
        }
        if (pts.size() < 3) {
            throw new Fail(400, "数据异常，请联系管理员");
        }
        o.id = nextId++;
        o.orderLat = r.get("order_lat");
        o.orderLon = r.get("order_lon");
        o.centreLat = r.get("centre_lat");
        o.centreLon = r.get("centre_lon");
        o.totalArea = String.format(Locale.ROOT, "%.4f", area(pts) / 1000000);
        u.orders.add(o);
        return ok("提交成功，请等待平台审核", null);
    }

    /** 球面多边形面积（平方米），点为 {纬度, 经度}。 */
    private static double area(List<double[]> pts) {
        double r = 6378137.0;
        double sum = 0;
        for (int i = 0; i < pts.size(); i++) {
            double[] p1 = pts.get(i);
            double[] p2 = pts.get((i + 1) % pts.size());
            sum += Math.toRadians(p2[1] - p1[1]) * (2 + Math.sin(Math.toRadians(p1[0])) + Math.sin(Math.toRadians(p2[0])));
        }
        return Math.abs(sum * r * r / 2);
    }

    private static Map<String, Object> orderJson(User u, Order o) {
        Set<String> workers = new HashSet<>();
        long earned = 0;
        for (Work w : o.works) {
            workers.add(w.worker);
            earned += w.money;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", o.status);
        m.put("time", o.time);
        m.put("agent_fee", o.agentFee);
        m.put("order_no", o.orderNo);
        m.put("worked_num", String.valueOf(o.works.size()));
        m.put("worker_num", String.valueOf(workers.size()));
        m.put("earned_money", money(earned));
        m.put("work_point", totalPoints(u));
        m.put("total_area", o.totalArea);
        m.put("area_coordinates", o.coordinates);
        m.put("centre_lat", o.centreLat);
        m.put("centre_lon", o.centreLon);
        return m;
    }

    // ---------------- 钱 ----------------

    /** 金额（元）换成分，两位小数以下四舍五入。 */
    private static long cents(String s) {
        return new BigDecimal(s.replace(",", "")).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    private static long amount(String s) {
        try {
            long d = cents(s);
            if (d > 0) {
                return d;
            }
        } catch (NumberFormatException | ArithmeticException e) {
            // 按金额异常处理
        }
        throw new Fail(400, "金额异常");
    }

    private Map<String, Object> pay(User u, Req r) {
        String type = r.get("type");
        String scene = r.get("scene");
        Order order = null;
        long amount;
        if ("pay".equals(scene)) {
            for (Order x : u.orders) {
                if (!x.orderNo.isEmpty() && x.orderNo.equals(r.get("orderNo"))) {
                    order = expire(x);
                }
            }
            if (order == null || order.status != 3) {
                throw new Fail(404, order != null && order.status == -1 ? "订单已超时取消" : "订单不存在或无需支付");
            }
            amount = cents(order.agentFee);
        } else if ("recharge".equals(scene)) {
            amount = amount(r.get("amount"));
        } else {
            throw new Fail(400, "支付场景错误");
        }
        String tradeNo = "PAY" + System.currentTimeMillis() + (nextId++);
        switch (type) {
            case "balance": {
                if (order == null) {
                    throw new Fail(400, "不支持的支付方式");
                }
                checkPayPwd(u, r.get("payPassword"));
                if (u.balance < amount) {
                    throw new Fail(400, "余额不足");
                }
                u.balance -= amount;
                order.status = 4;
                User first = u.inviter;
                if (first != null) {
                    credit(first, percent(amount, 10), "一级邀请代理费分成", "revenue");
                    if (first.inviter != null) {
                        credit(first.inviter, percent(amount, 5), "二级邀请代理费分成", "revenue");
                    }
                }
                return ok("支付成功", null);
            }
            case "aliPay": {
                Map<String, Object> m = new LinkedHashMap<>();
                // The sign field is the word stub, so this is not an order string the Alipay
                // service would accept.
                m.put("info", "out_trade_no=" + tradeNo + "&total_amount=" + money(amount) + "&subject=" + scene + "&sign=stub");
                return ok("获取成功", m);
            }
            case "weChat": {
                Map<String, Object> info = new LinkedHashMap<>();
                // App id, partner id and sign are placeholders, so WeChat Pay would refuse this
                // request.
                info.put("appid", "wx_stub");
                info.put("partnerid", "stub");
                info.put("prepayid", tradeNo);
                info.put("package", "Sign=WXPay");
                info.put("noncestr", Long.toHexString(random.nextLong()));
                info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                info.put("sign", "stub");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("info", GSON.toJson(info));
                return ok("获取成功", m);
            }
            case "offline": {
                if (order != null) {
                    throw new Fail(400, "不支持的支付方式");
                }
                if (u.payPwd == null) {
                    throw new Fail(403, "您还未设置交易密码");
                }
                List<String> imgs = r.fields.getOrDefault("imgs[]", new ArrayList<>());
                if (imgs.isEmpty()) {
                    throw new Fail(400, "请选择上传凭证");
                }
                Recharge rc = new Recharge();
                rc.amount = amount;
                u.recharges.add(rc);
                return ok("上传成功", null);
            }
        }
        throw new Fail(400, "不支持的支付方式");
    }

    private static long percent(long cents, int percent) {
        return (cents * percent + 50) / 100;
    }

    private void credit(User u, long amount, String remark, String kind) {
        Income in = new Income();
        in.remark = remark;
        in.settled_time = now();
        in.money = money(amount);
        in.amount = amount;
        in.kind = kind;
        u.incomes.add(0, in);
        u.balance += amount;
    }

    /** 提现：手续费从提现金额中扣除，到账 money - fee。 */
    private Map<String, Object> withdraw(User u, Req r) {
        if (!u.tixianChecked) {
            throw new Fail(403, "请先验证短信验证码");
        }
        Map<String, Object> card = null;
        for (Map<String, Object> c : u.cards) {
            if (String.valueOf(c.get("id")).equals(r.get("card_id"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new Fail(400, "请选择银行卡");
        }
        long money = amount(r.get("money"));
        if (money <= WITHDRAW_FEE) {
            throw new Fail(400, "提现金额需大于手续费");
        }
        checkPayPwd(u, r.get("password"));
        if (money > u.balance) {
            throw new Fail(400, "提现金额不足");
        }
        u.balance -= money;
        u.tixianChecked = false;
        System.out.println("[withdraw] " + u.mobile + " " + money(money) + " fee " + money(WITHDRAW_FEE) + " to " + card.get("bankCard"));
        return ok("提现申请已提交", null);
    }

    private static List<Map<String, Object>> payWays() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) { // 支付宝、微信、线下转账
            list.add(new LinkedHashMap<>());
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("bank_account", "示例银行高新区支行");
        account.put("bank_name", "示例科技有限公司");
        account.put("bank_no", "6222 0000 0000 0000 000");
        list.get(2).put("account", account);
        return list;
    }

    private Map<String, Object> incomeSums(User u, String day) {
        long earned = 0, revenue = 0;
        for (Income in : u.incomes) {
            if (in.settled_time.startsWith(day)) {
                if ("earned".equals(in.kind)) {
                    earned += in.amount;
                } else {
                    revenue += in.amount;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("earned", money(earned));
        m.put("revenue", money(revenue));
        return m;
    }

    private Map<String, Object> incomeList(User u, Req r) {
        long sum = 0;
        for (Income in : u.incomes) {
            sum += in.amount;
        }
        int worked = 0;
        for (Order o : u.orders) {
            worked += o.works.size();
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("earned_money", money(sum));
        count.put("work_point", points(totalPoints(u)));
        count.put("worked_num", String.valueOf(worked));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("countData", count);
        m.put("data", page(u.incomes, r));
        return ok("获取成功", m);
    }

    private Map<String, Object> workPoints(User u, Req r) {
        List<WorkPoint> list = new ArrayList<>();
        for (WorkPoint p : u.points) {
            if (p.created_at.startsWith(r.get("date"))) {
                list.add(p);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total_integral", points(totalPoints(u)));
        m.put("data", page(list, r));
        return ok("获取成功", m);
    }

    private static double totalPoints(User u) {
        double sum = 0;
        for (WorkPoint p : u.points) {
            sum += p.amount;
        }
        return sum;
    }

    private Map<String, Object> inviteList(User u, Req r) {
        int first = 0, second = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        List<User> all = new ArrayList<>(users.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            User x = all.get(i);
            if (x.inviter == u) {
                first++;
                int status = x.isPerson == 1 ? 2 : 1;
                for (Order o : x.orders) {
                    if (o.status == 4) {
                        status = 3;
                    }
                }
                if ("-1".equals(r.get("status")) || r.get("status").isEmpty() || String.valueOf(status).equals(r.get("status"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("user_name", x.userName);
                    m.put("mobile", x.mobile.substring(0, 3) + "****" + x.mobile.substring(7));
                    m.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(x.createdAt));
                    m.put("status", status);
                    list.add(m);
                }
            } else if (x.inviter != null && x.inviter.inviter == u) {
                second++;
            }
        }
        Map<String, Object> invite = new LinkedHashMap<>();
        invite.put("first", first);
        invite.put("second", second);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("invite_code", u.inviteCode);
        m.put("invite", invite);
        m.put("data", page(list, r));
        return ok("获取成功", m);
    }

    private static <T> List<T> page(List<T> list, Req r) {
        int page = r.get("page").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("page"))) : 1;
        int size = r.get("pageSize").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("pageSize"))) : 10;
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Map<String, Object> checkUpdate(String version) {
        boolean newer = compareVersions(latestVersion, version) > 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("need_update", newer ? 1 : 0);
        m.put("need_strive", newer && forcedUpdate ? 1 : 0);
        m.put("version", latestVersion);
        m.put("download_url", baseUrl() + "/download/dailiban-" + latestVersion + ".apk");
        m.put("reason", updateReasons);
        return ok("获取成功", m);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String points(double points) {
        return String.format(Locale.ROOT, "%.2f", points);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
