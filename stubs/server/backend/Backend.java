/*
 * Stand-in for the app's backend service: a small in-memory server on the JDK's HTTP server that answers the
 * calls the app makes (accounts, content, subjects, investing, coupons, bank card, recharge, withdrawal), the
 * pay service's notify at backUrl, the web pages the app opens and placeholder images. What no call creates
 * comes from /backend/seed.json; everything else is computed from the calls.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

    /** Mirrors ConfigData.salt; login's joy is the lowercase MD5 hex of (mobile + SALT). */
    static final String SALT = "SALT_PLACEHOLDER";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter ORDER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static Backend instance;

    // ---- seed shapes ----
    static class Bank { int id; String name, onceLimit, dateLimit, dateCountLimit, monthLimit; }
    static class Item { String id, name, imagePath, link, type, createTime, content; }
    static class Pic { String id, name, title, path; }
    static class Tpl { String name; int value; long limitMoney; int limitCycle; int days; }
    static class Subject {
        long subjId; String name; int type, status; double rate; int cycle;
        long money, collMoney, baseMoney, stepMoney, maxMoney;
        String saleTime, repayTime, intro, repayRemark, act, actLink, ad1, ad2, contrPic;
        List<Pic> pics;
    }
    static class Seed {
        Map<String, String> merchant; List<Bank> banks; List<Item> banners, intro, notices, find, findNotices;
        List<Tpl> couponPack; List<Subject> subjects;
    }

    // ---- state shapes ----
    static class User {
        long id; String mobile, salt, pwdHash, bizHash, channel, realName, idNo; long balance; // balance in cents
        Card card;
    }
    static class Card { Bank bank; String cardNo, name, idNo, mobile, createTime; }
    static class Coupon {
        long id; User user; String name; int value; long limitMoney; int limitCycle;
        LocalDateTime validTime, invalidTime; boolean used; String usedTime; long investId;
    }
    static class Invest {
        long id; User user; Subject subject; long money; long useCents; long couponId; int couponValue;
        long interestCents; LocalDateTime time; LocalDate repayDay; int status; String repaidTime;
    }
    static class Charge { long id; String orderNo; User user; long money; int status; LocalDateTime time; String finishTime; }
    static class Cash { long id; User user; long cents; int status; LocalDateTime time; String bankName, cardNo; }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
        Fail(String msg) { this("9999", msg); }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final int port;
    private final String host;
    private final Seed seed;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // purpose:mobile -> {code, expiry}
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Invest> invests = new ArrayList<>();
    private final List<Charge> charges = new ArrayList<>();
    private final List<Cash> cashes = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private final Set<String> emptying = new HashSet<>();
    private long nextId = 1000;

    /** Starts the one instance of this class loader on 127.0.0.1:backend.port (default 18765); later calls return it. */
    public static synchronized Backend start() {
        if (instance == null) {
            int port = Integer.getInteger("backend.port", 18765);
            try {
                instance = new Backend(port);
            } catch (BindException e) {
                throw new IllegalStateException("port " + port + " is already bound (another class loader's backend?)", e);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        Backend b = start();
        System.out.println("Backend on " + b.host);
    }

    private Backend(int port) throws IOException {
        this.port = port;
        this.host = "http://127.0.0.1:" + port;
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("/backend/seed.json not on the classpath");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", host);
            seed = gson.fromJson(text, Seed.class);
        }
        LocalDate today = LocalDate.now();
        for (Subject s : seed.subjects) {
            if (s.saleTime == null) s.saleTime = today.minusDays(1).atTime(10, 0).format(TIME);
            if (s.repayTime == null) s.repayTime = today.plusDays(s.cycle).format(DAY);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() { return port; }

    /** The last SMS code sent to this mobile (any purpose), or null. */
    public synchronized String lastSms(String mobile) { return lastSms.get(mobile); }

    /** Operator action: the subject is repaid; its holding investments become repaid and their owners get principal plus interest. */
    public synchronized void repaySubject(long subjId) {
        Subject s = subject(subjId);
        if (s == null) throw new IllegalArgumentException("no subject " + subjId);
        for (Invest i : invests) {
            if (i.subject == s && i.status == 0) {
                i.status = 1;
                i.repaidTime = now();
                i.user.balance += i.money * 100 + i.interestCents;
            }
        }
        s.status = 40;
    }

    /** Operator action: the user's unused coupons expire now. */
    public synchronized void expireCoupons(String mobile) {
        for (Coupon c : coupons) if (c.user.mobile.equals(mobile) && !c.used) c.invalidTime = LocalDateTime.now().minusSeconds(1);
    }

    /** Operator action: the user gets n more coupons like the first of the sign-up pack. */
    public synchronized void giveCoupons(String mobile, int n) {
        for (int k = 0; k < n; k++) addCoupon(userByMobile(mobile), seed.couponPack.get(0), LocalDateTime.now().withNano(0));
    }

    /** For tests: the next call of this route (path, or path?action) answers HTTP 500, as a failed network would. */
    public synchronized void failNext(String key) { failing.add(key); }

    /** For tests: the next call of this list route answers success with an empty list, as a server with nothing to list would. */
    public synchronized void emptyNext(String key) { emptying.add(key); }

    // ---------------------------------------------------------------- HTTP
    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                reply(ex, "image/png", png(path));
            } else if (path.startsWith("/web/")) {
                reply(ex, "text/html; charset=UTF-8", page(path.substring(5), params(ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = params(ex);
                User sessionUser = session(ex);
                Map<String, Object> out;
                try {
                    out = route(path, p, sessionUser, ex);
                } catch (Fail f) {
                    out = envelope(false, f.code, f.getMessage(), null);
                }
                if (out == null) {
                    ex.sendResponseHeaders(500, -1);
                    ex.close();
                    return;
                }
                reply(ex, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, "application/json; charset=UTF-8",
                    gson.toJson(envelope(false, "9999", "系统繁忙，请稍后再试", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p, User su, HttpExchange ex) {
        String action = p.get("action");
        String key = action == null ? path : path + "?" + action;
        if (failing.remove(key)) return null;
        if (emptying.remove(key)) return ok(new ArrayList<Object>());
        switch (key) {
            case "/joy/register.json?code": return sendCode("register", p.get("mobile"), false);
            case "/joy/forgetPwd.json?code": return sendCode("forgetPwd", p.get("mobile"), true);
            case "/joy/user/forgetBizPwd.json?code": {
                User u = who(p, su);
                String mobile = p.get("mobile");
                if (u != null && !isEmpty(mobile) && !mobile.equals(u.mobile)) throw new Fail("手机号与当前账户不一致");
                return sendCode("forgetBizPwd", isEmpty(mobile) && u != null ? u.mobile : mobile, true);
            }
            case "/joy/register.json": return register(p);
            case "/joy/login.json": return login(p, ex);
            case "/joy/forgetPwd.json": return forgetPwd(p);
            case "/joy/user/updatePwd.json": return updatePwd(p, su);
            case "/joy/user/setBizPwd.json": return setBizPwd(p, su);
            case "/joy/user/updateBizPwd.json": return updateBizPwd(p, su);
            case "/joy/user/forgetBizPwd.json": return forgetBizPwd(p, su);
            case "/joy/user/logout.json": return logout(p, ex);
            case "/joy/user/index.json": return userIndex(need(p, su));
            case "/user/updateUserInfo.htm": return updateUserInfo(p, su);
            case "/joy/sourceLink/index.json": return ok(seed.banners);
            case "/joy/sourceLink/intro.json": return ok(seed.intro);
            case "/joy/sourceLink/notice.json": return ok(seed.notices);
            case "/joy/sourceLink/find.json": return ok(slice(seed.find, page(p)));
            case "/joy/sourceLink/find.json?notice": return ok(slice(seed.findNotices, page(p)));
            case "/joy/subject/index.json": return subjectIndex(optional(p, su));
            case "/joy/subject/list.json": return subjectList();
            case "/joy/subject/list.json?sellOut": return moreList(p, s -> isSoldOut(s.status));
            case "/joy/subject/list.json?repaid": return moreList(p, s -> s.status == 40);
            case "/joy/subject/detail.json": return ok(detail(needSubject(p)));
            case "/joy/subject/detail.json?pic": {
                Subject s = needSubject(p);
                return ok(s.pics == null ? new ArrayList<Pic>() : s.pics);
            }
            case "/joy/subject/invest.json": return subjectInvests(p);
            case "/joy/user/invest/tender.json": return tender(p, need(p, su));
            case "/joy/user/invest/detail.json": return investDetail(p, su);
            case "/joy/user/invest/list.json?hold": return investList(p, need(p, su), 0);
            case "/joy/user/invest/list.json?repaid": return investList(p, need(p, su), 1);
            case "/joy/user/account/coupon.json?list": return couponList(p, need(p, su));
            case "/joy/user/account/bank.json?info": return bankInfo(need(p, su));
            case "/joy/user/account/bank.json?bind": return bankBind(p, need(p, su));
            case "/joy/common/bank/list.json": return ok(seed.banks);
            case "/joy/user/account/charge.json?charge": return charge(p, need(p, su));
            case "/joy/user/account/charge.json?list": return chargeList(p, need(p, su));
            case "/joy/user/account/cash.json?apply": return cashApply(p, need(p, su));
            case "/joy/user/account/cash.json?list": return cashList(p, need(p, su));
            case "/pay/notify": return payNotify(p);
            default: throw new Fail("9999", "接口不存在");
        }
    }

    // ---------------------------------------------------------------- accounts
    private Map<String, Object> sendCode(String purpose, String mobile, boolean mustExist) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        User u = userByMobile(mobile);
        if (!mustExist && u != null) throw new Fail("该手机号已注册");
        if (mustExist && u == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, new String[]{code, LocalDateTime.now().plusMinutes(10).format(TIME)});
        lastSms.put(mobile, code);
        // No text message goes out here: the code is only printed to standard output and kept for
        // lastSms, where tests read it.
        System.out.println("SMS " + mobile + " " + code);
        return ok(null, "验证码已发送");
    }

    private void checkCode(String purpose, String mobile, String code) {
        String[] c = smsCodes.get(purpose + ":" + mobile);
        if (isEmpty(code)) throw new Fail("验证码不能为空");
        if (c == null || !c[0].equals(code)) throw new Fail("验证码错误");
        if (LocalDateTime.parse(c[1], TIME).isBefore(LocalDateTime.now())) throw new Fail("验证码已过期");
        smsCodes.remove(purpose + ":" + mobile);
    }

    private static void checkPwd(String pwd) {
        if (pwd == null || !pwd.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}")) throw new Fail("密码为6-20位字母与数字组合");
    }

    private static void checkBizPwd(String pwd) {
        if (pwd == null || !pwd.matches("\\d{6}")) throw new Fail("交易密码为6位数字");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        if (userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        checkPwd(p.get("password"));
        checkCode("register", mobile, p.get("code"));
        User u = new User();
        u.id = ++nextId;
        u.mobile = mobile;
        u.salt = hex(bytes(16));
        u.pwdHash = hash(u.salt, p.get("password"));
        u.channel = p.get("channel");
        users.add(u);
        int sum = 0;
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (Tpl t : seed.couponPack) {
            addCoupon(u, t, now);
            sum += t.value;
        }
        return ok(String.valueOf(sum), "注册成功");
    }

    private void addCoupon(User u, Tpl t, LocalDateTime now) {
        Coupon c = new Coupon();
        c.id = ++nextId;
        c.user = u;
        c.name = t.name;
        c.value = t.value;
        c.limitMoney = t.limitMoney;
        c.limitCycle = t.limitCycle;
        c.validTime = now;
        c.invalidTime = now.plusDays(t.days);
        coupons.add(c);
    }

    private Map<String, Object> login(Map<String, String> p, HttpExchange ex) {
        String mobile = p.get("mobile");
        if (isEmpty(mobile)) throw new Fail("请输入手机号");
        if (!md5(mobile + SALT).equals(p.get("joy"))) throw new Fail("请求校验失败");
        User u = userByMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        if (!hash(u.salt, p.get("password")).equals(u.pwdHash)) throw new Fail("密码错误");
        String token = hex(bytes(20));
        tokens.put(token, u);
        sessions.put((String) ex.getAttribute("sid"), u);
        return ok(token, "登录成功");
    }

    private Map<String, Object> forgetPwd(Map<String, String> p) {
        User u = userByMobile(p.get("mobile"));
        if (u == null) throw new Fail("该手机号未注册");
        checkPwd(p.get("pwd"));
        checkCode("forgetPwd", u.mobile, p.get("code"));
        u.pwdHash = hash(u.salt, p.get("pwd"));
        tokens.values().removeIf(x -> x == u);
        sessions.values().removeIf(x -> x == u);
        return ok(null, "新密码设置成功");
    }

    private Map<String, Object> updatePwd(Map<String, String> p, User su) {
        User u = need(p, su);
        if (!hash(u.salt, p.get("old")).equals(u.pwdHash)) throw new Fail("原密码错误");
        checkPwd(p.get("pwd"));
        u.pwdHash = hash(u.salt, p.get("pwd"));
        return ok(null, "密码修改成功");
    }

    private Map<String, Object> setBizPwd(Map<String, String> p, User su) {
        User u = need(p, su);
        if (u.bizHash != null) throw new Fail("已设置交易密码");
        checkBizPwd(p.get("pwd"));
        u.bizHash = hash(u.salt, p.get("pwd"));
        return ok(null, "支付密码设置成功");
    }

    private Map<String, Object> updateBizPwd(Map<String, String> p, User su) {
        User u = need(p, su);
        if (u.bizHash == null) throw new Fail("请先设置交易密码");
        if (!hash(u.salt, p.get("old")).equals(u.bizHash)) throw new Fail("原交易密码错误");
        checkBizPwd(p.get("pwd"));
        u.bizHash = hash(u.salt, p.get("pwd"));
        return ok(null, "交易密码修改成功");
    }

    private Map<String, Object> forgetBizPwd(Map<String, String> p, User su) {
        User u = who(p, su);
        String mobile = p.get("mobile");
        if (u == null) u = userByMobile(mobile);
        if (u == null) throw new Fail("请先登录");
        if (!isEmpty(mobile) && !mobile.equals(u.mobile)) throw new Fail("手机号与当前账户不一致");
        checkBizPwd(p.get("pwd"));
        checkCode("forgetBizPwd", u.mobile, p.get("code"));
        u.bizHash = hash(u.salt, p.get("pwd"));
        return ok(null, "交易密码设置成功");
    }

    private Map<String, Object> logout(Map<String, String> p, HttpExchange ex) {
        String t = p.get("token");
        if (!isEmpty(t)) tokens.remove(t);
        sessions.remove((String) ex.getAttribute("sid"));
        return ok(null, "退出成功");
    }

    private Map<String, Object> userIndex(User u) {
        long inMoney = 0, bearing = 0, repaidInt = 0, invested = 0;
        int count = 0, inCount = 0;
        boolean buyNew = false;
        for (Invest i : invests) {
            if (i.user != u) continue;
            count++;
            invested += i.money * 100;
            if (i.subject.type == 0) buyNew = true;
            if (i.status == 0) {
                inCount++;
                inMoney += i.money * 100;
                bearing += i.interestCents;
            } else {
                repaidInt += i.interestCents;
            }
        }
        long charged = 0, freezeCash = 0;
        for (Charge c : charges) if (c.user == u && c.status == 1) charged += c.money * 100;
        for (Cash c : cashes) if (c.user == u && c.status == 0) freezeCash += c.cents;
        int valid = 0;
        for (Coupon c : coupons) if (c.user == u && couponStatus(c) == 0) valid++;
        Map<String, Object> user = map("userId", u.id, "mobile", u.mobile, "username", mask(u.mobile), "status", "1",
                "realStatus", u.card != null ? "1" : "0", "bizSet", u.bizHash != null ? "1" : "0",
                "realName", u.realName, "idNo", u.idNo);
        Map<String, Object> account = map("balance", yuan(u.balance), "freezeInvest", "0.00", "freezeCash", yuan(freezeCash),
                "charge", yuan(charged), "cash", "0.00", "investedMoney", yuan(invested), "inInvestMoney", yuan(inMoney),
                "repaidInt", yuan(repaidInt), "intBearing", yuan(bearing), "investCount", String.valueOf(count));
        return ok(map("user", user, "account", account, "inInvestCount", String.valueOf(inCount),
                "validCouponCount", String.valueOf(valid), "isBuyNew", buyNew));
    }

    private Map<String, Object> updateUserInfo(Map<String, String> p, User su) {
        User u;
        try {
            u = who(p, su);
        } catch (Fail f) {
            u = null;
        }
        if (u == null) throw new Fail("1017", "请重新登录");
        if (u.card != null) throw new Fail("已实名认证，不能修改姓名");
        if (isEmpty(p.get("realName"))) throw new Fail("请输入真实姓名");
        u.realName = p.get("realName");
        return ok(null, "修改成功");
    }

    // ---------------------------------------------------------------- subjects
    private static boolean isSoldOut(int status) {
        return status == 29 || status == 30 || status == 48 || status == 49;
    }

    private static boolean buyable(Subject s) {
        return !isSoldOut(s.status) && s.status != 40;
    }

    private long collMoney(Subject s) {
        long sum = s.collMoney;
        for (Invest i : invests) if (i.subject == s) sum += i.money;
        return sum;
    }

    private int tenderTimes(Subject s) {
        int n = 0;
        for (Invest i : invests) if (i.subject == s) n++;
        return n;
    }

    private Map<String, Object> mark(Subject s) {
        return map("subjId", s.subjId, "name", s.name, "type", s.type, "status", s.status, "rate", s.rate, "cycle", s.cycle,
                "money", s.money, "collMoney", collMoney(s), "baseMoney", s.baseMoney, "ad1", s.ad1, "ad2", s.ad2);
    }

    private Map<String, Object> detail(Subject s) {
        Map<String, Object> d = mark(s);
        d.putAll(map("act", s.act, "intro", s.intro, "actLink", s.actLink, "maxMoney", s.maxMoney, "tenderTimes", tenderTimes(s),
                "repayRemark", s.repayRemark, "repayTime", s.repayTime, "stepMoney", s.stepMoney, "contrPic", s.contrPic,
                "saleTime", s.saleTime));
        return d;
    }

    private Map<String, Object> subjectIndex(User u) {
        boolean boughtNew = false;
        for (Invest i : invests) if (i.user == u && i.subject.type == 0) boughtNew = true;
        Subject pick = null;
        for (Subject s : seed.subjects) {
            if (!buyable(s)) continue;
            if (!boughtNew && s.type == 0) { pick = s; break; }
            if (s.type != 0 && (pick == null || s.rate > pick.rate)) pick = s;
        }
        if (pick == null) return ok(null);
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : mark(pick).entrySet()) d.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        d.put("repayTime", pick.repayTime);
        return ok(d);
    }

    private Map<String, Object> subjectList() {
        List<Object> newcomer = new ArrayList<>(), act = new ArrayList<>(), onSale = new ArrayList<>(), sellOut = new ArrayList<>(), repaid = new ArrayList<>();
        for (Subject s : sortedSubjects()) {
            if (isSoldOut(s.status)) { if (sellOut.size() < 3) sellOut.add(mark(s)); }
            else if (s.status == 40) { if (repaid.size() < 3) repaid.add(mark(s)); }
            else if (s.type == 0) newcomer.add(mark(s));
            else if (s.type == 3) act.add(mark(s));
            else onSale.add(mark(s));
        }
        return ok(map("newcomer", newcomer, "onAct", act, "onSale", onSale, "sellOut", sellOut, "repaid", repaid));
    }

    /** Newest first: by sale time, then by id. */
    private List<Subject> sortedSubjects() {
        List<Subject> all = new ArrayList<>(seed.subjects);
        all.sort(Comparator.comparing((Subject s) -> s.saleTime).thenComparingLong(s -> s.subjId).reversed());
        return all;
    }

    private Map<String, Object> moreList(Map<String, String> p, Predicate<Subject> which) {
        List<Object> rows = new ArrayList<>();
        for (Subject s : sortedSubjects()) if (which.test(s)) rows.add(mark(s));
        return ok(paged(rows, page(p)));
    }

    private Map<String, Object> subjectInvests(Map<String, String> p) {
        Subject s = needSubject(p);
        List<Object> rows = new ArrayList<>();
        for (Invest i : newestFirst(invests)) {
            if (i.subject != s) continue;
            String t = i.time.format(TIME);
            rows.add(map("investId", i.id, "mobile", mask(i.user.mobile), "username", mask(i.user.mobile), "money", String.valueOf(i.money),
                    "investTime", t, "time", t, "addTime", t));
        }
        return ok(paged(rows, page(p)));
    }

    private Subject needSubject(Map<String, String> p) {
        Subject s = null;
        try {
            s = subject(Long.parseLong(p.get("subjId").trim()));
        } catch (RuntimeException ignored) {
        }
        if (s == null) throw new Fail("项目不存在");
        return s;
    }

    private Subject subject(long id) {
        for (Subject s : seed.subjects) if (s.subjId == id) return s;
        return null;
    }

    // ---------------------------------------------------------------- investing
    private Map<String, Object> tender(Map<String, String> p, User u) {
        if (u.bizHash == null) throw new Fail("请先设置交易密码");
        if (!hash(u.salt, p.get("bizPwd")).equals(u.bizHash)) throw new Fail("交易密码错误");
        if (u.card == null) throw new Fail("请先绑定银行卡");
        Subject s = needSubject(p);
        if (s.status == 40) throw new Fail("项目已还款");
        if (!buyable(s)) throw new Fail("项目已售罄");
        if (s.type == 0) for (Invest i : invests) if (i.user == u && i.subject.type == 0) throw new Fail("您已经购买新手标");
        Coupon coupon = null;
        String cid = p.get("coupon");
        if (!isEmpty(cid) && !"0".equals(cid)) {
            for (Coupon c : coupons) if (String.valueOf(c.id).equals(cid) && c.user == u) coupon = c;
            if (coupon == null || couponStatus(coupon) != 0) throw new Fail("红包不可用");
        }
        BigDecimal cash;
        try {
            cash = new BigDecimal(p.get("money").trim());
        } catch (RuntimeException e) {
            throw new Fail("请输入正确的投资金额");
        }
        BigDecimal grossD = cash.add(BigDecimal.valueOf(coupon == null ? 0 : coupon.value));
        if (cash.signum() < 0 || grossD.signum() <= 0 || grossD.stripTrailingZeros().scale() > 0) throw new Fail("请输入正确的投资金额");
        long gross = grossD.longValueExact();
        if (s.baseMoney > 0 && gross < s.baseMoney) throw new Fail("投资金额必须大于起投资金额");
        if (s.maxMoney > 0 && gross > s.maxMoney) throw new Fail("投资金额必须小于最大投资金额");
        if (gross > s.money - collMoney(s)) throw new Fail("投资金额必须小于剩余金额");
        if (coupon != null && gross < coupon.limitMoney) throw new Fail("当前输入金额不满足该红包");
        if (coupon != null && s.cycle < coupon.limitCycle) throw new Fail("项目期限不满足该红包");
        long cents = cash.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
        if (u.balance < cents) throw new Fail("余额不足，请充值");
        Invest i = new Invest();
        i.id = ++nextId;
        i.user = u;
        i.subject = s;
        i.money = gross;
        i.useCents = cents;
        i.time = LocalDateTime.now().withNano(0);
        i.repayDay = i.time.toLocalDate().plusDays(s.cycle);
        BigDecimal b = new BigDecimal(gross * (s.rate / 100.00) / 365.0).multiply(new BigDecimal(s.cycle));
        i.interestCents = b.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
        if (coupon != null) {
            coupon.used = true;
            coupon.usedTime = i.time.format(TIME);
            coupon.investId = i.id;
            i.couponId = coupon.id;
            i.couponValue = coupon.value;
        }
        u.balance -= cents;
        invests.add(i);
        if (collMoney(s) >= s.money) s.status = 29;
        return ok(i.id, "投资成功");
    }

    private Map<String, Object> investRow(Invest i) {
        long days = i.status == 0 ? Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), i.repayDay)) : 0;
        return map("investId", i.id, "subjId", i.subject.subjId, "subjName", i.subject.name, "name", i.subject.name,
                "money", String.valueOf(i.money), "useMoney", yuan(i.useCents), "couponValue", String.valueOf(i.couponValue),
                "interest", yuan(i.interestCents), "rate", i.subject.rate, "cycle", String.valueOf(days), "status", i.status,
                "investTime", i.time.format(TIME), "repayTime", i.repayDay.format(DAY), "repaidTime", i.repaidTime);
    }

    private Map<String, Object> investDetail(Map<String, String> p, User su) {
        User u = need(p, su);
        Invest found = null;
        for (Invest i : invests) if (String.valueOf(i.id).equals(p.get("investId"))) found = i;
        if (found == null || found.user != u) throw new Fail("投资记录不存在");
        return ok(investRow(found));
    }

    private Map<String, Object> investList(Map<String, String> p, User u, int status) {
        List<Object> rows = new ArrayList<>();
        for (Invest i : newestFirst(invests)) if (i.user == u && i.status == status) rows.add(investRow(i));
        return ok(paged(rows, page(p)));
    }

    private static List<Invest> newestFirst(List<Invest> list) {
        List<Invest> l = new ArrayList<>(list);
        Collections.reverse(l);
        return l;
    }

    // ---------------------------------------------------------------- coupons, bank card, money
    /** 0 usable, 1 used, 2 expired, -1 not yet valid. */
    private static int couponStatus(Coupon c) {
        LocalDateTime now = LocalDateTime.now();
        if (c.used) return 1;
        if (c.invalidTime.isBefore(now)) return 2;
        return c.validTime.isAfter(now) ? -1 : 0;
    }

    private Map<String, Object> couponList(Map<String, String> p, User u) {
        int want = "1".equals(p.get("status")) ? 1 : "2".equals(p.get("status")) ? 2 : 0;
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : coupons) if (c.user == u && couponStatus(c) == want) mine.add(c);
        mine.sort(Comparator.comparing((Coupon c) -> c.invalidTime).thenComparingLong(c -> c.id));
        List<Object> rows = new ArrayList<>();
        for (Coupon c : mine) {
            rows.add(map("id", String.valueOf(c.id), "name", c.name, "value", String.valueOf(c.value), "limitMoney", String.valueOf(c.limitMoney),
                    "limitCycle", String.valueOf(c.limitCycle), "validTime", c.validTime.format(TIME), "invalidTime", c.invalidTime.format(TIME),
                    "status", String.valueOf(want), "usedTime", c.usedTime));
        }
        return ok(paged(rows, page(p)));
    }

    private Map<String, Object> bankInfo(User u) {
        if (u.card == null) throw new Fail("未绑定银行卡");
        return ok(map("type", u.card.bank.id, "bank", u.card.bank.name, "cardNo", last4(u.card.cardNo)));
    }

    private Map<String, Object> bankBind(Map<String, String> p, User u) {
        if (u.card != null) throw new Fail("已绑定银行卡");
        Bank bank = null;
        for (Bank b : seed.banks) if (b.name.equals(p.get("bank"))) bank = b;
        if (bank == null) throw new Fail("请选择银行");
        String name = p.get("name"), idNo = p.get("idNo"), cardNo = p.get("cardNo"), mobile = p.get("mobile");
        if (name == null || name.trim().length() < 2) throw new Fail("请输入真实姓名");
        if (idNo == null || !idNo.matches("\\d{17}[\\dXx]")) throw new Fail("身份证号格式不正确");
        if (cardNo == null || !cardNo.matches("\\d{15,19}")) throw new Fail("银行卡号格式不正确");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        for (User o : users) if (o != u && idNo.equalsIgnoreCase(o.idNo)) throw new Fail("该身份证已被绑定");
        Card c = new Card();
        c.bank = bank;
        c.cardNo = cardNo;
        c.name = name.trim();
        c.idNo = idNo;
        c.mobile = mobile;
        c.createTime = now();
        u.card = c;
        u.realName = c.name;
        u.idNo = idNo;
        return ok(null, "绑定成功");
    }

    private Map<String, Object> charge(Map<String, String> p, User u) {
        if (u.card == null) throw new Fail("请先绑定银行卡");
        long money;
        try {
            money = Long.parseLong(p.get("money").trim());
        } catch (RuntimeException e) {
            throw new Fail("请输入正确的充值金额");
        }
        if (money < 2) throw new Fail("2元起充金额");
        Charge c = new Charge();
        c.id = ++nextId;
        c.user = u;
        c.money = money;
        c.time = LocalDateTime.now().withNano(0);
        c.orderNo = "C" + c.time.format(ORDER) + c.id;
        charges.add(c);
        String amt = String.valueOf(money * 100); // the pay service counts in fen
        String thirdId = seed.merchant.get("thirdId");
        String backUrl = host + "/pay/notify";
        String sign = md5(thirdId + "|" + c.orderNo + "|" + amt + "|" + backUrl + "|" + seed.merchant.get("key"));
        return ok(map("orderNo", c.orderNo, "sign", sign, "signType", "MD5", "thirdId", thirdId, "money", amt,
                "userId", String.valueOf(u.id), "cardNo", u.card.cardNo, "idType", "0", "idNo", u.card.idNo, "name", u.card.name,
                "backUrl", backUrl, "type", p.get("type"), "version", p.get("version")), "下单成功");
    }

    private Map<String, Object> payNotify(Map<String, String> p) {
        Charge found = null;
        for (Charge c : charges) if (c.orderNo.equals(p.get("MCHNTORDERID"))) found = c;
        if (found == null) throw new Fail("订单不存在");
        if (found.status == 0) {
            found.status = "0000".equals(p.get("RESPONSECODE")) ? 1 : 2;
            found.finishTime = now();
            if (found.status == 1) found.user.balance += found.money * 100;
        }
        return ok(null);
    }

    private Map<String, Object> chargeList(Map<String, String> p, User u) {
        String[] names = {"处理中", "成功", "失败"};
        List<Object> rows = new ArrayList<>();
        for (int k = charges.size() - 1; k >= 0; k--) {
            Charge c = charges.get(k);
            if (c.user != u) continue;
            String t = c.time.format(TIME);
            rows.add(map("id", String.valueOf(c.id), "orderNo", c.orderNo, "money", yuan(c.money * 100), "status", String.valueOf(c.status),
                    "statusName", names[c.status], "addTime", t, "time", t, "createTime", t, "finishTime", c.finishTime,
                    "type", "02", "remark", "充值"));
        }
        return ok(paged(rows, page(p)));
    }

    private Map<String, Object> cashApply(Map<String, String> p, User u) {
        if (u.bizHash == null) throw new Fail("请先设置交易密码");
        if (!hash(u.salt, p.get("bizPwd")).equals(u.bizHash)) throw new Fail("交易密码错误");
        if (u.card == null) throw new Fail("请先绑定银行卡");
        BigDecimal money;
        try {
            money = new BigDecimal(p.get("money").trim());
        } catch (RuntimeException e) {
            throw new Fail("请输入正确的提现金额");
        }
        if (money.signum() <= 0 || money.stripTrailingZeros().scale() > 2) throw new Fail("请输入正确的提现金额");
        long cents = money.movePointRight(2).longValueExact();
        if (cents > u.balance) throw new Fail("可提现余额不足");
        Cash c = new Cash();
        c.id = ++nextId;
        c.user = u;
        c.cents = cents;
        c.time = LocalDateTime.now().withNano(0);
        c.bankName = u.card.bank.name;
        c.cardNo = last4(u.card.cardNo);
        u.balance -= cents;
        cashes.add(c);
        return ok(null, "提现成功");
    }

    private Map<String, Object> cashList(Map<String, String> p, User u) {
        List<Object> rows = new ArrayList<>();
        for (int k = cashes.size() - 1; k >= 0; k--) {
            Cash c = cashes.get(k);
            if (c.user != u) continue;
            String t = c.time.format(TIME);
            rows.add(map("id", String.valueOf(c.id), "money", yuan(c.cents), "fee", "0.00", "status", String.valueOf(c.status),
                    "statusName", "处理中", "addTime", t, "time", t, "createTime", t, "finishTime", null,
                    "bank", c.bankName, "cardNo", c.cardNo, "remark", "提现"));
        }
        return ok(paged(rows, page(p)));
    }

    // ---------------------------------------------------------------- identity
    /** The user of a non-empty token (an unknown token fails with 9900), else of the session cookie, else null. */
    private User who(Map<String, String> p, User sessionUser) {
        String t = p.get("token");
        if (!isEmpty(t)) {
            User u = tokens.get(t);
            if (u == null) throw new Fail("9900", "登录已失效，请重新登录");
            return u;
        }
        return sessionUser;
    }

    private User need(Map<String, String> p, User sessionUser) {
        User u = who(p, sessionUser);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** For public calls: an unknown token just means nobody. */
    private User optional(Map<String, String> p, User sessionUser) {
        try {
            return who(p, sessionUser);
        } catch (Fail f) {
            return null;
        }
    }

    /** Reads the JSESSIONID cookie, starting a session (and setting the cookie) when it is missing or unknown. */
    private User session(HttpExchange ex) {
        String sid = null;
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) sid = kv[1];
            }
        }
        if (sid == null || !sessions.containsKey(sid)) {
            sid = hex(bytes(16));
            sessions.put(sid, null);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        }
        ex.setAttribute("sid", sid);
        return sessions.get(sid);
    }

    private User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    // ---------------------------------------------------------------- replies and helpers
    private Map<String, Object> envelope(boolean success, String code, String msg, Object data) {
        return map("success", success, "code", code, "resultMsg", msg, "message", msg, "data", data);
    }

    private Map<String, Object> ok(Object data) { return ok(data, "成功"); }

    private Map<String, Object> ok(Object data, String msg) { return envelope(true, "200", msg, data); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static int page(Map<String, String> p) {
        try {
            return Math.max(1, (int) Double.parseDouble(p.get("page")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static Map<String, Object> paged(List<Object> rows, int page) {
        int total = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return map("list", slice(rows, page), "page", map("currentPage", page, "totalPages", total, "pageSize", PAGE_SIZE,
                "totalCount", rows.size()));
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            String v = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), v);
        }
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private String page(String name, Map<String, String> p) {
        String title, body;
        switch (name) {
            case "registerProtocol.html": title = "用户注册服务协议"; body = "注册即表示您同意本平台的服务条款与隐私政策。"; break;
            case "bankLimit.html": {
                title = "银行限额说明";
                StringBuilder b = new StringBuilder();
                for (Bank k : seed.banks) b.append("<p>").append(k.name).append("：单笔").append(k.onceLimit).append("万，单日")
                        .append(k.dateLimit).append("万</p>");
                body = b.toString();
                break;
            }
            case "contact.html": title = "关于我们"; body = "客服电话：400-555-0100"; break;
            case "purchaseContract.html": title = "投资协议"; body = "投资编号：" + esc(p.get("investId")); break;
            default: title = esc(name.replace(".html", "")); body = title;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><div>" + body + "</div></body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small solid-colour PNG whose colour follows from its path. */
    private static byte[] png(String name) throws IOException {
        int w = 96, h = 48, c = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (0x40 | (c & 0xbf));
                raw[o + 1] = (byte) (0x40 | ((c >> 8) & 0xbf));
                raw[o + 2] = (byte) (0x40 | ((c >> 16) & 0xbf));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String yuan(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static String last4(String card) { return card.substring(card.length() - 4); }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hash(String salt, String pwd) { return digest("SHA-256", salt + ":" + (pwd == null ? "" : pwd)); }

    static String md5(String s) { return digest("MD5", s); }

    private static String digest(String alg, String s) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
