/*
 * The server stand-in: a small working replacement for the maker's account, VOD and live servers,
 * which can't be had. It runs in the test JVM on 127.0.0.1 (free ports) and answers what the app's
 * own request code asks, computing every answer from the request and catalogue.json beside this
 * file (kinds, titles, topics, live channels with their programme cycles).
 *
 * Starting: StandInServer.start() (tests and the README's start command) starts one server per
 * class loader and sets the system property vod.innerHost, which MainActivity hands to
 * linkConfig.setInnerHost instead of the real host; so it must run before the first MainActivity
 * of the JVM. It also sets javax.net.ssl.trustStore* to standin-trust.p12, so that the JVM's
 * default trust accepts its HTTPS port (certificate of standin.p12, for 127.0.0.1).
 *
 * The purchase check stays in force: every device needs payment and every recharge card is
 * refused. Only a test's own Java call, markPaid(mac), makes a device paid; reset() forgets all
 * paid devices and tokens. tokenLifetimeSeconds (catalogue: token_lifetime_s) and appVersionCode
 * (catalogue: app.version_code) may be changed by tests: an appVersionCode above the app's
 * versionCode (1) makes the account answer offer an update; reset() sets it back.
 *
 * Hosts (no trailing slash): inner host http://127.0.0.1:P/api/app (account), VOD host
 * http://127.0.0.1:P/v, data host http://127.0.0.1:P/d; the account answer hands out the last
 * two. https://127.0.0.1:Q serves the same paths (used by the web-page channel's master playlist).
 *
 * Account (inner host; POST JSON, answer {"code":0 or an error code,"msg":text,"data":...}):
 *   /activate {mac,dev_type,app_id,app_key,hardware,version_code} -> data {usr_id}; any device
 *             with a MAC activates (activation is no payment).
 *   /account  {usr_id,mac,version_code} -> paid: data {usr_id,need_pay:false,vod_host,data_host}
 *             plus update {version_code,url,msg} when appVersionCode > version_code;
 *             unpaid: code 10016 "Payment needed", data {need_pay:true}; unknown usr_id: 10015.
 *   /token    {usr_id,mac} -> paid: data {token,expires_in (seconds)}; unpaid: 10016.
 *   /pay      {usr_id,mac,code,pass} -> always code 10020 "Recharge card <code> refused".
 *   /data     {code} with the token headers -> data: "1-1-4" the live channel list
 *             {"data":[{"kind","channels":[{"id","number","name","search_name","logo","url",
 *             "type":"hls"|"page","hide"}]}]} (logo and url relative to the data host; type
 *             "page" is a web page holding an hlsManifestUrl); "1-1-8" the catch-up list
 *             {"data":[{"category","channelId","type":"hls","name","url"}]} (PlayBackBean /
 *             PlayBackData; url relative to the data host); other codes: 10030.
 *   GET /update/<v>.apk -> the update file (placeholder bytes).
 *   GET /ipinfo -> {"ip":the caller's address,"address":its description} (the public-IP info).
 * Token headers: X-Usr-Id, X-Token (AppConfig.getHeaders); without a valid unexpired token of a
 * paid device, /data, /v/vod/*, /v/media/*, /v/subs/* and /d/dvr/* answer 401.
 *
 * VOD (VOD host; POST of VodQuery.buildQuery() plus pageNo (from 1), count (page size, 0 = all)
 * and vod_id; answer {"code":0,"msg":"ok","data":...}):
 *   /vod/list, /vod/search, /vod/voice, /vod/topics, /vod/tags -> data
 *   {"total":matches,"pageNo","count","data_list":[...]}; /vod/detail -> data {"data_map":{...}};
 *   /vod/topic_movies (topicIds: comma list of topic ids, else topicId) -> data {"total",
 *   "data_list":[{"topic_id","name","total","pageNo","count","data_list":[title...]}]}, each
 *   topic's titles paged by pageNo and count.
 *   Title (list item): vod_id, type_id_1, name, vod_sub, vod_pic, vod_pic_thumb, vod_pic_slide
 *   (relative image paths), vod_year, content, vod_director, vod_actor (comma list), vod_remarks,
 *   vod_score, vod_class (comma list), vod_lang, vod_area, vod_version (the resolution, then
 *   多音轨 with several audio tracks, 字幕 with subtitles, 杜比 for the 杜比 class), vod_serial,
 *   vod_total. Kind, class and language names are the app's (res/values/kinds.xml: 电影, 粤语,
 *   Netflix电影 ...); the catalogue's *_tran lists give the English names shown.
 *   Filters (OR within a field, AND across): type_id, type_class (any of the title's classes),
 *   vod_language, area, year, earlier_year (year before the value); with a topicId: a numeric
 *   topic's titles, else the titles of the kind whose type_name it is (its type, or its name as
 *   the title's language or class). Sorting: sortType 1 year, 2 score, 3 name; without one (0 or
 *   -1) the topicName row decides: 新片上线 year, 推荐 score, 最新更新 newest added, else
 *   catalogue order; sortord 2 ascending, else descending. Search: searchValue, searchType 1 = contained in name or vod_sub,
 *   otherwise lower-case letters contained in the name, or a prefix of the words' initials or of
 *   the pinyin. Voice (vod_voice_cfg's voiceRequestType): 1 the vocabulary (vod_id, vod_name,
 *   vod_name_en, vod_sub, vod_director, vod_actor of every title), 2 the title vod_id, else the
 *   titles whose name or pinyin contains searchName, or that plus director or actor for
 *   searchNameDirectorActor (upper case, spaces ignored), filtered and paged. Topics: topic_id, name, topic_en,
 *   topic_sub, topic_pic, topic_pic_thumb, topic_type, topic_remarks (comma list of the kind
 *   names it belongs to), topic_rel_vod (comma list of vod ids).
 *   Kinds: type_id, type_name, type_sort, type_class, type_area, type_lang and their *_tran.
 *   Detail data_map: the title's keys plus vod_duration (minutes per episode), vod_state,
 *   play_url [{setOrder,title,play_url:"/media/<id>/<ep>/master.m3u8"}], subtitles_<lang>
 *   [{setOrder,play_subtitle:"/subs/<id>/<ep>/<lang>.srt"}] (lang: en, zh, tw, ...) and
 *   vod_rel_vod (up to 6 titles of the same type sharing a class).
 * Media (VOD host): master.m3u8 (#EXT-X-MEDIA audio tracks audio_<lang>.m3u8, one 1080p
 *   variant video.m3u8); media playlists of 10 s segments whose #EXTINF sum to vod_duration,
 *   ending with #EXT-X-ENDLIST; segments are one 188-byte TS packet; the SRT files have a cue every
 *   5 minutes. Images: /poster/<id>.png, /poster/<id>_thumb.png, /poster/<id>_slide.png,
 *   /topic/<id>.png (VOD host), /logo/<channel>.png (data host): a solid shape on a dark ground,
 *   coloured by the name.
 * Live (data host): /live/<ch>/index.m3u8 a live playlist (6 s segments, media sequence from the
 *   clock, no ENDLIST); /live/<ch>/page.html a web page whose "hlsManifestUrl" is the https
 *   /live/<ch>/master.m3u8, with RESOLUTION 854x480, 1280x720 and 1920x1080 variants
 *   (<h>p.m3u8, absolute https URLs, live playlists; RESOLUTION the tags' last attribute).
 * EPG: /dvr/mt9txb8x/epg/<ch>/<yyyy-MM-dd>.json -> {"channel","date","data":[{"foreId","title",
 *   "playTimestamp","endTimestamp" (epoch seconds),"showPlayTime","showEndTime" ("HH:mm")}]}: the
 *   channel's programme cycle repeated from local midnight to midnight (the JVM's time zone).
 * Catch-up: /dvr/<ch>/playback.m3u8?start=<s>&end=<s> (epoch seconds, within the last 7 days,
 *   not in the future, catch-up channels only) -> a media playlist of end-start seconds with
 *   #EXT-X-PROGRAM-DATE-TIME and #EXT-X-ENDLIST; its segments (<start>_<i>.ts) are three TS packets
 *   a player can open: a PAT, a PMT naming one AAC stream, and that stream's one silent ADTS frame
 *   stamped at i * 10 s.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    public static final String INNER_HOST_PROPERTY = "vod.innerHost";
    public static final int CODE_OK = 0, CODE_NOT_ACTIVATED = 10015, CODE_NEED_PAY = 10016,
            CODE_CARD_REFUSED = 10020, CODE_UNKNOWN_CONFIG = 10030;
    private static final int SEGMENT_S = 10, LIVE_SEGMENT_S = 6;
    private static final String PASS = "standin";
    private static StandInServer instance;

    private final JsonObject catalogue;
    private final HttpServer http;
    private final HttpsServer https;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** usr_id -> mac of every activated device. */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** token -> {usr_id, expiry ms}. */
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    public volatile long tokenLifetimeSeconds;
    public volatile int appVersionCode;

    public static synchronized StandInServer start() {
        if (instance == null) {
            System.setProperty("java.awt.headless", "true");
            try {
                instance = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in failed to start", e);
            }
            System.setProperty(INNER_HOST_PROPERTY, instance.innerHost());
        }
        return instance;
    }

    private StandInServer() throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        tokenLifetimeSeconds = catalogue.get("token_lifetime_s").getAsLong();
        appVersionCode = catalogue.getAsJsonObject("app").get("version_code").getAsInt();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
            keys.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String trust = Paths.get(StandInServer.class.getResource("standin-trust.p12").toURI()).toString();
        System.setProperty("javax.net.ssl.trustStore", trust);
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public String innerHost() {
        return base() + "/api/app";
    }

    public String vodHost() {
        return base() + "/v";
    }

    public String dataHost() {
        return base() + "/d";
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private String secureBase() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    /** Marks a device paid; for tests only (no request can do it). */
    public void markPaid(String mac) {
        paid.add(normalMac(mac));
    }

    /** Forgets every paid device and every token, and offers no update again. */
    public void reset() {
        paid.clear();
        tokens.clear();
        appVersionCode = catalogue.getAsJsonObject("app").get("version_code").getAsInt();
    }

    private static String normalMac(String mac) {
        return mac == null ? "" : mac.replace(":", "").toLowerCase(Locale.ROOT);
    }

    /* ---------------------------------------------------------------- HTTP */

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Answer text(String type, String body) {
        return new Answer(200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer json(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) answer.add("data", data);
        return text("application/json; charset=utf-8", answer.toString());
    }

    private static Answer status(int status) {
        return new Answer(status, "text/plain", ("HTTP " + status).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject body = raw.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            answer = route(ex, ex.getRequestURI(), body);
        } catch (RuntimeException e) {
            answer = status(400);
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer route(HttpExchange ex, URI uri, JsonObject body) throws IOException {
        String[] p = uri.getPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String usrId = ex.getRequestHeaders().getFirst("X-Usr-Id");
        boolean authorized = authorized(usrId, ex.getRequestHeaders().getFirst("X-Token"));
        if (p.length == 3 && p[0].equals("api") && p[1].equals("app")) {
            switch (p[2]) {
                case "activate": return activate(body);
                case "account": return account(body);
                case "token": return token(body);
                case "pay": return json(CODE_CARD_REFUSED, "Recharge card " + str(body, "code") + " refused", null);
                case "ipinfo": return ipInfo(ex);
                case "data": return authorized ? config(str(body, "code")) : status(401);
                default: return status(404);
            }
        }
        if (p.length == 4 && p[0].equals("api") && p[2].equals("update") && p[3].equals(appVersionCode + ".apk")) {
            return new Answer(200, "application/vnd.android.package-archive",
                    ("update " + appVersionCode).getBytes(StandardCharsets.UTF_8));
        }
        if (p.length == 3 && p[0].equals("v") && p[1].equals("vod")) {
            return authorized ? vod(p[2], body) : status(401);
        }
        if (p.length == 3 && p[1].matches("poster|topic|logo")) {
            String name = p[2].replace(".png", "");
            int w = p[1].equals("logo") ? 96 : name.endsWith("_thumb") ? 160 : name.endsWith("_slide") ? 320 : 120;
            int h = p[1].equals("logo") ? 96 : name.endsWith("_thumb") ? 90 : name.endsWith("_slide") ? 180 : 170;
            int shape = p[1].equals("topic") ? 3 : name.endsWith("_thumb") ? 1 : name.endsWith("_slide") ? 2 : 0;
            return new Answer(200, "image/png", png(p[1] + name, w, h, shape));
        }
        if (p.length == 5 && p[0].equals("v") && p[1].matches("media|subs")) {
            JsonObject title = title(intOf(p[2]));
            int ep = intOf(p[3]);
            if (!authorized) return status(401);
            if (title == null || ep < 1 || ep > title.get("episodes").getAsInt()) return status(404);
            return p[1].equals("media") ? media(title, ep, p[4]) : subtitles(title, ep, p[4]);
        }
        if (p.length == 4 && p[0].equals("d") && p[1].equals("live")) return live(channel(p[2]), p[3]);
        if (p.length == 6 && p[0].equals("d") && p[2].equals("mt9txb8x") && p[3].equals("epg")) {
            JsonObject ch = channel(p[4]);
            if (!authorized) return status(401);
            if (ch == null || !p[5].endsWith(".json")) return status(404);
            return text("application/json; charset=utf-8", epg(ch, LocalDate.parse(p[5].replace(".json", ""))).toString());
        }
        if (p.length == 4 && p[0].equals("d") && p[1].equals("dvr")) {
            JsonObject ch = channel(p[2]);
            if (!authorized) return status(401);
            if (ch == null || !ch.get("catchup").getAsBoolean()) return status(404);
            return catchUp(ch, p[3], query);
        }
        return status(404);
    }

    /* ------------------------------------------------------------- account */

    private Answer activate(JsonObject body) {
        String mac = normalMac(str(body, "mac"));
        if (mac.isEmpty()) return json(CODE_NOT_ACTIVATED, "No device address", null);
        String usrId = "u" + mac;
        devices.put(usrId, mac);
        JsonObject data = new JsonObject();
        data.addProperty("usr_id", usrId);
        return json(CODE_OK, "Activated", data);
    }

    private Answer account(JsonObject body) {
        String usrId = str(body, "usr_id");
        String mac = devices.get(usrId);
        if (mac == null) return json(CODE_NOT_ACTIVATED, "Device not activated", null);
        JsonObject data = new JsonObject();
        data.addProperty("need_pay", !paid.contains(mac));
        if (!paid.contains(mac)) return json(CODE_NEED_PAY, "Payment needed", data);
        data.addProperty("usr_id", usrId);
        data.addProperty("vod_host", vodHost());
        data.addProperty("data_host", dataHost());
        if (appVersionCode > intOf(str(body, "version_code"))) {
            JsonObject update = new JsonObject();
            update.addProperty("version_code", appVersionCode);
            update.addProperty("url", innerHost() + "/update/" + appVersionCode + ".apk");
            update.addProperty("msg", "Version " + appVersionCode + " is available");
            data.add("update", update);
        }
        return json(CODE_OK, "ok", data);
    }

    private Answer token(JsonObject body) {
        String usrId = str(body, "usr_id");
        String mac = devices.get(usrId);
        if (mac == null) return json(CODE_NOT_ACTIVATED, "Device not activated", null);
        if (!paid.contains(mac)) return json(CODE_NEED_PAY, "Payment needed", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        long lifetime = tokenLifetimeSeconds;
        tokens.put(token, new Object[]{usrId, System.currentTimeMillis() + lifetime * 1000});
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("expires_in", lifetime);
        return json(CODE_OK, "ok", data);
    }

    private boolean authorized(String usrId, String token) {
        Object[] session = token == null ? null : tokens.get(token);
        return session != null && session[0].equals(usrId) && (Long) session[1] > System.currentTimeMillis()
                && paid.contains(devices.get(usrId));
    }

    private Answer ipInfo(HttpExchange ex) {
        InetSocketAddress remote = ex.getRemoteAddress();
        JsonObject info = new JsonObject();
        info.addProperty("ip", remote.getAddress().getHostAddress());
        info.addProperty("address", remote.getAddress().isLoopbackAddress() ? "Loopback, this machine"
                : remote.getAddress().isSiteLocalAddress() ? "Local network" : "Internet");
        return text("application/json; charset=utf-8", info.toString());
    }

    private Answer config(String code) {
        JsonArray list = new JsonArray();
        if ("1-1-4".equals(code)) {
            Map<String, JsonArray> kinds = new LinkedHashMap<>();
            for (JsonElement e : catalogue.getAsJsonArray("channels")) {
                JsonObject ch = e.getAsJsonObject();
                String id = ch.get("id").getAsString();
                boolean page = ch.has("page");
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("number", ch.get("number").getAsInt());
                item.addProperty("name", ch.get("name").getAsString());
                item.addProperty("search_name", ch.get("name").getAsString().replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT));
                item.addProperty("logo", "/logo/" + id + ".png");
                item.addProperty("url", "/live/" + id + (page ? "/page.html" : "/index.m3u8"));
                item.addProperty("type", page ? "page" : "hls");
                item.addProperty("hide", ch.has("hide") && ch.get("hide").getAsBoolean());
                kinds.computeIfAbsent(ch.get("kind").getAsString(), k -> new JsonArray()).add(item);
            }
            kinds.forEach((kind, channels) -> {
                JsonObject group = new JsonObject();
                group.addProperty("kind", kind);
                group.add("channels", channels);
                list.add(group);
            });
        } else if ("1-1-8".equals(code)) {
            for (JsonElement e : catalogue.getAsJsonArray("channels")) {
                JsonObject ch = e.getAsJsonObject();
                if (!ch.get("catchup").getAsBoolean()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("category", ch.get("kind").getAsString());
                item.addProperty("channelId", ch.get("id").getAsString());
                item.addProperty("type", "hls");
                item.addProperty("name", ch.get("name").getAsString());
                item.addProperty("url", "/dvr/" + ch.get("id").getAsString() + "/playback.m3u8");
                list.add(item);
            }
        } else {
            return json(CODE_UNKNOWN_CONFIG, "Unknown config " + code, null);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return json(CODE_OK, "ok", data);
    }

    /* ----------------------------------------------------------------- VOD */

    private Answer vod(String endpoint, JsonObject q) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("titles")) titles.add(e.getAsJsonObject());
        switch (endpoint) {
            case "tags": return list(catalogue.getAsJsonArray("kinds"), q);
            case "topics": {
                JsonArray topics = new JsonArray();
                for (JsonElement e : catalogue.getAsJsonArray("topics")) {
                    JsonObject topic = e.getAsJsonObject().deepCopy();
                    JsonArray ids = (JsonArray) topic.remove("vod_ids");
                    StringBuilder rel = new StringBuilder();
                    for (JsonElement id : ids) rel.append(rel.length() > 0 ? "," : "").append(id.getAsInt());
                    topic.addProperty("topic_pic", "/topic/" + topic.get("topic_id").getAsInt() + ".png");
                    topic.addProperty("topic_pic_thumb", "/topic/" + topic.get("topic_id").getAsInt() + "_thumb.png");
                    topic.addProperty("topic_rel_vod", rel.toString());
                    topics.add(topic);
                }
                return list(topics, q);
            }
            case "detail": {
                JsonObject t = title(q.has("vod_id") ? q.get("vod_id").getAsInt() : 0);
                if (t == null) return status(404);
                JsonObject data = new JsonObject();
                data.add("data_map", detail(t));
                return json(CODE_OK, "ok", data);
            }
            case "topic_movies": {
                JsonArray topics = new JsonArray();
                String ids = str(q, "topicIds").isEmpty() ? str(q, "topicId") : str(q, "topicIds");
                for (JsonElement e : catalogue.getAsJsonArray("topics")) {
                    JsonObject topic = e.getAsJsonObject();
                    if (!Arrays.asList(ids.split(",")).contains(topic.get("topic_id").getAsString())) continue;
                    JsonArray items = new JsonArray();
                    for (JsonElement id : topic.getAsJsonArray("vod_ids")) items.add(listItem(title(id.getAsInt())));
                    JsonObject entry = page(items, q);
                    entry.addProperty("topic_id", topic.get("topic_id").getAsInt());
                    entry.addProperty("name", topic.get("name").getAsString());
                    topics.add(entry);
                }
                return json(CODE_OK, "ok", page(topics, new JsonObject()));
            }
            case "list": break;
            case "search": titles.removeIf(t -> !searchMatches(t, q)); break;
            case "voice": {
                JsonObject cfg = q.has("vod_voice_cfg") ? JsonParser.parseString(q.get("vod_voice_cfg").getAsString()).getAsJsonObject() : new JsonObject();
                int type = cfg.has("voiceRequestType") ? cfg.get("voiceRequestType").getAsInt() : 0;
                if (type == 1) {
                    JsonArray vocabulary = new JsonArray();
                    for (JsonObject t : titles) vocabulary.add(voiceItem(t));
                    return list(vocabulary, new JsonObject());
                }
                if (type == 2) {
                    titles.removeIf(t -> t.get("id").getAsInt() != intOf(str(q, "vod_id")));
                } else {
                    titles.removeIf(t -> !voiceMatches(t, str(cfg, "searchName"), str(cfg, "searchNameDirectorActor")));
                }
                break;
            }
            default: return status(404);
        }
        titles.removeIf(t -> !filterMatches(t, q));
        sort(titles, q);
        JsonArray items = new JsonArray();
        for (JsonObject t : titles) items.add(listItem(t));
        return list(items, q);
    }

    private static Answer list(JsonArray all, JsonObject q) {
        return json(CODE_OK, "ok", page(all, q));
    }

    /** {"total","pageNo","count","data_list"}: page pageNo of count items (all when count is 0). */
    private static JsonObject page(JsonArray all, JsonObject q) {
        int count = q.has("count") ? q.get("count").getAsInt() : 0;
        int pageNo = Math.max(1, q.has("pageNo") ? q.get("pageNo").getAsInt() : 1);
        JsonArray items = new JsonArray();
        int from = count > 0 ? (pageNo - 1) * count : 0, to = count > 0 ? Math.min(all.size(), from + count) : all.size();
        for (int i = from; i < to; i++) items.add(all.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.addProperty("pageNo", pageNo);
        data.addProperty("count", count);
        data.add("data_list", items);
        return data;
    }

    private JsonObject title(int id) {
        for (JsonElement e : catalogue.getAsJsonArray("titles")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<String> values(JsonObject q, String key) {
        List<String> list = new ArrayList<>();
        if (q.has(key) && q.get(key).isJsonArray()) {
            for (JsonElement e : q.getAsJsonArray(key)) list.add(e.getAsString());
        }
        return list;
    }

    private boolean filterMatches(JsonObject t, JsonObject q) {
        String topicId = str(q, "topicId");
        if (!topicId.isEmpty() && !topicTitles(topicId).contains(t.get("id").getAsInt())) return false;
        List<String> types = values(q, "type_id"), classes = values(q, "type_class");
        List<String> langs = values(q, "vod_language"), areas = values(q, "area");
        List<String> years = values(q, "year"), earlier = values(q, "earlier_year");
        if (!types.isEmpty() && !types.contains(t.get("type").getAsString())) return false;
        if (!langs.isEmpty() && !langs.contains(t.get("lang").getAsString())) return false;
        if (!areas.isEmpty() && !areas.contains(t.get("area").getAsString())) return false;
        if (!classes.isEmpty() && Arrays.stream(t.get("class").getAsString().split(",")).noneMatch(classes::contains)) return false;
        int year = t.get("year").getAsInt();
        boolean inYears = years.contains(String.valueOf(year)) || earlier.stream().anyMatch(v -> year < intOf(v));
        return (years.isEmpty() && earlier.isEmpty()) || inYears;
    }

    /** A numeric topic's titles, else those of the kind whose type_name is topicId. */
    private List<Integer> topicTitles(String topicId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            if (topic.get("topic_id").getAsString().equals(topicId)) {
                for (JsonElement id : topic.getAsJsonArray("vod_ids")) ids.add(id.getAsInt());
                return ids;
            }
        }
        for (JsonElement e : catalogue.getAsJsonArray("kinds")) {
            JsonObject kind = e.getAsJsonObject();
            if (!kind.get("type_name").getAsString().equals(topicId)) continue;
            for (JsonElement t : catalogue.getAsJsonArray("titles")) {
                JsonObject title = t.getAsJsonObject();
                if (title.get("type").getAsInt() == kind.get("type_id").getAsInt()
                        || title.get("lang").getAsString().equals(topicId)
                        || Arrays.asList(title.get("class").getAsString().split(",")).contains(topicId)) {
                    ids.add(title.get("id").getAsInt());
                }
            }
        }
        return ids;
    }

    private static void sort(List<JsonObject> titles, JsonObject q) {
        int sortType = q.has("sortType") ? q.get("sortType").getAsInt() : -1;
        if (sortType <= 0) sortType = Arrays.asList("", "新片上线", "推荐", "", "最新更新").indexOf(str(q, "topicName"));
        Comparator<JsonObject> order;
        switch (sortType) {
            case 1: order = Comparator.comparingInt(t -> t.get("year").getAsInt()); break;
            case 2: order = Comparator.comparingDouble(t -> t.get("score").getAsDouble()); break;
            case 3: order = Comparator.comparing(t -> t.get("name").getAsString()); break;
            case 4: order = Comparator.comparingInt(t -> t.get("id").getAsInt()); break;
            default: return;
        }
        titles.sort(q.has("sortord") && q.get("sortord").getAsInt() == 2 ? order : order.reversed());
    }

    private static boolean searchMatches(JsonObject t, JsonObject q) {
        String value = str(q, "searchValue");
        if (value.isEmpty()) return false;
        String name = t.get("name").getAsString(), sub = str(t, "sub");
        if (q.has("searchType") && q.get("searchType").getAsInt() == 1) {
            return name.contains(value) || sub.contains(value);
        }
        String letters = value.toLowerCase(Locale.ROOT);
        StringBuilder initials = new StringBuilder();
        for (String word : name.split("\\s+")) if (!word.isEmpty()) initials.append(word.charAt(0));
        return name.toLowerCase(Locale.ROOT).contains(letters) || initials.toString().toLowerCase(Locale.ROOT).startsWith(letters)
                || str(t, "pinyin").toLowerCase(Locale.ROOT).startsWith(letters);
    }

    private static boolean voiceMatches(JsonObject t, String name, String nameDirectorActor) {
        // spaces don't count: the app sends the pinyin of each character followed by a space
        String key = (name.isEmpty() ? nameDirectorActor : name).toUpperCase(Locale.ROOT).replace(" ", "");
        if (key.isEmpty()) return false;
        String titles = (t.get("name").getAsString() + " " + str(t, "sub") + " " + str(t, "pinyin")).toUpperCase(Locale.ROOT).replace(" ", "");
        String people = (t.get("director").getAsString() + "," + t.get("actor").getAsString()).toUpperCase(Locale.ROOT).replace(" ", "");
        return titles.contains(key) || (name.isEmpty() && people.contains(key));
    }

    private static JsonObject listItem(JsonObject t) {
        int id = t.get("id").getAsInt(), episodes = t.get("episodes").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("vod_id", id);
        item.addProperty("type_id_1", t.get("type").getAsInt());
        item.addProperty("name", t.get("name").getAsString());
        item.addProperty("vod_sub", str(t, "sub"));
        item.addProperty("vod_pic", "/poster/" + id + ".png");
        item.addProperty("vod_pic_thumb", "/poster/" + id + "_thumb.png");
        item.addProperty("vod_pic_slide", "/poster/" + id + "_slide.png");
        item.addProperty("vod_year", t.get("year").getAsString());
        item.addProperty("content", t.get("name").getAsString() + " (" + t.get("year").getAsString() + "): "
                + t.get("class").getAsString().replace(",", ", ") + " from " + t.get("area").getAsString()
                + ", in " + t.get("lang").getAsString() + ", directed by " + t.get("director").getAsString() + ".");
        item.addProperty("vod_director", t.get("director").getAsString());
        item.addProperty("vod_actor", t.get("actor").getAsString());
        item.addProperty("vod_remarks", episodes > 1 ? episodes + " episodes" : t.get("version").getAsString());
        item.addProperty("vod_score", t.get("score").getAsString());
        item.addProperty("vod_class", t.get("class").getAsString());
        item.addProperty("vod_lang", t.get("lang").getAsString());
        item.addProperty("vod_area", t.get("area").getAsString());
        item.addProperty("vod_version", t.get("version").getAsString()
                + (t.get("audio").getAsString().contains(",") ? ",多音轨" : "") + (str(t, "subs").isEmpty() ? "" : ",字幕")
                + (t.get("class").getAsString().contains("杜比") ? ",杜比" : ""));
        item.addProperty("vod_serial", episodes);
        item.addProperty("vod_total", episodes);
        return item;
    }

    private static JsonObject voiceItem(JsonObject t) {
        JsonObject item = new JsonObject();
        item.addProperty("vod_id", t.get("id").getAsInt());
        item.addProperty("vod_name", str(t, "sub").isEmpty() ? t.get("name").getAsString() : str(t, "sub"));
        item.addProperty("vod_name_en", t.get("name").getAsString());
        item.addProperty("vod_sub", str(t, "sub"));
        item.addProperty("vod_director", t.get("director").getAsString());
        item.addProperty("vod_actor", t.get("actor").getAsString());
        return item;
    }

    private JsonObject detail(JsonObject t) {
        int id = t.get("id").getAsInt(), episodes = t.get("episodes").getAsInt();
        JsonObject map = listItem(t);
        map.addProperty("vod_duration", t.get("minutes").getAsString());
        map.addProperty("vod_state", "completed");
        JsonArray urls = new JsonArray();
        for (int ep = 1; ep <= episodes; ep++) {
            JsonObject url = new JsonObject();
            url.addProperty("setOrder", String.valueOf(ep));
            url.addProperty("title", episodes > 1 ? "Episode " + ep : t.get("name").getAsString());
            url.addProperty("play_url", "/media/" + id + "/" + ep + "/master.m3u8");
            urls.add(url);
        }
        map.add("play_url", urls);
        for (String lang : t.get("subs").getAsString().split(",")) {
            JsonArray subs = new JsonArray();
            for (int ep = 1; ep <= episodes; ep++) {
                JsonObject sub = new JsonObject();
                sub.addProperty("setOrder", String.valueOf(ep));
                sub.addProperty("play_subtitle", "/subs/" + id + "/" + ep + "/" + lang + ".srt");
                subs.add(sub);
            }
            map.add("subtitles_" + lang, subs);
        }
        JsonArray related = new JsonArray();
        List<String> classes = Arrays.asList(t.get("class").getAsString().split(","));
        for (JsonElement e : catalogue.getAsJsonArray("titles")) {
            JsonObject other = e.getAsJsonObject();
            if (related.size() < 6 && other != t && other.get("type").equals(t.get("type"))
                    && Arrays.stream(other.get("class").getAsString().split(",")).anyMatch(classes::contains)) {
                related.add(listItem(other));
            }
        }
        map.add("vod_rel_vod", related);
        return map;
    }

    /* --------------------------------------------------------------- media */

    private static Answer playlist(String body) {
        return text("application/vnd.apple.mpegurl", body);
    }

    /** A media playlist of seconds in SEGMENT_S pieces named prefix + index + ".ts". */
    private static String mediaPlaylist(long seconds, String prefix, String head) {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_S
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n" + head);
        for (long done = 0, i = 0; done < seconds; done += SEGMENT_S, i++) {
            m3u8.append(String.format(Locale.ROOT, "#EXTINF:%d.000,\n%s%d.ts\n", Math.min(SEGMENT_S, seconds - done), prefix, i));
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    private static Answer segment() {
        byte[] ts = new byte[188];
        Arrays.fill(ts, (byte) 0xFF);
        ts[0] = 0x47;
        ts[1] = 0x1F;
        ts[3] = 0x10;
        return new Answer(200, "video/mp2t", ts);
    }

    /**
     * A catch-up segment a player can open: a PAT, a PMT naming one AAC audio stream, and that
     * stream's single silent ADTS frame, stamped at the segment's place (index * SEGMENT_S).
     */
    private static Answer audioSegment(long index) {
        byte[] ts = new byte[3 * 188];
        Arrays.fill(ts, (byte) 0xFF);
        int[] pat = {0x00, 0xB0, 0x0D, 0x00, 0x01, 0xC1, 0x00, 0x00, 0x00, 0x01, 0xE1, 0x00};
        int[] pmt = {0x02, 0xB0, 0x12, 0x00, 0x01, 0xC1, 0x00, 0x00, 0xE1, 0x01, 0xF0, 0x00, 0x0F, 0xE1, 0x01, 0xF0, 0x00};
        section(ts, 0, 0x0000, pat);
        section(ts, 188, 0x0100, pmt);
        long pts = 90000L * SEGMENT_S * index + 90000;
        int[] pes = {0x47, 0x41, 0x01, 0x10, 0x00, 0x00, 0x01, 0xC0, 0x00, 178, 0x80, 0x80, 0x05,
                (int) (0x21 | ((pts >> 29) & 0x0E)), (int) ((pts >> 22) & 0xFF), (int) (((pts >> 14) & 0xFE) | 1),
                (int) ((pts >> 7) & 0xFF), (int) (((pts << 1) & 0xFE) | 1),
                0xFF, 0xF1, 0x50, 0x80, (170 >> 3) & 0xFF, ((170 & 7) << 5) | 0x1F, 0xFC};
        for (int i = 0; i < pes.length; i++) ts[376 + i] = (byte) pes[i];
        Arrays.fill(ts, 376 + pes.length, ts.length, (byte) 0);
        return new Answer(200, "video/mp2t", ts);
    }

    /** One TS packet at offset carrying a PSI section (pointer field 0) and its MPEG-2 CRC. */
    private static void section(byte[] ts, int offset, int pid, int[] section) {
        ts[offset] = 0x47;
        ts[offset + 1] = (byte) (0x40 | pid >> 8);
        ts[offset + 2] = (byte) pid;
        ts[offset + 3] = 0x10;
        ts[offset + 4] = 0;
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < section.length; i++) {
            ts[offset + 5 + i] = (byte) section[i];
            crc ^= section[i] << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) ts[offset + 5 + section.length + i] = (byte) (crc >>> (24 - 8 * i));
    }

    private static Answer media(JsonObject t, int ep, String file) {
        long seconds = t.get("minutes").getAsLong() * 60;
        if (file.equals("master.m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:4\n");
            boolean first = true;
            for (String lang : t.get("audio").getAsString().split(",")) {
                m3u8.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",LANGUAGE=\"").append(lang)
                        .append("\",NAME=\"").append(Locale.forLanguageTag(lang).getDisplayLanguage(Locale.ENGLISH))
                        .append("\",DEFAULT=").append(first ? "YES" : "NO").append(",AUTOSELECT=YES,URI=\"audio_")
                        .append(lang).append(".m3u8\"\n");
                first = false;
            }
            return playlist(m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1920x1080,AUDIO=\"audio\"\nvideo.m3u8\n").toString());
        }
        if (file.equals("video.m3u8")) return playlist(mediaPlaylist(seconds, "v_", ""));
        if (file.startsWith("audio_") && file.endsWith(".m3u8")) {
            String lang = file.substring(6, file.length() - 5);
            return Arrays.asList(t.get("audio").getAsString().split(",")).contains(lang)
                    ? playlist(mediaPlaylist(seconds, "a_" + lang + "_", "")) : status(404);
        }
        return file.endsWith(".ts") ? segment() : status(404);
    }

    private static Answer subtitles(JsonObject t, int ep, String file) {
        String lang = file.replace(".srt", "");
        if (!Arrays.asList(t.get("subs").getAsString().split(",")).contains(lang)) return status(404);
        StringBuilder srt = new StringBuilder();
        long seconds = t.get("minutes").getAsLong() * 60;
        for (long at = 0, n = 1; at < seconds; at += 300, n++) {
            srt.append(n).append('\n').append(srtTime(at)).append(" --> ").append(srtTime(Math.min(at + 4, seconds)))
                    .append("\n[").append(lang).append("] ").append(t.get("name").getAsString()).append(", episode ")
                    .append(ep).append(", minute ").append(at / 60).append("\n\n");
        }
        return text("application/x-subrip; charset=utf-8", srt.toString());
    }

    private static String srtTime(long s) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d,000", s / 3600, s / 60 % 60, s % 60);
    }

    private JsonObject channel(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private Answer live(JsonObject ch, String file) {
        if (ch == null) return status(404);
        String id = ch.get("id").getAsString();
        if (file.equals("page.html") && ch.has("page")) {
            String manifest = (secureBase() + "/d/live/" + id + "/master.m3u8").replace("/", "\\/");
            return text("text/html; charset=utf-8", "<!DOCTYPE html><html><head><title>" + ch.get("name").getAsString()
                    + "</title></head><body><script>var player = {\"streamingData\":{\"hlsManifestUrl\":\""
                    + manifest + "\"}};</script></body></html>");
        }
        if (file.equals("master.m3u8") && ch.has("page")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
            int[][] variants = {{854, 480, 800000}, {1280, 720, 1500000}, {1920, 1080, 3000000}};
            for (int[] v : variants) {
                m3u8.append(String.format(Locale.ROOT, "#EXT-X-STREAM-INF:BANDWIDTH=%d,FRAME-RATE=30.000,RESOLUTION=%dx%d\n%s/d/live/%s/%dp.m3u8\n",
                        v[2], v[0], v[1], secureBase(), id, v[1]));
            }
            return playlist(m3u8.toString());
        }
        if (file.equals("index.m3u8") || file.matches("\\d+p\\.m3u8")) {
            long sequence = System.currentTimeMillis() / 1000 / LIVE_SEGMENT_S - 4;
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + LIVE_SEGMENT_S
                    + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
            for (long s = sequence; s < sequence + 5; s++) m3u8.append("#EXTINF:").append(LIVE_SEGMENT_S).append(".000,\n").append(s).append(".ts\n");
            return playlist(m3u8.toString());
        }
        return file.endsWith(".ts") ? segment() : status(404);
    }

    /** The channel's programmes on a day: {start s, end s, programme index}. */
    private static List<long[]> schedule(JsonObject ch, LocalDate day) {
        JsonArray programmes = ch.getAsJsonArray("programmes");
        ZoneId zone = ZoneId.systemDefault();
        long t = day.atStartOfDay(zone).toEpochSecond(), end = day.plusDays(1).atStartOfDay(zone).toEpochSecond();
        List<long[]> list = new ArrayList<>();
        for (int i = 0; t < end; i = (i + 1) % programmes.size()) {
            long next = Math.min(end, t + programmes.get(i).getAsJsonArray().get(1).getAsLong() * 60);
            list.add(new long[]{t, next, i});
            t = next;
        }
        return list;
    }

    private static JsonObject epg(JsonObject ch, LocalDate day) {
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());
        JsonArray items = new JsonArray();
        for (long[] p : schedule(ch, day)) {
            JsonObject item = new JsonObject();
            item.addProperty("foreId", ch.get("id").getAsString() + "-" + p[0]);
            item.addProperty("title", ch.getAsJsonArray("programmes").get((int) p[2]).getAsJsonArray().get(0).getAsString());
            item.addProperty("playTimestamp", p[0]);
            item.addProperty("endTimestamp", p[1]);
            item.addProperty("showPlayTime", hm.format(Instant.ofEpochSecond(p[0])));
            item.addProperty("showEndTime", hm.format(Instant.ofEpochSecond(p[1])));
            items.add(item);
        }
        JsonObject epg = new JsonObject();
        epg.addProperty("channel", ch.get("id").getAsString());
        epg.addProperty("date", day.toString());
        epg.add("data", items);
        return epg;
    }

    private static Answer catchUp(JsonObject ch, String file, Map<String, String> query) {
        if (file.endsWith(".ts")) return audioSegment(longOf(file.replaceAll("^.*_|\\.ts$", "")));
        long start = longOf(query.get("start")), end = longOf(query.get("end")), now = System.currentTimeMillis() / 1000;
        if (!file.equals("playback.m3u8") || start >= end || end > now || start < now - 7 * 86400) return status(404);
        return playlist(mediaPlaylist(end - start, start + "_", "#EXT-X-PROGRAM-DATE-TIME:" + Instant.ofEpochSecond(start) + "\n"));
    }

    /** A width x height PNG: one solid shape (0 oval, 1 rectangle, 2 rounded rectangle, 3 triangle) on a dark ground. */
    private static byte[] png(String key, int w, int h, int shape) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x26, 0x28, 0x30));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.getHSBColor(Math.floorMod(key.hashCode(), 360) / 360f, 0.65f, 0.9f));
        int x = w / 6, y = h / 6, sw = w - 2 * x, sh = h - 2 * y;
        switch (shape) {
            case 0: g.fillOval(x, y, sw, sh); break;
            case 1: g.fillRect(x, y, sw, sh); break;
            case 2: g.fillRoundRect(x, y, sw, sh, sw / 4, sh / 4); break;
            default: g.fillPolygon(new int[]{w / 2, x + sw, x}, new int[]{y, y + sh, y + sh}, 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /* -------------------------------------------------------------- helpers */

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int intOf(String s) {
        return (int) longOf(s);
    }

    private static long longOf(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
