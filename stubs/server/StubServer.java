/*
 * Stand-in for the firm's monitoring server, which can't be had here (see README). It serves,
 * over plain HTTP on 127.0.0.1, every endpoint that the app's rf/API.java and rf/API2.kt call.
 * It loads its data from data.json, keeps what the app changes in memory and computes each answer
 * from the request and that data. Firebase's push server is not rebuilt: each push that would go
 * through FCM is recorded, and GET /stub/pushes hands the records on; GET /stub/state shows the
 * data as the app's calls have left it.
 *
 * Run: java -cp <gson jar> stubs/server/StubServer.java <port> [data.json]
 */
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

    private final JsonObject data;
    private final Path files;
    private final long started = System.currentTimeMillis() / 1000;
    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();
    /** session id -> user name */
    private final Map<String, String> sessions = new HashMap<>();
    private final JsonArray pushes = new JsonArray();
    private int nextTaskId = 1;

    StubServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        files = dataFile.toAbsolutePath().getParent().resolve("files");
        // times in the data are given in minutes before the start
        for (String list : new String[]{"alarms", "atents"})
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject a = e.getAsJsonObject();
                for (String[] t : new String[][]{{"ordered", "datetime_1"}, {"accepted", "datetime_1_1"},
                        {"arrived", "datetime_2"}, {"reported", "datetime_3"}})
                    a.add(t[1], a.has(t[0] + "_minutes_ago")
                            ? new com.google.gson.JsonPrimitive((double) (started - 60 * a.get(t[0] + "_minutes_ago").getAsLong()))
                            : JsonNull.INSTANCE);
            }
        data.add("logins", new JsonArray());
        data.add("tasks", new JsonArray());
        data.add("quiz_results", new JsonArray());
        data.add("fcm_tokens", new JsonObject());
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        // a request that does not arrive in time (as an https attempt on this plain port) is dropped
        System.setProperty("sun.net.httpserver.maxReqTime", "2");
        StubServer stub = new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:" + port);
    }

    /** A request: its method, path, query and form fields, cookies and csrf header. */
    static class Req {
        String method, path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String> cookies = new HashMap<>();
        Map<String, byte[]> fileParts = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String csrfHeader;

        String p(String name) {
            return params.get(name);
        }

        int i(String name) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return -1;
            }
        }
    }

    /** An answer: status, body and cookies to set. */
    static class Resp {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body;
        Map<String, String> setCookies = new LinkedHashMap<>();

        static Resp json(JsonElement e) {
            Resp r = new Resp();
            r.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp status(int status, String text) {
            Resp r = json(error(text));
            r.status = status;
            return r;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = parse(ex);
            synchronized (this) {
                resp = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> c : resp.setCookies.entrySet())
            ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null)
            for (String c : cookie.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) req.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        req.csrfHeader = ex.getRequestHeaders().getFirst("X-CSRFToken");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        else if (type.startsWith("multipart/form-data"))
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body; text parts become params, file parts keep their bytes. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.fileParts.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private Resp route(Req req) throws IOException {
        String path = req.path.trim();
        if (path.startsWith("/media/")) return media(path.substring("/media/".length()));
        if (path.equals("/stub/state")) return Resp.json(data);
        if (path.equals("/stub/pushes")) return Resp.json(pushes);
        if (path.equals("/auth/autologin/")) return req.method.equals("POST") ? login(req) : loginPage(req);
        String user = sessions.get(req.cookies.get("sessionid"));
        // the directories are public; the rest needs the session and its csrf header
        if (!path.startsWith("/system/directory/") && (user == null || !csrfOk(req)))
            return Resp.status(403, "Требуется авторизация");
        switch (path) {
            case "/monitor/android/": return android(req, user);
            case "/monitor/android/sys_params/": return Resp.json(data.get("sys_params"));
            case "/dir/display": return items(data.getAsJsonArray("incident_types"));
            case "/system/sentry_user/ajax/person": return whoAmI(user);
            case "/system/sentry_user/ajax/search/": return users();
            case "/fcm/jknock/": return knock(req);
            case "/fcm/jlogout/": return fcmLogout(req);
            case "/fcm/dtest/": return fcmTest(req);
            case "/manager/events/": return panelEvents(req);
            case "/system/directory/region/ajax/search/": return list("region_list", data.getAsJsonArray("regions"));
            case "/system/directory/locality/ajax/search/": return list("locality_list", data.getAsJsonArray("localities"));
            case "/system/directory/street/ajax/search/": return streets(req);
            case "/system/client/search/ajax/search/": return search(req);
            case "/system/client/bind/ajax/get/": return bind(req);
            case "/task/ajax/create/": return createTask(req);
            case "/questions/list/": return quiz();
            case "/questions/results/": return quizResult(req, user);
            default: return Resp.status(404, "Нет такого адреса: " + path);
        }
    }

    private boolean csrfOk(Req req) {
        String token = req.cookies.get("csrftoken");
        return token != null && token.equals(req.csrfHeader);
    }

    // ---- login ----

    private Resp loginPage(Req req) {
        Resp r = Resp.json(answer("ready"));
        if (req.cookies.get("csrftoken") == null) r.setCookies.put("csrftoken", token());
        return r;
    }

    private Resp login(Req req) {
        if (!csrfOk(req)) return Resp.status(403, "CSRF token missing or incorrect");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equals(req.p("usr")) && u.get("password").getAsString().equals(req.p("pwd"))
                    && u.get("is_active").getAsInt() == 1) {
                String session = token();
                sessions.put(session, req.p("usr"));
                JsonObject login = new JsonObject();
                login.addProperty("user", req.p("usr"));
                login.addProperty("time", now());
                data.getAsJsonArray("logins").add(login);
                Resp r = Resp.json(answer("success"));
                r.setCookies.put("sessionid", session);
                return r;
            }
        }
        return Resp.json(answer("Неверный логин или пароль"));
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private Resp whoAmI(String username) {
        JsonObject u = find(data.getAsJsonArray("users"), "username", username);
        JsonObject person = new JsonObject();
        person.addProperty("username", username);
        person.addProperty("full__name", u.get("full_name").getAsString());
        person.addProperty("user_post__name", u.get("user_post__name").getAsString());
        JsonObject r = answer("success");
        r.add("user", person);
        return Resp.json(r);
    }

    private Resp users() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", u.get("id").getAsInt());
            o.addProperty("auth__username", u.get("username").getAsString());
            o.addProperty("full_name", u.get("full_name").getAsString());
            o.addProperty("user_post", u.get("user_post").getAsInt());
            o.addProperty("user_post__name", u.get("user_post__name").getAsString());
            o.addProperty("is_active", u.get("is_active").getAsInt());
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("user_list", list);
        r.add("default_actor", data.get("default_actor"));
        return Resp.json(r);
    }

    // ---- /monitor/android/ ----

    private Resp android(Req req, String user) {
        String action = String.valueOf(req.p("action"));
        switch (action) {
            case "vocabs": {
                JsonObject r = answer("success");
                r.addProperty("servertime", DATE_TIME.format(Instant.now().atZone(zone)));
                r.add("gbrs", data.get("gbrs"));
                r.add("action_types", data.get("incident_types"));
                return Resp.json(r);
            }
            case "getalarms": return alarms(req);
            case "alarm": return accept(req);
            case "object": return arrive(req);
            case "send_report": return report(req);
            case "bindinfo": return bindInfo(req);
            case "alarmphoto": return alarmFiles(req, "photo");
            case "alarmdocs": return alarmFiles(req, "doc");
            default: return Resp.json(error("Неизвестное действие " + action));
        }
    }

    private Resp alarms(Req req) {
        JsonObject gbr = find(data.getAsJsonArray("gbrs"), "id", req.p("gbr_id"));
        if (gbr == null) return Resp.json(error("Нет такого ГБР"));
        // every caller puts the longitude in lat and the latitude in lon
        if (req.p("lat") != null && req.p("lon") != null) {
            gbr.addProperty("lon", Double.parseDouble(req.p("lat")));
            gbr.addProperty("lat", Double.parseDouble(req.p("lon")));
            gbr.addProperty("pos_time", System.currentTimeMillis() / 1000);
        }
        JsonArray alarms = new JsonArray(), actives = new JsonArray(), atents = new JsonArray(), lbPos = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("alarms")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("datetime_3").isJsonNull()) continue;
            JsonObject o = alarmAnswer(a);
            (a.get("datetime_1_1").isJsonNull() ? alarms : actives).add(o);
        }
        for (JsonElement e : data.getAsJsonArray("atents")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.get("datetime_3").isJsonNull()) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"name", "bind_id", "cur_gbr_id", "gbr_accept", "datetime_1", "datetime_1_1", "datetime_2", "datetime_3"})
                o.add(k, a.has(k) ? a.get(k) : JsonNull.INSTANCE);
            atents.add(o);
            JsonArray lonlat = lonLat(objectOfBind(a.get("bind_id").getAsInt()));
            if (lonlat != null) {
                JsonObject pos = new JsonObject();
                pos.addProperty("bind_id", a.get("bind_id").getAsInt());
                pos.add("lonlat", lonlat);
                lbPos.add(pos);
            }
        }
        JsonObject r = answer("success");
        r.add("alarms", alarms);
        r.add("actives", actives);
        r.add("atents", atents);
        r.add("lb_pos", lbPos);
        return Resp.json(r);
    }

    /** An alarm as RFAlarm reads it: its object's name, address and position. */
    private JsonObject alarmAnswer(JsonObject a) {
        JsonObject o = new JsonObject();
        JsonObject object = objectOfBind(a.get("client_bind_id").getAsInt());
        JsonObject address = object.getAsJsonObject("address");
        o.addProperty("alarm_id", a.get("alarm_id").getAsInt());
        o.addProperty("gbr_id", a.get("gbr_id").getAsInt());
        o.addProperty("cur_gbr_id", a.has("cur_gbr_id") ? a.get("cur_gbr_id").getAsInt() : 0);
        o.addProperty("client_bind_id", a.get("client_bind_id").getAsInt());
        o.addProperty("object", object.get("name").getAsString());
        o.addProperty("message", a.get("message").getAsString());
        o.addProperty("region", name("regions", address.get("region")));
        o.addProperty("city", name("localities", address.get("locality")));
        o.addProperty("street", name("streets", address.get("street")));
        o.addProperty("building", address.get("building").getAsString());
        o.addProperty("console_num", object.get("console_number").getAsInt());
        JsonObject pos = new JsonObject();
        pos.add("lonlat", lonLat(object));
        o.add("pos", pos);
        for (String k : new String[]{"datetime_1", "datetime_1_1", "datetime_2", "datetime_3"}) o.add(k, a.get(k));
        return o;
    }

    private Resp accept(Req req) {
        JsonObject gbr = find(data.getAsJsonArray("gbrs"), "id", req.p("gbr_id"));
        if (gbr == null) return Resp.json(error("Нет такого ГБР"));
        JsonObject a = req.p("alarm_id") != null && !req.p("alarm_id").isEmpty()
                ? find(data.getAsJsonArray("alarms"), "alarm_id", req.p("alarm_id"))
                : find(data.getAsJsonArray("atents"), "bind_id", req.p("bind_id"));
        if (a == null) return Resp.json(error("Тревога не найдена"));
        if (a.get("datetime_1_1").isJsonNull()) {
            a.addProperty("datetime_1_1", now());
            a.addProperty("cur_gbr_id", gbr.get("id").getAsInt());
            if (a.has("name")) a.addProperty("gbr_accept", gbr.get("name").getAsString());
        }
        return Resp.json(answer("success"));
    }

    private Resp arrive(Req req) {
        JsonObject a = find(data.getAsJsonArray("alarms"), "alarm_id", req.p("alarm_id"));
        if (a == null) return Resp.json(error("Тревога не найдена"));
        if (a.get("datetime_1_1").isJsonNull()) return Resp.json(error("Тревога еще не принята"));
        if (!a.get("datetime_2").isJsonNull()) return Resp.json(error("Прибытие уже отмечено"));
        a.addProperty("datetime_2", now());
        a.addProperty("arrive_lon", Double.parseDouble(req.p("longitude")));
        a.addProperty("arrive_lat", Double.parseDouble(req.p("latitude")));
        return Resp.json(answer("success"));
    }

    private Resp report(Req req) {
        JsonObject a = find(data.getAsJsonArray("alarms"), "alarm_id", req.p("alarm_id"));
        if (a == null) return Resp.json(error("Тревога не найдена"));
        if (a.get("datetime_2").isJsonNull()) return Resp.json(error("Прибытие на объект не отмечено"));
        if (find(data.getAsJsonArray("incident_types"), "id", req.p("action_type")) == null)
            return Resp.json(error("Нет такого типа происшествия"));
        a.addProperty("report_text", req.p("report_text"));
        a.addProperty("action_type", req.i("action_type"));
        a.addProperty("datetime_3", now());
        return Resp.json(answer("success"));
    }

    private Resp bindInfo(Req req) {
        JsonObject object = objectOfBind(req.i("bind_id"));
        if (object == null) return Resp.json(error("Объект не найден"));
        String[] lonlat = String.valueOf(req.p("bindlonlat")).split(",");
        if (lonlat.length != 2) return Resp.json(error("Неверные координаты"));
        object.addProperty("center", Double.parseDouble(lonlat[1]) + "," + Double.parseDouble(lonlat[0]));
        object.addProperty("center_comment", req.p("comment"));
        return Resp.json(answer("success"));
    }

    private Resp alarmFiles(Req req, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("alarm_files")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("alarm_id").getAsInt() != req.i("alarm_id") || !f.get("kind").getAsString().equals(kind)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("url", "/media/" + f.get("file").getAsString());
            o.addProperty("description", f.get("description").getAsString());
            o.addProperty("file_name", f.get("file").getAsString());
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("error", "");
        r.add("list", list);
        return Resp.json(r);
    }

    private Resp media(String name) throws IOException {
        Path file = files.resolve(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) return Resp.status(404, "Нет файла " + name);
        Resp r = new Resp();
        r.body = Files.readAllBytes(file);
        r.contentType = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8";
        return r;
    }

    // ---- FCM ----

    private Resp knock(Req req) {
        String token = String.valueOf(req.p("registration_id"));
        JsonObject r = answer("success");
        for (JsonElement b : data.getAsJsonArray("blocked_tokens"))
            if (b.getAsString().equals(token)) {
                r.addProperty("status", "blocked");
                return Resp.json(r);
            }
        data.getAsJsonObject("fcm_tokens").addProperty(String.valueOf(req.p("gbr")), token);
        return Resp.json(r);
    }

    private Resp fcmLogout(Req req) {
        JsonObject tokens = data.getAsJsonObject("fcm_tokens");
        String gbr = String.valueOf(req.p("gbr"));
        if (tokens.has(gbr) && tokens.get(gbr).getAsString().equals(req.p("registration_id"))) tokens.remove(gbr);
        return Resp.json(answer("success"));
    }

    private Resp fcmTest(Req req) {
        JsonElement token = data.getAsJsonObject("fcm_tokens").get(String.valueOf(req.p("gbr")));
        if (token == null) return Resp.json(error("Устройство ГБР не зарегистрировано для уведомлений"));
        JsonObject push = new JsonObject();
        push.add("to", token);
        JsonObject payload = new JsonObject();
        payload.addProperty("title", "Проверка уведомлений");
        payload.addProperty("message", req.p("message"));
        push.add("data", payload);
        pushes.add(push);
        return Resp.json(answer("success"));
    }

    // ---- panel events ----

    private Resp panelEvents(Req req) {
        int prev = Math.max(0, req.i("prev"));
        long end = System.currentTimeMillis() / 1000 - 3600L * prev;
        long start = end - 3600;
        JsonArray list = new JsonArray();
        JsonArray events = data.getAsJsonObject("panel_events").getAsJsonArray(String.valueOf(req.i("panel")));
        if (events != null)
            for (JsonElement e : events) {
                JsonObject ev = e.getAsJsonObject();
                long at = started - 60 * ev.get("minutes_ago").getAsLong();
                if (at < start || at > end) continue;
                JsonObject o = ev.deepCopy();
                o.remove("minutes_ago");
                o.addProperty("date", DATE.format(Instant.ofEpochSecond(at).atZone(zone)));
                o.addProperty("time", TIME.format(Instant.ofEpochSecond(at).atZone(zone)));
                list.add(o);
            }
        JsonObject r = answer("success");
        r.addProperty("start_range", DATE_TIME.format(Instant.ofEpochSecond(start).atZone(zone)));
        r.addProperty("end_range", DATE_TIME.format(Instant.ofEpochSecond(end).atZone(zone)));
        r.add("data", list);
        return Resp.json(r);
    }

    // ---- objects ----

    private Resp streets(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("streets")) {
            JsonObject s = e.getAsJsonObject();
            int locality = s.get("locality_id").getAsInt();
            JsonObject l = find(data.getAsJsonArray("localities"), "id", String.valueOf(locality));
            if (locality != req.i("locality_id") || l.get("region_id").getAsInt() != req.i("region_id")) continue;
            JsonObject o = s.deepCopy();
            o.addProperty("locality__name", l.get("name").getAsString());
            list.add(o);
        }
        return list("street", list);
    }

    private Resp search(Req req) {
        JsonObject clients = new JsonObject();
        for (JsonElement c : data.getAsJsonArray("clients")) {
            JsonObject client = c.getAsJsonObject();
            JsonObject contracts = new JsonObject();
            for (JsonElement k : client.getAsJsonArray("contracts")) {
                JsonObject contract = k.getAsJsonObject();
                JsonObject objects = new JsonObject();
                for (JsonElement ob : contract.getAsJsonArray("objects")) {
                    JsonObject object = ob.getAsJsonObject();
                    if (!matches(object, req)) continue;
                    JsonObject o = new JsonObject();
                    for (String f : new String[]{"id", "name", "status", "status_name", "comment", "console__name", "console_number", "bind"})
                        o.addProperty(f, object.get(f).getAsString());
                    JsonObject address = new JsonObject();
                    address.addProperty("string", addressString(object));
                    o.add("address", address);
                    o.add("subtype_list", object.get("subtypes"));
                    objects.add(object.get("id").getAsString(), o);
                }
                if (objects.size() == 0) continue;
                JsonObject ko = new JsonObject();
                ko.add("object_list", objects);
                contracts.add(contract.get("id").getAsString(), ko);
            }
            if (contracts.size() == 0) continue;
            JsonObject co = new JsonObject();
            co.addProperty("name", client.get("name").getAsString());
            co.add("contract_list", contracts);
            clients.add(client.get("id").getAsString(), co);
        }
        JsonObject r = new JsonObject();
        r.add("client_list", clients);
        return Resp.json(r);
    }

    /** Whether an object fits each of the six search fields that the request gives. */
    private static boolean matches(JsonObject object, Req req) {
        JsonObject address = object.getAsJsonObject("address");
        String[][] exact = {{"address_region", address.get("region").getAsString()},
                {"address_locality", address.get("locality").getAsString()},
                {"address_street", address.get("street").getAsString()},
                {"address_building", address.get("building").getAsString()},
                {"console_number", object.get("console_number").getAsString()}};
        for (String[] f : exact) {
            String v = req.p(f[0]);
            if (v != null && !v.isEmpty() && !v.equalsIgnoreCase(f[1])) return false;
        }
        String name = req.p("object__name");
        return name == null || object.get("name").getAsString().toLowerCase().contains(name.toLowerCase());
    }

    private Resp bind(Req req) {
        JsonObject object = objectOfBind(req.i("bind"));
        if (object == null) return Resp.status(404, "Объект не найден");
        JsonObject address = object.getAsJsonObject("address");
        JsonObject a = new JsonObject();
        a.addProperty("region", address.get("region").getAsInt());
        a.addProperty("locality", address.get("locality").getAsInt());
        a.addProperty("street", address.get("street").getAsInt());
        a.addProperty("street__name", name("streets", address.get("street")));
        a.addProperty("building__name", address.get("building").getAsString());
        a.addProperty("placement", address.has("placement") ? address.get("placement").getAsString() : "");
        a.addProperty("string_", addressString(object));
        a.addProperty("string", addressString(object));
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "occupation", "center", "comment"}) o.add(f, object.get(f));
        o.add("address", a);
        JsonObject core = new JsonObject();
        core.addProperty("name", "Ответственный менеджер");
        core.add("sentry_user_id", object.get("manager_id"));
        JsonArray cores = new JsonArray();
        cores.add(core);
        JsonObject workflow = new JsonObject();
        workflow.add("core", cores);
        JsonObject b = new JsonObject();
        b.add("object", o);
        b.add("subtype_list", object.get("subtypes"));
        b.add("console_number", object.get("console_number"));
        b.add("console__name", object.get("console__name"));
        b.add("workflow_list", workflow);
        JsonObject r = new JsonObject();
        r.add("bind", b);
        return Resp.json(r);
    }

    private Resp createTask(Req req) {
        JsonArray errors = new JsonArray();
        if (objectOfBind(req.i("bind")) == null) errors.add("Объект не найден");
        if (req.p("task_type") == null || req.p("task_type").isEmpty()) errors.add("Не указан тип заявки");
        if (req.p("comment") == null || req.p("comment").isEmpty()) errors.add("Не указан комментарий");
        if (errors.size() > 0) {
            JsonObject r = answer("error");
            r.add("errors", errors);
            return Resp.json(r);
        }
        JsonObject task = new JsonObject();
        task.addProperty("task_id", nextTaskId++);
        for (String f : new String[]{"bind", "complete_date", "task_type", "warden", "doer", "comment", "file_description_0"})
            task.addProperty(f, req.p(f));
        JsonArray taskFiles = new JsonArray();
        for (Map.Entry<String, byte[]> f : req.fileParts.entrySet()) {
            JsonObject file = new JsonObject();
            file.addProperty("name", req.fileNames.get(f.getKey()));
            file.addProperty("size", f.getValue().length);
            file.addProperty("jpeg", f.getValue().length > 2 && (f.getValue()[0] & 0xff) == 0xff && (f.getValue()[1] & 0xff) == 0xd8);
            taskFiles.add(file);
        }
        task.add("files", taskFiles);
        data.getAsJsonArray("tasks").add(task);
        JsonObject r = answer("done");
        r.add("task_id", task.get("task_id"));
        r.addProperty("file", taskFiles.size());
        return Resp.json(r);
    }

    private Resp quiz() {
        JsonObject r = answer("success");
        JsonObject quiz = data.getAsJsonObject("quiz");
        for (String k : new String[]{"ranks", "groups", "questions"}) r.add(k, quiz.get(k));
        return Resp.json(r);
    }

    private Resp quizResult(Req req, String user) {
        JsonObject result = new JsonObject();
        result.addProperty("by", user);
        for (Map.Entry<String, String> e : req.params.entrySet()) result.addProperty(e.getKey(), e.getValue());
        data.getAsJsonArray("quiz_results").add(result);
        return Resp.json(answer("success"));
    }

    // ---- helpers ----

    private static JsonObject answer(String answer) {
        JsonObject r = new JsonObject();
        r.addProperty("answer", answer);
        return r;
    }

    private static JsonObject error(String text) {
        JsonObject r = answer("error");
        r.addProperty("error", text);
        r.addProperty("error_ru", text);
        return r;
    }

    private static Resp items(JsonArray items) {
        JsonObject r = new JsonObject();
        r.add("items", items);
        return Resp.json(r);
    }

    private static Resp list(String key, JsonArray list) {
        JsonObject r = new JsonObject();
        r.add(key, list);
        r.addProperty("error", "");
        return Resp.json(r);
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value.trim())) return o;
        }
        return null;
    }

    private String name(String list, JsonElement id) {
        JsonObject o = find(data.getAsJsonArray(list), "id", id.getAsString());
        return o == null ? "" : o.get("name").getAsString();
    }

    private String addressString(JsonObject object) {
        JsonObject a = object.getAsJsonObject("address");
        return name("regions", a.get("region")) + ", " + name("localities", a.get("locality")) + ", ул. "
                + name("streets", a.get("street")) + ", " + a.get("building").getAsString();
    }

    private JsonObject objectOfBind(int bind) {
        for (JsonElement c : data.getAsJsonArray("clients"))
            for (JsonElement k : c.getAsJsonObject().getAsJsonArray("contracts"))
                for (JsonElement o : k.getAsJsonObject().getAsJsonArray("objects"))
                    if (o.getAsJsonObject().get("bind").getAsInt() == bind) return o.getAsJsonObject();
        return null;
    }

    /** [lon, lat] from an object's center "lat,lon", or null when it has none. */
    private static JsonArray lonLat(JsonObject object) {
        if (object == null) return null;
        String[] c = object.get("center").getAsString().split(",");
        if (c.length != 2) return null;
        JsonArray a = new JsonArray();
        a.add(Double.parseDouble(c[1]));
        a.add(Double.parseDouble(c[0]));
        return a;
    }
}
