/*
 * Stand-in for the app's backend, which cannot be had: a small working server on the JDK's
 * com.sun.net.httpserver and Gson. Each config.Urls constant NAME is served at /api/<name in
 * lower case> and answers the envelope {code, msg, data} (200 = success, 403 = no valid session,
 * 4002 = bind code refused, 1000 = student not found, 1001 = any other refusal). The state (accounts,
 * SMS codes, which are printed instead of sent, sessions, children, buses, rides, roll calls,
 * follows, messages) lives in memory and starts from data.json on the class path. Stored and made
 * files are served at /files/<name>; the H5 page uploads to /api/upload. A module zip holds index.html
 * and CubeModule.json at its root, to be unpacked into www/<identifier>.
 * Alone: mvn -q exec:java -Dexec.mainClass=backend.BackendServer [-Dexec.args=PORT] (default 8080).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {

    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, BackendServer::daemon);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(BackendServer::daemon);
    private final Data d;
    private final Map<String, H> table = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();     // token -> user id
    private final Map<String, String[]> codes = new HashMap<>();      // phone -> code, type, millis
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> signs = new HashMap<>();        // trip|phase|student -> sign
    private final List<Object> notes = new ArrayList<>();             // feedback and consultations
    private final List<JsonElement> traces = new ArrayList<>();       // trace records received
    private final Random rnd = new SecureRandom();
    private LocalDateTime lastRemind = LocalDateTime.now();
    private int seq = 100;

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend on http://localhost:" + s.getPort() + "/");
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        timer.shutdownNow();
    }

    /** The code last sent to that phone, as printed. */
    public synchronized String lastSmsCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** The push token the app last uploaded for that phone's user: clientId/channelToken/deviceType. */
    public synchronized String pushToken(String phone) {
        return byMobile(phone).pushToken;
    }

    /** Every trace record received so far, in order. */
    public synchronized List<JsonElement> traces() {
        return new ArrayList<>(traces);
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            d = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        LocalDate today = LocalDate.now();
        for (Rec r : d.records) {
            r.time = TS.format(today.plusDays(r.day).atTime(LocalTime.parse(r.hm)));
        }
        for (Rec m : d.messages) {
            message(user(m.userId), TS.format(today.plusDays(m.day).atTime(LocalTime.parse(m.hm))), m.title, m.content);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", x -> {
            try {
                serve(x);
            } finally {
                x.close();
            }
        });
        http.setExecutor(pool);
        http.start();
        timer.scheduleAtFixedRate(this::remind, 30, 30, TimeUnit.SECONDS);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] out;
        String type = "application/json;charset=utf-8";
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            synchronized (this) {
                out = files.get(name);
            }
            type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        } else {
            String name = path.startsWith("/api/") ? path.substring(5) : "";
            H h = table.get(name);
            out = h == null ? null : answer(name, h, read(x));
        }
        if (out == null) {
            x.sendResponseHeaders(404, -1);
            return;
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        x.sendResponseHeaders(200, out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    private byte[] answer(String name, H h, Req r) {
        Object data;
        try {
            synchronized (this) {
                r.u = user(sessions.get(r.token));
                if (r.u == null && !open.contains(name)) {
                    throw new Fail(403, "登录已失效，请重新登录");
                }
                data = h.on(r);
            }
            if (data instanceof Raw) {
                return ((Raw) data).json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            return GSON.toJson(m("code", f.code, "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return GSON.toJson(m("code", 1001, "msg", "服务器繁忙，请稍后再试")).getBytes(StandardCharsets.UTF_8);
        }
        return GSON.toJson(m("code", 200, "msg", "成功", "data", data)).getBytes(StandardCharsets.UTF_8);
    }

    private Req read(HttpExchange x) throws IOException {
        Req r = new Req();
        String host = x.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
        form(r.p, x.getRequestURI().getRawQuery());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = x.getRequestBody().read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        byte[] body = b.toByteArray();
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (ct.contains("json")) {
            r.body = new String(body, StandardCharsets.UTF_8);
        } else {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        }
        String key = x.getRequestHeaders().getFirst("sessionKey");
        r.token = key != null && !key.isEmpty() ? key : r.p.get("sessionKey");
        return r;
    }

    private static void form(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int i = find(body, mark, 0); i >= 0 && i + mark.length + 2 <= body.length && body[i + mark.length] != '-'; ) {
            int head = i + mark.length + 2, part = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
            int next = find(body, mark, part);
            if (part < 4 || next < 0) {
                return;
            }
            String h = new String(body, head, part - head, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(h), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
            byte[] v = java.util.Arrays.copyOfRange(body, part, next - 2);
            if (name.find() && file.find()) {
                r.files.put(name.group(1), v);
                r.names.put(name.group(1), file.group(1));
            } else if (name.find(0)) {
                r.p.put(name.group(1), new String(v, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static int find(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- handlers

    private void on(String name, H h) {
        table.put(name, h);
    }

    private void pub(String name, H h) {
        table.put(name, h);
        open.add(name);
    }

    private void routes() {
        // Accounts and SMS codes. Types: 1 register, 3 find password, 4 bind children, 5 login.
        pub("get_verification_code", r -> {
            String phone = phone(r.s("mobile")), type = r.s("type");
            refuse("1".equals(type) && byMobile(phone) != null, "该手机号已注册，请直接登录");
            refuse("3".equals(type) && byMobile(phone) == null, "该手机号尚未注册");
            sms(phone, type);
            return true;
        });
        pub("check_verification_code", r -> {
            check(r.s("mobile"), "3", r.s("verificationCode"), false);
            return true;
        });
        pub("regist", r -> {
            String phone = phone(r.s("mobile"));
            refuse(byMobile(phone) != null, "该手机号已注册，请直接登录");
            check(phone, "1", r.s("verificationCode"), true);
            User u = newUser(phone, "0");
            u.pwd = decrypt(r.s("password"));
            return true;
        });
        pub("find_password", r -> {
            User u = byMobile(r.s("mobile"));
            refuse(u == null, "该手机号尚未注册");
            check(u.mobile, "3", r.s("verificationCode"), true);
            u.pwd = decrypt(r.s("password"));
            return true;
        });
        pub("login", r -> {
            String phone = r.s("account"), role = r.s("role");
            User u = byMobile(phone);
            if ("0".equals(r.s("loginType"))) {
                check(phone, "5", r.s("password"), true);
                if (u == null && "0".equals(role)) {
                    u = newUser(phone(phone), role);
                }
            } else if (u == null || u.pwd == null || !u.pwd.equals(decrypt(r.s("password")))) {
                throw new Fail(u != null && u.pwd == null ? "尚未设置密码，请用验证码登录" : "账号或密码错误");
            }
            if (u == null || !u.role.equals(role)) {
                throw new Fail("1".equals(role) ? "该手机号不是老师账号" : "该手机号不是家长账号");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, u.id);
            return m("token", token, "user", info(u));
        });
        on("logout", r -> sessions.remove(r.token) != null);
        on("get_user_info", r -> {
            User u = user(r.s("searchUid"));
            refuse(u == null, "用户不存在");
            return info(u);
        });
        on("update_user_head", r -> {
            r.u.headurl = r.base + "files/" + store(r, "file", "head");
            return m("url", r.u.headurl, "type", "0");
        });
        on("update_user_nickname", r -> {
            String n = r.s("nickName");
            refuse(n.length() > 20, "昵称不能超过20个字");
            r.u.nickname = n;
            return true;
        });
        on("update_user_sex", r -> {
            String s = r.s("sex");
            refuse(!s.equals("M") && !s.equals("F"), "性别有误");
            r.u.sex = s;
            return true;
        });
        on("init_password", r -> {
            refuse(r.u.pwd != null, "密码已设置，请使用修改密码");
            r.u.pwd = decrypt(r.s("password"));
            return true;
        });
        on("update_password", r -> {
            refuse(r.u.pwd == null || !r.u.pwd.equals(decrypt(r.s("oldPassword"))), "原密码错误");
            r.u.pwd = decrypt(r.s("newPassword"));
            return true;
        });
        on("feedback", r -> note("意见反馈", r.u.mobile, r.s("content"), r.o("mobile")));
        on("update_push_token", r -> {
            r.u.pushToken = r.s("clientId") + "/" + r.o("channelToken") + "/" + r.o("deviceType");
            return r.s("clientId");
        });

        // Children
        on("get_children", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : r.u.children.keySet()) {
                l.add(baby(student(id)));
            }
            return l;
        });
        on("get_bind_children_code", r -> {
            String phone = phone(r.s("phone"));
            if (byParentPhone(phone).isEmpty()) {
                throw new Fail(4002, "该手机号未登记学生信息，请手动添加");
            }
            sms(phone, "4");
            return true;
        });
        on("bind_children", r -> {
            String phone = r.s("phone");
            check(phone, "4", r.s("verificationCode"), true);
            List<Object> l = new ArrayList<>();
            for (Student s : byParentPhone(phone)) {
                r.u.children.putIfAbsent(s.id, "");
                l.add(baby(s));
            }
            message(r.u, TS.format(LocalDateTime.now()), "系统通知", "您已成功绑定" + l.size() + "个宝贝");
            return l;
        });
        on("verify_company_no", r -> {
            for (Org o : d.orgs) {
                if (o.code.equals(r.s("orgCode"))) {
                    return m("orgCode", o.code, "orgName", o.name, "orgId", o.id);
                }
            }
            throw new Fail("企业机构码不存在，请核对后重新输入");
        });
        on("get_school_by_company", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : org(r.s("orgId")).schools) {
                l.add(m("schoolId", id, "schoolName", school(id).name));
            }
            return l;
        });
        on("add_student_manual", r -> {
            Org o = org(r.s("orgId"));
            String sid = r.o("schoolId"), plate = plate(r.o("vehicleLn"));
            refuse(!sid.isEmpty() && !o.schools.contains(sid), "该学校不属于此企业");
            refuse(!plate.isEmpty() && vehicle(plate, o.id) == null, "未找到该车牌号的校车");
            Student s;
            if (r.o("passId").isEmpty()) {
                s = new Student();
                s.id = "S" + ++seq;
                s.orgId = o.id;
                d.students.add(s);
                r.u.children.put(s.id, "");
            } else if ((s = mine(r, r.s("passId"))).checked == 1) {
                throw new Fail("已审核的学生信息不能修改");
            }
            s.orgId = o.id;
            s.name = r.s("passName");
            s.sex = r.i("gender", 0);
            s.parentName = r.o("parentName");
            s.parentMobile = r.o("parentPhone");
            s.schoolId = sid;
            s.schoolName = r.o("schoolName");
            s.className = r.o("className");
            s.plates.clear();
            if (!plate.isEmpty()) {
                s.plates.add(plate);
            }
            return true;
        });
        on("get_student_info_by_id", r -> baby(mine(r, r.s("passId"))));
        on("un_bingding", r -> {
            r.u.children.remove(mine(r, r.s("childId")).id);
            return true;
        });
        on("get_parents", r -> d.relationships);
        on("get_me_and_baby", r -> {
            String rel = r.u.children.get(mine(r, r.s("childId")).id);
            return m("relationshipId", rel, "relationship", relation(rel));
        });
        on("set_me_and_baby", r -> {
            String rel = r.o("relationshipId");
            refuse(!rel.isEmpty() && relation(rel).isEmpty(), "关系有误");
            r.u.children.put(mine(r, r.s("childId")).id, rel);
            return true;
        });
        on("get_authorizations", r -> {
            Map<String, Object> l = new LinkedHashMap<>();
            for (User o : d.users) {
                for (String id : r.u.children.keySet()) {
                    if (o != r.u && o.children.containsKey(id)) {
                        l.put(o.id, m("parentId", o.id, "mobile", o.mobile, "configName", relation(o.children.get(id)).isEmpty() ? "家长" : relation(o.children.get(id))));
                    }
                }
            }
            return new ArrayList<>(l.values());
        });
        on("delete_auth", r -> {
            User o = user(r.s("parentId"));
            refuse(o == null || o == r.u || !o.children.keySet().removeAll(r.u.children.keySet()), "未找到该授权");
            return true;
        });

        // Buses, routes and rides
        on("add_vehicle", r -> {
            Student s = mine(r, r.s("passId"));
            String plate = plate(r.s("vehicleLn"));
            refuse(vehicle(plate, s.orgId) == null, "未找到该车牌号的校车");
            refuse(plates(s).contains(plate), "该校车已添加");
            s.plates.add(plate);
            return true;
        });
        on("delete_vehicle", r -> {
            refuse(!mine(r, r.s("passId")).plates.remove(plate(r.s("vehicleLn"))), "该校车由校车公司安排，不能删除");
            return true;
        });
        on("get_baby_bus", r -> {
            Student s = mine(r, r.s("studentId"));
            List<Object> l = new ArrayList<>();
            for (String p : plates(s)) {
                Vehicle v = vehicle(p, null);
                Route rt = null;
                for (Route x : routesOf(s)) {
                    rt = rt == null && x.vehicleId.equals(v.id) ? x : rt;
                }
                l.add(m("vehicleLn", v.ln, "routeName", rt == null ? "" : rt.name, "departureTime", rt == null ? "" : HM.format(trip(rt)),
                        "routeId", rt == null ? "" : rt.id, "vehicleId", v.id, "vehicleVin", v.vin, "driverId", v.driverId, "driverName", v.driverName,
                        "driverPhone", v.driverPhone, "conductorId", v.conductorId, "conductorName", v.conductorName, "conductorPhone", v.conductorPhone,
                        "bindingState", s.plates.contains(p) ? 1 : 0));
            }
            return l;
        });
        on("get_routes_by_child", r -> {
            Student s = mine(r, r.s("studentId"));
            List<Object> l = new ArrayList<>();
            for (Route rt : routesOf(s)) {
                Vehicle v = vehicle(rt);
                LocalDateTime t = trip(rt);
                String pick = s.picks.getOrDefault(rt.id, ""), tip = s.tips.get(rt.id);
                double[] c = cum(rt);
                List<Object> st = new ArrayList<>();
                String name = "", arrive = "";
                for (int i = 0; i < c.length; i++) {
                    Station x = rt.stations.get(i);
                    String at = HM.format(t.plusSeconds((long) (rt.minutes * 60 * c[i])));
                    st.add(m("stationId", x.id, "stationName", x.name, "arriveTime", at, "lat", x.lat, "lon", x.lon));
                    name = x.id.equals(pick) ? x.name : name;
                    arrive = x.id.equals(pick) ? at : arrive;
                }
                l.add(m("routeId", rt.id, "routeName", rt.name, "routeType", rt.type, "studentId", s.id, "vehicleId", v.id, "vehicleLn", v.ln,
                        "driverName", v.driverName, "driverPhone", v.driverPhone, "conductorName", v.conductorName, "conductorPhone", v.conductorPhone,
                        "startStationId", rt.stations.get(0).id, "endStationId", rt.stations.get(c.length - 1).id, "downOrUpStationId", pick,
                        "tipTime", tip == null ? "3" : tip, "stationName", name, "arriveTime", arrive, "startTime", TS.format(t),
                        "stopTime", TS.format(t.plusMinutes(rt.minutes)), "stations", st));
            }
            return m("routes", l);
        });
        on("set_get_on_site", r -> {
            Student s = mine(r, r.s("studentId"));
            Route rt = route(r.s("routeId"));
            String tip = r.s("tipTime"), st = r.s("stationId");
            refuse(!routesOf(s).contains(rt) || index(rt, st) < 0 || !tip.matches("[0-3]"), "站点设置有误");
            s.picks.put(rt.id, st);
            s.tips.put(rt.id, tip);
            return true;
        });
        on("get_route_vehicle_info_for_student", r -> {
            Route rt = null;
            for (Route x : routesOf(mine(r, r.s("studentId")))) {
                rt = rt == null || trip(x).isBefore(trip(rt)) ? x : rt;
            }
            refuse(rt == null, "未查询到校车路线");
            List<Object> st = new ArrayList<>();
            for (int i = 0; i < rt.stations.size(); i++) {
                Station x = rt.stations.get(i);
                int type = i == (rt.type.equals("0") || rt.type.equals("2") ? rt.stations.size() - 1 : 0) ? 2 : 0;
                st.add(m("stationName", x.name, "index", i + 1, "stationLat", x.lat, "stationLon", x.lon, "stationid", x.id, "type", type));
            }
            List<Object> vs = new ArrayList<>();
            vs.add(position(vehicle(rt)));
            return m("routeId", rt.id, "routeName", rt.name, "departureTime", HM.format(trip(rt)), "stations", st, "vehicleInfoList", vs);
        });
        on("get_travel_record_info", r -> {
            String id = mine(r, r.s("studentId")).id, today = TS.format(LocalDateTime.now()).substring(0, 8);
            StringBuilder b = new StringBuilder();
            for (Rec x : records(id, today, today + "999999")) {
                b.append(b.length() > 0 ? "\n" : "").append(x.time, 8, 10).append(':').append(x.time, 10, 12).append(' ').append(x.desc);
            }
            return m("tips", b.toString());
        });
        on("get_riding_record_by_month", r -> {
            String q = r.s("queryTime");
            return rides(records(mine(r, r.s("studentId")).id, q, q + "99999999"));
        });
        on("get_riding_record_by_day", r -> rides(records(mine(r, r.s("studentId")).id, r.s("startTime"), r.s("endTime"))));

        // Teacher: today's trips, their students and roll call. Phases: 0/1 boarding/alighting on the way
        // to school, 2/3 on the way home.
        on("get_routes", r -> {
            List<Object> l = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now();
            for (Route rt : d.routes) {
                Vehicle v = vehicle(rt);
                if (!v.conductorPhone.equals(r.u.mobile)) {
                    continue;
                }
                // the cycles run on across midnight: the trips of the six hours before and after now
                List<LocalDateTime> ts = trips(rt, now.toLocalDate().minusDays(1));
                ts.addAll(trips(rt, now.toLocalDate()));
                ts.addAll(trips(rt, now.toLocalDate().plusDays(1)));
                ts.removeIf(t -> Math.abs(Duration.between(now, t).toMinutes()) > 360);
                for (LocalDateTime t : ts) {
                    LocalDateTime end = t.plusMinutes(rt.minutes);
                    l.add(m("tripId", rt.id + "@" + TS.format(t), "startTime", TS.format(t), "stopTime", TS.format(end), "vehicleLn", v.ln,
                            "vehicleId", v.id, "startStationName", rt.stations.get(0).name, "stopStationName", rt.stations.get(rt.stations.size() - 1).name,
                            "startStationId", rt.stations.get(0).id, "stopStationId", rt.stations.get(rt.stations.size() - 1).id, "tripName", rt.name,
                            "tripExecuteState", now.isBefore(t) ? "0" : now.isBefore(end) ? "1" : "2", "studentNumber", String.valueOf(riders(rt).size())));
                }
            }
            return l;
        });
        on("get_student_list", r -> {
            String trip = r.s("tripId");
            Route rt = tripRoute(trip);
            int ph = phase(trip, rt);
            List<Object> l = new ArrayList<>();
            for (Student s : riders(rt)) {
                String sign = signs.get(trip + "|" + ph + "|" + s.id);
                if (sign == null) {
                    sign = ph % 2 == 0 || "1".equals(signs.get(trip + "|" + (ph - 1) + "|" + s.id)) ? "0" : "2";
                }
                String pick = s.picks.getOrDefault(rt.id, "");
                User p = null;
                for (User u : d.users) {
                    p = p == null && u.children.containsKey(s.id) ? u : p;
                }
                l.add(m("tripId", trip, "studentId", s.id, "studentName", s.name, "stationId", pick, "stationName", index(rt, pick) < 0 ? "" : rt.stations.get(index(rt, pick)).name,
                        "parentId", p == null ? "" : p.id, "parentName", s.parentName, "parentPhone", s.parentMobile, "sign", sign));
            }
            return m("tripId", trip, "signType", String.valueOf(ph), "students", l);
        });
        on("update_student_sign", r -> {
            String trip = r.s("tripId");
            Route rt = tripRoute(trip);
            int p0 = firstPhase(rt), ph = r.i("signType", -1);
            JsonArray list = GSON.fromJson(r.s("students"), JsonArray.class);
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                Student s = student(o.get("studentId").getAsString());
                refuse((ph != p0 && ph != p0 + 1) || s == null || !riders(rt).contains(s) || !o.get("sign").getAsString().matches("[012]"), "点名数据有误");
            }
            for (JsonElement e : list) {
                String id = e.getAsJsonObject().get("studentId").getAsString(), sign = e.getAsJsonObject().get("sign").getAsString();
                if (!sign.equals(signs.put(trip + "|" + ph + "|" + id, sign)) && !sign.equals("0")) {
                    ride(student(id), rt, ph == p0, sign.equals("2"));
                }
            }
            return true;
        });

        // Cities, schools and bus companies
        on("get_cn_city", r -> d.cities);
        on("match_adcode", r -> {
            String code = r.s("adcode");
            for (JsonElement p : d.cities) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                    if (code.length() >= 4 && c.getAsJsonObject().get("areaId").getAsString().startsWith(code.substring(0, 4))) {
                        return c;
                    }
                }
            }
            throw new Fail("当前城市暂未开通服务");
        });
        on("get_schools_by_areaid", r -> {
            List<Object> l = new ArrayList<>();
            for (School s : d.schools) {
                if (s.areaId.equals(r.s("areaId"))) {
                    l.add(m("id", s.id, "name", s.name));
                }
            }
            return m("data", page(l, r.i("pageIndex", 1), r.i("pageSize", 20)), "totalCount", l.size());
        });
        on("get_bus_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Org o : d.orgs) {
                boolean serves = false;
                for (String id : o.schools) {
                    School s = school(id);
                    serves |= s.areaId.equals(r.s("areaId")) && s.name.contains(r.s("schName"));
                }
                if (serves) {
                    l.add(company(r.u, o));
                }
            }
            return m("data", page(l, r.i("pageIndex", 1), r.i("pageSize", 20)), "totalCount", String.valueOf(l.size()));
        });
        on("get_my_focus", r -> {
            List<Object> l = new ArrayList<>();
            for (String id : r.u.follows) {
                l.add(company(r.u, org(id)));
            }
            return m("data", page(l, r.i("pageIndex", 1), r.i("pageSize", 20)), "totalCount", String.valueOf(l.size()));
        });
        on("focus_company", r -> {
            String id = org(r.s("entId")).id, f = r.s("follow");
            if (f.equals("1")) {
                r.u.follows.add(id);
            } else if (f.equals("0")) {
                r.u.follows.remove(id);
            } else {
                throw new Fail("操作有误");
            }
            return "1";
        });
        on("get_counsel_data", r -> {
            refuse(!PHONE.matcher(r.s("mobile")).matches() || !r.s("type").matches("[12]"), "咨询信息有误");
            return note("咨询 " + org(r.s("entId")).name, r.s("xm"), r.s("mobile"), r.s("type").equals("1") ? "每日" : "周末", r.o("desc"));
        });

        // Messages, activity, upgrade, H5 modules, uploads and traces
        on("get_message_center_data", r -> {
            List<Object> l = new ArrayList<>();
            String end = r.o("endTime").isEmpty() ? "99999999999999" : r.o("endTime");
            for (Map<String, Object> x : r.u.messages) {
                if (((String) x.get("noticeTime")).compareTo(end) <= 0) {
                    l.add(x);
                }
            }
            return m("totalCount", String.valueOf(l.size()), "data", page(l, r.i("pageIndex", 1), r.i("pageSize", 100)));
        });
        on("get_activity", r -> {
            String today = TS.format(LocalDateTime.now()).substring(0, 8);
            boolean on = today.compareTo(d.activity.from) >= 0 && today.compareTo(d.activity.to) <= 0;
            if (!files.containsKey("activity.png")) {
                files.put("activity.png", picture());
            }
            return m("flag", on ? "1" : "0", "picUrl", r.base + "files/activity.png", "htmlUrl", "", "command", d.activity.command);
        });
        pub("check_upgrade", r -> {
            byte[] apk = zip("release.txt", d.upgrade.get("releaseNote").getAsString());
            String name = "leparent-" + d.upgrade.get("version").getAsString() + ".apk";
            files.put(name, apk);
            return m("forceUpdate", d.upgrade.get("forceUpdate").getAsBoolean(), "bundleMd5", md5(apk), "releaseNote", d.upgrade.get("releaseNote").getAsString(),
                    "identifier", "com.prideren.leparent", "bundleUrl", r.base + "files/" + name, "buildNo", d.upgrade.get("buildNo").getAsInt(),
                    "version", d.upgrade.get("version").getAsString(), "size", String.valueOf(apk.length));
        });
        on("app_widget_list", r -> {
            Module md = d.module;
            byte[] z = zip("index.html", md.page.replace("%BASE%", r.base),
                    "CubeModule.json", GSON.toJson(m("identifier", md.identifier, "name", md.name, "version", md.version, "build", md.build)));
            String name = md.identifier + "-" + md.build + ".zip";
            files.put(name, z);
            List<Object> mods = new ArrayList<>();
            mods.add(m("identifier", md.identifier, "name", md.name, "version", md.version, "buildNo", md.build, "autoDownload", true, "autoUpdate", true,
                    "autoFav", false, "bundleUrl", r.base + "files/" + name, "bundleMd5", md5(z), "size", String.valueOf(z.length)));
            List<Object> l = new ArrayList<>();
            l.add(m("categoryId", r.o("categoryCode").isEmpty() ? "eparent" : r.o("categoryCode"), "categoryList", mods));
            return l;
        });
        on("upload", r -> new Raw(GSON.toJson(m("code", 0, "msg", "上传成功", "data", r.base + "files/" + store(r, "file", "h5")))));
        pub("url_trace", r -> {
            JsonArray a = r.body == null ? null : GSON.fromJson(r.body, JsonArray.class);
            refuse(a == null, "埋点数据有误");
            System.out.println("[trace] " + a.size() + " record(s)");
            a.forEach(traces::add);
            return a.size();
        });
    }

    // ---------------------------------------------------------------- rules

    private void sms(String phone, String type) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(phone, new String[]{code, type, String.valueOf(System.currentTimeMillis())});
        System.out.println("[SMS] " + phone + " code " + code + " (type " + type + ")");
    }

    /** Only the code last sent to the phone, for that purpose and within 10 minutes, passes. */
    private void check(String phone, String type, String code, boolean use) {
        String[] c = codes.get(phone);
        refuse(c == null || !c[1].equals(type) || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[2]) > 600000, "验证码错误或已过期");
        if (use) {
            codes.remove(phone);
        }
    }

    /** Passwords come as Base64 of AES/ECB/PKCS5 over md5(md5(pwd)), keyed by the MD5 of the app key. */
    private String decrypt(String s) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(d.appKey.getBytes(StandardCharsets.UTF_8)), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(s.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("密码格式有误");
        }
    }

    private static void refuse(boolean bad, String msg) {
        if (bad) {
            throw new Fail(msg);
        }
    }

    private static String phone(String p) {
        refuse(!PHONE.matcher(p).matches(), "请输入正确的手机号码");
        return p;
    }

    private User newUser(String phone, String role) {
        User u = new User();
        u.id = "U" + ++seq;
        u.mobile = phone;
        u.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
        u.role = role;
        d.users.add(u);
        message(u, TS.format(LocalDateTime.now()), "系统通知", "欢迎使用校车服务，绑定宝贝后即可查看校车位置。");
        return u;
    }

    private Map<String, Object> info(User u) {
        return m("id", u.id, "username", u.mobile, "headurl", u.headurl, "nickname", u.nickname, "name", u.name, "sex", u.sex,
                "sysCode", u.role.equals("1") ? "teacher" : "parent", "mobile", u.mobile, "needToFillPassword", u.pwd == null,
                "isBindStudent", !u.children.isEmpty());
    }

    private Map<String, Object> baby(Student s) {
        Org o = org(s.orgId);
        School sc = s.schoolId == null || s.schoolId.isEmpty() ? null : school(s.schoolId);
        List<Object> vs = new ArrayList<>();
        for (String p : plates(s)) {
            vs.add(m("vehicleLn", p));
        }
        return m("orgId", o.id, "orgCode", o.code, "orgName", o.name, "id", s.id, "childName", s.name, "sex", s.sex, "className", s.className,
                "schoolName", sc == null ? s.schoolName : sc.name, "schoolId", s.schoolId, "teacherName", s.teacherName, "parentName", s.parentName,
                "parentMobile", s.parentMobile, "stuCode", s.stuCode, "photo", "", "isChecked", s.checked, "vehicles", vs);
    }

    private Student mine(Req r, String id) {
        if (!r.u.children.containsKey(id) || student(id) == null) {
            throw new Fail(1000, "未查询到该学生信息");
        }
        return student(id);
    }

    private List<Student> byParentPhone(String phone) {
        List<Student> l = new ArrayList<>();
        for (Student s : d.students) {
            if (phone.equals(s.parentMobile) && s.checked == 1) {
                l.add(s);
            }
        }
        return l;
    }

    /** A child rides the routes the company put it on and those of the buses its parents added. */
    private List<Route> routesOf(Student s) {
        List<Route> l = new ArrayList<>();
        for (Route r : d.routes) {
            if (s.routes.contains(r.id) || s.plates.contains(vehicle(r).ln)) {
                l.add(r);
            }
        }
        return l;
    }

    private Set<String> plates(Student s) {
        Set<String> l = new LinkedHashSet<>();
        for (Route r : d.routes) {
            if (s.routes.contains(r.id)) {
                l.add(vehicle(r).ln);
            }
        }
        l.addAll(s.plates);
        return l;
    }

    private List<Student> riders(Route r) {
        List<Student> l = new ArrayList<>();
        for (Student s : d.students) {
            if (s.checked == 1 && (s.routes.contains(r.id) || s.plates.contains(vehicle(r).ln))) {
                l.add(s);
            }
        }
        return l;
    }

    private static List<LocalDateTime> trips(Route r, LocalDate day) {
        List<LocalDateTime> l = new ArrayList<>();
        for (int k = 0; k < r.runs; k++) {
            l.add(day.atTime(LocalTime.parse(r.start)).plusMinutes((long) k * r.every));
        }
        return l;
    }

    /** The running trip, else the next one today, else tomorrow's first. */
    private static LocalDateTime trip(Route r) {
        LocalDateTime now = LocalDateTime.now();
        for (LocalDateTime t : trips(r, now.toLocalDate())) {
            if (t.plusMinutes(r.minutes).isAfter(now)) {
                return t;
            }
        }
        return trips(r, now.toLocalDate().plusDays(1)).get(0);
    }

    /** Share of the route's length at each station, 0 to 1. */
    private static double[] cum(Route r) {
        double[] c = new double[r.stations.size()];
        for (int i = 1; i < c.length; i++) {
            Station a = r.stations.get(i - 1), b = r.stations.get(i);
            c[i] = c[i - 1] + Math.hypot(b.lat - a.lat, (b.lon - a.lon) * Math.cos(Math.toRadians(a.lat)));
        }
        for (int i = 1; i < c.length; i++) {
            c[i] /= c[c.length - 1];
        }
        return c;
    }

    private static int index(Route r, String station) {
        for (int i = 0; i < r.stations.size(); i++) {
            if (r.stations.get(i).id.equals(station)) {
                return i;
            }
        }
        return -1;
    }

    /** Where the bus is now: along its running trip, else at the end of its last trip, else at its first start. */
    private Map<String, Object> position(Vehicle v) {
        LocalDateTime now = LocalDateTime.now(), last = null;
        Route at = null;
        double f = 0;
        boolean run = false;
        for (Route r : d.routes) {
            for (LocalDateTime t : r.vehicleId.equals(v.id) ? trips(r, now.toLocalDate()) : new ArrayList<LocalDateTime>()) {
                long s = Duration.between(t, now).getSeconds();
                if (s >= 0 && s < r.minutes * 60L) {
                    at = r;
                    f = s / (r.minutes * 60.0);
                    run = true;
                } else if (!run && s >= 0 && (last == null || t.isAfter(last))) {
                    at = r;
                    f = 1;
                    last = t;
                } else if (at == null) {
                    at = r;
                }
            }
        }
        double lat = 0, lon = 0, dir = 0;
        if (at != null) {
            double[] c = cum(at);
            int i = 1;
            while (i < c.length - 1 && c[i] < f) {
                i++;
            }
            Station a = at.stations.get(i - 1), b = at.stations.get(i);
            double k = (f - c[i - 1]) / (c[i] - c[i - 1]);
            lat = a.lat + (b.lat - a.lat) * k;
            lon = a.lon + (b.lon - a.lon) * k;
            dir = (Math.toDegrees(Math.atan2((b.lon - a.lon) * Math.cos(Math.toRadians(a.lat)), b.lat - a.lat)) + 360) % 360;
        }
        return m("vehicleId", v.id, "vehicleLn", v.ln, "driverId", v.driverId, "driverName", v.driverName, "driverPhone", v.driverPhone,
                "conductorId", v.conductorId, "conductorName", v.conductorName, "conductorPhone", v.conductorPhone, "vehicleLat", lat, "vehicleLon", lon,
                "vehicleSpeed", run ? "30" : "0", "gpsDirection", String.valueOf(Math.round(dir)), "onlineState", run ? "1" : "0", "reportTime", TS.format(now));
    }

    private static int firstPhase(Route r) {
        return r.type.equals("0") || r.type.equals("2") ? 0 : 2;
    }

    /** Boarding until an alighting sign has been sent for the trip. */
    private int phase(String trip, Route r) {
        int p = firstPhase(r) + 1;
        for (String k : signs.keySet()) {
            if (k.startsWith(trip + "|" + p + "|")) {
                return p;
            }
        }
        return p - 1;
    }

    private Route tripRoute(String trip) {
        Route r = trip.contains("@") ? route(trip.substring(0, trip.indexOf('@'))) : null;
        refuse(r == null, "未找到该班次");
        return r;
    }

    /** A sign from the roll call becomes a ride record and a message to the child's parents. */
    private void ride(Student s, Route r, boolean boarding, boolean absent) {
        boolean home = boarding == (firstPhase(r) == 0);
        int i = index(r, home ? s.picks.getOrDefault(r.id, "") : boarding ? r.stations.get(0).id : r.stations.get(r.stations.size() - 1).id);
        Rec x = new Rec();
        x.studentId = s.id;
        x.time = TS.format(LocalDateTime.now());
        x.type = absent ? "0" : "1";
        x.desc = absent ? "本次乘车缺勤" : "在" + (i < 0 ? "站点" : r.stations.get(i).name) + (boarding ? "上车" : "下车");
        d.records.add(x);
        for (User u : d.users) {
            if (u.children.containsKey(s.id)) {
                message(u, x.time, "乘车提醒", s.name + " " + x.time.substring(8, 10) + ":" + x.time.substring(10, 12) + " " + x.desc);
            }
        }
    }

    private List<Rec> records(String student, String from, String to) {
        List<Rec> l = new ArrayList<>();
        for (Rec x : d.records) {
            if (x.studentId.equals(student) && x.time.compareTo(from) >= 0 && x.time.compareTo(to) <= 0) {
                l.add(x);
            }
        }
        l.sort(Comparator.comparing((Rec x) -> x.time));
        return l;
    }

    private static List<Object> rides(List<Rec> l) {
        List<Object> out = new ArrayList<>();
        for (Rec x : l) {
            out.add(m("recordDescrption", x.desc, "boardingTime", x.time, "abnormalType", x.type));
        }
        return out;
    }

    /** Every half minute: a message for each pickup reminder (5, 10 or 15 minutes ahead) that fell due. */
    private synchronized void remind() {
        LocalDateTime now = LocalDateTime.now();
        for (User u : d.users) {
            for (String id : u.children.keySet()) {
                Student s = student(id);
                for (Route r : s == null ? new ArrayList<Route>() : routesOf(s)) {
                    int tip = "012".indexOf(s.tips.getOrDefault(r.id, "3")), i = index(r, s.picks.getOrDefault(r.id, ""));
                    for (LocalDateTime t : tip < 0 || i < 0 ? new ArrayList<LocalDateTime>() : trips(r, now.toLocalDate())) {
                        LocalDateTime arrive = t.plusSeconds((long) (r.minutes * 60 * cum(r)[i])), due = arrive.minusMinutes(5 * (tip + 1));
                        if (due.isAfter(lastRemind) && !due.isAfter(now)) {
                            message(u, TS.format(now), "到站提醒", s.name + "乘坐的" + r.name + "预计" + HM.format(arrive) + "到达" + r.stations.get(i).name + "，请做好准备");
                        }
                    }
                }
            }
        }
        lastRemind = now;
    }

    private void message(User u, String time, String title, String content) {
        u.messages.add(0, m("noticeId", String.valueOf(++seq), "noticeCode", "N" + seq, "noticeTypeId", 1, "title", title, "content", content,
                "noticeTime", time, "isRead", "0", "readTime", ""));
        u.messages.sort((a, b) -> ((String) b.get("noticeTime")).compareTo((String) a.get("noticeTime")));
    }

    private boolean note(Object... what) {
        notes.add(what);
        System.out.println("[note] " + String.join(" | ", java.util.Arrays.stream(what).map(String::valueOf).toArray(String[]::new)));
        return true;
    }

    private String store(Req r, String part, String prefix) {
        byte[] f = r.files.get(part);
        refuse(f == null || f.length == 0, "请选择要上传的文件");
        String name = prefix + (++seq) + "_" + r.names.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, f);
        return name;
    }

    private Map<String, Object> company(User u, Org o) {
        return m("id", o.id, "name", o.name, "desc", o.desc, "address", o.address, "lxfs", o.phone, "lxrId", o.contactId, "lxrmc", o.contact,
                "follow", u.follows.contains(o.id) ? "1" : "0");
    }

    private static List<Object> page(List<Object> l, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= l.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private String relation(String id) {
        for (JsonElement e : d.relationships) {
            if (e.getAsJsonObject().get("relationshipId").getAsString().equals(id)) {
                return e.getAsJsonObject().get("relationship").getAsString();
            }
        }
        return "";
    }

    private static String plate(String p) {
        return p.replaceAll("[\\s·]", "").toUpperCase();
    }

    // ---------------------------------------------------------------- lookups and made files

    private static <T> T find(List<T> l, Predicate<T> p) {
        for (T x : l) {
            if (p.test(x)) {
                return x;
            }
        }
        return null;
    }

    private User user(String id) {
        return find(d.users, u -> u.id.equals(id));
    }

    private User byMobile(String phone) {
        return find(d.users, u -> u.mobile.equals(phone));
    }

    private Student student(String id) {
        return find(d.students, x -> x.id.equals(id));
    }

    private Org org(String id) {
        Org o = find(d.orgs, x -> x.id.equals(id));
        refuse(o == null, "未找到该校车公司");
        return o;
    }

    private School school(String id) {
        School s = find(d.schools, x -> x.id.equals(id));
        refuse(s == null, "未找到该学校");
        return s;
    }

    private Route route(String id) {
        return find(d.routes, x -> x.id.equals(id));
    }

    private Vehicle vehicle(Route r) {
        return vehicle(null, null, r.vehicleId);
    }

    private Vehicle vehicle(String plate, String org) {
        return vehicle(plate, org, null);
    }

    private Vehicle vehicle(String plate, String org, String id) {
        for (Vehicle v : d.vehicles) {
            if ((id != null ? v.id.equals(id) : v.ln.equals(plate)) && (org == null || org.equals(v.orgId))) {
                return v;
            }
        }
        return null;
    }

    private static byte[] zip(String... nameAndText) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                ZipEntry e = new ZipEntry(nameAndText[i]);
                e.setTime(0);
                z.putNextEntry(e);
                z.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    private static byte[] picture() {
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0xFFC107), 600, 400, new Color(0xFF7043)));
        g.fillRect(0, 0, 600, 400);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- types

    private interface H {
        Object on(Req r);
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(String msg) {
            this(1001, msg);
        }

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** An answer written as it is, outside the envelope. */
    private static class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> names = new HashMap<>();
        String base, body, token;
        User u;

        String s(String k) {
            String v = o(k);
            refuse(v.isEmpty(), "缺少参数" + k);
            return v;
        }

        String o(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(o(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static class Data {
        String appKey;
        JsonObject upgrade;
        Module module;
        Activity activity;
        JsonArray relationships, cities;
        List<School> schools;
        List<Org> orgs;
        List<Vehicle> vehicles;
        List<Route> routes;
        List<Student> students;
        List<User> users;
        List<Rec> records, messages;
    }

    private static class Module {
        String identifier, name, version, page;
        int build;
    }

    private static class Activity {
        String command, from, to;
    }

    private static class School {
        String id, name, areaId;
    }

    private static class Org {
        String id, code, name, desc, address, phone, contactId, contact;
        List<String> schools;
    }

    private static class Vehicle {
        String id, ln, vin, orgId, driverId, driverName, driverPhone, conductorId, conductorName, conductorPhone;
    }

    private static class Route {
        String id, name, type, vehicleId, start;
        int every, runs, minutes;
        List<Station> stations;
    }

    private static class Station {
        String id, name;
        double lat, lon;
    }

    private static class Student {
        String id, name, orgId, schoolId, schoolName, className, stuCode, teacherName, parentName, parentMobile;
        int sex, checked;
        List<String> routes = new ArrayList<>(), plates = new ArrayList<>();
        Map<String, String> picks = new HashMap<>(), tips = new HashMap<>();
    }

    private static class User {
        String id, mobile, pwd, nickname = "", name = "", sex = "M", role, headurl = "", pushToken;
        Map<String, String> children = new LinkedHashMap<>();
        Set<String> follows = new LinkedHashSet<>();
        List<Map<String, Object>> messages = new ArrayList<>();
    }

    private static class Rec {
        String studentId, time, desc, type, hm, userId, title, content;
        int day;
    }
}
