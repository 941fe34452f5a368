/*
 * Stand-in for an Xtream Codes compatible IPTV server, used by the tests and by the start command
 * (README, "IPTV server stand-in"). JDK only. It serves the channels, guide, movies, series and
 * scoreboard held in stubs/data on 127.0.0.1, checks the one account (USER / PASS), and streams
 * real MPEG-TS packets made from stubs/data/clip.ts (looped with its timestamps moved on).
 *
 *   java stubs/java/stubs/IptvServer.java [port]     prints its base URL and serves until killed
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class IptvServer {
    /** The one account the server accepts. */
    public static final String USER = "stub";
    public static final String PASS = "s3cret";

    /** Seconds of video one live or timeshift connection sends before the server ends it. */
    public volatile int liveSeconds = 300;
    /** Live and timeshift streams go out at playing speed; false sends them as fast as they are read. */
    public volatile boolean realTime = true;

    private static final long HOUR = 3_600_000L;
    private static final long MASK33 = (1L << 33) - 1;

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, Object> live, vod, series;
    private final List<Object> epg, scoreboard;
    private final byte[] clipTs, clipMp4;
    /** Length of one pass of the clip in 90 kHz ticks, and the clip looped to a one-minute VOD file. */
    private final long clipTicks;
    private volatile byte[] vodTs;

    @SuppressWarnings("unchecked")
    private IptvServer(int port) throws IOException {
        Path dir = dataDir();
        live = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("live.json")));
        vod = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("vod.json")));
        series = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("series.json")));
        epg = (List<Object>) Json.parse(Files.readString(dir.resolve("epg.json")));
        scoreboard = (List<Object>) Json.parse(Files.readString(dir.resolve("scoreboard.json")));
        clipTs = Files.readAllBytes(dir.resolve("clip.ts"));
        clipMp4 = Files.readAllBytes(dir.resolve("clip.mp4"));
        clipTicks = clipTicks(clipTs);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "iptv-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static IptvServer start(int port) {
        try {
            return new IptvServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request so far as its raw target (path, and "?query" when there is one), oldest first. */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    public static void main(String[] args) {
        IptvServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("IPTV server stand-in on " + s.baseUrl() + "  (user " + USER + ", password " + PASS + ")");
        System.out.println("  " + s.baseUrl() + "/get.php?username=" + USER + "&password=" + PASS + "&type=m3u_plus");
        System.out.println("  " + s.baseUrl() + "/playlist.m3u   " + s.baseUrl() + "/epg.xml   " + s.baseUrl() + "/scoreboard.json");
    }

    /** stubs/data: the system property stubs.data, else found from the working directory upwards. */
    private static Path dataDir() {
        String prop = System.getProperty("stubs.data");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve("stubs/data/live.json"))) return p.resolve("stubs/data");
        }
        throw new IllegalStateException("stubs/data not found above " + Paths.get("").toAbsolutePath());
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) {
        requests.add(ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : ""));
        try {
            route(ex);
        } catch (IOException ignored) {
            // the client went away while being answered
        } catch (RuntimeException e) {
            try { send(ex, 500, "text/plain", String.valueOf(e)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        boolean queryAuth = USER.equals(q.get("username")) && PASS.equals(q.get("password"));
        String[] seg = path.substring(1).split("/");
        for (int i = 0; i < seg.length; i++) seg[i] = dec(seg[i]);
        switch (path) {
            case "/player_api.php":
                send(ex, 200, "application/json", queryAuth ? Json.write(api(q)) : "{\"user_info\":{\"auth\":0}}");
                return;
            case "/get.php":
                if (!queryAuth) { send(ex, 401, "text/plain", ""); return; }
                String out = q.getOrDefault("output", "ts");
                send(ex, 200, "audio/x-mpegurl",
                        m3u("m3u_plus".equals(q.get("type")), out.equals("m3u8") || out.equals("hls") ? "m3u8" : "ts"));
                return;
            case "/playlist.m3u":
                send(ex, 200, "audio/x-mpegurl", m3u(true, "ts"));
                return;
            case "/m3u/threadfin.m3u":
                if (basicAuth(ex)) send(ex, 200, "audio/x-mpegurl", m3u(true, "ts"));
                return;
            case "/xmltv.php": case "/xmltv.php.gz":
                if (!queryAuth) { send(ex, 401, "text/plain", ""); return; }
                sendXml(ex, path.endsWith(".gz"));
                return;
            case "/epg.xml": case "/epg.xml.gz":
                sendXml(ex, path.endsWith(".gz"));
                return;
            case "/xmltv/threadfin.xml":
                if (basicAuth(ex)) sendXml(ex, false);
                return;
            case "/scoreboard.json":
                send(ex, 200, "application/json", Json.write(Collections.singletonMap("games", games())));
                return;
            default:
        }
        boolean kind = seg.length >= 4 && (seg[0].equals("live") || seg[0].equals("movie")
                || seg[0].equals("series") || seg[0].equals("timeshift"));
        if (!kind) { send(ex, 404, "text/plain", "Not found"); return; }
        if (!USER.equals(seg[1]) || !PASS.equals(seg[2])) { send(ex, 401, "text/plain", ""); return; }
        String file = seg[seg.length - 1];
        int dot = file.lastIndexOf('.');
        String id = dot > 0 ? file.substring(0, dot) : file, ext = dot > 0 ? file.substring(dot + 1) : "";
        if (seg[0].equals("movie") || seg[0].equals("series")) {
            Map<String, Object> item = seg[0].equals("movie") ? find(list(vod, "movies"), "stream_id", id) : episode(id);
            if (seg.length != 4 || item == null || !ext.equals(str(item.get("container_extension")))) {
                send(ex, 404, "text/plain", "Not found");
            } else if (ext.equals("mp4")) {
                sendFile(ex, clipMp4, "video/mp4");
            } else {
                sendFile(ex, vodTs(), "video/mp2t");
            }
            return;
        }
        if (seg[0].equals("timeshift")) {
            Map<String, Object> ch = seg.length == 6 ? find(list(live, "channels"), "stream_id", id) : null;
            long from = -1;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
                f.setLenient(false);
                from = f.parse(seg[4]).getTime();
            } catch (ParseException | RuntimeException ignored) { }
            int minutes = seg.length == 6 && seg[3].matches("\\d{1,5}") ? Integer.parseInt(seg[3]) : 0;
            long now = System.currentTimeMillis();
            if (ch == null || !ext.equals("ts") || minutes < 1 || num(ch.get("tv_archive")) != 1
                    || from < now - num(ch.get("tv_archive_duration")) * 24 * HOUR || from > now) {
                send(ex, 404, "text/plain", "Not found");
            } else if (Boolean.TRUE.equals(ch.get("broken"))) {
                send(ex, 503, "text/plain", "Stream unavailable");
            } else {
                // The requested start time only passes the archive-window check; the stream is the
                // looped clip from its first pass whatever programme was asked for, whereas a real
                // catch-up request plays the recording from that start.
                stream(ex, Math.min(minutes * 60L, liveSeconds));
            }
            return;
        }
        // live: /live/U/P/<id>.ts, /live/U/P/<id>.m3u8 and its segments /live/U/P/<id>/<n>.ts
        Map<String, Object> ch = find(list(live, "channels"), "stream_id", seg.length == 5 ? seg[3] : id);
        if (ch == null || seg.length > 5 || (seg.length == 5 && !(ext.equals("ts") && id.matches("\\d{1,9}")))
                || !(ext.equals("ts") || ext.equals("m3u8"))) {
            send(ex, 404, "text/plain", "Not found");
        } else if (Boolean.TRUE.equals(ch.get("broken"))) {
            send(ex, 503, "text/plain", "Stream unavailable");
        } else if (seg.length == 5) {
            // Any segment number of up to nine digits is served, past or future, as that pass of
            // the clip, whereas a real live HLS server keeps only a short window of recent
            // segments.
            sendFile(ex, loops(Long.parseLong(id), 1, new int[8192]), "video/mp2t");
        } else if (ext.equals("m3u8")) {
            send(ex, 200, "application/vnd.apple.mpegurl", hlsPlaylist(id));
        } else {
            // Each channel sends the same looped clip, and the connection ends after liveSeconds
            // of video, unlike a real provider's live channel, which carries its own feed until
            // the viewer disconnects.
            stream(ex, liveSeconds);
        }
    }

    // ---------------------------------------------------------------- player_api.php

    private Object api(Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        switch (action) {
            case "": return login();
            case "get_live_categories": return list(live, "categories");
            case "get_vod_categories": return list(vod, "categories");
            case "get_series_categories": return list(series, "categories");
            case "get_live_streams": return rows(list(live, "channels"), q.get("category_id"), "live", "broken");
            case "get_vod_streams": return rows(list(vod, "movies"), q.get("category_id"), "movie", "info");
            case "get_series": return rows(list(series, "series"), q.get("category_id"), null, "episodes");
            case "get_vod_info": return vodInfo(q.get("vod_id"));
            case "get_series_info": return seriesInfo(q.get("series_id"));
            default: return new ArrayList<>();
        }
    }

    private Map<String, Object> login() {
        long now = System.currentTimeMillis();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", USER);
        user.put("password", PASS);
        user.put("message", "");
        user.put("auth", 1);
        user.put("status", "Active");
        // The expiry is always 30 days after the current request, so it moves with each login,
        // unlike a real account whose expiry date stays fixed.
        user.put("exp_date", String.valueOf(now / 1000 + 30 * 86400));
        user.put("is_trial", "0");
        // Always reads 0, even while streams are being sent, whereas a real provider reports the
        // connections in use.
        user.put("active_cons", "0");
        user.put("created_at", String.valueOf(startedAt / 1000));
        // Only reported: any number of streams may run at once here, while a real provider turns
        // away connections past this limit.
        user.put("max_connections", "1");
        user.put("allowed_output_formats", List.of("m3u8", "ts"));
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("url", "127.0.0.1");
        server.put("port", String.valueOf(port()));
        server.put("server_protocol", "http");
        server.put("timezone", "UTC");
        server.put("timestamp_now", now / 1000);
        server.put("time_now", utc("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("user_info", user);
        root.put("server_info", server);
        return root;
    }

    /** The rows of one list, optionally of one category, without the data-only key [drop]. */
    private static List<Object> rows(List<Object> all, String category, String streamType, String drop) {
        List<Object> out = new ArrayList<>();
        for (Object o : all) {
            Map<String, Object> row = new LinkedHashMap<>(map(o));
            if (category != null && !category.equals(str(row.get("category_id")))) continue;
            row.remove(drop);
            if (streamType != null) {
                row.put("stream_type", streamType);
                row.put("stream_icon", "");
            } else {
                row.put("cover", "");
            }
            out.add(row);
        }
        return out;
    }

    private Object vodInfo(String id) {
        Map<String, Object> m = find(list(vod, "movies"), "stream_id", id);
        Map<String, Object> root = new LinkedHashMap<>();
        if (m == null) {
            root.put("info", new ArrayList<>());
            root.put("movie_data", new ArrayList<>());
            return root;
        }
        Map<String, Object> info = new LinkedHashMap<>(map(m.get("info")));
        info.put("name", m.get("name"));
        info.put("movie_image", "");
        info.put("backdrop_path", new ArrayList<>());
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : List.of("stream_id", "name", "added", "category_id", "container_extension")) data.put(k, m.get(k));
        root.put("info", info);
        root.put("movie_data", data);
        return root;
    }

    private Object seriesInfo(String id) {
        Map<String, Object> s = find(list(series, "series"), "series_id", id);
        Map<String, Object> root = new LinkedHashMap<>();
        if (s == null) {
            root.put("seasons", new ArrayList<>());
            root.put("info", new ArrayList<>());
            root.put("episodes", new ArrayList<>());
            return root;
        }
        Map<String, Object> episodes = map(s.get("episodes"));
        List<Object> seasons = new ArrayList<>();
        for (Map.Entry<String, Object> e : episodes.entrySet()) {
            Map<String, Object> season = new LinkedHashMap<>();
            season.put("season_number", Long.parseLong(e.getKey()));
            season.put("name", "Season " + e.getKey());
            season.put("episode_count", ((List<?>) e.getValue()).size());
            seasons.add(season);
        }
        Map<String, Object> info = new LinkedHashMap<>(s);
        info.remove("episodes");
        info.put("cover", "");
        root.put("seasons", seasons);
        root.put("info", info);
        root.put("episodes", episodes);
        return root;
    }

    private Map<String, Object> episode(String id) {
        for (Object s : list(series, "series")) {
            for (Object eps : map(map(s).get("episodes")).values()) {
                Map<String, Object> e = find(list(eps), "id", id);
                if (e != null) return e;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- playlists, guide, scoreboard

    private String m3u(boolean plus, String ext) {
        StringBuilder sb = new StringBuilder("#EXTM3U");
        if (plus) sb.append(" url-tvg=\"").append(baseUrl()).append("/xmltv.php?username=").append(USER)
                .append("&password=").append(PASS).append('"');
        sb.append('\n');
        for (Object o : list(live, "channels")) {
            Map<String, Object> ch = map(o);
            String name = str(ch.get("name")), id = str(ch.get("stream_id"));
            sb.append("#EXTINF:-1");
            if (plus) {
                sb.append(" tvg-id=\"").append(str(ch.get("epg_channel_id"))).append("\" tvg-name=\"").append(name)
                        .append("\" tvg-logo=\"\" tvg-chno=\"").append(str(ch.get("num")))
                        .append("\" group-title=\"").append(categoryName(str(ch.get("category_id")))).append('"');
                if (num(ch.get("tv_archive")) == 1) {
                    sb.append(" catchup=\"xc\" catchup-days=\"").append(num(ch.get("tv_archive_duration"))).append('"');
                }
            }
            sb.append(',').append(name).append('\n')
                    .append(baseUrl()).append("/live/").append(USER).append('/').append(PASS).append('/')
                    .append(id).append('.').append(ext).append('\n');
        }
        return sb.toString();
    }

    private String categoryName(String id) {
        Map<String, Object> c = find(list(live, "categories"), "category_id", id);
        return c == null ? "" : str(c.get("category_name"));
    }

    /** XMLTV for every channel; programme starts are minutes from the start of the current hour. */
    private String xmltv() {
        long base = System.currentTimeMillis() / HOUR * HOUR;
        SimpleDateFormat f = utc("yyyyMMddHHmmss Z");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stubs.IptvServer\">\n");
        for (Object o : list(live, "channels")) {
            Map<String, Object> ch = map(o);
            String id = str(ch.get("epg_channel_id"));
            if (id.isEmpty()) continue;
            sb.append("  <channel id=\"").append(xml(id)).append("\"><display-name>").append(xml(str(ch.get("name"))))
                    .append("</display-name></channel>\n");
        }
        for (Object o : epg) {
            Map<String, Object> p = map(o);
            long start = base + num(p.get("start")) * 60_000L, stop = start + num(p.get("length")) * 60_000L;
            sb.append("  <programme start=\"").append(f.format(new Date(start))).append("\" stop=\"")
                    .append(f.format(new Date(stop))).append("\" channel=\"").append(xml(str(p.get("channel"))))
                    .append("\">\n    <title lang=\"en\">").append(xml(str(p.get("title"))))
                    .append("</title>\n    <desc lang=\"en\">").append(xml(str(p.get("desc")))).append("</desc>\n  </programme>\n");
        }
        return sb.append("</tv>\n").toString();
    }

    private void sendXml(HttpExchange ex, boolean gzip) throws IOException {
        byte[] body = xmltv().getBytes(StandardCharsets.UTF_8);
        if (gzip) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) { gz.write(body); }
            body = bos.toByteArray();
        }
        send(ex, 200, gzip ? "application/gzip" : "application/xml", body);
    }

    /** The scoreboard's games, their starts (minutes from the start of the current hour) made epoch ms. */
    private List<Object> games() {
        long base = System.currentTimeMillis() / HOUR * HOUR;
        List<Object> out = new ArrayList<>();
        for (Object o : scoreboard) {
            Map<String, Object> g = new LinkedHashMap<>();
            map(o).forEach((k, v) -> {
                if (k.equals("start")) g.put("startMs", base + num(v) * 60_000L); else g.put(k, v);
            });
            out.add(g);
        }
        return out;
    }

    // ---------------------------------------------------------------- MPEG-TS

    /** Live HLS playlist: the last three clip-long segments of a timeline that began when the server started. */
    private String hlsPlaylist(String id) {
        long periodMs = clipTicks / 90;
        long seq = (System.currentTimeMillis() - startedAt) / periodMs + 2;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((periodMs + 999) / 1000).append("\n#EXT-X-MEDIA-SEQUENCE:").append(seq - 2).append('\n');
        for (long n = seq - 2; n <= seq; n++) {
            sb.append(String.format(Locale.US, "#EXTINF:%.3f,\n", periodMs / 1000.0)).append(id).append('/').append(n).append(".ts\n");
        }
        return sb.toString();
    }

    /** Sends the clip over and over, each pass moved on in time, for [seconds] of video or until the client leaves. */
    private void stream(HttpExchange ex, long seconds) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/mp2t");
        ex.sendResponseHeaders(200, 0);
        long passes = Math.max(1, (seconds * 90_000L + clipTicks - 1) / clipTicks);
        long periodMs = clipTicks / 90, t0 = System.currentTimeMillis();
        int[] cc = new int[8192];
        OutputStream out = ex.getResponseBody();
        for (long k = 0; k < passes; k++) {
            // one pass ahead of the clock, like a server's initial burst
            long wait = t0 + (k - 1) * periodMs - System.currentTimeMillis();
            if (realTime && wait > 0) {
                try { Thread.sleep(wait); } catch (InterruptedException e) { return; }
            }
            out.write(loops(k, 1, cc));
            out.flush();
        }
    }

    private byte[] vodTs() {
        if (vodTs == null) vodTs = loops(0, (int) Math.max(1, 60 * 90_000L / clipTicks), new int[8192]);
        return vodTs;
    }

    /**
     * [count] passes of the clip starting at pass [first]: every PCR, PTS and DTS moved on by the
     * passes before, and the continuity counters carried on in [cc] (per PID).
     */
    private byte[] loops(long first, int count, int[] cc) {
        byte[] out = new byte[clipTs.length * count];
        for (int k = 0; k < count; k++) {
            int o = k * clipTs.length;
            System.arraycopy(clipTs, 0, out, o, clipTs.length);
            long shift = (first + k) * clipTicks;
            for (int p = o; p + 188 <= o + clipTs.length; p += 188) retime(out, p, shift, cc);
        }
        return out;
    }

    private static void retime(byte[] b, int p, long shift, int[] cc) {
        int pid = ((b[p + 1] & 0x1f) << 8) | (b[p + 2] & 0xff);
        int afc = (b[p + 3] >> 4) & 3;
        if ((afc & 1) != 0) b[p + 3] = (byte) ((b[p + 3] & 0xf0) | (cc[pid]++ & 0x0f));
        int i = p + 4;
        if ((afc & 2) != 0) {
            int len = b[i] & 0xff;
            if (len > 0 && (b[i + 1] & 0x10) != 0) {
                long base = ((b[i + 2] & 0xffL) << 25) | ((b[i + 3] & 0xffL) << 17) | ((b[i + 4] & 0xffL) << 9)
                        | ((b[i + 5] & 0xffL) << 1) | ((b[i + 6] & 0xff) >> 7);
                base = (base + shift) & MASK33;
                b[i + 2] = (byte) (base >> 25);
                b[i + 3] = (byte) (base >> 17);
                b[i + 4] = (byte) (base >> 9);
                b[i + 5] = (byte) (base >> 1);
                b[i + 6] = (byte) ((b[i + 6] & 0x7f) | ((base & 1) << 7));
            }
            i += 1 + len;
        }
        boolean pesStart = (b[p + 1] & 0x40) != 0 && (afc & 1) != 0 && i + 19 <= p + 188
                && b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1;
        if (!pesStart) return;
        int flags = (b[i + 7] >> 6) & 3;
        if ((flags & 2) != 0) writeTs(b, i + 9, (readTs(b, i + 9) + shift) & MASK33);
        if (flags == 3) writeTs(b, i + 14, (readTs(b, i + 14) + shift) & MASK33);
    }

    private static long readTs(byte[] b, int i) {
        return ((b[i] >> 1 & 7L) << 30) | ((b[i + 1] & 0xffL) << 22) | ((b[i + 2] >> 1 & 0x7fL) << 15)
                | ((b[i + 3] & 0xffL) << 7) | (b[i + 4] >> 1 & 0x7fL);
    }

    private static void writeTs(byte[] b, int i, long t) {
        b[i] = (byte) ((b[i] & 0xf0) | ((t >> 29) & 0x0e) | 1);
        b[i + 1] = (byte) (t >> 22);
        b[i + 2] = (byte) (((t >> 14) & 0xfe) | 1);
        b[i + 3] = (byte) (t >> 7);
        b[i + 4] = (byte) (((t << 1) & 0xfe) | 1);
    }

    /**
     * Length of one pass of the clip in 90 kHz ticks: from its first PES (audio starts a little
     * early, by the AAC priming) to the end of its last video frame, so passes never overlap.
     */
    private static long clipTicks(byte[] ts) {
        long first = Long.MAX_VALUE, videoFirst = Long.MAX_VALUE, videoLast = Long.MIN_VALUE;
        int n = 0;
        for (int p = 0; p + 188 <= ts.length; p += 188) {
            int afc = (ts[p + 3] >> 4) & 3, i = p + 4 + ((afc & 2) != 0 ? 1 + (ts[p + 4] & 0xff) : 0);
            if ((ts[p + 1] & 0x40) == 0 || (afc & 1) == 0 || i + 14 > p + 188 || ts[i] != 0 || ts[i + 1] != 0
                    || ts[i + 2] != 1 || (ts[i + 7] & 0x80) == 0) continue;
            long pts = readTs(ts, i + 9);
            first = Math.min(first, pts);
            if ((ts[i + 3] & 0xf0) != 0xe0) continue;
            videoFirst = Math.min(videoFirst, pts);
            videoLast = Math.max(videoLast, pts);
            n++;
        }
        if (n < 2) throw new IllegalStateException("clip.ts holds no video");
        return videoLast + (videoLast - videoFirst) / (n - 1) - first;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private boolean basicAuth(HttpExchange ex) throws IOException {
        String want = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + PASS).getBytes(StandardCharsets.ISO_8859_1));
        if (want.equals(ex.getRequestHeaders().getFirst("Authorization"))) return true;
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Threadfin\"");
        send(ex, 401, "text/plain", "");
        return false;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** A whole file, or the one byte range the client asks for. */
    private static void sendFile(HttpExchange ex, byte[] body, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = body.length - 1, code = 200;
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) {
                from = Math.max(0, body.length - Integer.parseInt(r[1]));
            } else {
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                send(ex, 416, "text/plain", "");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            code = 206;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : to - from + 1);
        if (!head) ex.getResponseBody().write(body, from, to - from + 1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
        return q;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- data access

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) { return (List<Object>) o; }

    private static List<Object> list(Map<String, Object> m, String key) { return list(m.get(key)); }

    private static Map<String, Object> find(List<Object> rows, String key, String value) {
        for (Object o : rows) if (str(map(o).get(key)).equals(value)) return map(o);
        return null;
    }

    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o == null || str(o).isEmpty() ? 0 : Long.parseLong(str(o));
    }

    /** The little JSON the data files and the answers need: objects, arrays, strings, numbers, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
            return v;
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void expect(char c) {
            ws();
            if (i >= s.length() || s.charAt(i) != c) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + i);
            i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("JSON: '}' expected at " + (i - 1));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("JSON: ']' expected at " + (i - 1));
                return l;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && "+-.0123456789eEaflnrstu".indexOf(s.charAt(i)) >= 0) i++;
            String t = s.substring(start, i);
            switch (t) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
            }
        }

        private String string() {
            if (s.charAt(i) != '"') throw new IllegalArgumentException("JSON: string expected at " + i);
            StringBuilder sb = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(++i);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
            i++;
            return sb.toString();
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    sb.append(sep);
                    write(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    sb.append(sep);
                    write(sb, o);
                    sep = ",";
                }
                sb.append(']');
            } else if (v instanceof String) {
                sb.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v);
            }
        }
    }
}
