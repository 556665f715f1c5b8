package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's HTTP backend, on a free port of this machine (127.0.0.1). It answers the
 * paths the app calls under /api/v1.3/ and /multi/api/v1.3/ with {"head":{statuscode,statusmsg},
 * "body":...}, keeping its state in memory. Signing in is a plain stand-in: it sends no SMS but
 * issues a code per number, which a test or a try reads (smsCode, or the line it prints). Nobody
 * is VIP unless a test's own call says so (setVip, grantInviteVip).
 */
public class Backend {
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    static final int MAX_CODE_TRIES = 5;

    /** An account as the backend keeps it. */
    public static class User {
        public String number;
        public String godinId;
        public String token;
        public String password;
        public String nickname = "";
        public String photoUrl = "";
        public byte[] photo;
        public String shareCode;
        boolean kicked;
        User invitedBy;
        int registered;
        int inviteVipDays;
        String createTime;
        boolean vip;
        int remainDays = -1;
        String validTime = "";
        int activate;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> codeTimes = new HashMap<String, Long>();
    private final Map<String, Integer> codeTries = new HashMap<String, Integer>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final java.util.Set<String> checkedIn = new java.util.HashSet<String>();
    private final java.util.Set<String> fiveStars = new java.util.HashSet<String>();
    private boolean campaignGrants;
    private int latestVersionCode = 33;
    private String latestVersionName = "3.3.0";
    private String updateMessage = "Faster start-up and fixes.";
    private boolean tokensRefused;
    private int tokensIssued;
    private final java.util.List<String> feedback = new java.util.ArrayList<String>();
    private final java.util.List<String> crashes = new java.util.ArrayList<String>();

    /** The VIP offers: id, name, days, priority, price, discount (a fraction; 0 for none). */
    static final Object[][] WARES = {
            {"1", "月度会员", 30, 1, 15f, 0.8f},
            {"2", "季度会员", 90, 2, 40f, 0.75f},
            {"3", "年度会员", 365, 3, 120f, 0f},
    };

    /** An order placed through vip_buy; paid only where a test's own call says so. */
    static class Order {
        String number;
        String prepayId;
        User user;
        Object[] ware;
        String created;
        boolean paid;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    public void stop() {
        server.stop(0);
    }

    /** The server setting that points the app here. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code last issued to the number, as the SMS would carry it. */
    public synchronized String smsCode(String number) {
        return codes.get(number);
    }

    public synchronized int remainDays(String number) {
        return users.get(number).remainDays;
    }

    public synchronized User user(String number) {
        return users.get(number);
    }

    /** A test's own call: makes the account VIP (or, with remainDays -1, not). */
    public synchronized void setVip(String number, int remainDays, String validTime, int activate) {
        User user = users.get(number);
        user.vip = remainDays >= 0;
        user.remainDays = remainDays;
        user.validTime = validTime;
        user.activate = activate;
    }

    /** A test's own call: the account is signed in elsewhere, so its profile calls are refused. */
    public synchronized void kick(String number) {
        users.get(number).kicked = true;
    }

    /** A test's own call: redeeming a valid invite code grants this account days of VIP. */
    public synchronized void grantInviteVip(String number, int days) {
        users.get(number).inviteVipDays = days;
    }

    /** The host version the backend offers as the latest (the app checks the host's). */
    public synchronized void setLatestVersion(int code, String name) {
        latestVersionCode = code;
        latestVersionName = name;
    }

    public synchronized void setUpdateMessage(String message) {
        updateMessage = message;
    }

    public synchronized java.util.List<String> crashes() {
        return new java.util.ArrayList<String>(crashes);
    }

    public synchronized java.util.List<String> feedback() {
        return new java.util.ArrayList<String>(feedback);
    }

    /** The bytes of the update package the version checks point at. */
    static byte[] apk(String name) {
        byte[] bytes = new byte[48 * 1024];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (seed[i % seed.length] + i);
        }
        return bytes;
    }

    /** A test's own call: the campaign events (check-in, share) grant a free VIP. */
    public synchronized void setCampaignGrants(boolean grants) {
        campaignGrants = grants;
    }

    /** A test's own call, through the payment stand-in: the order with this prepay id is paid. */
    public synchronized void markPaid(String prepayId) {
        for (Order order : orders.values()) {
            if (order.prepayId.equals(prepayId) && !order.paid) {
                order.paid = true;
                grantVip(order.user, (Integer) order.ware[2]);
            }
        }
    }

