package com.dorvivio.apptv.data.remote

import android.util.JsonReader
import android.util.JsonToken

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodItem
import com.dorvivio.apptv.data.parser.M3uParser

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.text.Charsets

import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches channel lists, movies, series and program guides from IPTV servers:
 *  - Xtream Codes panels (player_api.php)
 *  - Xtream-style get.php M3U playlists
 *  - Threadfin DVR proxies (Basic auth)
 *  - Plain M3U playlist URLs
 *
 * The server type is detected by trying each kind in turn and cached per
 * playlist, and the live video URL format is chosen via the format setting.
 */
class IptvClient {

    /**
     * The read timeout limits each wait for data, not the whole body, so large lists can take
     * longer than 60 s in total.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Detected backend type. */
    private enum class ServerKind { XTREAM, STALKER, DVR }

    /** Detected backend type per playlist. */
    private val kindCache = ConcurrentHashMap<PlaylistConfig, ServerKind>()

    /**
     * Load every channel for the playlist:
     *  - M3U mode: fetch and parse the single playlist URL.
     *  - Otherwise: fetch from the detected server kind.
     */
    fun fetchChannels(
        cfg: PlaylistConfig,
        userAgent: String,
        format: PlaybackSettings.LiveFormat,
    ): List<Channel> {
        if (cfg.m3u) return parseM3u(get(cfg.normalizedBaseUrl, userAgent))

        // Try the detected kind first; on failure walk all kinds to find
        // what the server speaks, then cache the winner (only successes are
        // cached, so a transient failure doesn't stick).
        kindCache[cfg]?.let { cached ->
            runCatching { return fetchFor(cached, cfg, userAgent, format) }
        }
        // Reached when nothing is cached or the cached kind failed (the runCatching above only
        // returns on success), so the walk retries that kind along with the others.
        var lastError: Exception? = null
        for (kind in ServerKind.entries) {
            try {
                val channels = fetchFor(kind, cfg, userAgent, format)
                kindCache[cfg] = kind
                return channels
            } catch (e: Exception) {
                // Only the last kind's failure is kept; it becomes the cause of the IOException
                // below. The cause chain is searched so a timeout wrapped in another exception
                // still ends the walk.
                lastError = e
                // Server unreachable: the cause is the same for every
                // kind, so stop trying further kinds.
                if (generateSequence(e as Throwable) { it.cause }.any {
                        it is UnknownHostException ||
                            it is ConnectException ||
                            it is SocketTimeoutException
                    }) break
            }
        }
        throw IOException("Could not connect. Check the server address, username and password.", lastError)
    }

