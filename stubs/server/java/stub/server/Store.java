// Small working stand-in for the app's back end (which can't be had): the data store over the JSON
// files of stubs/server/data (copied to a temp folder at start), the readings engine and the levels.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class Store {
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** "-3d 10:15:00" = that time 3 days before today; "-90m" = 90 minutes before now. Resolved at load. */
    private static final Pattern REL = Pattern.compile("-(\\d+)(?:d (\\d{2}:\\d{2}(?::\\d{2})?)|m)");

    final Path dir, files;
    final JsonArray users, customers, factories, tickets, alarms, wpEvents, vdm, versions;
    final JsonObject inventory, vehicles, ticketsDoc;
    final List<JsonObject> devices = new ArrayList<>();
    private final Map<String, JsonObject> types = new HashMap<>();
    private final Map<String, List<Metric>> profiles = new HashMap<>();

    /** One measured quantity of a profile: 24 hourly base values (null = no data in that hour). */
    record Metric(String key, String name, String unit, Double[] hourly, boolean step) {}

    record Pt(LocalDateTime t, Double v) {}

    Store(Path source) throws IOException {
        if (!Files.isDirectory(source)) throw new IOException("stub data folder not found: " + source.toAbsolutePath());
        dir = Files.createTempDirectory("stub-server-");
        try (Stream<Path> all = Files.walk(source)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = dir.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
        files = Files.createDirectories(dir.resolve("files"));
        users = read("users.json").getAsJsonArray("users");
        customers = read("customers.json").getAsJsonArray("customers");
        factories = read("factories.json").getAsJsonArray("factories");
        ticketsDoc = read("tickets.json");
        tickets = ticketsDoc.getAsJsonArray("tickets");
        alarms = read("alarms.json").getAsJsonArray("alarms");
        wpEvents = read("wp_events.json").getAsJsonArray("events");
        vdm = read("vdm.json").getAsJsonArray("images");
        versions = read("version.json").getAsJsonArray("versions");
        inventory = read("inventory.json");
        vehicles = read("vehicles.json");
        JsonObject devDoc = read("devices.json");
        for (JsonElement t : devDoc.getAsJsonArray("types")) types.put(s(t.getAsJsonObject(), "typeId"), t.getAsJsonObject());
        for (JsonElement d : devDoc.getAsJsonArray("devices")) devices.add(d.getAsJsonObject());
        for (Map.Entry<String, JsonElement> p : devDoc.getAsJsonObject("profiles").entrySet()) {
            List<Metric> ms = new ArrayList<>();
            for (JsonElement e : p.getValue().getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonArray h = m.getAsJsonArray("hourly");
                Double[] hourly = new Double[24];
                for (int i = 0; i < 24; i++) hourly[i] = h.get(i).isJsonNull() ? null : h.get(i).getAsDouble();
                ms.add(new Metric(s(m, "key"), s(m, "name"), s(m, "unit"), hourly, m.has("step") && m.get("step").getAsBoolean()));
            }
            profiles.put(p.getKey(), ms);
        }
        numberTickets();
    }

    /** Each data file is a JSON object: "_about" (what it is) and the data. */
    private JsonObject read(String name) throws IOException {
        return resolve(JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8)), now()).getAsJsonObject();
    }

    private static JsonElement resolve(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                int n = Integer.parseInt(m.group(1));
                LocalDateTime t = m.group(2) == null ? now.minusMinutes(n)
                        : now.toLocalDate().minusDays(n).atTime(LocalTime.parse(m.group(2)));
                return new JsonPrimitive(t.format(DT));
            }
        }
        return e;
    }

    /** Data tickets without a number get "W" + creation date + a 3-digit sequence, like new ones. */
    private void numberTickets() {
        List<JsonObject> sorted = list(tickets);
        sorted.sort(Comparator.comparing((JsonObject t) -> s(t, "createTime")).thenComparing(t -> i(t, "id")));
        for (JsonObject t : sorted) if (s(t, "workTicketNo").isEmpty()) t.addProperty("workTicketNo", nextTicketNo(parseDateTime(s(t, "createTime"))));
    }

    String nextTicketNo(LocalDateTime at) {
        String prefix = "W" + at.format(DateTimeFormatter.BASIC_ISO_DATE);
        int max = 0;
        for (JsonObject t : list(tickets)) {
            String no = s(t, "workTicketNo");
            if (no.startsWith(prefix) && no.length() == prefix.length() + 3) max = Math.max(max, Integer.parseInt(no.substring(prefix.length())));
        }
        return prefix + String.format("%03d", max + 1);
    }

    void saveTickets() {
        try {
            Files.writeString(dir.resolve("tickets.json"), new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(ticketsDoc));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String saveUpload(String filename, byte[] bytes) {
        String ext = filename == null ? "" : filename.replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1").toLowerCase();
        String name = "up-" + UUID.randomUUID().toString().substring(0, 13) + (ext.isEmpty() ? ".jpg" : ext);
        try {
            Files.write(files.resolve(name), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    long fileSize(String name) {
        try {
            Path p = files.resolve(name).normalize();
            return !name.isEmpty() && p.startsWith(files) && Files.isRegularFile(p) ? Files.size(p) : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    void deleteAll() {
        try (Stream<Path> all = Files.walk(dir)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // best effort: it is a temp folder
        }
    }

    // ---- look-ups ----

    JsonObject user(String account) {
        for (JsonObject u : list(users)) if (s(u, "account").equals(account)) return u;
        return null;
    }

    JsonObject userById(int id) {
        for (JsonObject u : list(users)) if (i(u, "id") == id) return u;
        return null;
    }

    JsonObject customer(int id) {
        for (JsonObject c : list(customers)) if (i(c, "id") == id) return c;
        return new JsonObject();
    }

    JsonObject device(String deviceNo) {
        for (JsonObject d : devices) if (s(d, "deviceNo").equals(deviceNo)) return d;
        return null;
    }

    JsonObject type(JsonObject dev) {
        return types.getOrDefault(s(dev, "typeId"), new JsonObject());
    }

    static String hash(String salt, String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(h);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- clock and parsing ----

    /** System time, or the fixed time in system property stub.server.now / env STUB_NOW ("yyyy-MM-dd HH:mm:ss"). */
    static LocalDateTime now() {
        String s = System.getProperty("stub.server.now", System.getenv("STUB_NOW"));
        return s == null || s.isBlank() ? LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS) : parseDateTime(s);
    }

    /** Lenient: "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss]", with stray '+' and extra blanks removed. */
    static LocalDateTime parseDateTime(String s) {
        String t = s.replace("+", " ").replace('T', ' ').trim().replaceAll("\\s+", " ");
        if (t.length() == 10) return LocalDate.parse(t, D).atStartOfDay();
        if (t.length() == 16) t += ":00";
        return LocalDateTime.parse(t, DT);
    }

    static LocalDate parseDate(String s) {
        return parseDateTime(s).toLocalDate();
    }

    // ---- JSON helpers ----

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsString());
        return out;
    }

    static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    static Double mean(List<Double> vs) {
        double sum = 0;
        int n = 0;
        for (Double v : vs) if (v != null) { sum += v; n++; }
        return n == 0 ? null : sum / n;
    }

    // ---- readings engine ----
    // A device (or inline production device) names a profile; the value of a metric at minute t is the
    // profile's hourly value interpolated inside the hour, times the device scale, a per-date factor and
    // a small per-minute noise, all derived from fixed hashes, so any date has stable data. No data
    // exists after "now" minus the device's silentMinutes.

    List<Metric> metrics(JsonObject dev) {
        return profiles.getOrDefault(s(dev, "profile"), List.of());
    }

    Metric metric(JsonObject dev, String key) {
        for (Metric m : metrics(dev)) if (m.key().equals(key)) return m;
        return null;
    }

    /** The main (first non-flag) metric of a device. */
    Metric main(JsonObject dev) {
        for (Metric m : metrics(dev)) if (!m.step()) return m;
        return metrics(dev).isEmpty() ? null : metrics(dev).get(0);
    }

    LocalDateTime cutoff(JsonObject dev) {
        return now().minusMinutes(i(dev, "silentMinutes"));
    }

    static double hash01(String s) {
        long x = s.hashCode() * 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return ((x ^ (x >>> 31)) >>> 11) * 0x1.0p-53;
    }

    /** Day factor of a device for a date (0.8 .. 1.2). */
    static double dayFactor(String deviceNo, LocalDate date) {
        return 0.8 + 0.4 * hash01(deviceNo + "|" + date);
    }

    Double raw(JsonObject dev, Metric m, LocalDateTime t) {
        int h = t.getHour();
        Double a = m.hourly()[h];
        if (a == null) return null;
        if (m.step()) return a;
        Double next = m.hourly()[(h + 1) % 24];
        double v = next == null ? a : a + (next - a) * t.getMinute() / 60.0;
        String no = s(dev, "deviceNo");
        double scale = dev.has("scale") ? d(dev, "scale") : 1;
        double noise = 1 + 0.1 * (hash01(no + m.key() + t) - 0.5);
        return round(v * scale * dayFactor(no, t.toLocalDate()) * noise, 2);
    }

    /** Readings every stepMin minutes in [from, to], cut at the device's data cut-off. */
    List<Pt> series(JsonObject dev, Metric m, LocalDateTime from, LocalDateTime to, int stepMin) {
        List<Pt> out = new ArrayList<>();
        if (m == null) return out;
        LocalDateTime cut = cutoff(dev);
        if (to.isAfter(cut)) to = cut;
        for (LocalDateTime t = from.truncatedTo(ChronoUnit.MINUTES); !t.isAfter(to); t = t.plusMinutes(stepMin)) {
            Double v = raw(dev, m, t);
            if (v != null) out.add(new Pt(t, v));
        }
        return out;
    }

    List<Pt> daySeries(JsonObject dev, Metric m, LocalDate d, int stepMin) {
        return series(dev, m, d.atStartOfDay(), d.atTime(23, 59, 59), stepMin);
    }

    /** Mean of the 5-minute readings of one hour; null when that hour has no data. */
    Double hourMean(JsonObject dev, Metric m, LocalDateTime hourStart) {
        if (m == null) return null;
        List<Double> vs = new ArrayList<>();
        for (Pt p : series(dev, m, hourStart, hourStart.plusMinutes(59), 5)) vs.add(p.v());
        Double v = mean(vs);
        return v == null ? null : round(v, 1);
    }

    /** Hourly means of [from, to] (hours after now are left out, hours without data are null). */
    List<Pt> hourly(JsonObject dev, Metric m, LocalDateTime from, LocalDateTime to) {
        List<Pt> out = new ArrayList<>();
        LocalDateTime now = now();
        for (LocalDateTime h = from.truncatedTo(ChronoUnit.HOURS); !h.isAfter(to) && !h.isAfter(now); h = h.plusHours(1)) {
            out.add(new Pt(h, hourMean(dev, m, h)));
        }
        return out;
    }

    List<Pt> hourly(JsonObject dev, Metric m, LocalDate d) {
        return hourly(dev, m, d.atStartOfDay(), d.atTime(23, 59));
    }

    /** Mean of the hourly means over days [from, to]; null when there is no data. */
    Double spanMean(JsonObject dev, Metric m, LocalDate from, LocalDate to) {
        List<Double> vs = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) for (Pt p : hourly(dev, m, d)) vs.add(p.v());
        return mean(vs);
    }

    /** The latest reading at or before t (within one day back); null when none. */
    Pt latest(JsonObject dev, Metric m, LocalDateTime t) {
        if (m == null) return null;
        LocalDateTime cut = cutoff(dev);
        LocalDateTime x = (t.isAfter(cut) ? cut : t).truncatedTo(ChronoUnit.MINUTES);
        for (int k = 0; k < 1440; k++, x = x.minusMinutes(1)) {
            Double v = raw(dev, m, x);
            if (v != null) return new Pt(x, v);
        }
        return null;
    }

    /** The latest non-null hourly mean of today, else of yesterday. */
    Double latestHourly(JsonObject dev, String key) {
        Metric m = metric(dev, key);
        if (m == null) return null;
        LocalDate today = now().toLocalDate();
        for (LocalDate d : List.of(today, today.minusDays(1))) {
            List<Pt> hs = hourly(dev, m, d);
            for (int k = hs.size() - 1; k >= 0; k--) if (hs.get(k).v() != null) return hs.get(k).v();
        }
        return null;
    }

    /** DeviceStateEnum: 2 no reading in the last 30 min, 0 latest run flag or current is 0, else 1. */
    int status(JsonObject dev) {
        Metric main = main(dev);
        LocalDateTime now = now();
        Pt last = main == null ? null : latest(dev, main, now);
        if (last == null || last.t().isBefore(now.minusMinutes(30))) return 2;
        Metric run = metric(dev, "run");
        Pt r = run == null ? null : latest(dev, run, now);
        if (r != null && r.v() == 0) return 0;
        for (Metric m : metrics(dev)) {
            if (!m.name().equals("电流")) continue;
            Pt c = latest(dev, m, now);
            if (c != null && c.v() == 0) return 0;
        }
        return 1;
    }

    // ---- levels ----

    private static final double[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    static final double[] PM10_BP = {0, 50, 150, 250, 350, 420, 500, 600};
    static final double[] PM25_BP = {0, 35, 75, 115, 150, 250, 350, 500};

    static double iaqi(double c, double[] bp) {
        if (c <= 0) return 0;
        for (int k = 1; k < bp.length; k++) {
            if (c <= bp[k]) return IAQI[k - 1] + (IAQI[k] - IAQI[k - 1]) * (c - bp[k - 1]) / (bp[k] - bp[k - 1]);
        }
        return 500;
    }

    /** HomeLevelEnum 1..6. */
    static int aqiLevel(double aqi) {
        return aqi <= 50 ? 1 : aqi <= 100 ? 2 : aqi <= 150 ? 3 : aqi <= 200 ? 4 : aqi <= 300 ? 5 : 6;
    }

    static final String[] AQI_TEXT = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};

    /** PM10LevelEnum labels by the PM10 band (µg/m³). */
    static String pm10Label(double v) {
        return v <= 50 ? "优" : v <= 150 ? "良" : v <= 250 ? "轻度" : v <= 350 ? "中度" : v <= 420 ? "重度" : "严重";
    }

    static int pm10Level(double v) {
        return v <= 50 ? 1 : v <= 150 ? 2 : v <= 250 ? 3 : v <= 350 ? 4 : v <= 420 ? 5 : 6;
    }

    /** TSP concentration level text (µg/m³). */
    static String tspText(double v) {
        return v <= 300 ? "较低" : v <= 500 ? "中等" : v <= 1000 ? "较高" : "很高";
    }
}