    private void grantVip(User user, int days) {
        int left = user.vip && user.remainDays > 0 ? user.remainDays : 0;
        user.vip = true;
        user.remainDays = left + days;
        user.validTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + user.remainDays * 86400000L));
    }

    /** A test's own call: new tokens are still issued, but none is accepted (a faulty server). */
    public synchronized void refuseTokens(boolean refused) {
        tokensRefused = refused;
    }

    public synchronized int tokensIssued() {
        return tokensIssued;
    }

    /** A test's own call: the account's token stops being accepted, as when it expires. */
    public synchronized void expireToken(String number) {
        users.get(number).token = newToken();
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/photo/")) {
            sendPhoto(exchange, name);
            return;
        }
        if (path.startsWith("/apk/")) {
            byte[] apk = apk(name);
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
            }
            exchange.close();
            return;
        }
        JsonObject request = gson.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        Object[] reply;
        synchronized (this) {
            reply = answer(name, request == null ? new JsonObject() : request, credentials(exchange));
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (reply[0] instanceof Integer) {
            exchange.sendResponseHeaders((Integer) reply[0], -1);
        } else {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            Map<String, String> head = new LinkedHashMap<String, String>();
            head.put("statuscode", (String) reply[0]);
            head.put("statusmsg", "000000".equals(reply[0]) ? "success" : "refused");
            json.put("head", head);
            if (reply.length > 1 && reply[1] != null) {
                json.put("body", reply[1]);
            }
            if (reply.length > 2) {
                json.put("status", reply[2]);
            }
            byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }

    /**
     * One endpoint: a status code with an optional body, an HTTP code alone, or null for a path
     * it does not know.
     */
    private Object[] answer(String name, JsonObject request, String[] auth) {
        switch (name) {
            case "sms":
                return sms(string(request, "phone_num"));
            case "reg":
                return reg(request);
            case "token":
                return token(auth);
            case "vip_status":
                return vipStatus(byToken(auth));
            case "user":
                return profile(byToken(auth), request);
            case "get_vip":
                return getVip(byToken(auth), string(request, "share_code"));
            case "vip_ware":
                return vipWare();
            case "vip_buy":
                return vipBuy(byToken(auth), string(request, "ware_id"));
            case "vip_order_status":
                return orderStatus(byToken(auth), request);
            case "vip_order":
                return vipOrders(byToken(auth));
            case "vip_protocol":
                return new Object[]{"000000", java.util.Collections.singletonMap("content", PROTOCOL)};
            case "vip_activate":
                return activate(byToken(auth));
            case "ac_func":
                return activityFunc(request);
            case "share_code":
                return shareCode(byToken(auth));
            case "reg_count":
                return registerCount(byToken(auth), string(request, "activity_id"), string(request, "share_code"));
            case "frame":
            case "CheckFrameUpdate":
                return frameUpdate(string(request, "version_code"));
            case "FeedBack":
                feedback.add(string(request, "content"));
                return new Object[]{"000000"};
            case "exception":
                crashes.add(string(request, "content"));
                return new Object[]{"000000"};
            case "share_count":
                return byToken(auth) == null ? new Object[]{401} : new Object[]{"000000"};
            default:
                return null;
        }
    }

    private Object[] sms(String number) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(number, code);
        codeTimes.put(number, System.currentTimeMillis());
        codeTries.put(number, 0);
        System.out.println("[backend] sms code for " + number + ": " + code);
        return new Object[]{"000000"};
    }

    private Object[] reg(JsonObject request) {
        String number = string(request, "phone_num");
        String code = codes.get(number);
        if (code == null || System.currentTimeMillis() - codeTimes.get(number) > CODE_LIFETIME_MS) {
            codes.remove(number);
            return new Object[]{"000003"};
        }
        if (codeTries.get(number) >= MAX_CODE_TRIES) {
            return new Object[]{"000001"};
        }
        if (!code.equals(string(request, "smsverifycode"))) {
            codeTries.put(number, codeTries.get(number) + 1);
            return new Object[]{"000002"};
        }
        codes.remove(number);
        User user = users.get(number);
        if (user == null) {
            user = new User();
            user.number = number;
            user.godinId = String.valueOf(100000 + users.size());
            user.createTime = now();
            user.shareCode = String.valueOf(1000000000L + (random.nextLong() & Long.MAX_VALUE) % 9000000000L);
            users.put(number, user);
        }
        user.token = newToken();
        user.password = string(request, "password");
        Map<String, Object> body = tokenBody(user);
        body.put("godin_id", user.godinId);
        body.put("create_time", user.createTime);
        body.put("nick_name", user.nickname);
        body.put("photo_url", user.photoUrl);
        body.put("photo_md5", "");
        body.put("virtual_lock", "0");
        return new Object[]{"000000", body};
    }

    private Object[] token(String[] auth) {
        User user = auth == null ? null : users.get(auth[0]);
        if (user == null || user.password == null || !user.password.equals(auth[1])) {
            return new Object[]{401};
        }
        user.token = newToken();
        tokensIssued++;
        return new Object[]{"000000", tokenBody(user)};
    }

    private Object[] vipStatus(User user) {
        if (user == null) {
            return new Object[]{401};
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("activate", user.activate);
        if (!user.vip) {
            return new Object[]{"000029", body};
        }
        body.put("remain_days", user.remainDays);
        body.put("valid_time", user.validTime);
        return new Object[]{"000000", body};
    }

    private Object[] profile(User user, JsonObject request) {
        if (user == null) {
            return new Object[]{401};
        }
        if (user.kicked) {
            return new Object[]{"000009"};
        }
        user.nickname = string(request, "nick_name");
        String photo = string(request, "photo");
        if (photo != null) {
            // The photo kept offline comes with line breaks (Base64.DEFAULT).
            user.photo = Base64.getMimeDecoder().decode(photo);
            user.photoUrl = url() + "/photo/" + user.godinId + ".png";
        }
        return new Object[]{"000000"};
    }

    private Object[] getVip(User user, String code) {
        if (user == null) {
            return new Object[]{401};
        }
        User owner = null;
        for (User u : users.values()) {
            if (u.shareCode.equals(code)) {
                owner = u;
            }
        }
        if (owner == null) {
            return new Object[]{"000018"};
        }
        if (owner == user) {
            return new Object[]{"000034"};
        }
        if (user.inviteVipDays <= 0) {
            return new Object[]{"000035"};
        }
        grantVip(user, user.inviteVipDays);
        user.inviteVipDays = 0;
        return new Object[]{"000000"};
    }

    /** 000000 with the newer version when the code sent is older than the latest, else 000004. */
    private Object[] frameUpdate(String versionCode) {
        int code;
        try {
            code = Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            code = 0;
        }
        if (code >= latestVersionCode) {
            return new Object[]{"000004"};
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("url", url() + "/apk/private_space_" + latestVersionName + ".apk");
        body.put("version_name", latestVersionName);
        body.put("update_msg", updateMessage);
        return new Object[]{"000000", body};
    }

    private Object[] shareCode(User user) {
        if (user == null) {
            return new Object[]{401};
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("activity_id", "1");
        body.put("godin_id", user.godinId);
        body.put("register_count", String.valueOf(user.registered));
        body.put("share_code", user.shareCode);
        body.put("is_show", user.invitedBy == null);
        return new Object[]{"000000", body};
    }

    /** A friend's code: counted once per account; unknown codes and one's own are refused. */
    private Object[] registerCount(User user, String activityId, String code) {
        if (user == null) {
            return new Object[]{401};
        }
        if (!"1".equals(activityId)) {
            return new Object[]{"000023"};
        }
        User owner = null;
        for (User u : users.values()) {
            if (u.shareCode.equals(code)) {
                owner = u;
            }
        }
        if (owner == null) {
            return new Object[]{"000024"};
        }
        if (owner == user) {
            return new Object[]{"000025"};
        }
        if (user.invitedBy == null) {
            user.invitedBy = owner;
            owner.registered++;
        }
        return new Object[]{"000000"};
    }

    static final String PROTOCOL = "会员服务条款：会员自开通之日起按所购天数生效，期间可使用全部会员功能；"
            + "到期后可续费；已开通的会员不支持退款。";

    private Object[] vipWare() {
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
        for (Object[] ware : WARES) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", ware[0]);
            item.put("name", ware[1]);
            item.put("days", ware[2]);
            item.put("priority", ware[3]);
            item.put("price", ware[4]);
            item.put("discount", ware[5]);
            item.put("discount_price", price(ware));
            item.put("description", ware[2] + "天会员");
            list.add(item);
        }
        return new Object[]{"000000", java.util.Collections.singletonMap("ware_list", list)};
    }

    private static float price(Object[] ware) {
        float discount = (Float) ware[5];
        return discount > 0 ? Math.round((Float) ware[4] * discount * 100) / 100f : (Float) ware[4];
    }

    private Object[] vipBuy(User user, String wareId) {
        if (user == null) {
            return new Object[]{401};
        }
        Object[] ware = null;
        for (Object[] w : WARES) {
            if (w[0].equals(wareId)) {
                ware = w;
            }
        }
        if (ware == null) {
            return new Object[]{"000019"};
        }
        Order order = new Order();
        order.number = "VIP" + System.currentTimeMillis() + orders.size();
        order.prepayId = "wx" + newToken();
        order.user = user;
        order.ware = ware;
        order.created = now();
        orders.put(order.number, order);
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("appid", "wxsettings");
        body.put("noncestr", newToken());
        body.put("package", "Sign=WXPay");
        body.put("partnerid", "1000000001");
        body.put("prepayid", order.prepayId);
        body.put("sign", newToken());
        body.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        body.put("price", String.valueOf(price(ware)));
        body.put("order_number", order.number);
        return new Object[]{"000000", body};
    }

    private Object[] orderStatus(User user, JsonObject request) {
        if (user == null) {
            return new Object[]{401};
        }
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
        if (request.has("order_nums")) {
            for (com.google.gson.JsonElement number : request.getAsJsonArray("order_nums")) {
                Order order = orders.get(number.getAsString());
                if (order != null && order.user == user) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("order_num", order.number);
                    item.put("status", order.paid ? 1 : 0);
                    list.add(item);
                }
            }
        }
        return new Object[]{"000000", list};
    }

    private Object[] vipOrders(User user) {
        if (user == null) {
            return new Object[]{401};
        }
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<Map<String, Object>>();
        for (Order order : orders.values()) {
            if (order.user != user) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("buy_category", 0);
            item.put("category", order.ware[0]);
            item.put("type_name", order.ware[1]);
            item.put("ware_price", order.ware[4]);
            item.put("discount", order.ware[5]);
            item.put("discount_price", price(order.ware));
            item.put("order_number", order.number);
            item.put("pay_time", order.created);
            item.put("start_time", order.paid ? order.created : "");
            item.put("end_time", "");
            item.put("ware_status", order.paid ? 1 : 0);
            list.add(item);
        }
        return new Object[]{"000000", java.util.Collections.singletonMap("ware_order", list)};
    }

    private Object[] activate(User user) {
        if (user == null) {
            return new Object[]{401};
        }
        if (user.activate != 1) {
            return new Object[]{"000030"};
        }
        user.activate = 0;
        grantVip(user, 7);
        return new Object[]{"000000"};
    }

    /**
     * The campaign page's events, by (number, event): check-in 000003/100004, invite shared
     * 000001/100001, share for VIP 000002/100003, five-star screenshot 000004/100002, invite code
     * 000001/100000. Activity 1 is the one running.
     */
    private Object[] activityFunc(JsonObject request) {
        User user = null;
        for (User u : users.values()) {
            if (u.godinId.equals(string(request, "godin_id"))) {
                user = u;
            }
        }
        if (user == null) {
            return new Object[]{"000018"};
        }
        if (!request.has("activity_id") || request.get("activity_id").getAsInt() != 1) {
            return new Object[]{"000023"};
        }
        String event = string(request, "event");
        JsonObject attach = request.has("attach") && request.get("attach").isJsonObject()
                ? request.getAsJsonObject("attach") : new JsonObject();
        int status = 0;
        String code = "000000";
        if ("100004".equals(event)) {
            String day = user.godinId + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!checkedIn.add(day)) {
                return new Object[]{"000036"};
            }
            status = campaignGrants ? 1 : 0;
        } else if ("100003".equals(event)) {
            status = campaignGrants ? 1 : 0;
        } else if ("100002".equals(event)) {
            if (string(attach, "photo") == null) {
                return new Object[]{"000037"};
            }
            code = fiveStars.add(user.godinId) ? "000000" : "000038";
        } else if ("100000".equals(event)) {
            User owner = null;
            for (User u : users.values()) {
                if (u.shareCode.equals(string(attach, "share_code"))) {
                    owner = u;
                }
            }
            code = owner == null ? "000024" : owner == user ? "000025" : "000035";
        }
        if (status == 1) {
            user.activate = 1;
        }
        return new Object[]{code, null, status};
    }

    private synchronized void sendPhoto(HttpExchange exchange, String file) throws IOException {
        User user = null;
        for (User u : users.values()) {
            if (file.equals(u.godinId + ".png")) {
                user = u;
            }
        }
        if (user == null || user.photo == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, user.photo.length);
            exchange.getResponseBody().write(user.photo);
        }
        exchange.close();
    }

    private Map<String, Object> tokenBody(User user) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("token", user.token);
        body.put("expiration", "7200");
        body.put("current_time", now());
        return body;
    }

    /** The user whose token the request's Basic credentials carry. */
    User byToken(String[] auth) {
        if (auth == null || tokensRefused) {
            return null;
        }
        for (User user : users.values()) {
            if (auth[0].equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Basic credentials as {user, password}, or null without them. */
    private static String[] credentials(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ") || header.length() == 6) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[]{pair.substring(0, colon), pair.substring(colon + 1)};
    }

    static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