    /** Dispatch one fetch attempt for a known server kind. */
    private fun fetchFor(
        kind: ServerKind,
        cfg: PlaylistConfig,
        userAgent: String,
        format: PlaybackSettings.LiveFormat,
    ): List<Channel> {
        val server = cfg.normalizedBaseUrl
        val user = cfg.username
        val pass = cfg.password
        // error() throws IllegalStateException, which is not a network failure, so the walk goes
        // on and tries every kind.
        if (server.isBlank()) error("Server address is empty")
        if (kind == ServerKind.DVR) {
            // Basic credentials are encoded as ISO-8859-1 before Base64.
            return parseM3u(
                get("$server/m3u/threadfin.m3u", userAgent, Credentials.basic(user, pass, Charsets.ISO_8859_1))
            )
        }
        if (kind == ServerKind.STALKER) {
            return parseM3u(
                get(
                    "$server/get.php?username=${enc(user)}&password=${enc(pass)}&type=m3u_plus&output=m3u8",
                    userAgent,
                )
            )
        }
        val api = "$server/player_api.php?username=${enc(user)}&password=${enc(pass)}"
        // A body that is not JSON (for example an HTML page or an M3U) throws a JSONException,
        // moving the walk on.
        val auth = JSONObject(get(api, userAgent)).optJSONObject("user_info")
            ?: error("Not an Xtream server")
        // Panels send the flag as the number 1, true or the string "1"; anything else counts as
        // rejected.
        val authOk = auth.opt("auth").let { it == 1 || it == true || it == "1" }
        if (!authOk) error("Login rejected: wrong username or password")

        val allowed = auth.optJSONArray("allowed_output_formats")
        val canM3u8 = allowed != null && (0 until allowed.length()).any { allowed.optString(it) == "m3u8" }
        // m3u8 is used only when the panel lists it in allowed_output_formats; otherwise ts, even
        // when M3U8 is requested.
        val ext = when (format) {
            PlaybackSettings.LiveFormat.AUTO -> if (canM3u8) "m3u8" else "ts"
            PlaybackSettings.LiveFormat.TS -> "ts"
            PlaybackSettings.LiveFormat.HLS -> if (canM3u8) "m3u8" else "ts"
        }

        // Category names label the channels' groups (best effort).
        val cats = LinkedHashMap<String, String>()
        // A failed category fetch leaves the map empty, so channels simply have no group.
        runCatching {
            val arr = JSONArray(get("$api&action=get_live_categories", userAgent))
            for (i in 0 until arr.length()) {
                val c = arr.getJSONObject(i)
                cats[c.optString("category_id")] = c.optString("category_name")
            }
        }
        val streams = JSONArray(get("$api&action=get_live_streams", userAgent))
        val channels = ArrayList<Channel>(streams.length())
        for (i in 0 until streams.length()) {
            val s = streams.getJSONObject(i)
            // optString returns "" for a missing key, so streams without an id are skipped.
            val id = s.optString("stream_id").takeIf { it.isNotBlank() } ?: continue
            // The "xt:" prefix keeps these ids apart from M3U ids, which are tvg-id or URL.
            channels += Channel(
                id = "xt:$id",
                number = s.optInt("num").takeIf { it > 0 }?.toString(),
                name = s.optString("name").ifBlank { "Channel $id" },
                logoUrl = s.optString("stream_icon").takeIf { it.isNotBlank() },
                groupTitle = cats[s.optString("category_id")]?.takeIf { it.isNotBlank() },
                streamUrl = "$server/live/${enc(user)}/${enc(pass)}/$id.$ext",
                tvgId = s.optString("epg_channel_id").takeIf { it.isNotBlank() },
                archiveDays = if (s.optInt("tv_archive") == 1)
                    s.optInt("tv_archive_duration").coerceAtLeast(1) else 0,
            )
        }
        // Throwing on an empty list makes the walk try the next kind instead of caching XTREAM for
        // a server that gave nothing.
        if (channels.isEmpty()) error("Server returned no channels")
        return channels
    }

    /**
     * Fetch the XMLTV program guide for the playlist as a raw stream, or
     * null if the server offers no guide.
     *   - Xtream: xmltv.php
     *   - DVR proxies: the feed with Basic auth
     *   - M3U mode: derived from an Xtream-shaped URL if present
     */
    fun fetchEpg(cfg: PlaylistConfig, userAgent: String): InputStream? {
        val user = cfg.username
        val pass = cfg.password
        val server = cfg.normalizedBaseUrl
        if (cfg.m3u) {
            // The guide URL swaps get.php for xmltv.php and keeps the query, so the credentials
            // carry over. M3U URLs without get.php have no guide.
            if (server.contains("/get.php")) {
                return runCatching {
                    openStream(server.replace("/get.php", "/xmltv.php"), userAgent)
                }.getOrNull()
            }
        } else {
            // Only the guide URL of the type that actually connected, if known.
            val kinds = kindCache[cfg]?.let { cached -> listOf(cached) } ?: ServerKind.entries
            // Without a cached kind, each kind is tried in turn; XTREAM and STALKER use the same
            // guide URL.
            for (kind in kinds) {
                // Any failure just moves on to the next kind; the first stream that opens wins.
                val stream = runCatching {
                    when (kind) {
                        ServerKind.DVR -> openStream(
                            "$server/xmltv/threadfin.xml",
                            userAgent,
                            Credentials.basic(user, pass, Charsets.ISO_8859_1),
                        )
                        ServerKind.XTREAM, ServerKind.STALKER -> openStream(
                            "$server/xmltv.php?username=${enc(user)}&password=${enc(pass)}",
                            userAgent,
                        )
                    }
                }.getOrNull()
                if (stream != null) return stream
            }
        }
        return null
    }

