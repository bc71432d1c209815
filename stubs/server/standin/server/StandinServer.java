/*
 * Answers every request from memory. serve() first looks for a stored picture, a write-off code
 * picture or an update package. Otherwise it runs the route for the path inside a lock on the
 * server, so handlers never overlap with each other or with the synchronized test hooks. The
 * handler's return value picks the reply: a Raw goes out as it is, a NotPaid gets code 201,
 * anything else gets 200, a thrown Fail gets 400 with its message, and any other exception gives
 * HTTP 500. All state lives in the lists and maps of one instance and is gone after stop(), and
 * most record ids come from the single counter nextId.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the booking server the app talks to: every HttpApi call
 * (com.lanvevio.user.api.HttpApi, relative to APPConfig.HOST_URL) answered from the seed data
 * (seed.json) and an in-memory state, in the envelope {"code","msg","data"} that BaseResponse and
 * ResponseObserver read (200 success, 201 order placed without a payment step, other codes a
 * failure with msg). The services outside it (lock cloud, DMS key service, WeChat sign-in) are in
 * ThirdParty. Payment is a billing service this server does not stand in for: orders stay unpaid
 * until a test calls {@link #markPaid(String)}.
 *
 * <p>Started by tests with {@link #start(int)}, or alone: {@code java standin.server.StandinServer 8080}.
 */
public final class StandinServer {

    static final int CODE_SUCCESS = 200;
    static final int CODE_NOT_PAY_SUCCESS = 201;
    static final int CODE_FAIL = 400;
    static final int PAGE_SIZE = 20;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refused request: answered with CODE_FAIL and this message. */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** The data of an order placed with no payment step (CODE_NOT_PAY_SUCCESS). */
    static final class NotPaid {
        final Object data;

        NotPaid(Object data) {
            this.data = data;
        }
    }

