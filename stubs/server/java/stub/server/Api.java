// Small working stand-in for the app's back end (which can't be had): every endpoint of the app's
// REST API, computed from the Store's data (sessions, tickets, devices, readings, inventory, alarms).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stub.server.BackendServer.Req;
import stub.server.BackendServer.Upload;
import stub.server.Store.Metric;
import stub.server.Store.Pt;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import static stub.server.Store.D;
import static stub.server.Store.DT;
import static stub.server.Store.HM;
import static stub.server.Store.b;
import static stub.server.Store.d;
import static stub.server.Store.i;
import static stub.server.Store.list;
import static stub.server.Store.round;
import static stub.server.Store.s;
import static stub.server.Store.strings;

final class Api {
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    record Result(int code, String msg, Object data) {}

    private interface Handler {
        Object handle(Req r);
    }

    private record Route(boolean open, Handler h) {}

    /** A login; expires[0] is pushed forward on every use (sliding expiry). */
    private record Session(int userId, String captchaKey, String appCode, long[] expires) {}

    private record Code(String text, long expires) {}

    /** DeviceTypeIdEnum ids of the air (PM) monitors: Air and VdmAir1..3. */
    private static final Set<String> AIR_TYPES = Set.of("1539730672078001", "1539730672078002", "1539730672078004", "1539730672078006");
    private static final String[] STATUS_NAMES = {"停止", "运行", "暂无数据"};

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> captchas = new HashMap<>();
    volatile long sessionTtlMillis = 7L * 24 * 3600 * 1000;

    Api(Store store) {
        this.store = store;
        open("user/captcha", this::captcha);
        open("user/login", this::login);
        open("user/logout", this::logout);
        route("version/upgrade", this::version);
        route("homePage/getAppMenuConfig", this::menuConfig);
        route("homePage/getCustomer", this::customerInfo);
        route("homePage/getBranchFactory", this::factories);
        route("homePage/getNewUnReadInfo", this::unread);
        route("homePage/findAllHistoryByType", this::history);
        route("homePage/findRealTimeValue", this::realTime);
        route("bzEmission/findEmissionControl", this::emissionControl);
        route("bzEmission/findInventory", this::inventorySummary);
        route("bzReport/finReport", this::report);
        route("work-ticket-pc/getPcMyListParamPage", this::ticketList);
        route("work-ticket-pc/getPcMyListParamPageByCreateId", this::ticketListMine);
        route("work-ticket-pc/detail", this::ticketDetail);
        route("work-ticket-pc/add", this::ticketAdd);
        route("work-ticket-pc/update", this::ticketUpdate);
        route("transfer-work-ticket-pc/finishWorkTicket", this::ticketFinish);
        route("work-ticket-pc/workTicketLevelManageList", this::ticketSteps);
        route("device/getDeviceType", this::deviceTypes);
        route("device/getDeviceInfos", this::deviceList);
        route("device/getMonitorHJInfo", this::hjInfo);
        route("device/getMonitorTspInfo", this::hjInfo);
        route("device/getDusterInfo", this::dusterInfo);
        route("vdm/imgs", this::vdmImgs);
        route("device/getWpDeviceInfo", this::wpInfo);
        route("device/getCemsInfo", this::cemsInfo);
        route("map/getMonitors", r -> mapItems(r, 3));
        route("map/findSb", r -> mapItems(r, 2));
        route("map/getCustomerInfo", this::mapCustomer);
        route("bzEmission/findInventoryEntry", this::inventoryEntries);
        route("bzEmission/findInventorySelectOne", this::inventoryTypes);
        route("bzEmission/findInventorySelectTwo", this::technologyTypes);
        route("bzEmission/findProcess", this::processes);
        route("bzEmission/getBelt", this::inventoryDetail);
        route("bzEmission/findMonitorInventoryDeviceList", this::monitorInventory);
        route("bzEmission/findRelationProductionList", this::relationProduction);
        route("bzEmission/findRelationGovernment", this::relationGovernment);
        route("bzEmission/getBeltDynamicTsp", this::relationTsp);
        route("warn/getWarn/new", this::warnList);
        route("warn/getWarn/detail", this::warnDetail);
        route("monitor/getMonitorTSPRanking", this::tspRanking);
        route("monitor/getMonitorRanking", this::pmRanking);
    }