    /** Every series in the playlist's collection. */
    fun fetchSeriesList(
        cfg: PlaylistConfig,
        userAgent: String,
    ): List<SeriesItem> {
        // M3U playlists carry no series.
        if (cfg.m3u) return emptyList()
        val base = cfg.normalizedBaseUrl
        val api = "$base/player_api.php?username=${enc(cfg.username)}&password=${enc(cfg.password)}"
        val cats = fetchCategoryMap("$api&action=get_series_categories", userAgent)
        val list = ArrayList<SeriesItem>(32768)
        // Streamed with JsonReader; no JSONObject per series.
        streamArray("$api&action=get_series", userAgent) obj@{ obj ->
            var id: String? = null
            var name: String? = null
            var cover: String? = null
            var category: String? = null
            var modified = 0L
            var backdrop: String? = null
                obj.beginObject()
                // Unknown keys are skipped so the reader ends each object at its closing brace.
                while (obj.hasNext()) when (obj.nextName()) {
                    "series_id" -> id = nextScalarOrNull(obj)
                    "name" -> name = nextScalarOrNull(obj)
                    "cover" -> cover = nextScalarOrNull(obj)
                    "category_id" -> category = nextScalarOrNull(obj)
                    "last_modified" -> modified = nextScalarOrNull(obj)?.toLongOrNull() ?: 0L
                    "backdrop_path" -> backdrop = nextFirstOrNull(obj)
                    else -> obj.skipValue()
                }
                obj.endObject()
                // The object is fully consumed before a row without series_id is dropped, so the
                // reader stays on the next array element.
                list += SeriesItem(
                    id = id ?: return@obj,
                    name = name ?: "Series $id",
                    posterUrl = cover?.takeIf { it.isNotBlank() },
                    groupTitle = cats[category],
                    added = modified,
                    backdropUrl = backdrop?.takeIf { it.isNotBlank() },
                )
        }
        if (list.isNotEmpty()) return list
        error("Server returned no series")
    }

    /** Every movie in the playlist's collection. */
    fun fetchVod(
        cfg: PlaylistConfig,
        userAgent: String,
    ): List<VodItem> {
        if (cfg.m3u) return emptyList()
        val base = cfg.normalizedBaseUrl
        val api = "$base/player_api.php?username=${enc(cfg.username)}&password=${enc(cfg.password)}"
        val cats = fetchCategoryMap("$api&action=get_vod_categories", userAgent)
        val list = ArrayList<VodItem>(65536)
        // Streamed straight off the socket, one object at a time.
        streamArray("$api&action=get_vod_streams", userAgent) obj@{ obj ->
            var id: String? = null
            var name: String? = null
            var icon: String? = null
            var cat: String? = null
            // Falls back to mp4 when container_extension is missing or null.
            var ext = "mp4"
            var added = 0L
            var backdrop: String? = null
                obj.beginObject()
                while (obj.hasNext()) when (obj.nextName()) {
                    "stream_id" -> id = nextScalarOrNull(obj)
                    "name" -> name = nextScalarOrNull(obj)
                    "stream_icon" -> icon = nextScalarOrNull(obj)
                    "category_id" -> cat = nextScalarOrNull(obj)
                    "container_extension" -> ext = nextScalarOrNull(obj) ?: "mp4"
                    "added" -> added = nextScalarOrNull(obj)?.toLongOrNull() ?: 0L
                    "backdrop_path" -> backdrop = nextFirstOrNull(obj)
                    else -> obj.skipValue()
                }
                obj.endObject()
                list += VodItem(
                    id = "vod:${id ?: return@obj}",
                    name = name ?: "Movie ${id!!}",
                    posterUrl = icon?.takeIf { it.isNotBlank() },
                    groupTitle = cats[cat],
                    added = added,
                    ext = ext,
                    backdropUrl = backdrop?.takeIf { it.isNotBlank() },
                )
        }
        if (list.isNotEmpty()) return list
        error("Server returned no movies")
    }

    /** A scalar JSON value as string; null for a JSON null. */
    private fun nextScalarOrNull(r: JsonReader): String? = when (r.peek()) {
        // nextString also accepts NUMBER tokens and returns their text, so ids sent as 123 or
        // "123" both read as "123"; booleans need their own branch because nextString rejects
        // them.
        JsonToken.NULL -> { r.nextNull(); null }
        JsonToken.BOOLEAN -> r.nextBoolean().toString()
        else -> r.nextString()
    }

    /** "backdrop_path": the first of an array of URLs, or a single URL. */
    private fun nextFirstOrNull(r: JsonReader): String? {
        if (r.peek() != JsonToken.BEGIN_ARRAY) return nextScalarOrNull(r)
        r.beginArray()
        val first = if (r.hasNext()) nextScalarOrNull(r) else null
        while (r.hasNext()) r.skipValue()
        r.endArray()
        return first
    }

    /** Category id -> name map from a *_get_*_categories list (best effort). */
    private fun fetchCategoryMap(url: String, userAgent: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        runCatching {
            val arr = JSONArray(get(url, userAgent))
            for (i in 0 until arr.length()) {
                val c = arr.getJSONObject(i)
                // If a category id appears twice, the later name wins.
                map[c.optString("category_id")] = c.optString("category_name")
            }
        }
        return map
    }