    /** A reply sent as it is, outside the envelope. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw json(Object value) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Route {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final SecureRandom rnd = new SecureRandom();
    private final KeyPair alipayKey;

    // Seed data
    final Map<String, Object> seed;
    private final List<Map<String, Object>> rooms;
    private final List<Map<String, Object>> guestRooms;
    private final Map<String, Integer> imageIds = new HashMap<>();

    // State
    private int nextId = 1;
    private int orderSeq = 0;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> memberOrders = new ArrayList<>();
    private final List<Map<String, Object>> memberships = new ArrayList<>();
    private final List<Map<String, Object>> children = new ArrayList<>();
    private final List<Map<String, Object>> useLogs = new ArrayList<>();
    private final List<Map<String, Object>> reviews = new ArrayList<>();
    private final List<Map<String, Object>> family = new ArrayList<>();
    private final List<Map<String, Object>> banks = new ArrayList<>();
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();
    private final List<Map<String, Object>> contracts = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private final List<Map<String, Object>> viewings = new ArrayList<>();
    private final Map<String, Map<String, Object>> uploads = new HashMap<>();
    private final Map<String, Set<Integer>> collections = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();
    private final Map<String, List<Object>> consult = new HashMap<>();
    private final Set<String> claimedPhones = new LinkedHashSet<>();

    // ------------------------------------------------------------------ life cycle

    /** Starts a server on the port (0 = any free port) and returns it running. */
    public static StandinServer start(int port) {
        try {
            StandinServer server = new StandinServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:port/", the value for the app.host setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StandinServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    /** For tests only: the SMS code last sent to the phone (the log prints the same), or null. */
    public synchronized String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** For tests only: the newest app version checkVersion offers and download/ serves ("1" forced, "0" optional). */
    public synchronized void setVersion(int version, String force) {
        Map<String, Object> v = map(seed.get("version"));
        v.put("version", version);
        v.put("force", force);
    }

    /**
     * For tests only, standing in for the billing service's notice that an order was paid:
     * a stay order becomes 2 (to check in), a rent order gets the cycle it was paying for, a
     * membership order extends the membership. Returns false when nothing was waiting for payment.
     */
    public synchronized boolean markPaid(String orderNo) {
        for (Map<String, Object> order : memberOrders) {
            if (orderNo.equals(order.get("order_no")) && num(order, "status") == 0) {
                paidMembership(order);
                return true;
            }
        }
        Map<String, Object> order = findOrder(orderNo);
        if (order == null) {
            return false;
        }
        if (num(order, "type") == 1) {
            if (!order.containsKey("pending_cycle")) {
                return false;
            }
            paidRent(order);
            return true;
        }
        if (num(order, "status") != 0) {
            return false;
        }
        order.put("status", 2);
        order.put("update_time", now());
        if (num(order, "type") != 3) {
            order.putIfAbsent("password", digits(6));
        }
        notify(order.get("openid"), "支付成功", "订单" + order.get("order_no") + "已支付",
                "<p>" + order.get("name") + " " + day(order, "start_time") + " 至 " + day(order, "end_time") + "，请按时入住。</p>");
        refresh(order);
        return true;
    }

    /** For tests only: a stay's time passes, as if it had ended an hour ago; the order then waits for a review. */
    public synchronized void endStay(String orderNo) {
        Map<String, Object> order = findOrder(orderNo);
        LocalDateTime end = LocalDateTime.now().minusHours(1);
        order.put("start_time", end.minusDays(num(order, "day")).format(TIME));
        order.put("end_time", end.format(TIME));
        refresh(order);
    }

    /** For tests only: the room-service requests (换房, 保洁, 维修) a user has made, oldest first. */
    public synchronized List<Map<String, Object>> requestsOf(String openid) {
        return requests.stream().filter(x -> openid.equals(x.get("openid"))).collect(Collectors.toList());
    }

    private StandinServer(int port) throws IOException {
        seed = loadSeed();
        rooms = list(seed.get("rooms"));
        guestRooms = list(seed.get("guest_rooms"));
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            alipayKey = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Map<String, Object> colours = map(seed.get("images"));
        for (Map.Entry<String, Object> e : colours.entrySet()) {
            addImage(e.getKey(), (String) e.getValue());
        }
        for (Map<String, Object> hotel : rooms) {
            if ("3".equals(hotel.get("room_type"))) {
                hotel.put("rent", plain(guestRooms.stream().filter(g -> num(g, "hotel_id") == num(hotel, "id"))
                        .mapToDouble(g -> dbl(g, "price")).min().orElse(0)));
            }
        }
        loadState();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        routes();
        new ThirdParty(this).routes();
    }

    /**
     * seed.json: the system property standin.seed, else a classpath resource, else
     * stubs/server/seed.json from the working directory or from above the class location.
     */
    private static Map<String, Object> loadSeed() throws IOException {
        String text = null;
        String prop = System.getProperty("standin.seed");
        if (prop != null) {
            text = Files.readString(new File(prop).toPath());
        }
        if (text == null) {
            try (InputStream in = StandinServer.class.getResourceAsStream("/seed.json")) {
                if (in != null) {
                    text = new String(Req.readAll(in), StandardCharsets.UTF_8);
                }
            }
        }
        if (text == null) {
            List<File> tries = new ArrayList<>();
            tries.add(new File("stubs/server/seed.json"));
            try {
                File dir = new File(StandinServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                for (; dir != null; dir = dir.getParentFile()) {
                    tries.add(new File(dir, "stubs/server/seed.json"));
                }
            } catch (Exception ignored) {
                // no code source: only the working directory is tried
            }
            for (File f : tries) {
                if (f.isFile()) {
                    text = Files.readString(f.toPath());
                    break;
                }
            }
        }
        if (text == null) {
            throw new IOException("seed.json not found (set -Dstandin.seed=<path>)");
        }
        return map(toJava(JsonParser.parseString(text)));
    }

    /** Seed users' accounts, rent orders, contracts and reviews become state. */
    private void loadState() {
        LocalDate today = LocalDate.now();
        for (Map<String, Object> a : maps(seed.get("accounts"))) {
            Map<String, Object> member = map(a.get("member"));
            if (num(member, "type") == 1) {
                memberships.add(m("id", nextId++, "number_no", member.get("number_no"), "phone", a.get("phone"),
                        "end_time", today.plusDays(num(member, "end_days")).format(DAY), "create_time", now()));
            } else if (num(member, "type") == 2) {
                children.add(m("id", nextId++, "number_no", member.get("number_no"), "phone", a.get("phone"), "create_time", now()));
            }
        }
        for (Map<String, Object> s : maps(seed.get("rent_orders"))) {
            Map<String, Object> room = room(num(s, "room_id"));
            LocalDateTime start = today.plusDays(num(s, "start_days")).atStartOfDay();
            Map<String, Object> order = stayBase(room, 1, null);
            order.put("owner_phone", s.get("phone"));
            order.put("status", num(s, "status"));
            order.put("pay_type", num(s, "pay_type"));
            order.put("start_time", start.format(TIME));
            order.put("end_time", today.plusDays(num(s, "end_days")).atStartOfDay().format(TIME));
            order.put("continued_time", today.plusDays(num(s, "paid_until_days")).atStartOfDay().format(TIME));
            order.put("day", (int) ChronoUnit.DAYS.between(start.toLocalDate(), today.plusDays(num(s, "end_days"))));
            order.put("user_name", s.get("user_name"));
            order.put("user_phone", s.get("phone"));
            order.put("room_num", 1);
            order.put("time", start.format(TIME));
            order.put("price", money(dbl(map(room.get("price_type")), "rent")));
            order.put("pay_price", money(dbl(map(room.get("price_type")), "rent")));
            if (num(s, "status") != 0) {
                order.put("update_time", start.format(TIME));
                order.put("password", digits(6));
            }
            List<Object> history = new ArrayList<>();
            for (Map<String, Object> h : maps(s.get("history"))) {
                history.add(m("create_time", today.minusDays(num(h, "days_ago")).atTime(10, 0).format(TIME), "day", num(h, "day")));
            }
            order.put("history", history);
            orders.add(order);
            Map<String, Object> contract = contractFor(order);
            if (Boolean.TRUE.equals(s.get("contract_signed"))) {
                contract.put("status", 1);
                contract.put("sign_time", start.format(TIME));
            }
        }
        for (Map<String, Object> s : maps(seed.get("reviews"))) {
            Map<String, Object> review = m("id", nextId++, "room_id", num(s, "room_id"), "type", num(s, "type"),
                    "real_name", s.get("real_name"), "url", "img/" + s.get("avatar") + ".png",
                    "time", today.minusDays(num(s, "stay_days_ago")).format(DAY),
                    "create_time", today.minusDays(num(s, "days_ago")).format(DAY), "room_name", s.get("room_name"),
                    "content", s.get("content"));
            for (String k : new String[]{"hygiene", "position", "facilities", "service"}) {
                review.put(k, dbl(s, k));
            }
            review.put("img", images(list(s.get("img"))));
            reviews.add(review);
        }
        for (Map<String, Object> s : maps(seed.get("news"))) {
            messages.add(m("id", nextId++, "openid", null, "name", s.get("name"), "title", s.get("title"),
                    "info", s.get("info"), "create_time", today.minusDays(num(s, "days_ago")).atTime(9, 0).format(TIME)));
        }
    }

    // ------------------------------------------------------------------ HTTP

    void route(String path, Route route) {
        routes.put(path, route);
    }

    void addImage(String name, String colour) {
        imageIds.putIfAbsent(name, imageIds.size() + 1);
        files.put("img/" + name + ".png", Media.solidPng(colour, 320, 240));
    }

    boolean hasFile(String path) {
        return files.containsKey(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = new Req(ex);
            out = files(r);
            if (out == null) {
                Route route = routes.get(r.path);
                if (route == null) {
                    out = new Raw(404, "text/plain; charset=utf-8", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
                } else {
                    try {
                        Object result;
                        synchronized (this) {
                            result = route.handle(r);
                        }
                        if (result instanceof Raw) {
                            out = (Raw) result;
                        } else if (result instanceof NotPaid) {
                            out = Raw.json(envelope(CODE_NOT_PAY_SUCCESS, "下单成功", ((NotPaid) result).data));
                        } else {
                            out = Raw.json(envelope(CODE_SUCCESS, "成功", result));
                        }
                    } catch (Fail f) {
                        out = Raw.json(envelope(CODE_FAIL, f.getMessage(), null));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        return m("code", code, "msg", msg, "data", data);
    }

    /** Pictures (img/, upload/), write-off codes (code/) and update packages (download/). */
    private Raw files(Req r) {
        String key = r.path.substring(1);
        byte[] bytes = files.get(key);
        if (bytes != null) {
            return new Raw(200, key.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
        if (key.startsWith("code/") && key.endsWith(".png")) {
            synchronized (this) {
                Map<String, Object> order = findOrder(key.substring(5, key.length() - 4));
                if (order != null && order.get("code") != null) {
                    // The picture is this class's own four-bars-per-digit pattern, not a standard
                    // barcode symbology, so a barcode scanner would not decode it back to the
                    // code.
                    return new Raw(200, "image/png", Media.codePng((String) order.get("code")));
                }
            }
            return new Raw(404, "text/plain", new byte[0]);
        }
        if (key.startsWith("download/")) {
            Map<String, Object> v = map(seed.get("version"));
            if (key.equals("download/app-" + num(v, "version") + ".apk")) {
                // What is served under the .apk name is a plain zip holding only a version
                // manifest, not an installable Android package.
                return new Raw(200, "application/vnd.android.package-archive",
                        Media.updatePackage(num(v, "version"), String.valueOf(v.get("content"))));
            }
            return new Raw(404, "text/plain", new byte[0]);
        }
        return null;
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // accounts and sign-in
        route("/api/index/setSms", this::setSms);
        route("/api/index/phoneLogin", this::phoneLogin);
        route("/api/index/appAuth", this::appAuth);
        route("/api/index/smallAuth", this::smallAuth);
        route("/api/index/userLogin", this::userLogin);
        route("/api/user/getUserInfo", r -> userView(r, user(r)));
        route("/api/user/setPhone", this::setPhone);
        route("/api/user/authentication", this::authentication);
        // listings
        route("/api/goods/getBanner", this::banner);
        route("/api/index/getArea", this::area);
        route("/api/index/getStreet", this::street);
        route("/api/goods/hotCity", r -> list(seed.get("hot_cities")).stream()
                .map(c -> m("cityName", c)).collect(Collectors.toList()));
        route("/api/goods/preferential", r -> m("data", listings(r, x -> isRent(x) && Boolean.TRUE.equals(x.get("preferential")))));
        route("/api/goods/general", r -> m("data", listings(r, x -> isRent(x))));
        route("/api/goods/search", r -> m("data", listings(r, x -> true)));
        route("/api/goods/hotel", r -> m("data", listings(r, x -> "3".equals(x.get("room_type")))));
        route("/api/goods/stayHome", r -> m("data", listings(r, x -> "2".equals(x.get("room_type")))));
        route("/api/goods/roomDetails", this::roomDetails);
        route("/api/goods/guestRoom", this::guestRoom);
        route("/api/goods/comment", this::comment);
        route("/api/user/select", this::hotSearch);
        route("/api/user/collection", this::collection);
        route("/api/user/collectionList", this::collectionList);
        route("/api/user/roomLog", this::roomLog);
        // orders and payment
        route("/api/app/hotelOrder", r -> createStay(r, 1));
        route("/api/alipay/hotelOrder", r -> createStay(r, 3));
        route("/api/app/twoPay", r -> payRent(r, 1));
        route("/api/alipay/twoPay", r -> payRent(r, 3));
        route("/api/app/member", r -> buyMembership(r, 1));
        route("/api/alipay/member", r -> buyMembership(r, 3));
        route("/api/app/orderstatus", this::payOrderStatus);
        route("/api/user/orderList", this::orderList);
        route("/api/user/orderDetails", r -> orderView(ownOrder(r)));
        route("/api/user/renewLog", r -> ownOrder(r).getOrDefault("history", new ArrayList<>()));
        route("/api/index/check", this::check);
        route("/api/index/code", this::writeOffCode);
        route("/api/user/refund", this::refund);
        route("/api/goods/works", this::works);
        route("/api/goods/change", this::change);
        route("/api/index/imgUpload", this::upload);
        route("/api/goods/setComment", this::setComment);
        // contracts
        route("/api/user/contract", this::contract);
        route("/api/user/contractSet", this::contractSet);
        route("/api/index/setPdf", this::contractPdf);
        // wallet, family, membership
        route("/api/user/userLog", this::balance);
        route("/api/user/bankGet", r -> {
            Map<String, Object> user = user(r);
            return banks.stream().filter(b -> own(b, user)).map(StandinServer::bankView).collect(Collectors.toList());
        });
        route("/api/user/bankSet", this::bankSet);
        route("/api/user/apply", this::withdraw);
        route("/api/user/getFamily", r -> {
            Map<String, Object> user = user(r);
            return family.stream().filter(f -> own(f, user)).map(StandinServer::familyView).collect(Collectors.toList());
        });
        route("/api/user/setFamily", this::setFamily);
        route("/api/user/delFamily", r -> {
            Map<String, Object> user = user(r);
            if (!family.removeIf(f -> own(f, user) && sameId(f, r.p("id")))) {
                throw new Fail("入住人不存在");
            }
            return 1;
        });
        route("/api/user/getRule", this::rule);
        route("/api/user/memberList", this::memberList);
        route("/api/user/memberAdd", this::memberAdd);
        route("/api/user/memberDel", this::memberDel);
        route("/api/user/memberLog", this::memberLog);
        route("/api/user/useLog", this::useLog);
        // messages, devices, version, consult
        route("/api/user/newsList", this::newsList);
        route("/api/user/newsDetails", this::newsDetails);
        route("/api/user/setTips", this::setTips);
        route("/api/house/getDeviceList", this::deviceList);
        route("/admin_api/auth/init", this::checkVersion);
        route("/consult/getConsultMsgByGrpId", this::consult);
    }

    // ------------------------------------------------------------------ accounts

    private Object setSms(Req r) {
        String phone = r.p("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        String code = digits(6);
        smsCodes.put(phone, new String[]{code, LocalDateTime.now().plusMinutes(5).format(TIME)});
        // No SMS goes out: the code is only printed here and kept, with a five-minute expiry, for
        // checkSms and the smsCode() test hook.
        System.out.println("[standin-server] SMS code for " + phone + ": " + code);
        return "验证码已发送";
    }

    private void checkSms(String phone, String code) {
        String[] sent = smsCodes.get(phone);
        if (sent == null || LocalDateTime.parse(sent[1], TIME).isBefore(LocalDateTime.now())) {
            throw new Fail("验证码已失效，请重新获取");
        }
        if (!sent[0].equals(code.trim())) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private Object phoneLogin(Req r) {
        String phone = r.p("phone").trim();
        checkSms(phone, r.p("code"));
        Map<String, Object> user = users.stream().filter(u -> phone.equals(u.get("phone"))).findFirst().orElse(null);
        if (user == null) {
            user = newUser("p" + hex(16), null, "用户" + phone.substring(7), null);
            setPhoneOf(user, phone);
        }
        return userView(r, user);
    }

    private Object appAuth(Req r) {
        if (!r.has("openid")) {
            throw new Fail("授权信息不完整");
        }
        // The openid the client posts is taken as the account as it is, and no call is made to
        // WeChat to confirm it.
        String openid = r.p("openid");
        String unionid = r.p("unionid");
        Map<String, Object> user = users.stream()
                .filter(u -> openid.equals(u.get("openid")) || (!unionid.isEmpty() && unionid.equals(u.get("unionid"))))
                .findFirst().orElse(null);
        if (user == null) {
            user = newUser(openid, unionid, r.has("nickName") ? r.p("nickName") : "微信用户", r.has("avatarUrl") ? r.p("avatarUrl") : null);
        } else {
            if (r.has("nickName")) {
                user.put("real_name", r.p("nickName"));
            }
            if (r.has("avatarUrl")) {
                user.put("url", r.p("avatarUrl"));
            }
        }
        return m("openid", user.get("openid"));
    }

    /** Mini-program sign-in: its code gives the same openid every time. */
    private Object smallAuth(Req r) {
        if (!r.has("code")) {
            throw new Fail("缺少code");
        }
        // WeChat's mini-program sign-in trades the one-time code with WeChat for the openid and
        // session key. Here the openid is a hash of the code, so the same code always gives the
        // same account, and session_key is random hex that is tied to no session.
        String openid = "m" + sha256(r.p("code")).substring(0, 27);
        Map<String, Object> user = userByOpenid(openid);
        if (user == null) {
            user = newUser(openid, null, r.has("nickName") ? r.p("nickName") : "微信用户", r.has("avatarUrl") ? r.p("avatarUrl") : null);
        }
        return m("openid", user.get("openid"), "session_key", hex(16));
    }

    private Object userLogin(Req r) {
        return m("openid", user(r).get("openid"));
    }

    private Object setPhone(Req r) {
        Map<String, Object> user = user(r);
        String phone = r.p("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        checkSms(phone, r.p("code"));
        for (Map<String, Object> other : users) {
            if (other != user && phone.equals(other.get("phone"))) {
                throw new Fail("该手机号已绑定其他账号");
            }
        }
        setPhoneOf(user, phone);
        return userView(r, user);
    }

    private Object authentication(Req r) {
        Map<String, Object> user = user(r);
        if (user.get("authentication") != null) {
            throw new Fail("已完成实名认证");
        }
        String name = r.p("name").trim();
        String number = r.p("number").trim().toUpperCase();
        if (name.isEmpty()) {
            throw new Fail("请输入姓名");
        }
        // Only the shape of the number is checked. The last character of an 18-digit ID number is
        // a check character, and it is not verified here; no lookup of the name against the number
        // is made either.
        if (!number.matches("\\d{17}[\\dX]|\\d{15}")) {
            throw new Fail("身份证号码格式不正确");
        }
        user.put("authentication", m("id", String.valueOf(nextId++), "name", name, "number", number,
                "user_id", String.valueOf(user.get("id"))));
        notify(user.get("openid"), "实名认证", "实名认证已通过", "<p>" + name + "，您的实名认证已通过。</p>");
        return "认证成功";
    }

    private Map<String, Object> newUser(String openid, String unionid, String name, String avatar) {
        int id = nextId++;
        if (avatar == null) {
            String img = "avatar_" + id;
            addImage(img, String.format("#%06X", 0x404040 + (id * 0x2F3B5D) % 0xBFBFBF));
            avatar = "img/" + img + ".png";
        }
        Map<String, Object> user = m("id", id, "openid", openid, "unionid", unionid, "real_name", name, "url", avatar,
                "status", 1, "create_time", now(), "log", new ArrayList<>());
        users.add(user);
        return user;
    }

    /** Gives the user the phone, and with it what the seed keeps for that phone. */
    private void setPhoneOf(Map<String, Object> user, String phone) {
        user.put("phone", phone);
        for (Map<String, Object> order : orders) {
            if (phone.equals(order.get("owner_phone")) && order.get("openid") == null) {
                order.put("openid", user.get("openid"));
            }
        }
        for (Map<String, Object> c : contracts) {
            if (phone.equals(c.get("owner_phone")) && c.get("openid") == null) {
                c.put("openid", user.get("openid"));
            }
        }
        if (claimedPhones.add(phone)) {
            for (Map<String, Object> a : maps(seed.get("accounts"))) {
                if (phone.equals(a.get("phone"))) {
                    user.put("real_name", a.get("real_name"));
                    List<Object> log = list(user.get("log"));
                    for (Map<String, Object> l : maps(a.get("log"))) {
                        log.add(m("type", l.get("type"), "money", l.get("money"),
                                "create_time", LocalDate.now().minusDays(num(l, "days_ago")).atTime(10, 0).format(TIME)));
                    }
                }
            }
        }
    }

    private Map<String, Object> userView(Req r, Map<String, Object> user) {
        Map<String, Object> out = m("id", user.get("id"), "openid", user.get("openid"), "url", abs(r, (String) user.get("url")),
                "real_name", user.get("real_name"), "money", money(balanceOf(user)), "phone", user.get("phone"),
                "status", user.get("status"), "create_time", user.get("create_time"),
                "authentication", user.get("authentication"), "member", memberOf(user));
        banks.stream().filter(b -> own(b, user)).findFirst().ifPresent(b -> {
            for (String k : new String[]{"bank_num", "bank_name", "bank_address", "bank_phone"}) {
                out.put(k, b.get(k));
            }
        });
        return out;
    }

    Map<String, Object> user(Req r) {
        Map<String, Object> user = userByOpenid(r.p("openid"));
        if (user == null) {
            throw new Fail("请先登录");
        }
        return user;
    }

    private Map<String, Object> userByOpenid(String openid) {
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        return users.stream().filter(u -> openid.equals(u.get("openid"))).findFirst().orElse(null);
    }

    private static boolean own(Map<String, Object> record, Map<String, Object> user) {
        return user != null && user.get("openid").equals(record.get("openid"));
    }

    // ------------------------------------------------------------------ listings

    private Object banner(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : maps(seed.get("banners"))) {
            if (r.p("class").equals(String.valueOf(b.get("class")))) {
                out.add(m("id", b.get("id"), "title", b.get("title"), "room_id", b.get("room_id"),
                        "img", image((String) b.get("img"))));
            }
        }
        return out;
    }

    private Object area(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : maps(map(seed.get("areas")).get(city(r.p("city"))))) {
            out.add(m("name", a.get("name"), "code", a.get("code"), "child", new ArrayList<>()));
        }
        return out;
    }

    private Object street(Req r) {
        for (Object cityAreas : map(seed.get("areas")).values()) {
            for (Map<String, Object> a : maps(cityAreas)) {
                if (r.p("code").equals(a.get("code"))) {
                    List<Object> out = new ArrayList<>();
                    List<Object> streets = list(a.get("streets"));
                    for (int i = 0; i < streets.size(); i++) {
                        out.add(m("name", streets.get(i), "code", a.get("code") + String.format("%03d", i + 1)));
                    }
                    return out;
                }
            }
        }
        throw new Fail("区域不存在");
    }

    private static String city(String name) {
        return name.trim().replace("市", "");
    }

    private static boolean isRent(Map<String, Object> room) {
        return "1".equals(room.get("room_type")) || "4".equals(room.get("room_type"));
    }

    /**
     * One page of listings of a kind, narrowed by whatever the request carries (blank fields do
     * not narrow): city, select (keyword), rent and initial_area ("min-max"), room_class,
     * renting_type, area, street, house, advantage, orientation; type 1 with long/lat sorts by
     * distance.
     */
    private List<Object> listings(Req r, Predicate<Map<String, Object>> kind) {
        String keyword = r.p("select").trim();
        if (!keyword.isEmpty()) {
            searchCounts.merge(keyword, 1, Integer::sum);
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            if (!kind.test(room)
                    || (r.has("city") && !city(r.p("city")).equals(room.get("city")))
                    || (!keyword.isEmpty() && !matches(room, keyword))
                    || (r.has("rent") && !inRange(dbl(room, "rent"), r.p("rent")))
                    || (r.has("initial_area") && !inRange(dbl(room, "initial_area"), r.p("initial_area")))
                    || (r.has("room_class") && !r.p("room_class").equals(String.valueOf(room.get("room_class"))))
                    || (r.has("renting_type") && !r.p("renting_type").equals(String.valueOf(room.get("renting_type"))))
                    || (r.has("area") && !r.p("area").equals(room.get("area")))
                    || (r.has("street") && !r.p("street").equals(room.get("street")))
                    || (r.has("house") && !r.p("house").equals(room.get("house")))
                    || (r.has("advantage") && !list(room.get("advantage")).contains(r.p("advantage")))
                    || (r.has("orientation") && !r.p("orientation").equals(room.get("orientation")))) {
                continue;
            }
            found.add(room);
        }
        if ("1".equals(r.p("type")) && isNumber(r.p("lat")) && isNumber(r.p("long"))) {
            double lat = Double.parseDouble(r.p("lat"));
            double lng = Double.parseDouble(r.p("long"));
            found.sort(Comparator.comparingDouble(x -> Math.hypot(dbl(x, "lat") - lat, (dbl(x, "long") - lng) * Math.cos(Math.toRadians(lat)))));
        }
        return page(r, found, PAGE_SIZE).stream().map(this::listItem).collect(Collectors.toList());
    }

    private static boolean matches(Map<String, Object> room, String keyword) {
        for (String k : new String[]{"name", "city", "area", "street", "region", "address", "house", "info"}) {
            if (String.valueOf(room.get(k)).contains(keyword)) {
                return true;
            }
        }
        return list(room.get("advantage")).contains(keyword);
    }

    private static boolean inRange(double value, String range) {
        String[] p = range.split("-");
        try {
            double min = p[0].isEmpty() ? 0 : Double.parseDouble(p[0]);
            double max = p.length < 2 || p[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(p[1]);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            throw new Fail("筛选条件格式不正确");
        }
    }

    /** The page asked for by page and limit; without a limit, listings give PAGE_SIZE rows and other lists all. */
    private static <T> List<T> page(Req r, List<T> all, int defaultLimit) {
        int page = isNumber(r.p("page")) ? Math.max(1, Integer.parseInt(r.p("page"))) : 1;
        int limit = isNumber(r.p("limit")) ? Math.max(1, Integer.parseInt(r.p("limit"))) : defaultLimit;
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    /** A listing row (RentRoomBean, HotalBean, CollectBean.DataBean). */
    private Map<String, Object> listItem(Map<String, Object> room) {
        Map<String, Object> out = m("id", room.get("id"), "room_type", room.get("room_type"),
                "type", "2".equals(room.get("room_type")) ? 1 : 0, "name", room.get("name"), "rent", room.get("rent"),
                "base", room.get("base"), "bed", String.valueOf(room.get("bed")), "initial_area", room.get("initial_area"),
                "region", room.get("region"), "address", room.get("address"), "city", room.get("city"), "area", room.get("area"),
                "advantage", room.get("advantage"), "img", images(list(room.get("img"))), "lat", room.get("lat"),
                "long", room.get("long"), "comment", score(num(room, "id")));
        return out;
    }

    private Object roomDetails(Req r) {
        Map<String, Object> room = room(r.p("id"));
        Map<String, Object> out = new LinkedHashMap<>(room);
        out.remove("preferential");
        out.remove("equipment_no");
        out.remove("price_type");
        out.put("bed", String.valueOf(room.get("bed")));
        out.put("img", images(list(room.get("img"))));
        out.put("comment", score(num(room, "id")));
        Map<String, Object> user = userByOpenid(r.p("openid"));
        out.put("collection", user != null && collectionsOf(user).contains(num(room, "id")) ? 1 : 0);
        return out;
    }

    private Object guestRoom(Req r) {
        int hotel = num(room(r.p("room_id")), "id");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : guestRooms) {
            if (num(g, "hotel_id") == hotel) {
                Map<String, Object> view = new LinkedHashMap<>(g);
                view.put("hotel_id", String.valueOf(hotel));
                view.put("img", images(list(g.get("img"))));
                out.add(view);
            }
        }
        return out;
    }

    /** Reviews of a listing: the averages over all of them and one page of the newest. */
    private Object comment(Req r) {
        int roomId = num(room(r.p("room_id")), "id");
        List<Map<String, Object>> mine = reviews.stream().filter(x -> num(x, "room_id") == roomId)
                .sorted(Comparator.comparing((Map<String, Object> x) -> (String) x.get("create_time")).reversed())
                .collect(Collectors.toList());
        Map<String, Object> out = m("total", mine.size());
        double all = 0;
        for (String k : new String[]{"service", "position", "facilities", "hygiene"}) {
            double avg = mine.stream().mapToDouble(x -> dbl(x, k)).average().orElse(0);
            out.put(k, round1(avg));
            all += avg;
        }
        out.put("star", round1(all / 4));
        out.put("data", page(r, mine, Integer.MAX_VALUE).stream().map(x -> {
            Map<String, Object> v = new LinkedHashMap<>(x);
            v.put("url", abs(r, (String) x.get("url")));
            v.put("star", star(x));
            return v;
        }).collect(Collectors.toList()));
        return out;
    }

    private Object hotSearch(Req r) {
        List<String> hot = searchCounts.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
        for (Object s : list(seed.get("hot_search"))) {
            if (!hot.contains(s)) {
                hot.add((String) s);
            }
        }
        return m("hot", hot.stream().limit(10).map(s -> m("name", s)).collect(Collectors.toList()));
    }

    private Object collection(Req r) {
        Map<String, Object> user = user(r);
        int roomId = num(room(r.p("room_id")), "id");
        Set<Integer> mine = collectionsOf(user);
        if ("1".equals(r.p("type"))) {
            mine.add(roomId);
        } else if ("2".equals(r.p("type"))) {
            mine.remove(roomId);
        } else {
            throw new Fail("操作类型不正确");
        }
        return m("room_id", roomId, "collection", mine.contains(roomId) ? 1 : 0);
    }

    private Object collectionList(Req r) {
        List<Integer> ids = new ArrayList<>(collectionsOf(user(r)));
        java.util.Collections.reverse(ids);
        List<Object> data = new ArrayList<>();
        for (Integer id : page(r, ids, Integer.MAX_VALUE)) {
            Map<String, Object> item = listItem(room(id));
            item.put("room_id", id);
            item.put("room_type", Integer.parseInt((String) item.get("room_type")));
            data.add(item);
        }
        return m("total", ids.size(), "data", data);
    }

    private Set<Integer> collectionsOf(Map<String, Object> user) {
        return collections.computeIfAbsent((String) user.get("openid"), k -> new LinkedHashSet<>());
    }

    private Object roomLog(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> room = room(r.p("room_id"));
        if (!isRent(room)) {
            throw new Fail("该房源不支持预约看房");
        }
        if (!r.has("name") || !r.p("phone").matches("1\\d{10}") || !r.has("time")) {
            throw new Fail("请填写完整的预约信息");
        }
        viewings.add(m("id", nextId++, "openid", user.get("openid"), "room_id", room.get("id"), "admin_id", r.p("admin_id"),
                "name", r.p("name"), "phone", r.p("phone"), "time", r.p("time"), "num", r.p("num"), "pets", r.p("pets"),
                "content", r.p("content"), "create_time", now()));
        notify(user.get("openid"), "预约看房", "预约已提交",
                "<p>" + room.get("name") + "，看房时间 " + r.p("time") + "，管家会尽快与您联系。</p>");
        return 1;
    }

    Map<String, Object> room(Object id) {
        for (Map<String, Object> room : rooms) {
            if (String.valueOf(room.get("id")).equals(String.valueOf(id))) {
                return room;
            }
        }
        throw new Fail("房源不存在");
    }

    private String score(int roomId) {
        return String.format("%.1f", reviews.stream().filter(x -> num(x, "room_id") == roomId)
                .mapToDouble(x -> (dbl(x, "service") + dbl(x, "position") + dbl(x, "facilities") + dbl(x, "hygiene")) / 4)
                .average().orElse(0));
    }

    private static double star(Map<String, Object> review) {
        return round1((dbl(review, "service") + dbl(review, "position") + dbl(review, "facilities") + dbl(review, "hygiene")) / 4);
    }

    // ------------------------------------------------------------------ orders

    /** What stay and rent orders copy from their listing. */
    private Map<String, Object> stayBase(Map<String, Object> room, int type, String openid) {
        Map<String, Object> order = m("id", nextId++, "order_no", orderNo(type == 1 ? "ZF" : type == 2 ? "MS" : "JD"),
                "type", type, "status", 0, "openid", openid, "room_id", room.get("id"), "company_id", room.get("company_id"),
                "name", room.get("name"), "room_name", room.get("name"), "renting_type", room.get("renting_type"),
                "base", room.get("base"), "bed", String.valueOf(room.get("bed")), "img", room.get("img"),
                "leave_time", room.get("time"), "retreat_info", room.get("retreat_info"), "child", room.get("child"),
                "pets", room.get("pets"), "equipment_no", room.get("equipment_no"), "created", now());
        if (room.get("price_type") != null) {
            order.put("price_type", new LinkedHashMap<>(map(room.get("price_type"))));
        }
        return order;
    }

    /** Hotel (type 3) and homestay (type 2) bookings; payType 1 WeChat, 3 Alipay. */
    private Object createStay(Req r, int payType) {
        Map<String, Object> user = user(r);
        int type = "3".equals(r.p("type")) ? 3 : "2".equals(r.p("type")) ? 2 : 0;
        if (type == 0) {
            throw new Fail("订单类型不正确");
        }
        LocalDate start = date(r.p("start_time"));
        LocalDate end = date(r.p("end_time"));
        int nights = (int) ChronoUnit.DAYS.between(start, end);
        if (nights < 1) {
            throw new Fail("离店日期须晚于入住日期");
        }
        if (start.isBefore(LocalDate.now())) {
            throw new Fail("入住日期不能早于今天");
        }
        Map<String, Object> order;
        if (type == 3) {
            Map<String, Object> guest = guestRooms.stream().filter(g -> String.valueOf(g.get("id")).equals(r.p("room_id")))
                    .findFirst().orElseThrow(() -> new Fail("房型不存在"));
            Map<String, Object> hotel = room(guest.get("hotel_id"));
            int count = isNumber(r.p("room_num")) ? Integer.parseInt(r.p("room_num")) : 0;
            if (count < 1) {
                throw new Fail("请选择房间数");
            }
            if (!r.has("user_name") || !r.p("user_phone").matches("1\\d{10}")) {
                throw new Fail("请填写入住人姓名和手机号");
            }
            order = stayBase(hotel, 3, (String) user.get("openid"));
            order.put("hotel_id", hotel.get("id"));
            order.put("guest_room_id", guest.get("id"));
            order.put("room_name", guest.get("room_name"));
            order.put("label", guest.get("label"));
            order.put("img", guest.get("img"));
            order.put("room_num", count);
            order.put("user_name", r.p("user_name"));
            order.put("user_phone", r.p("user_phone"));
            order.put("time", r.has("time") ? r.p("time") : start.format(DAY) + " " + list(hotel.get("time")).get(0));
            order.put("price", money(dbl(guest, "price") * nights * count));
            order.put("pay_price", order.get("price"));
            order.put("code", digits(8));
        } else {
            Map<String, Object> home = room(r.p("room_id"));
            if (!"2".equals(home.get("room_type"))) {
                throw new Fail("房源不是民宿");
            }
            List<Map<String, Object>> guests = new ArrayList<>();
            for (String id : r.p("user_id").split("\\D+")) {
                family.stream().filter(f -> own(f, user) && String.valueOf(f.get("id")).equals(id)).findFirst().ifPresent(guests::add);
            }
            if (guests.isEmpty()) {
                throw new Fail("请选择入住人");
            }
            // Paid stays hold the home; an unpaid order holds it for 30 minutes.
            String holdSince = LocalDateTime.now().minusMinutes(30).format(TIME);
            for (Map<String, Object> o : orders) {
                int st = num(o, "status");
                boolean holds = st == 2 || st == 3 || (st == 0 && holdSince.compareTo((String) o.get("created")) < 0);
                if (num(o, "type") == 2 && num(o, "room_id") == num(home, "id") && holds
                        && date((String) o.get("start_time")).isBefore(end) && start.isBefore(date((String) o.get("end_time")))) {
                    throw new Fail("该时段已被预订");
                }
            }
            order = stayBase(home, 2, (String) user.get("openid"));
            order.put("room_num", 1);
            order.put("user_ids", guests.stream().map(g -> g.get("id")).collect(Collectors.toList()));
            order.put("user_name", guests.stream().map(g -> g.get("name")).collect(Collectors.toList()));
            order.put("user_phone", guests.get(0).get("phone"));
            order.put("price", money(dbl(home, "rent") * nights));
            order.put("price_type", m("rent", dbl(home, "rent"), "deposit", dbl(home, "deposit")));
            order.put("pay_price", money(dbl(home, "rent") * nights + dbl(home, "deposit")));
        }
        List<Object> times = list(order.get("leave_time"));
        order.put("start_time", start.format(DAY) + " " + times.get(0) + ":00");
        order.put("end_time", end.format(DAY) + " " + times.get(1) + ":00");
        order.put("day", nights);
        orders.add(order);
        Map<String, Object> member = memberOf(user);
        if (member != null) {
            // A member's stay is covered by the membership: placed with no payment step.
            order.put("pay_type", 2);
            order.put("pay_price", money(0));
            order.put("status", 2);
            order.put("update_time", now());
            if (type != 3) {
                order.put("password", digits(6));
            }
            useLogs.add(m("id", nextId++, "number_no", member.get("number_no"), "order_no", order.get("order_no"),
                    "room_name", title(order),
                    "user_name", user.get("real_name"), "phone", user.get("phone"), "start_time", order.get("start_time"),
                    "end_time", order.get("end_time"), "day", nights, "create_time", now()));
            notify(user.get("openid"), "下单成功", "会员订单" + order.get("order_no"),
                    "<p>" + order.get("name") + " 已使用会员权益预订成功。</p>");
            return new NotPaid(m("order_no", order.get("order_no")));
        }
        notify(user.get("openid"), "待支付订单", "订单" + order.get("order_no") + "待支付",
                "<p>" + order.get("name") + " 共 " + nights + " 晚，应付 ¥" + order.get("pay_price") + "。</p>");
        return payData(order, payType, (String) order.get("pay_price"), (String) order.get("name"));
    }

    /** Rent (type 1) orders: the next cycle, 1 month / 2 quarter / 3 half year / 4 year. */
    private Object payRent(Req r, int payType) {
        Map<String, Object> order = ownOrder(r);
        if (num(order, "type") != 1) {
            throw new Fail("订单不是租房订单");
        }
        int status = num(order, "status");
        if (status != 0 && status != 2 && status != 3) {
            throw new Fail("当前订单不可续费");
        }
        int cycle = isNumber(r.p("type")) ? Integer.parseInt(r.p("type")) : 0;
        if (cycle < 1 || cycle > 4) {
            throw new Fail("请选择付款周期");
        }
        if (!dateTime(order, "continued_time").isBefore(dateTime(order, "end_time"))) {
            throw new Fail("租期已全部付清");
        }
        Map<String, Object> prices = map(order.get("price_type"));
        double amount = dbl(prices, new String[]{"rent", "quarter", "half", "year"}[cycle - 1])
                + (status == 0 ? dbl(prices, "deposit") : 0);
        order.put("pending_cycle", cycle);
        order.put("pay_price", money(amount));
        return payData(order, payType, money(amount), (String) order.get("name"));
    }

    private void paidRent(Map<String, Object> order) {
        int months = new int[]{1, 3, 6, 12}[num(order, "pending_cycle") - 1];
        LocalDateTime from = dateTime(order, "continued_time");
        LocalDateTime until = from.plusMonths(months);
        if (until.isAfter(dateTime(order, "end_time"))) {
            until = dateTime(order, "end_time");
        }
        order.put("continued_time", until.format(TIME));
        list(order.get("history")).add(m("create_time", now(), "day", (int) ChronoUnit.DAYS.between(from, until)));
        order.remove("pending_cycle");
        if (num(order, "status") == 0) {
            order.put("status", 2);
        }
        order.put("update_time", now());
        order.putIfAbsent("password", digits(6));
        notify(order.get("openid"), "支付成功", "租金已到账", "<p>" + order.get("name") + " 租期已付至 " + day(order, "continued_time") + "。</p>");
        refresh(order);
    }

    private Object buyMembership(Req r, int payType) {
        Map<String, Object> user = user(r);
        String price = money(dbl(map(seed.get("rules")), "member"));
        Map<String, Object> order = m("order_no", orderNo("VIP"), "openid", user.get("openid"), "money", price,
                "status", 0, "create_time", now());
        memberOrders.add(order);
        Object pay = payData(order, payType, price, "年度会员");
        return payType == 3 ? GSON.toJson(pay) : pay;
    }

    private void paidMembership(Map<String, Object> order) {
        Map<String, Object> user = userByOpenid((String) order.get("openid"));
        Map<String, Object> main = memberships.stream().filter(x -> ownsMembership(user, x)).findFirst().orElse(null);
        if (main == null) {
            main = m("id", nextId++, "number_no", "VIP" + LocalDate.now().getYear() + digits(4), "openid", user.get("openid"),
                    "end_time", LocalDate.now().format(DAY), "create_time", now());
            memberships.add(main);
        }
        LocalDate from = LocalDate.parse((String) main.get("end_time"), DAY);
        if (from.isBefore(LocalDate.now())) {
            from = LocalDate.now();
        }
        main.put("end_time", from.plusYears(1).format(DAY));
        order.put("status", 1);
        order.put("pay_time", now());
        order.put("end_time", main.get("end_time"));
        order.put("number_no", main.get("number_no"));
        notify(user.get("openid"), "会员开通", "会员已生效", "<p>会员卡号 " + main.get("number_no") + "，有效期至 " + main.get("end_time") + "。</p>");
    }

    /**
     * The payment request the app hands to WeChat (payType 1: prepay id and the app-pay
     * signature over appid, noncestr, package, partnerid, prepayid, timestamp) or to Alipay
     * (payType 3: the signed order string). Kept on the order for a later "pay now".
     */
    private Object payData(Map<String, Object> order, int payType, String amount, String subject) {
        Map<String, Object> pay = map(seed.get("pay"));
        order.put("pay_type", payType);
        if (payType == 1) {
            String nonce = hex(16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // WeChat App Pay needs a prepay id issued by WeChat's unified-order call. This one is
            // built from the clock and random hex, so WeChat holds no order behind it and the
            // app's pay step cannot finish against WeChat.
            String prepay = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + hex(8);
            TreeMap<String, String> signed = new TreeMap<>();
            signed.put("appid", (String) pay.get("wx_appid"));
            signed.put("noncestr", nonce);
            signed.put("package", "Sign=WXPay");
            signed.put("partnerid", (String) pay.get("partnerid"));
            signed.put("prepayid", prepay);
            signed.put("timestamp", timestamp);
            String text = signed.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"))
                    + "&key=" + pay.get("mch_key");
            order.put("nonce_str", nonce);
            order.put("timestamp", timestamp);
            order.put("partnerid", pay.get("partnerid"));
            order.put("prepay_id", prepay);
            order.put("sign", md5(text).toUpperCase());
            return m("order_no", order.get("order_no"), "nonce_str", nonce, "create_time", timestamp,
                    "partnerid", pay.get("partnerid"), "sign", order.get("sign"), "prepay_id", prepay);
        }
        if (payType != 3) {
            throw new Fail("不支持的支付方式");
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", (String) pay.get("alipay_app_id"));
        params.put("biz_content", GSON.toJson(m("out_trade_no", order.get("order_no"), "total_amount", amount,
                "subject", subject, "product_code", "QUICK_MSECURITY_PAY")));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", now());
        params.put("version", "1.0");
        String content = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        String signStr;
        try {
            // The private key is the pair generated in the constructor, and its public half is
            // never handed to anyone, so Alipay could not verify this signature. The signed string
            // only has the shape of an app-pay order string.
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(alipayKey.getPrivate());
            rsa.update(content.getBytes(StandardCharsets.UTF_8));
            params.put("sign", Base64.getEncoder().encodeToString(rsa.sign()));
            signStr = params.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        order.put("sign", signStr);
        return m("order_no", order.get("order_no"), "signStr", signStr);
    }

    private Object payOrderStatus(Req r) {
        Map<String, Object> user = user(r);
        for (Map<String, Object> o : memberOrders) {
            if (r.p("order_no").equals(o.get("order_no")) && own(o, user)) {
                if (num(o, "status") == 0) {
                    throw new Fail("订单未支付");
                }
                return m("order_no", o.get("order_no"), "status", o.get("status"));
            }
        }
        Map<String, Object> order = ownOrder(r);
        if (num(order, "status") == 0 || order.containsKey("pending_cycle")) {
            throw new Fail("订单未支付");
        }
        return m("order_no", order.get("order_no"), "status", order.get("status"));
    }

    private Object orderList(Req r) {
        Map<String, Object> user = user(r);
        String status = r.has("status") ? r.p("status").trim() : "-1";
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = orders.get(i);
            if (own(o, user)) {
                refresh(o);
                if ("-1".equals(status) || status.equals(String.valueOf(o.get("status")))) {
                    mine.add(o);
                }
            }
        }
        return page(r, mine, Integer.MAX_VALUE).stream().map(o -> m("id", o.get("id"), "order_no", o.get("order_no"), "type", o.get("type"),
                "status", o.get("status"), "room_id", o.get("room_id"), "room_name", title(o),
                "equipment_no", o.get("equipment_no"), "password", o.get("password"), "start_time", o.get("start_time"),
                "end_time", o.get("end_time"), "img", images(list(o.get("img"))))).collect(Collectors.toList());
    }

    private static String title(Map<String, Object> order) {
        return num(order, "type") == 3 ? order.get("name") + " " + order.get("room_name") : (String) order.get("name");
    }

    /** Everything the three detail screens read (OrderInfoBean, OrderInfoRentBean, OrderInfoHotalBean). */
    private Map<String, Object> orderView(Map<String, Object> order) {
        refresh(order);
        Map<String, Object> out = new LinkedHashMap<>(order);
        for (String internal : new String[]{"openid", "owner_phone", "history", "pending_cycle", "user_ids", "guest_room_id", "created"}) {
            out.remove(internal);
        }
        out.put("img", images(list(order.get("img"))));
        out.put("create_time", order.containsKey("timestamp") ? order.get("timestamp") : order.get("created"));
        out.putIfAbsent("user_phone", "");
        if (num(order, "type") == 1) {
            Map<String, Object> prices = new LinkedHashMap<>(map(order.get("price_type")));
            prices.put("id", contractFor(order).get("id"));
            out.put("price_type", prices);
            out.put("isPay_complete", !dateTime(order, "continued_time").isBefore(dateTime(order, "end_time")));
        } else if (num(order, "status") != 2) {
            out.remove("code");
        }
        return out;
    }

    Map<String, Object> ownOrder(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> order = findOrder(r.p("order_no"));
        if (order == null || !own(order, user)) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    private Map<String, Object> findOrder(String orderNo) {
        return orders.stream().filter(o -> orderNo.equals(o.get("order_no"))).findFirst().orElse(null);
    }

    /**
     * Status by time for paid orders: rent and homestay stays begin (2 -> 3) at their start
     * time; a homestay or hotel stay whose end time is past awaits review (5); a rent order past
     * its end with the whole term paid is complete (6).
     */
    private void refresh(Map<String, Object> order) {
        int type = num(order, "type");
        int status = num(order, "status");
        LocalDateTime now = LocalDateTime.now();
        if (status == 2 && type != 3 && !dateTime(order, "start_time").isAfter(now)) {
            order.put("status", status = 3);
        }
        if ((status == 2 || status == 3) && dateTime(order, "end_time").isBefore(now)) {
            if (type != 1) {
                order.put("status", 5);
            } else if (!dateTime(order, "continued_time").isBefore(dateTime(order, "end_time"))) {
                order.put("status", 6);
            }
        }
    }

    /** Write-off (核销) of a booking at the front desk: the guest has checked in. */
    private Object check(Req r) {
        Map<String, Object> order = ownOrder(r);
        refresh(order);
        if (num(order, "status") != 2) {
            throw new Fail("当前订单不可核销");
        }
        order.put("status", 3);
        order.put("write_time", now());
        return orderView(order);
    }

    private Object writeOffCode(Req r) {
        Map<String, Object> order = ownOrder(r);
        refresh(order);
        if (num(order, "status") != 2 || order.get("code") == null) {
            throw new Fail("当前订单没有核销码");
        }
        return "code/" + order.get("order_no") + ".png";
    }

    /** Checking out before the stay: paid orders go to refunding (7), covered ones straight to refunded (8). */
    private Object refund(Req r) {
        Map<String, Object> order = ownOrder(r);
        refresh(order);
        if (num(order, "status") != 2) {
            throw new Fail("当前订单不可退房");
        }
        boolean free = dbl(order, "pay_price") == 0;
        order.put("status", free ? 8 : 7);
        order.put("refund_time", now());
        notify(order.get("openid"), "退房申请", "订单" + order.get("order_no") + (free ? "已取消" : "退款中"),
                "<p>" + order.get("name") + (free ? " 已取消。" : " 退款 ¥" + order.get("pay_price") + " 将原路退回。") + "</p>");
        return orderView(order);
    }

    /** Cleaning (type 1) and repair (type 2) requests for a room. */
    private Object works(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> room = room(r.p("room_id"));
        if (!r.has("info") || !r.has("time")) {
            throw new Fail("请填写说明和上门时间");
        }
        Map<String, Object> upload = uploads.get(r.p("img"));
        Map<String, Object> request = m("id", nextId++, "kind", "1".equals(r.p("type")) ? "保洁" : "维修", "openid", user.get("openid"),
                "room_id", room.get("id"), "img", upload == null ? null : upload.get("url"), "info", r.p("info"), "time", r.p("time"),
                "name", r.p("name"), "user_phone", r.p("user_phone"), "status", 0, "create_time", now());
        requests.add(request);
        notify(user.get("openid"), request.get("kind") + "申请", request.get("kind") + "申请已提交",
                "<p>" + room.get("name") + "，预约时间 " + r.p("time") + "。</p>");
        return request;
    }

    /** A request to move to another home. */
    private Object change(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> room = room(r.p("room_id"));
        if (!r.has("intention")) {
            throw new Fail("请输入意向房源");
        }
        Map<String, Object> request = m("id", nextId++, "kind", "换房", "openid", user.get("openid"), "room_id", room.get("id"),
                "house", r.p("house"), "intention", r.p("intention"), "orientation", r.p("orientation"), "price", r.p("price"),
                "address", r.p("address"), "status", 0, "create_time", now());
        requests.add(request);
        notify(user.get("openid"), "换房申请", "换房申请已提交", "<p>意向：" + r.p("intention") + "。</p>");
        return request;
    }

    private Object upload(Req r) {
        if (r.files.isEmpty() || r.files.get(0).bytes.length == 0) {
            throw new Fail("请选择图片");
        }
        Req.Part part = r.files.stream().filter(f -> "file".equals(f.field)).findFirst().orElse(r.files.get(0));
        String id = String.valueOf(nextId++);
        String ext = part.fileName.contains(".") ? part.fileName.substring(part.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String url = "upload/" + id + ext;
        files.put(url, part.bytes);
        uploads.put(id, m("id", id, "url", url));
        return m("id", id, "url", url, "msg", "上传成功");
    }

    private Object setComment(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> order = orders.stream().filter(o -> own(o, user) && String.valueOf(o.get("id")).equals(r.p("id")))
                .findFirst().orElseThrow(() -> new Fail("订单不存在"));
        refresh(order);
        if (num(order, "status") != 3 && num(order, "status") != 5) {
            throw new Fail("当前订单不可评价");
        }
        Map<String, Object> review = m("id", nextId++, "order_no", order.get("order_no"), "room_id", num(order, "room_id"),
                "type", order.get("type"), "real_name", user.get("real_name"), "url", user.get("url"),
                "time", day(order, "start_time"), "create_time", LocalDate.now().format(DAY), "room_name", order.get("room_name"),
                "content", r.p("content"));
        for (String k : new String[]{"hygiene", "position", "facilities", "service"}) {
            double v = isNumber(r.p(k)) ? Double.parseDouble(r.p(k)) : -1;
            if (v < 0 || v > 5) {
                throw new Fail("请为每一项打分");
            }
            review.put(k, v);
        }
        List<Object> img = new ArrayList<>();
        for (String id : r.all("img[]")) {
            if (uploads.containsKey(id)) {
                img.add(uploads.get(id));
            }
        }
        review.put("img", img);
        reviews.add(review);
        order.put("status", 6);
        return review;
    }

    // ------------------------------------------------------------------ contracts

    /** The lease contract of a rent order; its id is the price_type id the order shows. */
    private Map<String, Object> contractFor(Map<String, Object> order) {
        for (Map<String, Object> c : contracts) {
            if (c.get("order_no").equals(order.get("order_no"))) {
                return c;
            }
        }
        Map<String, Object> prices = map(order.get("price_type"));
        Map<String, Object> c = m("id", nextId++, "order_no", order.get("order_no"), "openid", order.get("openid"),
                "owner_phone", order.get("owner_phone"), "contract_code", "HT" + order.get("order_no"), "room_id", order.get("room_id"),
                "name", order.get("name"), "date_s", day(order, "start_time"), "date_e", day(order, "end_time"), "cycle", "1",
                "money", money(dbl(prices, "rent")), "deposit", money(dbl(prices, "deposit")), "status", 0, "create_time", now());
        contracts.add(c);
        return c;
    }

    private Map<String, Object> contractView(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.remove("openid");
        out.remove("owner_phone");
        out.put("url", "api/index/setPdf?id=" + c.get("id"));
        return out;
    }

    /** Type 1 (the sign prompt) and type 2 (the Me row): the user's contract waiting to be signed. */
    private Object contract(Req r) {
        Map<String, Object> user = user(r);
        return contracts.stream().filter(c -> own(c, user) && num(c, "status") == 0).findFirst().map(this::contractView)
                .orElseThrow(() -> new Fail("暂无待签合同"));
    }

    private Object contractSet(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> c = contracts.stream().filter(x -> own(x, user) && String.valueOf(x.get("id")).equals(r.p("id")))
                .findFirst().orElseThrow(() -> new Fail("合同不存在"));
        for (String k : new String[]{"contract_code", "date_s", "date_e", "cycle", "money"}) {
            if (r.has(k)) {
                c.put(k, r.p(k));
            }
        }
        c.put("status", 1);
        c.put("sign_time", now());
        return contractView(c);
    }

    private Object contractPdf(Req r) {
        Map<String, Object> c = contracts.stream().filter(x -> String.valueOf(x.get("id")).equals(r.p("id"))).findFirst().orElse(null);
        if (c == null) {
            return new Raw(404, "text/plain", "contract not found".getBytes(StandardCharsets.UTF_8));
        }
        List<String> lines = new ArrayList<>();
        lines.add("LEASE CONTRACT " + c.get("contract_code"));
        lines.add("Order: " + c.get("order_no"));
        lines.add("Room id: " + c.get("room_id"));
        lines.add("Term: " + c.get("date_s") + " to " + c.get("date_e"));
        lines.add("Monthly rent: " + c.get("money") + " CNY, deposit: " + c.get("deposit") + " CNY");
        lines.add("Status: " + (num(c, "status") == 1 ? "signed " + c.get("sign_time") : "awaiting signature"));
        return new Raw(200, "application/pdf", Media.pdf(lines));
    }

    // ------------------------------------------------------------------ wallet, family, membership

    private double balanceOf(Map<String, Object> user) {
        double sum = 0;
        for (Map<String, Object> l : maps(user.get("log"))) {
            sum += "1".equals(l.get("type")) ? dbl(l, "money") : -dbl(l, "money");
        }
        return sum;
    }

    private Object balance(Req r) {
        Map<String, Object> user = user(r);
        List<Map<String, Object>> log = new ArrayList<>(list(user.get("log")));
        log.sort(Comparator.comparing((Map<String, Object> l) -> (String) l.get("create_time")).reversed());
        double income = log.stream().filter(l -> "1".equals(l.get("type"))).mapToDouble(l -> dbl(l, "money")).sum();
        return m("money", income, "log", log);
    }

    private static Map<String, Object> bankView(Map<String, Object> b) {
        Map<String, Object> out = new LinkedHashMap<>(b);
        out.remove("openid");
        return out;
    }

    private Object bankSet(Req r) {
        Map<String, Object> user = user(r);
        for (String k : new String[]{"bank_num", "bank_name", "bank_address", "bank_user", "bank_phone"}) {
            if (!r.has(k)) {
                throw new Fail("请填写完整的银行卡信息");
            }
        }
        // Only the digit count is checked; the check digit that bank card numbers carry is not
        // verified.
        if (!r.p("bank_num").replace(" ", "").matches("\\d{12,19}")) {
            throw new Fail("银行卡号不正确");
        }
        Map<String, Object> bank;
        if (r.has("id")) {
            bank = banks.stream().filter(b -> own(b, user) && String.valueOf(b.get("id")).equals(r.p("id"))).findFirst()
                    .orElseThrow(() -> new Fail("银行卡不存在"));
        } else {
            bank = m("id", nextId++, "openid", user.get("openid"));
            banks.add(bank);
        }
        for (String k : new String[]{"bank_num", "bank_name", "bank_address", "bank_user", "bank_phone"}) {
            bank.put(k, r.p(k).trim());
        }
        return "1";
    }

    private Object withdraw(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> bank = banks.stream().filter(b -> own(b, user) && String.valueOf(b.get("id")).equals(r.p("bank_id")))
                .findFirst().orElseThrow(() -> new Fail("请选择银行卡"));
        double amount = isNumber(r.p("money")) ? Double.parseDouble(r.p("money")) : 0;
        if (amount <= 0) {
            throw new Fail("提现金额不正确");
        }
        if (amount > balanceOf(user) + 1e-9) {
            throw new Fail("余额不足");
        }
        list(user.get("log")).add(m("type", "2", "money", money(amount), "create_time", now()));
        Map<String, Object> w = m("id", nextId++, "openid", user.get("openid"), "bank_id", bank.get("id"), "money", money(amount),
                "status", 0, "create_time", now());
        withdrawals.add(w);
        String num = (String) bank.get("bank_num");
        notify(user.get("openid"), "提现申请", "提现 ¥" + money(amount),
                "<p>提现至 " + bank.get("bank_name") + " 尾号 " + num.substring(Math.max(0, num.length() - 4)) + "，预计 1-3 个工作日到账。</p>");
        Map<String, Object> out = new LinkedHashMap<>(w);
        out.remove("openid");
        return out;
    }

    private static Map<String, Object> familyView(Map<String, Object> f) {
        return m("id", f.get("id"), "name", f.get("name"), "number", f.get("number"), "phone", f.get("phone"));
    }

    private Object setFamily(Req r) {
        Map<String, Object> user = user(r);
        if (!r.has("name") || !r.has("number")) {
            throw new Fail("请填写姓名和身份证号");
        }
        if (!r.p("phone").matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        Map<String, Object> person;
        if (r.has("id")) {
            person = family.stream().filter(f -> own(f, user) && String.valueOf(f.get("id")).equals(r.p("id"))).findFirst()
                    .orElseThrow(() -> new Fail("入住人不存在"));
        } else {
            if (family.stream().anyMatch(f -> own(f, user) && r.p("number").trim().equals(f.get("number")))) {
                throw new Fail("该入住人已存在");
            }
            person = m("id", nextId++, "openid", user.get("openid"));
            family.add(person);
        }
        person.put("name", r.p("name").trim());
        person.put("number", r.p("number").trim());
        person.put("phone", r.p("phone").trim());
        return familyView(person);
    }

    private Object rule(Req r) {
        Map<String, Object> rules = map(seed.get("rules"));
        if (!rules.containsKey(r.p("field"))) {
            throw new Fail("规则不存在");
        }
        return m(r.p("field"), rules.get(r.p("field")));
    }

    private boolean ownsMembership(Map<String, Object> user, Map<String, Object> membership) {
        return user.get("openid").equals(membership.get("openid"))
                || (user.get("phone") != null && user.get("phone").equals(membership.get("phone")));
    }

    /** The user's active membership: 1 own card, 2 added to another member's card; null when none. */
    private Map<String, Object> memberOf(Map<String, Object> user) {
        String today = LocalDate.now().format(DAY);
        for (Map<String, Object> main : memberships) {
            if (ownsMembership(user, main) && today.compareTo((String) main.get("end_time")) <= 0) {
                return m("type", 1, "number_no", main.get("number_no"), "end_time", main.get("end_time"));
            }
        }
        for (Map<String, Object> child : children) {
            if (user.get("phone") != null && user.get("phone").equals(child.get("phone"))) {
                for (Map<String, Object> main : memberships) {
                    if (main.get("number_no").equals(child.get("number_no")) && today.compareTo((String) main.get("end_time")) <= 0) {
                        return m("type", 2, "number_no", main.get("number_no"), "end_time", main.get("end_time"));
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> ownMainCard(Map<String, Object> user, String numberNo) {
        Map<String, Object> member = memberOf(user);
        if (member == null || num(member, "type") != 1 || !member.get("number_no").equals(numberNo)) {
            throw new Fail("您不是该会员卡的主账号");
        }
        return member;
    }

    private Object memberList(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> member = memberOf(user);
        String numberNo = r.has("number") ? r.p("number") : member == null ? "" : (String) member.get("number_no");
        ownMainCard(user, numberNo);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : children) {
            if (numberNo.equals(c.get("number_no"))) {
                Map<String, Object> who = users.stream().filter(u -> c.get("phone").equals(u.get("phone"))).findFirst().orElse(null);
                out.add(m("id", c.get("id"), "number_no", numberNo, "phone", c.get("phone"),
                        "real_name", who == null ? "" : who.get("real_name"), "create_time", c.get("create_time")));
            }
        }
        return out;
    }

    private Object memberAdd(Req r) {
        Map<String, Object> user = user(r);
        ownMainCard(user, r.p("number_no"));
        String phone = r.p("phone").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        if (phone.equals(user.get("phone")) || children.stream().anyMatch(c -> phone.equals(c.get("phone")))) {
            throw new Fail("该手机号已是会员");
        }
        children.add(m("id", nextId++, "number_no", r.p("number_no"), "phone", phone, "create_time", now()));
        return 1;
    }

    private Object memberDel(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> member = memberOf(user);
        String numberNo = member == null ? "" : (String) member.get("number_no");
        ownMainCard(user, numberNo);
        if (!children.removeIf(c -> numberNo.equals(c.get("number_no")) && sameId(c, r.p("id")))) {
            throw new Fail("该子账号不存在");
        }
        return 1;
    }

    private Object memberLog(Req r) {
        Map<String, Object> user = user(r);
        List<Object> out = new ArrayList<>();
        for (int i = memberOrders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = memberOrders.get(i);
            if (own(o, user) && num(o, "status") == 1) {
                out.add(m("order_no", o.get("order_no"), "money", o.get("money"), "number_no", o.get("number_no"),
                        "pay_type", String.valueOf(o.get("pay_type")), "create_time", o.get("create_time"),
                        "pay_time", o.get("pay_time"), "end_time", o.get("end_time")));
            }
        }
        return out;
    }

    private Object useLog(Req r) {
        Map<String, Object> member = memberOf(user(r));
        if (member == null || !member.get("number_no").equals(r.p("number_no"))) {
            throw new Fail("会员卡号不正确");
        }
        List<Object> out = new ArrayList<>();
        for (int i = useLogs.size() - 1; i >= 0; i--) {
            if (r.p("number_no").equals(useLogs.get(i).get("number_no"))) {
                out.add(useLogs.get(i));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ messages, devices, version

    void notify(Object openid, String name, String title, String info) {
        messages.add(m("id", nextId++, "openid", openid, "name", name, "title", title, "info", info, "create_time", now(), "read", false));
    }

    private List<Map<String, Object>> messagesOf(Req r) {
        Map<String, Object> user = userByOpenid(r.p("openid"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Map<String, Object> msg = messages.get(i);
            if (msg.get("openid") == null || (user != null && user.get("openid").equals(msg.get("openid")))) {
                out.add(msg);
            }
        }
        return out;
    }

    private static Map<String, Object> messageView(Map<String, Object> msg) {
        return m("id", msg.get("id"), "name", msg.get("name"), "title", msg.get("title"), "info", msg.get("info"),
                "create_time", msg.get("create_time"));
    }

    private Object newsList(Req r) {
        return page(r, messagesOf(r), Integer.MAX_VALUE).stream().map(StandinServer::messageView).collect(Collectors.toList());
    }

    private Object newsDetails(Req r) {
        Map<String, Object> msg = messagesOf(r).stream().filter(x -> String.valueOf(x.get("id")).equals(r.p("news_id")))
                .findFirst().orElseThrow(() -> new Fail("消息不存在"));
        msg.put("read", true);
        List<Object> out = new ArrayList<>();
        out.add(messageView(msg));
        return out;
    }

    private Object setTips(Req r) {
        int count = 0;
        for (Map<String, Object> msg : messagesOf(r)) {
            if (msg.get("openid") != null && (!r.has("news_id") || String.valueOf(msg.get("id")).equals(r.p("news_id")))) {
                msg.put("read", true);
                count++;
            }
        }
        return count;
    }

    private Object deviceList(Req r) {
        Map<String, Object> lock = list(seed.get("locks")).stream().map(StandinServer::map)
                .filter(l -> l.get("equipment_no").equals(r.p("equipment_no"))).findFirst()
                .orElseThrow(() -> new Fail("设备不存在"));
        List<Object> keys = new ArrayList<>();
        keys.add(ThirdParty.keyOf(lock, "U0", "住户", (String) map(seed.get("dms")).get("appKey")));
        return m("result", 0, "USERNAME", "住户", "msg", "success", "totalPage", 1, "AppkeyList", keys);
    }

    /** checkVersion: VersionBean itself carries code and msg (no envelope around it). */
    private Object checkVersion(Req r) {
        Map<String, Object> v = map(seed.get("version"));
        return Raw.json(m("code", CODE_SUCCESS, "msg", "成功", "data", m("version", num(v, "version"), "content", v.get("content"),
                "url", r.base + "download/app-" + num(v, "version") + ".apk", "force", v.get("force"))));
    }

    /** Consult chat of a group: a posted "content" is added; the reply is the group's messages as JSON text. */
    private Object consult(Req r) {
        Map<String, Object> body = new HashMap<>();
        if (r.body.trim().startsWith("{")) {
            body = map(toJava(JsonParser.parseString(r.body)));
        } else {
            for (String k : r.fields.keySet()) {
                body.put(k, r.p(k));
            }
        }
        Object group = body.containsKey("grpId") ? body.get("grpId") : body.get("grp_id");
        if (group == null || String.valueOf(group).isEmpty()) {
            throw new Fail("缺少grpId");
        }
        List<Object> history = consult.computeIfAbsent(String.valueOf(group), k -> new ArrayList<>());
        if (body.get("content") != null) {
            history.add(m("grpId", String.valueOf(group), "content", body.get("content"), "openid", body.get("openid"), "create_time", now()));
        }
        return GSON.toJson(history);
    }

    // ------------------------------------------------------------------ helpers

    /** Image rows {id, url} for image names; url is relative to the host (img/<name>.png). */
    private List<Object> images(List<Object> names) {
        List<Object> out = new ArrayList<>();
        for (Object name : names) {
            if (name instanceof Map) {
                out.add(name);
            } else {
                out.add(image((String) name));
            }
        }
        return out;
    }

    private Map<String, Object> image(String name) {
        return m("id", imageIds.getOrDefault(name, 0), "url", "img/" + name + ".png");
    }

    private static String abs(Req r, String url) {
        return url == null || url.startsWith("http") ? url : r.base + url;
    }

    private String orderNo(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq);
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(rnd.nextInt(10));
        }
        return s.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String sha256(String text) {
        return digest("SHA-256", text);
    }

    static String md5(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim().substring(0, 10), DAY);
        } catch (Exception e) {
            throw new Fail("请选择入住和离店日期");
        }
    }

    private static LocalDateTime dateTime(Map<String, Object> record, String key) {
        return LocalDateTime.parse((String) record.get(key), TIME);
    }

    private static String day(Map<String, Object> record, String key) {
        return String.valueOf(record.get(key)).substring(0, 10);
    }

    /** "199" for whole amounts, "199.50" otherwise. */
    static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static boolean isNumber(String s) {
        return s != null && s.trim().matches("-?\\d+(\\.\\d+)?");
    }

    /** Ids come back from the app as Gson read them, e.g. "5.0" for 5. */
    static boolean sameId(Map<String, Object> record, String id) {
        return isNumber(id) && Double.parseDouble(id) == num(record, "id");
    }

    static int num(Map<String, Object> record, String key) {
        Object v = record.get(key);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : (int) Double.parseDouble(v.toString());
    }

    static double dbl(Map<String, Object> record, String key) {
        Object v = record.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
    }

    /** A map from key, value pairs, keeping their order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            out.put((String) kv[i], kv[i + 1]);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
    }

    static List<Map<String, Object>> maps(Object o) {
        return list(o);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(Object o) {
        return o == null ? new ArrayList<>() : (List<T>) o;
    }

    /** JSON to plain Java: objects to maps, arrays to lists, whole numbers to Integer. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : ((JsonObject) e).entrySet()) {
                out.put(x.getKey(), toJava(x.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            List<Object> out = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) {
                out.add(toJava(x));
            }
            return out;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
        return p.getAsString();
    }
}
