/*
 * Stand-in for the app's backend (the *.rest calls of system/systemCtrl, trucking/delegationOrderCtrl,
 * trucking/contactsCtrl and trucking/downLoad on the hosts named in the app's URLs). A small HTTP server
 * the app reaches through the JVM proxy setting (http.proxyHost/http.proxyPort): it routes on the path
 * after the host, reads the request bean from paramet (Base64 of UTF-8 JSON) and answers Base64 of
 * {"data": {"rs": ..., payload}}. It works on its own in-memory store, loaded from stubs/backend/seed.json
 * (or the file named by the system property backend.seed). SMS codes are printed instead of sent.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    /** 用户：mobile 即登录名；roleId 1 货代，2 车队，3 司机，0 尚未完善身份 */
    static class User {
        String id, mobile, password, userName, companyName = "", companyAddress = "";
        int roleId;
        boolean upgraded = true;
        Map<String, String> contacts = new LinkedHashMap<>();   // 联系人 id -> 昵称
        transient List<Map<String, Object>> coords = new ArrayList<>();
    }

    /** 好友请求 */
    static class Req {
        String relaId, fromId, toId;
        int status;                                              // -1 拒绝，0 待处理，1 通过
    }

    /** 订舱单（装箱计划在各集装箱共用） */
    static class Order {
        String truckingOrderNo, orderUserId, truckingUserId, loadportName, portareaName, aimportName,
                vesselnameVoyno, orderAddress = "", orderContact = "", orderPhone = "", takeUpRemark = "";
        int etd, closingDate, sailingDate, orderMblDate;         // 相对今天的天数
        List<Map<String, String>> trkPlanList = new ArrayList<>();
        List<Ctn> ctns = new ArrayList<>();
    }

    /** 集装箱：status 10 待派车，20 已派车，30 已提箱，40 已进港 */
    static class Ctn {
        String ctnId, type, weight = "", cpackingAddress, ctnNo, sealNo, takeupPlace, driverUserId, chechanDate = "";
        int status, day;                                         // day：装箱日相对今天的天数
        String time;                                             // 装箱时间 HH:mm
        transient LocalDateTime at;
        transient Order order;
        transient List<Map<String, Object>> history = new ArrayList<>();
        transient Map<String, Integer> seen = new HashMap<>();   // 用户 id -> 已看过的修改记录条数
    }

    static class Seed {
        JsonObject config;
        List<JsonObject> takeUpPlaces, yards, ports, coordinates;
        List<User> users;
        List<Req> requests;
        List<Order> orders;
    }

    /** 需要 tokenCode 的调用：token 无效时答 rs 2 */
    private static final List<String> TOKEN_CALLS = Arrays.asList("modifyUserInfo.rest", "modifyLoginPwd.rest", "myUserInfo.rest",
            "driverTodoList.rest", "todoList.rest", "truckingOrderDetail.rest", "dispatchTruck.rest", "modifyStatus.rest",
            "modifyCtn.rest", "ctnNoSealTakeUpHistory.rest", "saveCoordinates.rest", "isCollectCoordinates.rest",
            "queryCoordinates.rest", "takeUpPlaceList.rest", "yardList.rest", "portList.rest", "appCheckUpdate.rest",
            "addressBookList.rest", "contactDetail.rest", "modifyContact.rest", "removeContact.rest", "addContact.rest",
            "friendRequest.rest", "agreeFriendRequest.rest", "removeContactReq.rest");

    private static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DTS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    private final Seed seed;
    private final LocalDate today = LocalDate.now();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // token -> 用户 id
    private final Map<String, String> smsCodes = new HashMap<>(); // mobile:type -> 验证码
    private final List<Req> requests;
    private final List<Ctn> ctns = new ArrayList<>();
    private int nextId = 1000;

    public BackendServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        for (User u : seed.users) {
            u.coords = new ArrayList<>();
            users.put(u.id, u);
            nextId = Math.max(nextId, Integer.parseInt(u.id));
        }
        for (User u : seed.users) {                              // 联系人关系是双向的
            for (String id : u.contacts.keySet()) {
                users.get(id).contacts.putIfAbsent(u.id, "");
            }
        }
        requests = seed.requests;
        for (Order o : seed.orders) {
            for (Ctn c : o.ctns) {
                c.order = o;
                c.at = today.plusDays(c.day).atTime(LocalTime.parse(c.time));
                c.history = new ArrayList<>();
                c.seen = new HashMap<>();
                ctns.add(c);
            }
        }
        for (JsonObject c : seed.coordinates) {
            users.get(c.get("userId").getAsString()).coords.add(coord(c.get("longitude").getAsDouble(), c.get("latitude").getAsDouble(),
                    System.currentTimeMillis() - c.get("minutesAgo").getAsLong() * 60000));
        }
        ctns.sort(Comparator.comparing((Ctn c) -> c.at).thenComparing(c -> c.order.truckingOrderNo).thenComparing(c -> c.ctnId));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** 发给该手机号的验证码（type 1 注册，2 找回密码），供同一进程里的测试读取；未发时为 null */
    public synchronized String smsCode(String mobile, String type) {
        return smsCodes.get(mobile + ":" + type);
    }

    /** 该手机号用户的联系人（id -> 昵称）的副本，供同一进程里的测试读取 */
    public synchronized Map<String, String> contacts(String mobile) {
        return new LinkedHashMap<>(byMobile(mobile).contacts);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("Backend stand-in listening on port " + backend.getPort() + ", ready");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        String type = "text/plain; charset=utf-8";
        int code = 200;
        if (name.equals("modifyOperation.rest") || name.equals("shareApp.rest")) {
            out = html(name).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            String paramet = param(ex.getRequestURI().getRawQuery());
            if (paramet == null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                paramet = param(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
            JsonObject p = paramet == null ? new JsonObject()
                    : gson.fromJson(new String(Base64.getMimeDecoder().decode(paramet), StandardCharsets.UTF_8), JsonObject.class);
            Map<String, Object> data = call(name, p == null ? new JsonObject() : p);
            if (data == null) {
                code = 404;
                out = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("data", data);
                out = Base64.getEncoder().encode(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** paramet 的值：原样粘贴的 Base64（'+' 不当空格），或百分号编码后的形式 */
    private static String param(String query) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("paramet=")) {
                String v = URLDecoder.decode(pair.substring(8).replace("+", "%2B"), "UTF-8");
                return v.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
            }
        }
        return null;
    }

    private static String html(String name) {
        String title = name.equals("shareApp.rest") ? "集卡通 - 下载分享" : "集卡通 操作手册";
        String text = name.equals("shareApp.rest")
                ? "<p>集卡通：司机查看和反馈集装箱任务，车队派车，货代跟踪订舱单。</p><p>扫码或在应用市场搜索“集卡通”下载。</p>"
                : "<h3>登录与注册</h3><p>用手机号和密码登录；新用户先注册并完善身份（货代、车队或司机）。</p>"
                + "<h3>任务</h3><p>司机按日期查看任务，提箱后填写箱号、铁封号和提柜点，进港后确认完成。</p>"
                + "<h3>派车</h3><p>车队在订单详情中选择司机派车，可随时查看车辆位置。</p>"
                + "<h3>联系人</h3><p>通过手机号添加货代、车队和司机，对方同意后成为联系人。</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + text + "</body></html>";
    }

    // ---------------------------------------------------------------- calls

    private synchronized Map<String, Object> call(String name, JsonObject p) {
        switch (name) {
            case "userLogin.rest": return login(p);
            case "sendMobileUser.rest": {
                User u = byMobile(s(p, "mobile"));
                return rs(u == null ? "0" : u.upgraded ? "7" : "5");
            }
            case "userSendMessage.rest": {
                String mobile = s(p, "mobile"), type = s(p, "type");
                User u = byMobile(mobile);
                if ("1".equals(type) && u != null) {
                    return rs("7");
                }
                if (!"1".equals(type) && u == null) {
                    return rs("202");
                }
                String c = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile + ":" + type, c);
                System.out.println("SMS code for " + mobile + ": " + c);
                return rs("0");
            }
            case "exitSecCode.rest":
                return rs(codeOk(s(p, "mobile"), s(p, "type"), s(p, "secCode")) ? "0" : "1");
            case "userRegister.rest": {
                String mobile = s(p, "mobile");
                if (!codeOk(mobile, "1", s(p, "secCode"))) {
                    return rs("1");
                }
                if (byMobile(mobile) != null) {
                    return rs("7");
                }
                User u = new User();
                do {
                    nextId++;
                } while (nextId % 10 == 0);                      // 界面把以 0 结尾的司机 id 当作“未派车”
                u.id = String.valueOf(nextId);
                u.mobile = mobile;
                u.userName = mobile;
                u.password = s(p, "loginPwd");
                users.put(u.id, u);
                smsCodes.remove(mobile + ":1");
                return rs("0");
            }
            case "findLoginPwd.rest": {
                String mobile = s(p, "mobile");
                if (!codeOk(mobile, "2", s(p, "secCode"))) {
                    return rs("1");
                }
                User u = byMobile(mobile);
                if (u == null) {
                    return rs("202");
                }
                u.password = s(p, "loginPwd");
                smsCodes.remove(mobile + ":2");
                return rs(u.upgraded ? "0" : "5");
            }
            case "updateVer.rest": return rs("0", "message", seed.config);
        }
        User me = users.get(tokens.get(s(p, "tokenCode")));
        if (me == null) {
            return TOKEN_CALLS.contains(name) ? rs("2") : null;
        }
        switch (name) {
            case "modifyUserInfo.rest": {
                String mobile = s(p, "mobile");
                if (!empty(mobile) && byMobile(mobile) != null && byMobile(mobile) != me) {
                    return rs("7");
                }
                if (!empty(mobile)) {
                    me.mobile = mobile;
                }
                if (!empty(s(p, "userName"))) {
                    me.userName = s(p, "userName");
                }
                if (s(p, "userType") != null && s(p, "userType").matches("[123]")) {
                    me.roleId = Integer.parseInt(s(p, "userType"));
                }
                if (s(p, "companyName") != null) {
                    me.companyName = s(p, "companyName");
                }
                if (s(p, "companyAddress") != null) {
                    me.companyAddress = s(p, "companyAddress");
                }
                return rs("0");
            }
            case "modifyLoginPwd.rest": {
                if (!me.password.equals(s(p, "oldPwd"))) {
                    return rs("205");
                }
                me.password = s(p, "newPwd");
                return rs("0");
            }
            case "myUserInfo.rest": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("loginName", me.mobile);
                m.put("mobile", me.mobile);
                m.put("userName", me.userName);
                m.put("roleId", me.roleId);
                m.put("companyName", me.companyName);
                m.put("companyAddress", me.companyAddress);
                return rs("0", "contactDet", m);
            }
            case "driverTodoList.rest": {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Ctn c : page(mine(me), p)) {
                    String date = c.at.format(D);
                    if (groups.isEmpty() || !date.equals(last(groups).get("binningDate"))) {
                        groups.add(group("binningDate", date, "ctns"));
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("ctnId", c.ctnId);
                    item.put("type", c.type);
                    item.put("cpackingAddress", c.cpackingAddress);
                    item.put("trkCtn", String.valueOf(c.status));
                    item.put("binningTime", c.at.format(DT));
                    item.put("chechanDate", c.chechanDate);
                    list(last(groups), "ctns").add(item);
                }
                return rs("0", "todoList", groups);
            }
            case "todoList.rest": {
                List<Map<String, Object>> groups = new ArrayList<>();
                for (Ctn c : page(mine(me), p)) {
                    String date = c.at.format(D);
                    if (groups.isEmpty() || !date.equals(last(groups).get("binningDate"))) {
                        groups.add(group("binningDate", date, "truckingOrders"));
                    }
                    List<Map<String, Object>> orders = list(last(groups), "truckingOrders");
                    if (orders.isEmpty() || !c.order.truckingOrderNo.equals(last(orders).get("truckingOrderNo"))) {
                        orders.add(group("truckingOrderNo", c.order.truckingOrderNo, "ctns"));
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("ctnId", c.ctnId);
                    item.put("type", c.type);
                    item.put("ctnNo", c.ctnNo);
                    item.put("sealNo", c.sealNo);
                    item.put("cpackingAddress", c.cpackingAddress);
                    item.put("trkCtn", String.valueOf(c.status));
                    item.put("chechanDate", c.chechanDate);
                    list(last(orders), "ctns").add(item);
                }
                return rs("0", "todoList", groups);
            }
            case "truckingOrderDetail.rest": {
                Ctn c = ctn(s(p, "ctnId"));
                return c == null || !mine(me).contains(c) ? rs("9") : rs("0", "truckingOrder", detail(c, me));
            }
            case "dispatchTruck.rest": {
                Ctn c = ctn(s(p, "ctnId"));
                User driver = users.get(s(p, "userId"));
                if (c == null || !me.id.equals(c.order.truckingUserId) || c.status > 20
                        || driver == null || driver.roleId != 3 || !me.contacts.containsKey(driver.id)) {
                    return rs("1");
                }
                c.driverUserId = driver.id;
                c.status = 20;
                return rs("0");
            }
            case "modifyStatus.rest": {
                Ctn c = ctn(s(p, "ctnId"));
                if (c == null) {
                    return rs("9");
                }
                if (!me.id.equals(c.driverUserId)) {
                    return rs("8");
                }
                if ("30".equals(s(p, "state")) && c.status == 20 && !empty(s(p, "ctnNo")) && !empty(s(p, "sealNo"))) {
                    c.ctnNo = s(p, "ctnNo");
                    c.sealNo = s(p, "sealNo");
                    c.takeupPlace = s(p, "takeupPlace");
                } else if (!("40".equals(s(p, "state")) && c.status == 30 && !empty(c.ctnNo) && !empty(c.sealNo))) {
                    return rs("1");
                }
                c.status = Integer.parseInt(s(p, "state"));
                c.chechanDate = LocalDateTime.now().format(DT);
                return rs("0");
            }
            case "modifyCtn.rest": {
                Ctn c = ctn(s(p, "ctnId"));
                if (c == null) {
                    return rs("9");
                }
                String flag = s(p, "flag");
                if (!me.id.equals(c.driverUserId) || c.status != 30) {
                    return rs("8");
                }
                if ("1".equals(flag) && !empty(s(p, "ctnNo"))) {
                    c.ctnNo = s(p, "ctnNo");
                } else if ("2".equals(flag) && !empty(s(p, "sealNo"))) {
                    c.sealNo = s(p, "sealNo");
                } else if ("3".equals(flag) && s(p, "takeupPlace") != null) {
                    c.takeupPlace = s(p, "takeupPlace");
                } else {
                    return rs("1");
                }
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("ctnNo", c.ctnNo);
                h.put("sealNo", c.sealNo);
                h.put("takeupPlace", c.takeupPlace);
                h.put("isUpdate", Integer.parseInt(flag));
                h.put("updateTime", LocalDateTime.now().format(DTS));
                c.history.add(0, h);
                c.seen.put(me.id, c.history.size());
                return rs("0");
            }
            case "ctnNoSealTakeUpHistory.rest": {
                Ctn c = ctn(s(p, "ctnId"));
                if (c == null || !mine(me).contains(c)) {
                    return rs("9");
                }
                c.seen.put(me.id, c.history.size());
                return rs("0", "updateHis", c.history);
            }
            case "saveCoordinates.rest": {
                try {
                    me.coords.add(coord(Double.parseDouble(s(p, "longitude")), Double.parseDouble(s(p, "latitude")), System.currentTimeMillis()));
                } catch (RuntimeException e) {
                    return rs("1");
                }
                return rs("0");
            }
            case "isCollectCoordinates.rest": {
                for (Ctn c : ctns) {
                    if (me.id.equals(c.driverUserId) && (c.status == 20 || c.status == 30)) {
                        return rs("0");
                    }
                }
                return rs("1");
            }
            case "queryCoordinates.rest": {
                Ctn c = ctn(s(p, "ctnId"));
                if (c == null || !mine(me).contains(c)) {
                    return rs("9");
                }
                User driver = users.get(c.driverUserId);
                return rs("0", "coordinates", driver == null ? new ArrayList<>() : driver.coords);
            }
            case "takeUpPlaceList.rest": {
                String like = s(p, "takeupPlaceName") == null ? "" : s(p, "takeupPlaceName");
                List<JsonObject> places = new ArrayList<>();
                for (JsonObject o : seed.takeUpPlaces) {
                    if (o.get("takeupPlaceName").getAsString().contains(like)) {
                        places.add(o);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("takeUpPlaceList", places);
                m.put("yardList", seed.yards);
                m.put("portList", seed.ports);
                return rs("0", "takeYardPort", m);
            }
            case "yardList.rest": return rs("0", "yardList", seed.yards);
            case "portList.rest": return rs("0", "portList", seed.ports);
            case "appCheckUpdate.rest": return rs("0");
            case "addressBookList.rest": {
                List<Map<String, Object>> all = new ArrayList<>();
                for (String id : me.contacts.keySet()) {
                    if (String.valueOf(users.get(id).roleId).equals(s(p, "contactType"))) {
                        all.add(contact(me, users.get(id)));
                    }
                }
                return rs("0", "trkGroupList", page(all, p));
            }
            case "contactDetail.rest": {
                User u = users.get(s(p, "contactUserId"));
                return u == null ? rs("1") : rs("0", "contactDet", contact(me, u));
            }
            case "modifyContact.rest": {
                String id = s(p, "contactUserId");
                if (!me.contacts.containsKey(id)) {
                    return rs("1");
                }
                me.contacts.put(id, s(p, "nickName") == null ? "" : s(p, "nickName"));
                return rs("0");
            }
            case "removeContact.rest": {
                String id = s(p, "contactUserId");
                if (me.contacts.remove(id) == null) {
                    return rs("1");
                }
                users.get(id).contacts.remove(me.id);
                return rs("0");
            }
            case "addContact.rest": {
                User u = byMobile(s(p, "contactMobile"));
                if (u == null || u == me) {
                    return rs("1");
                }
                for (Req r : requests) {
                    if (r.status == 0 && r.fromId.equals(me.id) && r.toId.equals(u.id)) {
                        return rs("0");
                    }
                }
                if (!me.contacts.containsKey(u.id)) {
                    Req r = new Req();
                    r.relaId = String.valueOf(requests.stream().mapToInt(x -> Integer.parseInt(x.relaId)).max().orElse(0) + 1);
                    r.fromId = me.id;
                    r.toId = u.id;
                    requests.add(r);
                }
                return rs("0");
            }
            case "friendRequest.rest": {
                List<Map<String, Object>> all = new ArrayList<>();
                for (int i = requests.size() - 1; i >= 0; i--) {
                    Req r = requests.get(i);
                    if (r.toId.equals(me.id) || r.fromId.equals(me.id)) {
                        boolean toMe = r.toId.equals(me.id);
                        User other = users.get(toMe ? r.fromId : r.toId);
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("contactUserId", other.id);
                        m.put("relaId", r.relaId);
                        m.put("contactName", other.userName);
                        m.put("companyName", other.companyName);
                        m.put("contactMobile", other.mobile);
                        m.put("status", r.status);
                        m.put("owner", toMe ? 0 : 1);
                        all.add(m);
                    }
                }
                return rs("0", "fdRequestList", page(all, p));
            }
            case "agreeFriendRequest.rest": {
                for (Req r : requests) {
                    if (r.status == 0 && r.toId.equals(me.id) && r.fromId.equals(s(p, "contactUserId"))) {
                        r.status = "1".equals(s(p, "isAgree")) ? 1 : -1;
                        if (r.status == 1) {
                            me.contacts.putIfAbsent(r.fromId, "");
                            users.get(r.fromId).contacts.putIfAbsent(me.id, "");
                        }
                        return rs("0");
                    }
                }
                return rs("1");
            }
            case "removeContactReq.rest": {
                for (Req r : requests) {
                    if (r.relaId.equals(s(p, "relaId")) && (r.toId.equals(me.id) || r.fromId.equals(me.id))) {
                        requests.remove(r);
                        return rs("0");
                    }
                }
                return rs("1");
            }
            default:
                return null;
        }
    }

    /** 登录：密码登录或只凭 token；isUpgrade "1" 时升级老账号 */
    private Map<String, Object> login(JsonObject p) {
        User u;
        String token = null;
        if (empty(s(p, "loginName"))) {
            token = s(p, "tokenCode");
            u = users.get(tokens.get(token));
            if (u == null) {
                return rs("2");
            }
        } else {
            u = byMobile(s(p, "loginName"));
            if (u == null || !u.password.equals(s(p, "loginPwd"))) {
                return rs("1");
            }
        }
        if (!u.upgraded) {
            if (!"1".equals(s(p, "isUpgrade"))) {
                return rs("5");
            }
            u.upgraded = true;
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.id);
        }
        int unread = 0;
        for (Req r : requests) {
            if (r.status == 0 && r.toId.equals(u.id)) {
                unread++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tokenCode", token);
        m.put("interval", "20");
        m.put("userType", String.valueOf(u.roleId));
        m.put("isRead", String.valueOf(unread));
        return rs(u.roleId == 0 ? "6" : "0", "loginVer", m);
    }

    /** 该用户能看到的集装箱：货代、车队看自己订单的，司机看派给自己的 */
    private List<Ctn> mine(User me) {
        List<Ctn> result = new ArrayList<>();
        for (Ctn c : ctns) {
            if (me.id.equals(c.order.orderUserId) || me.id.equals(c.order.truckingUserId) || me.id.equals(c.driverUserId)) {
                result.add(c);
            }
        }
        return result;
    }

    private Map<String, Object> detail(Ctn c, User me) {
        Order o = c.order;
        User owner = users.get(o.orderUserId), fleet = users.get(o.truckingUserId), driver = users.get(c.driverUserId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ctnId", c.ctnId);
        m.put("truckingOrderNo", o.truckingOrderNo);
        m.put("type", c.type);
        m.put("chechanDate", c.chechanDate);
        m.put("binningDate", c.at.format(DT));
        m.put("etd", today.plusDays(o.etd).format(D));
        m.put("closingDate", today.plusDays(o.closingDate).format(D));
        m.put("sailingDate", today.plusDays(o.sailingDate).format(D));
        m.put("loadportName", o.loadportName);
        m.put("portareaName", o.portareaName);
        m.put("ctnNo", c.ctnNo);
        m.put("sealNo", c.sealNo);
        m.put("weight", c.weight);
        m.put("driverUserId", driver == null ? "0" : driver.id);
        m.put("driverUserName", driver == null ? "" : driver.userName);
        m.put("driverUserMobile", driver == null ? "" : driver.mobile);
        m.put("truckingUserId", fleet.id);
        m.put("truckingUserName", fleet.userName);
        m.put("truckingUserMobile", fleet.mobile);
        m.put("aimportName", o.aimportName);
        m.put("orderUserId", owner.id);
        m.put("orderUserName", owner.userName);
        m.put("orderUserMobile", owner.mobile);
        m.put("orderAddress", o.orderAddress);
        m.put("orderContact", o.orderContact);
        m.put("orderPhone", o.orderPhone);
        m.put("orderMblDate", today.plusDays(o.orderMblDate).format(D));
        m.put("takeUp", c.takeupPlace);
        m.put("status", String.valueOf(c.status));
        m.put("isDisplay", c.history.size() > c.seen.getOrDefault(me.id, 0) ? 0 : 1);
        m.put("count", 0);
        m.put("roleId", String.valueOf(me.roleId));
        m.put("takeUpRemark", o.takeUpRemark);
        m.put("vesselnameVoyno", o.vesselnameVoyno);
        long binning = c.at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Map<String, Object>> plans = new ArrayList<>();
        for (Map<String, String> plan : o.trkPlanList) {
            Map<String, Object> tp = new LinkedHashMap<>(plan);
            tp.put("binningDate", binning);
            plans.add(tp);
        }
        m.put("trkPlanList", plans);
        return m;
    }

    private Map<String, Object> contact(User me, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contactUserId", u.id);
        m.put("contactName", u.userName);
        m.put("contactMobile", u.mobile);
        m.put("companyName", u.companyName);
        m.put("nickName", me.contacts.getOrDefault(u.id, ""));
        return m;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> coord(double longitude, double latitude, long createTime) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("longitude", longitude);
        m.put("latitude", latitude);
        m.put("createTime", createTime);
        return m;
    }

    private boolean codeOk(String mobile, String type, String code) {
        return code != null && code.equals(smsCodes.get(mobile + ":" + type));
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Ctn ctn(String id) {
        for (Ctn c : ctns) {
            if (c.ctnId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** currentPage 从 1 开始，pageSize 默认 15 */
    private static <T> List<T> page(List<T> all, JsonObject p) {
        int size = empty(s(p, "pageSize")) ? 15 : Integer.parseInt(s(p, "pageSize"));
        int from = ((empty(s(p, "currentPage")) ? 1 : Integer.parseInt(s(p, "currentPage"))) - 1) * size;
        return from < 0 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> group(String key, String value, String listName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        m.put(listName, new ArrayList<Map<String, Object>>());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String name) {
        return (List<Map<String, Object>>) m.get(name);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static Map<String, Object> rs(String rs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rs", rs);
        return m;
    }

    private static Map<String, Object> rs(String rs, String field, Object payload) {
        Map<String, Object> m = rs(rs);
        m.put(field, payload);
        return m;
    }

    private static String s(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