    /**
     * Streams a top-level JSON array off the socket, handing the reader to
     * [onRow] once per element so the whole body is never held in memory.
     */
    private fun streamArray(
        url: String, userAgent: String,
        onRow: (JsonReader) -> Unit,
    ) {
        // Closing the stream also releases the response, including when onRow throws.
        openStream(url, userAgent).use { stream ->
            JsonReader(InputStreamReader(stream, Charsets.UTF_8)).use { reader ->
                reader.beginArray()
                // onRow must consume exactly one element, or the loop loses its place in the
                // array.
                while (reader.hasNext()) {
                    onRow(reader)
                }
                reader.endArray()
            }
        }
    }

    fun get(url: String, userAgent: String, authorization: String? = null): String {
        val req = Request.Builder().url(url).header("User-Agent", userAgent)
        if (authorization != null) req.header("Authorization", authorization)
        http.newCall(req.build()).execute().use { r ->
            if (!r.isSuccessful) throw IOException("Server error ${r.code}")
            return r.body?.string() ?: throw IOException("Empty response")
        }
    }

    /** Opens a streaming response; caller closes the returned stream. */
    fun openStream(url: String, userAgent: String, authorization: String? = null): InputStream {
        val req = Request.Builder().url(url).header("User-Agent", userAgent)
        if (authorization != null) req.header("Authorization", authorization)
        val response = http.newCall(req.build()).execute()
        if (!response.isSuccessful) {
            response.close()
            error("Server error ${response.code}")
        }
        // The returned stream owns the response; closing it releases the connection. Both failure
        // branches close the response themselves because the caller never sees it.
        return response.body?.source()?.inputStream() ?: run {
            response.close()
            error("Empty response")
        }
    }

    /**
     * Parses an M3U playlist: each #EXTINF line's attributes and title
     * describe the channel whose URL is the next non-comment line.
     */
    private fun parseM3u(text: String): List<Channel> {
        // Leading whitespace is tolerated; any other first text means the body is not an M3U.
        if (!text.trimStart().startsWith("#EXTM3U")) error("Not an M3U playlist")
        val channels = ArrayList<Channel>()
        // Lines are trimmed and blank ones dropped, so blank lines never count as the URL.
        val lines = text.lineSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()
        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            if (line.startsWith("#EXTINF", ignoreCase = true)) {
                // The first comma splits the attributes from the display title.
                val comma = line.indexOf(',')
                val head = if (comma >= 0) line.substring(0, comma) else line
                val title = if (comma >= 0) line.substring(comma + 1).trim() else ""
                val attrs = LinkedHashMap<String, String>()
                for (match in M3uParser.attrRegex.findAll(head)) {
                    attrs[match.groupValues[1].lowercase(Locale.ROOT)] = match.groupValues[2]
                }
                var next = i + 1
                // Skips tag lines such as #EXTGRP or #EXTVLCOPT between #EXTINF and its URL; the
                // next entry's #EXTINF ends the search.
                while (next < lines.size && lines[next].startsWith("#") && !lines[next].startsWith("#EXTINF", ignoreCase = true)) next++
                if (next < lines.size && !lines[next].startsWith("#")) {
                    val url = lines[next]
                    val tvgId = attrs["tvg-id"]?.takeIf { it.isNotBlank() }
                    // Any non-blank catchup attribute enables catch-up: catchup-days "7" gives 7,
                    // while "0", missing or non-numeric gives 1.
                    val catchupDays = if (!attrs["catchup"].isNullOrBlank())
                        attrs["catchup-days"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
                    else 0
                    // Ids come from tvg-id, falling back to the URL, so entries sharing either get
                    // the same id.
                    channels += Channel(
                        id = tvgId ?: url,
                        number = attrs["tvg-chno"]?.takeIf { it.isNotBlank() },
                        name = attrs["tvg-name"]?.takeIf { it.isNotBlank() } ?: title.ifEmpty { url },
                        logoUrl = attrs["tvg-logo"]?.takeIf { it.isNotBlank() },
                        groupTitle = attrs["group-title"]?.takeIf { it.isNotBlank() },
                        streamUrl = url,
                        tvgId = tvgId,
                        archiveDays = catchupDays,
                    )
                    i = next + 1
                    continue
                }
            }
            // An #EXTINF with no URL line before the next #EXTINF is skipped.
            i++
        }
        if (channels.isEmpty()) error("Playlist has no channels")
        return channels
    }

    /**
     * Form encoding: a space becomes "+", and characters outside ASCII become UTF-8 percent
     * escapes.
     */
    companion object { fun enc(s: String): String = URLEncoder.encode(s, "UTF-8") }
}