    private void open(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    private void route(String path, Handler h) {
        routes.put(path, new Route(false, h));
    }

    synchronized Result call(String path, String token, Map<String, String> params, List<Upload> uploads, String fileBase) {
        Route route = routes.get(path);
        if (route == null) return new Result(404, "接口不存在：" + path, null);
        JsonObject user = userFor(token);
        if (!route.open() && user == null) return new Result(1001, "登录已过期，请重新登录", null);
        try {
            return new Result(200, "操作成功", route.h().handle(new Req(params, uploads, user, token, fileBase)));
        } catch (ApiError e) {
            return new Result(e.code, e.getMessage(), null);
        } catch (DateTimeParseException e) {
            return new Result(400, "日期格式错误", null);
        }
    }

    private JsonObject userFor(String token) {
        if (token == null || token.isBlank()) return null;
        Session s = sessions.get(token.trim());
        long now = System.currentTimeMillis();
        if (s == null) return null;
        if (now > s.expires()[0]) {
            sessions.remove(token.trim());
            return null;
        }
        s.expires()[0] = now + sessionTtlMillis;
        return store.userById(s.userId);
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) out.put((String) kv[k], kv[k + 1]);
        return out;
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, what + "不存在");
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(size, 1))));
    }

    static int pages(int total, int size) {
        return (total + Math.max(size, 1) - 1) / Math.max(size, 1);
    }

    private static double r1(Double v) {
        return v == null ? 0 : round(v, 1);
    }

    private static double mg(Double v) {
        return v == null ? 0 : round(v / 1000, 3);
    }

    private static Double avg(List<JsonObject> devs, Function<JsonObject, Double> f) {
        List<Double> vs = new ArrayList<>();
        for (JsonObject dev : devs) vs.add(f.apply(dev));
        return Store.mean(vs);
    }

    private static LocalDate day(Req r, String key) {
        return r.s(key).isEmpty() ? Store.now().toLocalDate() : Store.parseDate(r.s(key));
    }

    /** Inclusive "yyyy-MM-dd" range on a timestamp's date; empty bounds do not filter. */
    private static boolean inRange(String ts, String start, String end) {
        if (start.isBlank() && end.isBlank()) return true;
        if (ts.length() < 10) return false;
        LocalDate t = LocalDate.parse(ts.substring(0, 10), D);
        return (start.isBlank() || !t.isBefore(Store.parseDate(start))) && (end.isBlank() || !t.isAfter(Store.parseDate(end)));
    }

    private JsonObject customer(Req r) {
        return store.customer(r.customerId());
    }

    private int category(JsonObject dev) {
        return i(store.type(dev), "categoryCode");
    }

    private List<JsonObject> devices(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.devices) if (i(d, "customerId") == r.customerId()) out.add(d);
        return out;
    }

    private JsonObject device(Req r, String no) {
        JsonObject d = store.device(no);
        if (d == null || i(d, "customerId") != r.customerId()) throw notFound("设备");
        return d;
    }

    private List<JsonObject> airMonitors(Req r) {
        return devices(r).stream().filter(d -> AIR_TYPES.contains(s(d, "typeId"))).toList();
    }

    private List<JsonObject> tspMonitors(Req r) {
        return devices(r).stream().filter(d -> store.metric(d, "tsp") != null).toList();
    }

    private Map<String, Object> header(JsonObject dev) {
        return m("deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"),
                "lastTypeName", s(store.type(dev), "typeName"), "realStatus", store.status(dev));
    }

    private static List<Object> points(List<Pt> pts, String timeKey, DateTimeFormatter f, String valueKey) {
        List<Object> out = new ArrayList<>();
        for (Pt p : pts) out.add(m(timeKey, p.t().format(f), valueKey, p.v()));
        return out;
    }

    private String userName(int id) {
        JsonObject u = store.userById(id);
        return u == null ? "" : s(u, "name");
    }

    // ---- common, user and home ----

    private Object captcha(Req r) {
        long now = System.currentTimeMillis();
        captchas.values().removeIf(c -> c.expires() < now);
        String text = Captcha.randomText(4), key = UUID.randomUUID().toString().replace("-", "");
        captchas.put(key, new Code(text, now + 300_000));
        return m("base64Img", Captcha.pngBase64(text), "captchaKey", key, "expire", 300);
    }

    /** Checks account and password only; the captcha text and key are recorded, not enforced. */
    private Object login(Req r) {
        String account = r.s("account"), password = r.p().getOrDefault("password", "");
        if (account.isEmpty() || password.isEmpty()) throw new ApiError(400, "请输入账号和密码");
        JsonObject u = store.user(account);
        if (u == null || !Store.hash(s(u, "salt"), password).equalsIgnoreCase(s(u, "passwordHash"))) {
            throw new ApiError(400, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(i(u, "id"), r.s("captchaKey"), r.s("appCode"), new long[]{System.currentTimeMillis() + sessionTtlMillis}));
        return token;
    }

    private Object logout(Req r) {
        if (r.token() != null) sessions.remove(r.token().trim());
        return "退出成功";
    }

    private Object version(Req r) {
        JsonObject v = list(store.versions).stream().max(Comparator.comparingInt(x -> i(x, "appVersion")))
                .orElseThrow(() -> notFound("版本信息"));
        return m("appVersion", i(v, "appVersion"), "appName", s(v, "appName"), "downloadUrl", r.url(s(v, "file")));
    }

    private Object menuConfig(Req r) {
        JsonObject c = customer(r);
        return m("warn", b(c, "warn"), "work_ticket", b(c, "work_ticket"));
    }

    private Object customerInfo(Req r) {
        return m("customerId", r.customerId(), "customerName", s(customer(r), "customerName"), "loginUser", s(r.user(), "name"));
    }

    private Object factories(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject f : list(store.factories)) {
            if (i(f, "customerId") == r.customerId()) out.add(m("dictText", s(f, "dictText"), "dictValue", s(f, "dictValue"), "id", i(f, "id"), "type", i(f, "type")));
        }
        return out;
    }

    private List<JsonObject> alarms(Req r) {
        return list(store.alarms).stream().filter(a -> i(a, "customerId") == r.customerId()).toList();
    }

    private Object unread(Req r) {
        int alarmId = r.i("alarmId", 0), ticketId = r.i("ticketId", 0), uid = r.uid();
        List<JsonObject> as = alarms(r);
        List<JsonObject> ts = tickets(r).stream().filter(t -> i(t, "handlerId") == uid || i(t, "createId") == uid).toList();
        return m("alarmCount", as.stream().filter(a -> i(a, "id") > alarmId).count(),
                "ticketCount", ts.stream().filter(t -> i(t, "id") > ticketId).count(),
                "lastAlarmId", as.stream().mapToInt(a -> i(a, "id")).max().orElse(0),
                "lastTicketId", ts.stream().mapToInt(t -> i(t, "id")).max().orElse(0));
    }

    /** Type 1: last 24 h hourly; 2: last 7 days daily; 3: last 30 days daily (means of the air monitors). */
    private Object history(Req r) {
        int type = r.i("type", 1);
        List<JsonObject> air = airMonitors(r);
        LocalDateTime now = Store.now();
        List<Object> out = new ArrayList<>();
        if (type == 1) {
            LocalDateTime first = now.truncatedTo(ChronoUnit.HOURS).minusHours(23);
            for (int k = 0; k < 24; k++) {
                LocalDateTime h = first.plusHours(k);
                out.add(m("dataTime", h.format(HM), "dataTimeKey", h.format(DateTimeFormatter.ofPattern("HH:00")),
                        "pm10", r1(avg(air, dev -> store.hourMean(dev, store.metric(dev, "pm10"), h))),
                        "pm25", r1(avg(air, dev -> store.hourMean(dev, store.metric(dev, "pm25"), h)))));
            }
        } else {
            int days = type == 2 ? 7 : 30;
            for (LocalDate d = now.toLocalDate().minusDays(days - 1); !d.isAfter(now.toLocalDate()); d = d.plusDays(1)) {
                LocalDate day = d;
                out.add(m("dataTime", d.format(D), "dataTimeKey", d.format(DateTimeFormatter.ofPattern("MM-dd")),
                        "pm10", r1(avg(air, dev -> store.spanMean(dev, store.metric(dev, "pm10"), day, day))),
                        "pm25", r1(avg(air, dev -> store.spanMean(dev, store.metric(dev, "pm25"), day, day)))));
            }
        }
        return out;
    }

    private Object realTime(Req r) {
        List<JsonObject> air = airMonitors(r);
        double pm10 = r1(avg(air, dev -> store.latestHourly(dev, "pm10"))), pm25 = r1(avg(air, dev -> store.latestHourly(dev, "pm25")));
        double aqi = Math.ceil(Math.max(Store.iaqi(pm10, Store.PM10_BP), Store.iaqi(pm25, Store.PM25_BP)));
        int level = Store.aqiLevel(aqi);
        JsonObject c = customer(r);
        return m("aqidetail", Store.AQI_TEXT[level - 1], "customerName", s(c, "customerName"), "factoryPm10", pm10, "factoryPm25", pm25,
                "level", level, "provincialPm10", d(c, "provincialPm10"), "provincialPm25", d(c, "provincialPm25"),
                "siteName", s(c, "provincialSite"), "value", aqi, "humidity", s(c, "humidity"),
                "temperature", s(c, "temperature"), "windLevel", s(c, "windLevel"));
    }

    private Object emissionControl(Req r) {
        String type = r.s("type");
        int[] n = new int[3];
        int count = 0;
        for (JsonObject dev : devices(r)) {
            if (!type.isEmpty() && !String.valueOf(category(dev)).equals(type)) continue;
            n[store.status(dev)]++;
            count++;
        }
        return m("count", count, "value", List.of(m("count", n[1], "name", STATUS_NAMES[1]),
                m("count", n[0], "name", STATUS_NAMES[0]), m("count", n[2], "name", STATUS_NAMES[2])));
    }

    private Object inventorySummary(Req r) {
        List<JsonObject> items = inventoryItems(r);
        List<Object> typeCount = new ArrayList<>();
        for (JsonObject t : list(store.inventory.getAsJsonArray("inventoryTypes"))) {
            long n = items.stream().filter(it -> i(it, "nameType") == i(t, "nameType")).count();
            if (n > 0) typeCount.add(m("count", n, "name", s(t, "name"), "typeId", i(t, "nameType")));
        }
        return m("count", items.size(), "typeCount", typeCount);
    }

    /** Daily report: today against yesterday. */
    private Object report(Req r) {
        LocalDateTime now = Store.now();
        LocalDate today = now.toLocalDate(), yesterday = today.minusDays(1);
        List<JsonObject> air = airMonitors(r), tsps = tspMonitors(r);
        Map<String, double[]> means = new LinkedHashMap<>();   // key -> {today, yesterday}
        for (String key : List.of("pm25", "pm10", "tsp")) {
            List<JsonObject> devs = key.equals("tsp") ? tsps : air;
            means.put(key, new double[]{
                    r1(avg(devs, dev -> store.spanMean(dev, store.metric(dev, key), today, today))),
                    r1(avg(devs, dev -> store.spanMean(dev, store.metric(dev, key), yesterday, yesterday)))});
        }
        List<Object> cq = new ArrayList<>();
        for (LocalDateTime h = today.atStartOfDay(); !h.isAfter(now); h = h.plusHours(1)) {
            LocalDateTime hour = h;
            Double v = avg(air, dev -> store.hourMean(dev, store.metric(dev, "pm10"), hour));
            if (v != null) cq.add(m("createTime", h.format(HM), "pm10", r1(v)));
        }
        List<Object> monitors = byType(r, 3), governs = byType(r, 2);
        Map<String, int[]> vehicleTypes = new LinkedHashMap<>();
        for (JsonObject v : list(store.vehicles.getAsJsonArray("vehicles"))) {
            int[] c = vehicleTypes.computeIfAbsent(s(v, "type"), k -> new int[2]);
            c[0]++;
            if (b(v, "running")) c[1]++;
        }
        List<Object> vehicleList = new ArrayList<>();
        vehicleTypes.forEach((t, c) -> vehicleList.add(m("count", c[0], "name", t, "openNum", c[1], "type", t)));
        Predicate<String> isToday = ts -> ts.startsWith(today.format(D)) && !Store.parseDateTime(ts).isAfter(now);
        List<Object> washers = new ArrayList<>();
        int washes = 0;
        for (JsonObject w : list(store.vehicles.getAsJsonArray("washers"))) {
            int n = (int) strings(w, "washes").stream().filter(isToday).count();
            washes += n;
            washers.add(m("count", n, "name", s(w, "name"), "openNum", b(w, "running") ? 1 : 0, "type", "洗车机"));
        }
        int violations = (int) list(store.vehicles.getAsJsonArray("violations")).stream().filter(v -> isToday.test(s(v, "time"))).count();
        Map<String, List<Double>> areas = new LinkedHashMap<>();
        for (JsonObject dev : tsps) {
            areas.computeIfAbsent(s(dev, "areaName"), k -> new ArrayList<>()).add(store.spanMean(dev, store.metric(dev, "tsp"), today, today));
        }
        List<String> topAreas = areas.keySet().stream()
                .sorted(Comparator.comparingDouble((String a) -> r1(Store.mean(areas.get(a)))).reversed()).toList();
        double pm10 = means.get("pm10")[0], tsp = means.get("tsp")[0];
        Map<String, Object> out = m("airQuality", Store.AQI_TEXT[Store.pm10Level(pm10) - 1], "carWashingCount", washers.size(),
                "carWashingList", washers, "compared", pm10 > means.get("pm10")[1] ? "上升" : "下降", "countXiChe", washes, "cqPm10", cq,
                "governmentCount", governs.stream().mapToInt(x -> (int) ((Map<?, ?>) x).get("count")).sum(), "governmentList", governs,
                "kqzl", pm10 > d(customer(r), "provincialPm10") ? "高于" : "低于",
                "monitorCount", monitors.stream().mapToInt(x -> (int) ((Map<?, ?>) x).get("count")).sum(), "monitorList", monitors,
                "oneValue", topAreas.isEmpty() ? "--" : topAreas.get(0), "pm10", pm10, "pm25", means.get("pm25")[0], "tsp", tsp,
                "tspConcentration", Store.tspText(tsp), "twoValue", topAreas.size() < 2 ? "--" : topAreas.get(1),
                "vehicleCount", store.vehicles.getAsJsonArray("vehicles").size(), "vehicleList", vehicleList, "wjxw", violations);
        for (String key : List.of("pm25", "pm10", "tsp")) out.put(key + "AvgStatus", (int) Math.signum(means.get(key)[0] - means.get(key)[1]));
        return out;
    }

    /** Devices of a category grouped by type: count, and how many run now (openNum). */
    private List<Object> byType(Req r, int category) {
        Map<String, int[]> groups = new LinkedHashMap<>();
        for (JsonObject dev : devices(r)) {
            if (category(dev) != category) continue;
            int[] c = groups.computeIfAbsent(s(dev, "typeId"), k -> new int[2]);
            c[0]++;
            if (store.status(dev) == 1) c[1]++;
        }
        List<Object> out = new ArrayList<>();
        groups.forEach((t, c) -> {
            JsonObject type = new JsonObject();
            for (JsonObject dev : devices(r)) if (s(dev, "typeId").equals(t)) type = store.type(dev);
            out.add(m("count", c[0], "name", s(type, "typeName"), "openNum", c[1], "type", t));
        });
        return out;
    }

    // ---- tickets ----

    private List<JsonObject> tickets(Req r) {
        return list(store.tickets).stream().filter(t -> i(t, "customerId") == r.customerId()).toList();
    }

    private JsonObject ticket(Req r, String no) {
        for (JsonObject t : tickets(r)) if (s(t, "workTicketNo").equals(no)) return t;
        throw notFound("工单");
    }

    private String ticketTypeId(JsonObject t) {
        JsonObject dev = store.device(s(t, "deviceNo"));
        return dev == null ? "" : s(dev, "typeId");
    }

    private String ticketCategory(JsonObject t) {
        JsonObject dev = store.device(s(t, "deviceNo"));
        return dev == null ? "" : String.valueOf(category(dev));
    }

    /** Keyword filter, newest first, then the 1-based page "from" of "size" rows. */
    private Object ticketPage(Req r, List<JsonObject> selected) {
        String kw = r.s("keyword");
        List<JsonObject> hits = new ArrayList<>(selected.stream().filter(t -> kw.isEmpty() || s(t, "deviceName").contains(kw)
                || s(t, "eventName").contains(kw) || s(t, "workTicketNo").contains(kw)).toList());
        hits.sort(Comparator.comparing((JsonObject t) -> s(t, "createTime")).thenComparing(t -> i(t, "id")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject t : page(hits, r.i("from", 1), r.i("size", 20))) {
            rows.add(m("branchFactory", s(t, "branchFactory"), "createTime", s(t, "createTime"), "deviceName", s(t, "deviceName"),
                    "eventName", s(t, "eventName"), "finishTime", s(t, "finishTime"), "handleState", i(t, "handleState"),
                    "triggerType", i(t, "triggerType"), "workTicketNo", s(t, "workTicketNo"), "level", i(t, "level")));
        }
        return m("resultList", rows);
    }

    /** handleState 1: my open tickets (createTime range); 2: tickets I finished (finishTime range); else all. */
    private Object ticketList(Req r) {
        int hs = r.i("handleState", 0), uid = r.uid();
        String warnType = r.s("warnType"), typeId = r.s("typeId"), categoryId = r.s("categoryId");
        List<JsonObject> sel = new ArrayList<>();
        for (JsonObject t : tickets(r)) {
            int st = i(t, "handleState");
            boolean created = inRange(s(t, "createTime"), r.s("createStartTime"), r.s("createEndTime"));
            boolean finished = inRange(s(t, "finishTime"), r.s("finishStartTime"), r.s("finishEndTime"));
            boolean ok = switch (hs) {
                case 1 -> st != 2 && i(t, "handlerId") == uid && created;
                case 2 -> st == 2 && i(t, "finishId") == uid && finished;
                default -> created && finished;
            };
            if (ok && (warnType.isEmpty() || warnType.equals(s(t, "warnType"))) && (typeId.isEmpty() || typeId.equals(ticketTypeId(t)))
                    && (categoryId.isEmpty() || categoryId.equals(ticketCategory(t)))) sel.add(t);
        }
        return ticketPage(r, sel);
    }

    private Object ticketListMine(Req r) {
        return ticketPage(r, tickets(r).stream().filter(t -> i(t, "createId") == r.uid()
                && inRange(s(t, "finishTime"), r.s("finishStartTime"), r.s("finishEndTime"))).toList());
    }

    private Object ticketDetail(Req r) {
        JsonObject t = ticket(r, r.s("workTicketNo"));
        String no = s(t, "workTicketNo");
        JsonObject dev = store.device(s(t, "deviceNo"));
        List<Object> forwards = new ArrayList<>();
        for (JsonObject f : list(t.getAsJsonArray("forwards"))) {
            forwards.add(m("createTime", s(f, "createTime"), "forward", s(f, "forward"), "id", i(f, "id"),
                    "receiveUser", i(f, "receiveUser"), "receiveUserName", userName(i(f, "receiveUser")),
                    "sendUser", i(f, "sendUser"), "sendUserName", userName(i(f, "sendUser")), "state", i(f, "state"), "workTicketNo", no));
        }
        List<Object> images = new ArrayList<>();
        String firstUrl = null;
        for (JsonObject im : list(t.getAsJsonArray("imagParams"))) {
            List<String> urls = strings(im, "files").stream().map(r::url).toList();
            if (firstUrl == null && !urls.isEmpty()) firstUrl = urls.get(0);
            images.add(m("alarmId", i(t, "alarmId") == 0 ? "" : s(t, "alarmId"), "createTime", s(im, "createTime"), "id", s(im, "id"),
                    "imageUrl", String.join(";", urls), "workTicketNo", no));
        }
        JsonObject alarm = alarm(i(t, "alarmId"));
        Map<String, Object> alarmImage = alarm == null ? null : alarmImage(r, alarm);
        int mainSubmit = i(t, "handlerId") == r.uid() && i(t, "handleState") != 2 && r.i("state", 0) == 1 ? 1 : 0;
        return m("branchFactory", s(t, "branchFactory"), "branchFactoryId", i(t, "branchFactoryId"), "categoryId", ticketCategory(t),
                "createId", i(t, "createId"), "createTime", s(t, "createTime"), "customerId", i(t, "customerId"), "desc", s(t, "desc"),
                "deviceName", s(t, "deviceName"), "deviceNo", s(t, "deviceNo"), "eventTime", s(t, "eventTime"), "forwards", forwards,
                "handleState", i(t, "handleState"), "handleValue", d(t, "handleValue"), "imagParams", images, "measure", s(t, "measure"),
                "metric", s(t, "metric"), "realtimeValue", d(t, "realtimeValue"), "reason", s(t, "reason"), "rule", i(t, "rule"),
                "signalNo", s(t, "signalNo"), "threshold", d(t, "threshold"), "triggerType", i(t, "triggerType"),
                "typeId", ticketTypeId(t), "typeName", dev == null ? "" : s(store.type(dev), "typeName"), "unit", s(t, "unit"),
                "urging", i(t, "urging"), "value", d(t, "value"), "warnType", i(t, "warnType"), "workTicketNo", no,
                "eventName", s(t, "eventName"), "alarmImags", alarmImage == null ? List.of() : List.of(alarmImage),
                "sourceTrace", s(t, "sourceTrace"), "level", i(t, "level"), "mainSubmit", mainSubmit, "imgUrl", firstUrl);
    }

    private int nextId(String arrayKey, String idKey) {
        int max = 0;
        for (JsonObject t : list(store.tickets)) {
            for (JsonObject x : list(t.getAsJsonArray(arrayKey))) max = Math.max(max, (int) d(x, idKey));
        }
        return max + 1;
    }

    private JsonObject forward(String text, int from, int to, int state, String time) {
        return Store.GSON.toJsonTree(m("id", nextId("forwards", "id"), "forward", text, "sendUser", from, "receiveUser", to,
                "state", state, "createTime", time)).getAsJsonObject();
    }

    private JsonArray saveFiles(Req r) {
        JsonArray names = new JsonArray();
        for (Upload u : r.uploads()) names.add(store.saveUpload(u.filename(), u.bytes()));
        return names;
    }

    private JsonObject newImageEntry(Req r, String time) {
        JsonObject im = new JsonObject();
        im.addProperty("id", String.valueOf(nextId("imagParams", "id")));
        im.addProperty("createTime", time);
        im.add("files", saveFiles(r));
        return im;
    }

    private JsonObject factory(Req r, int id) {
        for (JsonObject f : list(store.factories)) if (i(f, "id") == id && i(f, "customerId") == r.customerId()) return f;
        return null;
    }

    private int chainUser(JsonObject customer, int level) {
        for (JsonObject e : list(customer.getAsJsonArray("escalation"))) if (i(e, "level") == level) return i(e, "userId");
        return 0;
    }

    private Object ticketAdd(Req r) {
        JsonObject f = factory(r, r.i("branchFactoryId", 0));
        if (f == null) throw new ApiError(400, "请选择分厂");
        String address = r.s("address"), describe = r.s("describe");
        if (address.isEmpty() || describe.isEmpty()) throw new ApiError(400, "请填写位置和描述");
        LocalDateTime now = Store.now();
        String time = now.format(DT), no = store.nextTicketNo(now);
        int handler = chainUser(customer(r), 1);
        if (handler == 0) handler = r.uid();
        String factoryName = r.s("branchFactory").isEmpty() ? s(f, "dictValue") : r.s("branchFactory");
        JsonObject t = Store.GSON.toJsonTree(m("id", list(store.tickets).stream().mapToInt(x -> i(x, "id")).max().orElse(0) + 1,
                "workTicketNo", no, "customerId", r.customerId(), "createId", r.uid(), "handlerId", handler, "finishId", 0,
                "handleState", 1, "createTime", time, "eventTime", time, "finishTime", "", "deviceNo", "", "deviceName", address,
                "eventName", "现场上报", "desc", describe, "branchFactoryId", i(f, "id"), "branchFactory", factoryName,
                "triggerType", r.i("triggerType", 2), "warnType", 0, "level", 1)).getAsJsonObject();
        JsonArray forwards = new JsonArray();
        forwards.add(forward(describe, r.uid(), handler, 1, time));
        t.add("forwards", forwards);
        JsonArray images = new JsonArray();
        t.add("imagParams", images);
        store.tickets.add(t);
        if (!r.uploads().isEmpty()) images.add(newImageEntry(r, time));
        store.saveTickets();
        return no;
    }

    /** Finds the ticket by forwardId (else by imageId); the files sent replace those of image entry imageId (or make a new one). */
    private Object ticketUpdate(Req r) {
        int forwardId = r.i("forwardId", 0);
        String imageId = r.s("imageId");
        JsonObject ticket = null, forward = null, image = null;
        for (JsonObject t : tickets(r)) {
            for (JsonObject f : list(t.getAsJsonArray("forwards"))) if (forwardId != 0 && i(f, "id") == forwardId) { ticket = t; forward = f; }
        }
        for (JsonObject t : tickets(r)) {
            for (JsonObject im : list(t.getAsJsonArray("imagParams"))) {
                if (imageId.isEmpty() || !s(im, "id").equals(imageId) || (ticket != null && ticket != t)) continue;
                ticket = t;
                image = im;
            }
        }
        if (ticket == null) throw notFound("工单");
        if (i(ticket, "handleState") == 2) throw new ApiError(400, "工单已处理完成，不能修改");
        String describe = r.s("describe"), address = r.s("address");
        if (forward != null && !describe.isEmpty()) forward.addProperty("forward", describe);
        if (!describe.isEmpty()) ticket.addProperty("desc", describe);
        if (!address.isEmpty()) ticket.addProperty("deviceName", address);
        JsonObject f = factory(r, r.i("branchFactoryId", 0));
        if (f != null) {
            ticket.addProperty("branchFactoryId", i(f, "id"));
            ticket.addProperty("branchFactory", r.s("branchFactory").isEmpty() ? s(f, "dictValue") : r.s("branchFactory"));
        }
        if (!r.uploads().isEmpty()) {
            if (image != null) image.add("files", saveFiles(r));
            else ticket.getAsJsonArray("imagParams").add(newImageEntry(r, Store.now().format(DT)));
        }
        store.saveTickets();
        return s(ticket, "workTicketNo");
    }

    private Object ticketFinish(Req r) {
        JsonObject t = ticket(r, r.s("workTicketNo"));
        if (i(t, "handleState") == 2) throw new ApiError(400, "工单已处理完成");
        String time = Store.now().format(DT);
        t.addProperty("handleState", 2);
        t.addProperty("finishTime", time);
        t.addProperty("finishId", r.uid());
        t.addProperty("reason", r.s("reason"));
        t.addProperty("measure", r.s("measure"));
        t.getAsJsonArray("forwards").add(forward("处理完成", r.uid(), i(t, "createId"), 2, time));
        if (!r.uploads().isEmpty()) t.getAsJsonArray("imagParams").add(newImageEntry(r, time));
        store.saveTickets();
        return "处理成功";
    }

    private Object ticketSteps(Req r) {
        JsonObject t = ticket(r, r.s("workTicketNo"));
        List<JsonObject> chain = new ArrayList<>(list(customer(r).getAsJsonArray("escalation")));
        chain.sort(Comparator.comparingInt(e -> i(e, "level")));
        List<Object> out = new ArrayList<>();
        for (JsonObject e : chain) {
            JsonObject u = store.userById(i(e, "userId"));
            JsonObject reached = list(t.getAsJsonArray("forwards")).stream().filter(f -> i(f, "receiveUser") == i(e, "userId")).findFirst().orElse(null);
            out.add(m("date", reached == null ? "" : s(reached, "createTime"), "leve", i(e, "level"),
                    "officeName", u == null ? "" : s(u, "officeName"), "state", reached == null ? 0 : 1, "userName", u == null ? "" : s(u, "name")));
        }
        return out;
    }

    // ---- devices and map ----

    private Object deviceTypes(Req r) {
        String cat = r.s("categoryCode");
        Map<String, String> types = new LinkedHashMap<>();
        for (JsonObject dev : devices(r)) {
            if (cat.isEmpty() || cat.equals(String.valueOf(category(dev)))) types.put(s(dev, "typeId"), s(store.type(dev), "typeName"));
        }
        List<Object> out = new ArrayList<>();
        types.forEach((id, name) -> out.add(m("typeName", name, "typeId", id)));
        return out;
    }

    private Object deviceList(Req r) {
        String cat = r.s("categoryCode"), status = r.s("status"), typeId = r.s("typeId");
        List<Object> rows = new ArrayList<>();
        for (JsonObject dev : devices(r)) {
            if (!cat.isEmpty() && !cat.equals(String.valueOf(category(dev)))) continue;
            if (!typeId.isEmpty() && !typeId.equals(s(dev, "typeId"))) continue;
            int st = store.status(dev);
            if (!status.isEmpty() && !status.equals(String.valueOf(st))) continue;
            rows.add(m("deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"), "typeName", s(store.type(dev), "typeName"),
                    "realStatus", st, "typeId", s(dev, "typeId")));
        }
        int size = r.i("pageSize", 20), pg = r.i("pageNo", 1);
        return m("pages", pages(rows.size(), size), "total", rows.size(), "current", pg, "records", page(rows, pg, size));
    }

    private List<Object> hourlyPm(JsonObject dev, String key, LocalDate d) {
        Metric m = store.metric(dev, key);
        return m == null ? new ArrayList<>() : points(store.hourly(dev, m, d), "hourTime", HM, "avgValue");
    }

    private double realValue(JsonObject dev, String key, LocalDateTime at) {
        Pt p = store.latest(dev, store.metric(dev, key), at);
        return p == null ? 0 : p.v();
    }

    private String unit(JsonObject dev, String key) {
        Metric m = store.metric(dev, key);
        return m == null ? "" : m.unit();
    }

    /** Monitor detail for a day: PM hourly means and real-time values, TSP in listMap, linked VDM images. */
    private Object hjInfo(Req r) {
        JsonObject dev = device(r, r.s("deviceNo"));
        LocalDate d = day(r, "dateTime");
        LocalDateTime now = Store.now(), at = d.equals(now.toLocalDate()) ? now : d.atTime(23, 59, 59);
        Map<String, Object> out = header(dev);
        List<JsonObject> dayAlarms = alarms(r).stream().filter(a -> s(a, "deviceNo").equals(s(dev, "deviceNo"))
                && s(a, "eventTime").startsWith(d.format(D))).toList();
        out.put("alarmCount", dayAlarms.stream().filter(a -> i(a, "eventType") == 1 || i(a, "eventType") == 2).count());
        out.put("exceptionCount", dayAlarms.stream().filter(a -> i(a, "eventType") == 4).count());
        out.put("historyListMap", m("pm10List", hourlyPm(dev, "pm10", d), "pm25List", hourlyPm(dev, "pm25", d)));
        out.put("pm10RealTime", realValue(dev, "pm10", at));
        out.put("pm2_5RealTime", realValue(dev, "pm25", at));
        out.put("pm25Unit", unit(dev, "pm25"));
        out.put("pm10Unit", unit(dev, "pm10"));
        out.put("listMap", hourlyPm(dev, "tsp", d));
        out.put("tspRealTime", realValue(dev, "tsp", at));
        out.put("tspUnit", unit(dev, "tsp"));
        JsonObject vdmDev = hasVdm(dev) ? dev : store.device(s(dev, "vdmDeviceNo"));
        out.put("vdmDetailResult", vdmDev != null && hasVdm(vdmDev) ? vdmInfo(r, vdmDev, d.atStartOfDay(), d.atTime(23, 59, 59)) : null);
        return out;
    }

    private Map<String, Object> otherItem(JsonObject dev, Metric m, LocalDate d) {
        return m("unit", m.unit(), "valueList", points(store.daySeries(dev, m, d, 5), "dataTime", HM, "value"),
                "valueName", m.name(), "valueType", m.key());
    }

    private Object dusterInfo(Req r) {
        JsonObject dev = device(r, r.s("deviceNo"));
        LocalDate d = day(r, "dateTime");
        List<Object> other = new ArrayList<>(), startStop = new ArrayList<>();
        for (Metric m : store.metrics(dev)) (m.step() ? startStop : other).add(otherItem(dev, m, d));
        Map<String, Object> out = header(dev);
        out.put("otherList", other);
        out.put("startStopList", startStop);
        return out;
    }

    private boolean hasVdm(JsonObject dev) {
        return list(store.vdm).stream().anyMatch(v -> s(v, "deviceNo").equals(s(dev, "deviceNo")));
    }

    /** VDM images (vdm.json times of day repeated on each date), the linked TSP signal and the device's other metrics. */
    private Map<String, Object> vdmInfo(Req r, JsonObject dev, LocalDateTime from, LocalDateTime to) {
        String no = s(dev, "deviceNo");
        LocalDateTime cut = store.cutoff(dev);
        List<Object> images = new ArrayList<>();
        for (LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
            List<JsonObject> recs = list(store.vdm);
            for (int k = 0; k < recs.size(); k++) {
                JsonObject v = recs.get(k);
                LocalDateTime t = d.atTime(LocalTime.parse(s(v, "time")));
                if (!s(v, "deviceNo").equals(no) || t.isBefore(from) || t.isAfter(to) || t.isAfter(cut)) continue;
                double value = round(d(v, "value") * Store.dayFactor(no, d), 1);
                images.add(m("collectionTime", t.format(DT), "createTime", t.format(DT), "customerId", s(dev, "customerId"), "deviceNo", no,
                        "id", (int) (d.toEpochDay() % 100000) * 100 + k, "imgUrl", r.url(s(v, "file")), "isAlarm", value > d(v, "threshold"),
                        "signalNo", s(v, "signalNo"), "value", value));
            }
        }
        JsonObject sig = store.device(s(dev, "tspDeviceNo"));
        if (sig == null) sig = dev;
        Metric sm = store.metric(sig, "tsp") != null ? store.metric(sig, "tsp") : store.main(sig);
        int step = ChronoUnit.HOURS.between(from, to) > 24 ? 30 : 5;
        List<Object> assemble = new ArrayList<>();
        for (Metric m : store.metrics(dev)) {
            if (m.step() || (sig == dev && m == sm)) continue;
            assemble.add(m("name", m.name(), "unit", m.unit(), "list", points(store.hourly(dev, m, from, to), "time", HM, "value")));
        }
        return m("deviceName", s(dev, "deviceName"), "unit", sm == null ? "" : sm.unit(), "vdmImgList", images,
                "signalDetailList", sm == null ? List.of() : points(store.series(sig, sm, from, to, step), "dataTime", DT, "value"),
                "assembleData", assemble);
    }

    private Object vdmImgs(Req r) {
        JsonObject dev = device(r, r.s("deviceNo"));
        LocalDate today = Store.now().toLocalDate();
        LocalDateTime from = r.s("startTime").isEmpty() ? today.atStartOfDay() : Store.parseDateTime(r.s("startTime"));
        LocalDateTime to = r.s("endTime").isEmpty() ? today.atTime(23, 59, 59) : Store.parseDateTime(r.s("endTime"));
        if (r.s("endTime").replace("+", "").trim().length() == 10) to = to.toLocalDate().atTime(23, 59, 59);
        if (to.isBefore(from)) throw new ApiError(400, "结束时间早于开始时间");
        if (from.isBefore(to.minusDays(31))) from = to.minusDays(31);
        return vdmInfo(r, dev, from, to);
    }

    /** Closed-loop events of the device whose createTime date lies in [startTime, endTime], newest first, paged. */
    private Object wpInfo(Req r) {
        JsonObject dev = device(r, r.s("deviceNo"));
        List<JsonObject> events = new ArrayList<>(list(store.wpEvents).stream().filter(e -> s(e, "deviceNo").equals(s(dev, "deviceNo"))
                && inRange(s(e, "createTime"), r.s("startTime"), r.s("endTime"))).toList());
        events.sort(Comparator.comparing((JsonObject e) -> s(e, "createTime")).reversed());
        int size = r.i("pageSize", 20), pg = r.i("pageNo", 1);
        List<Object> records = new ArrayList<>();
        for (JsonObject e : page(events, pg, size)) {
            JsonObject x = e.deepCopy();
            x.addProperty("deviceName", s(dev, "deviceName"));
            x.addProperty("customerId", i(dev, "customerId"));
            x.addProperty("fileLength", store.fileSize(s(e, "fileName")));
            records.add(x);
        }
        Map<String, Object> out = header(dev);
        out.put("intelligentClosedLoopModelPage", m("current", pg, "pages", pages(events.size(), size), "size", size,
                "total", events.size(), "records", records));
        return out;
    }

    private Object cemsInfo(Req r) {
        JsonObject dev = device(r, r.s("deviceNo"));
        LocalDate d = day(r, "dateTime");
        List<Object> listMap = new ArrayList<>();
        for (Metric m : store.metrics(dev)) {
            if (!m.step()) listMap.add(m("unit", m.unit(), "name", m.name(), "list", points(store.hourly(dev, m, d), "time", HM, "value")));
        }
        Map<String, Object> out = header(dev);
        out.put("listMap", listMap);
        return out;
    }

    private Object mapItems(Req r, int category) {
        List<Object> out = new ArrayList<>();
        for (JsonObject dev : devices(r)) {
            if (category(dev) != category || d(dev, "lat") == 0 || d(dev, "lng") == 0) continue;
            Double pm10 = store.latestHourly(dev, "pm10");
            Pt last = store.main(dev) == null ? null : store.latest(dev, store.main(dev), Store.now());
            out.add(m("address", s(dev, "address"), "createTime", last == null ? "" : last.t().format(DT), "customerId", i(dev, "customerId"),
                    "deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"), "lat", d(dev, "lat"), "lng", d(dev, "lng"),
                    "pm10", pm10, "pollutionLevel", pm10 == null ? "" : Store.pm10Label(pm10), "status", store.status(dev),
                    "typeId", s(dev, "typeId"), "areaName", s(dev, "areaName"), "technologyName", s(dev, "technologyName"),
                    "typeName", s(store.type(dev), "typeName"), "tsp", store.latestHourly(dev, "tsp")));
        }
        return out;
    }

    private Object mapCustomer(Req r) {
        JsonObject c = customer(r);
        return m("customerFullname", s(c, "customerFullname"), "customerId", i(c, "id"), "customerName", s(c, "customerName"),
                "customerTitle", s(c, "customerTitle"), "lat", d(c, "lat"), "lng", d(c, "lng"),
                "mapArea", c.has("mapArea") ? c.get("mapArea").toString() : "", "remark", s(c, "remark"));
    }

    // ---- inventory (emission sources) ----

    private List<JsonObject> inventoryItems(Req r) {
        return list(store.inventory.getAsJsonArray("items")).stream().filter(it -> i(it, "customerId") == r.customerId()).toList();
    }

    private JsonObject inventoryItem(Req r) {
        for (JsonObject it : inventoryItems(r)) if (s(it, "id").equals(r.s("inventoryId"))) return it;
        throw notFound("排放源");
    }

    private String nameOf(String arrayKey, String idKey, String nameKey, int id) {
        for (JsonObject x : list(store.inventory.getAsJsonArray(arrayKey))) if (i(x, idKey) == id) return s(x, nameKey);
        return "";
    }

    private String inventoryType(JsonObject it) {
        return nameOf("inventoryTypes", "nameType", "name", i(it, "nameType"));
    }

    private String technology(JsonObject it) {
        return nameOf("technologyTypes", "nameType", "name", i(it, "technologyType"));
    }

    private String process(JsonObject it) {
        return nameOf("processes", "id", "process", i(it, "processId"));
    }

    /** Linked devices of an item: "production" holds inline production devices, the others device numbers. */
    private List<JsonObject> linked(JsonObject it, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (key.equals("production")) return list(it.getAsJsonArray("production"));
        for (String no : strings(it, key)) if (store.device(no) != null) out.add(store.device(no));
        return out;
    }

    private List<Object> deviceBeans(List<JsonObject> devs) {
        List<Object> out = new ArrayList<>();
        for (JsonObject dev : devs) out.add(m("deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo")));
        return out;
    }

    private static String names(List<JsonObject> devs) {
        return devs.isEmpty() ? "--" : String.join("、", devs.stream().map(dev -> s(dev, "deviceName")).toList());
    }

    private Object inventoryEntries(Req r) {
        String type = r.s("inventoryType"), tech = r.s("technologyType"), process = r.s("process");
        List<JsonObject> hits = inventoryItems(r).stream().filter(it -> (type.isEmpty() || type.equals(s(it, "nameType")))
                && (tech.isEmpty() || tech.equals(s(it, "technologyType"))) && (process.isEmpty() || process.equals(s(it, "processId")))).toList();
        List<Object> records = new ArrayList<>();
        for (JsonObject it : page(hits, r.i("pageNum", 1), r.i("pageSize", 20))) {
            records.add(m("em_name", s(it, "emName"), "equipmentName", names(linked(it, "production")),
                    "governmentName", names(linked(it, "government")), "inventory_id", s(it, "id"),
                    "monitorName", names(linked(it, "monitoring")), "technologyName", technology(it)));
        }
        return m("records", records, "total", hits.size());
    }

    private Object inventoryTypes(Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject t : list(store.inventory.getAsJsonArray("inventoryTypes"))) {
            long n = inventoryItems(r).stream().filter(it -> i(it, "nameType") == i(t, "nameType")).count();
            out.add(m("count", String.valueOf(n), "name", s(t, "name"), "nameType", i(t, "nameType"), "type", s(t, "nameType")));
        }
        return out;
    }

    private Object technologyTypes(Req r) {
        String type = r.s("type");
        List<Object> out = new ArrayList<>();
        for (JsonObject t : list(store.inventory.getAsJsonArray("technologyTypes"))) {
            boolean used = inventoryItems(r).stream().anyMatch(it -> (type.isEmpty() || type.equals(s(it, "nameType")))
                    && i(it, "technologyType") == i(t, "nameType"));
            if (used) out.add(m("name", s(t, "name"), "nameType", s(t, "nameType")));
        }
        return out;
    }

    private Object processes(Req r) {
        String type = r.s("type"), tech = r.s("nameType");
        List<Object> out = new ArrayList<>();
        for (JsonObject p : list(store.inventory.getAsJsonArray("processes"))) {
            boolean used = inventoryItems(r).stream().anyMatch(it -> (type.isEmpty() || type.equals(s(it, "nameType")))
                    && (tech.isEmpty() || tech.equals(s(it, "technologyType"))) && i(it, "processId") == i(p, "id"));
            if (used) out.add(m("process", s(p, "process"), "id", i(p, "id"), "select", false));
        }
        return out;
    }

    private Object inventoryDetail(Req r) {
        JsonObject it = inventoryItem(r);
        List<Object> government = new ArrayList<>();
        for (JsonObject dev : linked(it, "government")) government.add(m("deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"), "valueList", List.of()));
        return m("government", government, "gylx", s(it, "gylx"), "img", r.url(s(it, "img")), "inventory_type", inventoryType(it),
                "monitoring", deviceBeans(linked(it, "monitoring")), "staticProductionName", s(it, "staticProductionName"),
                "technologyName", technology(it));
    }

    private Object monitorInventory(Req r) {
        String no = r.s("deviceNoInfo");
        List<JsonObject> all = list(store.inventory.getAsJsonArray("items"));
        List<JsonObject> hits = inventoryItems(r).stream().filter(it -> no.isEmpty() || strings(it, "monitoring").contains(no)).toList();
        List<Object> records = new ArrayList<>();
        for (JsonObject it : page(hits, r.i("pageNo", 1), r.i("pageSize", 20))) {
            records.add(m("branchFactory", s(it, "branchFactory"), "emName", s(it, "emName"), "equipmentName", deviceBeans(linked(it, "production")),
                    "governmentName", deviceBeans(linked(it, "government")), "id", all.indexOf(it) + 1, "inventoryId", s(it, "id"),
                    "inventory_type", inventoryType(it), "process", process(it), "processes", technology(it) + "-" + process(it),
                    "staticProductionName", s(it, "staticProductionName"), "status", i(it, "status")));
        }
        return m("records", records, "total", hits.size());
    }

    private static Map<String, Object> emptyProduction() {
        return m("deviceName", "", "deviceNo", "", "otherList", List.of(), "startStopList", List.of());
    }

    /** The production device's run-state changes of the day (1 start, 0 stop; the first point is the state at day start). */
    private Object relationProduction(Req r) {
        JsonObject it = inventoryItem(r);
        LocalDate d = day(r, "dateTime");
        List<JsonObject> prod = linked(it, "production");
        if (prod.isEmpty()) return emptyProduction();
        JsonObject pd = prod.get(0);
        List<Pt> changes = new ArrayList<>();
        Metric run = store.metric(pd, "run");
        for (Pt p : run == null ? List.<Pt>of() : store.daySeries(pd, run, d, 5)) {
            if (changes.isEmpty() || !changes.get(changes.size() - 1).v().equals(p.v())) changes.add(p);
        }
        return m("deviceName", s(pd, "deviceName"), "deviceNo", s(pd, "deviceNo"), "otherList", List.of(),
                "startStopList", List.of(m("valueList", points(changes, "dataTime", HM, "value"))));
    }

    private Object relationGovernment(Req r) {
        JsonObject it = inventoryItem(r);
        LocalDate d = day(r, "dateTime");
        List<JsonObject> gov = linked(it, "government");
        if (gov.isEmpty()) return emptyProduction();
        JsonObject dev = gov.get(0);
        List<Object> other = new ArrayList<>(), startStop = new ArrayList<>();
        for (Metric m : store.metrics(dev)) {
            if (m.step()) startStop.add(m("valueList", points(store.daySeries(dev, m, d, 5), "dataTime", HM, "value")));
            else other.add(otherItem(dev, m, d));
        }
        return m("deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"), "otherList", other, "startStopList", startStop);
    }

    private Object relationTsp(Req r) {
        JsonObject it = inventoryItem(r);
        LocalDate d = day(r, "dateTime");
        for (JsonObject dev : linked(it, "monitoring")) {
            Metric tsp = store.metric(dev, "tsp");
            if (tsp != null) return m("deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"),
                    "tsp", points(store.daySeries(dev, tsp, d, 5), "dataTime", HM, "value"));
        }
        return m("deviceName", "", "deviceNo", "", "tsp", List.of());
    }

    // ---- warnings and ranking ----

    private JsonObject alarm(int id) {
        for (JsonObject a : list(store.alarms)) if (i(a, "id") == id) return a;
        return null;
    }

    private Map<String, Object> alarmImage(Req r, JsonObject a) {
        if (s(a, "image").isEmpty()) return null;
        return m("alarmId", s(a, "id"), "createTime", s(a, "createTime"), "id", s(a, "id"), "imageUrl", r.url(s(a, "image")),
                "workTicketNo", alarmTicketNo(a));
    }

    /** The number of the ticket raised from an alarm ("" when none). */
    private String alarmTicketNo(JsonObject a) {
        for (JsonObject t : list(store.tickets)) if (i(t, "alarmId") == i(a, "id")) return s(t, "workTicketNo");
        return "";
    }

    /** warnType 1: value alarms (eventType 1/2), 2: offline (4), 3: start/stop (3). */
    private Object warnList(Req r) {
        String kw = r.s("keyword"), warnType = r.s("warnType"), cat = r.s("categoryId"), typeId = r.s("typeId");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : alarms(r)) {
            JsonObject dev = store.device(s(a, "deviceNo"));
            if (dev == null) continue;
            int et = i(a, "eventType");
            boolean typeOk = switch (warnType) {
                case "1" -> et == 1 || et == 2;
                case "2" -> et == 4;
                case "3" -> et == 3;
                default -> true;
            };
            if (typeOk && (kw.isEmpty() || s(dev, "deviceName").contains(kw) || s(a, "eventName").contains(kw))
                    && (cat.isEmpty() || cat.equals(String.valueOf(category(dev)))) && (typeId.isEmpty() || typeId.equals(s(dev, "typeId")))
                    && inRange(s(a, "eventTime"), r.s("startTime"), r.s("endTime"))) hits.add(a);
        }
        hits.sort(Comparator.comparing((JsonObject a) -> s(a, "eventTime")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject a : page(hits, r.i("pageNum", 1), r.i("pageSize", 20))) {
            JsonObject dev = store.device(s(a, "deviceNo"));
            rows.add(m("branchFactory", s(dev, "branchFactory"), "createTime", s(a, "createTime"), "deviceName", s(dev, "deviceName"),
                    "eventName", s(a, "eventName"), "eventTime", s(a, "eventTime"), "eventType", i(a, "eventType"), "id", s(a, "id"),
                    "state", i(a, "state"), "unit", s(a, "unit"), "value", d(a, "value"), "offlineTime", s(a, "offlineTime")));
        }
        return m("resultList", rows);
    }

    private Object warnDetail(Req r) {
        JsonObject a = alarm(r.i("id", 0));
        if (a == null || i(a, "customerId") != r.customerId()) throw notFound("预警");
        JsonObject dev = store.device(s(a, "deviceNo"));
        if (dev == null) dev = new JsonObject();
        return m("alarmImag", alarmImage(r, a), "branchFactory", s(dev, "branchFactory"), "branchFactoryId", i(dev, "branchFactoryId"),
                "categoryId", String.valueOf(category(dev)), "createTime", s(a, "createTime"), "customerId", i(a, "customerId"),
                "deviceName", s(dev, "deviceName"), "deviceNo", s(a, "deviceNo"), "eventName", s(a, "eventName"), "eventTime", s(a, "eventTime"),
                "eventType", i(a, "eventType"), "handleId", i(a, "handleId"), "id", s(a, "id"), "metric", s(a, "metric"), "rule", i(a, "rule"),
                "signalNo", s(a, "signalNo"), "state", i(a, "state"), "threshold", d(a, "threshold"),
                "typeId", s(dev, "typeId").isEmpty() ? 0L : Long.parseLong(s(dev, "typeId")), "typeName", s(store.type(dev), "typeName"),
                "unit", s(a, "unit"), "value", d(a, "value"), "workTicketNo", alarmTicketNo(a), "offlineTime", s(a, "offlineTime"));
    }

    /** type 1 today, 2 last 7 days, 3 last 30 days. */
    private static LocalDate spanStart(int type, LocalDate today) {
        return type == 2 ? today.minusDays(6) : type == 3 ? today.minusDays(29) : today;
    }

    /** Devices ranked by their mean of a metric over the span: descending for order 1, ascending for 2. */
    private List<Map<String, Object>> rank(List<JsonObject> devs, String key, int order, int type, Function<Double, Double> unit) {
        LocalDate today = Store.now().toLocalDate(), from = spanStart(type, today);
        Map<String, Long> perArea = new HashMap<>();
        for (JsonObject dev : devs) perArea.merge(s(dev, "areaName"), 1L, Long::sum);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject dev : devs) {
            Double mean = store.spanMean(dev, store.metric(dev, key), from, today);
            rows.add(m("area", s(dev, "areaName"), "deviceName", s(dev, "deviceName"), "deviceNo", s(dev, "deviceNo"),
                    "devicecount", perArea.get(s(dev, "areaName")), "tdc", unit.apply(store.latestHourly(dev, key)),
                    "avg_value", unit.apply(mean)));
        }
        Comparator<Map<String, Object>> byMean = Comparator.comparingDouble(x -> (double) x.get("avg_value"));
        rows.sort(order == 2 ? byMean : byMean.reversed());
        return rows;
    }

    private Object tspRanking(Req r) {
        List<JsonObject> tsps = tspMonitors(r);
        List<Map<String, Object>> rows = rank(tsps, "tsp", r.i("order", 1), r.i("type", 1), Api::mg);
        int size = r.i("pageSize", 20), pg = r.i("pageNo", 1);
        return m("areaCount", tsps.stream().map(dev -> s(dev, "areaName")).distinct().count(),
                "page", m("current", pg, "pages", pages(rows.size(), size), "records", page(rows, pg, size), "size", size, "total", rows.size()));
    }

    private Object pmRanking(Req r) {
        List<JsonObject> air = airMonitors(r);
        int order = r.i("order", 1), type = r.i("type", 1);
        return m("pm10lists", rank(air, "pm10", order, type, Api::r1), "pm25lists", rank(air, "pm25", order, type, Api::r1));
    }
}
