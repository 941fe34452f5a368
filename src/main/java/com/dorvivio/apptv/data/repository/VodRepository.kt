/*
 * Loads movie and series catalogues from an IPTV server, builds the stream request for a chosen
 * movie, fetches per-title details, and tracks watched state and resume positions. loadMovies and
 * loadSeries fetch once under their own mutex, publish the result through state flows, and record
 * the server config that playMovie needs, so playMovie does nothing until one of them has run. The
 * detail calls read the config again on each call and parse JSON from player_api.php. A coroutine
 * started at construction restores saved resume points and then mirrors the watched set from
 * settings.
 */
package com.dorvivio.apptv.data.repository

import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.SeriesDetails
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodInfo
import com.dorvivio.apptv.data.model.VodItem
import com.dorvivio.apptv.data.remote.IptvClient
import java.net.URLEncoder
import kotlin.comparisons.compareBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class VodRepository(
    val settings: SettingsStore,
    private val client: IptvClient
) {
    val _movies = MutableStateFlow<List<VodItem>>(emptyList())
    val movies: StateFlow<List<VodItem>> = _movies.asStateFlow()

    val _series = MutableStateFlow<List<SeriesItem>>(emptyList())
    val series: StateFlow<List<SeriesItem>> = _series.asStateFlow()

    val selectedSeries = MutableStateFlow<SeriesItem?>(null)
    val selectedMovie = MutableStateFlow<VodItem?>(null)
    /**
     * Written only by loadMovies and loadSeries; while it is null, playMovie returns without
     * setting nowPlaying.
     */
    @Volatile private var streamConfig: PlaylistConfig? = null
    val nowPlaying = MutableStateFlow<NowPlayingVod?>(null)
    /**
     * Keyed by the item id as given, so movie keys keep their "vod:" prefix; it is filled from the
     * IO coroutine in init.
     */
    val resumePositionsMs = java.util.concurrent.ConcurrentHashMap<String, Long>()
    /** Watched VOD ids, mirrored from settings. */
    val watched = MutableStateFlow<Set<String>>(emptySet())
    private val moviesLock = kotlinx.coroutines.sync.Mutex()
    private val seriesLock = kotlinx.coroutines.sync.Mutex()
    /**
     * SupervisorJob keeps one failed launch, such as a progress save, from cancelling the watched
     * collector.
     */
    private val ioScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)
    init {
        // Keeps watched in step with settings for the lifetime of ioScope.
        // Resume points saved in earlier sessions come back first; a title that turns watched
        // loses its resume point.
        ioScope.launch {
            // A failed read is swallowed so the watched collector below still starts.
            runCatching { resumePositionsMs.putAll(settings.readResumePoints()) }
            settings.watchedVod.collect {
                // The difference is the set of newly watched ids: with watched {a} and new {a, b},
                // only b's resume point is removed. This must run before the assignment below, or
                // the difference would always be empty.
                resumePositionsMs.keys.removeAll(it - watched.value)
                watched.value = it
            }
        }
    }


    fun playMovie(item: VodItem, fromStart: Boolean = true) {
        val cfg = streamConfig ?: return
        val u = URLEncoder.encode(cfg.username, "UTF-8")
        val p = URLEncoder.encode(cfg.password, "UTF-8")
        val ext = item.ext
        // For id "vod:123" with ext "mkv", the URL ends in /movie/u/p/123.mkv, while resumeKey
        // keeps "vod:123".
        val id = item.id.removePrefix("vod:")
        nowPlaying.value = NowPlayingVod(
            resumeKey = item.id,
            title = item.name,
            streamUrl = "${cfg.normalizedBaseUrl}/movie/$u/$p/$id.$ext",
            fromStart = fromStart
        )
    }

    fun persistProgress(id: String, positionMs: Long, durationMs: Long) {
        // Fire-and-forget: the caller is not suspended, and a failed save is dropped silently.
        ioScope.launch { runCatching { settings.saveProgress(id, positionMs, durationMs) } }
    }

    private suspend fun userAgent(): String = settings.playbackSettings.first().userAgent

    suspend fun loadMovies(): List<VodItem> = withContext(Dispatchers.IO) {
        moviesLock.withLock {
            // Only a non-empty list counts as cached, so an empty result makes the next call fetch
            // again.
            _movies.value.takeIf { it.isNotEmpty() }?.let { return@withLock it }
            val cfg = settings.config.first().also { streamConfig = it }
            val ua = userAgent()
            // If the fetch throws, the exception reaches the caller, withLock releases the mutex,
            // and the cached list stays unchanged.
            client.fetchVod(cfg, ua).also { _movies.value = it }
        }
    }

    /**
     * Same cache-once scheme as loadMovies, guarded by a separate lock so both catalogues can load
     * at once.
     */
    suspend fun loadSeries(): List<SeriesItem> = withContext(Dispatchers.IO) {
        seriesLock.withLock {
            _series.value.takeIf { it.isNotEmpty() }?.let { return@withLock it }
            val cfg = settings.config.first().also { streamConfig = it }
            val ua = userAgent()
            client.fetchSeriesList(cfg, ua).also { _series.value = it }
        }
    }

    suspend fun loadVodInfo(streamId: String): VodInfo = withContext(Dispatchers.IO) {
        val cfg = settings.config.first()
        val ua = userAgent()
        val id = streamId.removePrefix("vod:")
        // Any network or JSON failure gives an empty VodInfo instead of an exception.
        runCatching {
            val url = "${cfg.normalizedBaseUrl}/player_api.php?username=${IptvClient.enc(cfg.username)}" +
                "&password=${IptvClient.enc(cfg.password)}&action=get_vod_info&vod_id=${IptvClient.enc(id)}"
            val body = client.get(url, ua, null)
            val root = JSONObject(body)
            val info = root.optJSONObject("info") ?: JSONObject()
            // A rating of "0" counts as absent, and year is the first four characters of
            // releasedate. duration_secs is preferred and truncated to whole minutes, so 5459
            // gives 90, while a duration of "01:35:20" gives 95.
            VodInfo(
                plot = info.optString("plot").ifBlank { info.optString("description") }.ifBlank { null },
                cast = info.optString("cast").ifBlank { info.optString("actors") }.ifBlank { null },
                genre = info.optString("genre").ifBlank { null },
                rating = info.optString("rating").ifBlank { null }?.takeIf { it != "0" },
                year = info.optString("releasedate").take(4).ifBlank { null },
                // "duration" is HH:MM:SS; only hours and minutes are counted
                durationMinutes = info.optString("duration_secs").toIntOrNull()?.let { it / 60 }
                    ?: info.optString("duration").split(":").takeIf { it.size == 3 }?.let { parts ->
                        parts[0].toIntOrNull()?.let { hours -> hours * 60 + (parts[1].toIntOrNull() ?: 0) }
                    },
                backdropUrl = info.optJSONArray("backdrop_path")?.optString(0)?.takeIf { it.isNotBlank() }
                    ?: info.optString("movie_image").takeIf { it.isNotBlank() }
            )
        }.getOrElse { VodInfo() }
    }

    /**
     * Unlike loadVodInfo, this has no runCatching, so request and parse errors reach the caller.
     */
    suspend fun loadSeriesInfo(seriesId: String): SeriesDetails = withContext(Dispatchers.IO) {
        val cfg = settings.config.first()
        val ua = userAgent()
        val base = cfg.normalizedBaseUrl
        val user = cfg.username
        val pass = cfg.password
        val url = "$base/player_api.php?username=${IptvClient.enc(user)}" +
            "&password=${IptvClient.enc(pass)}&action=get_series_info&series_id=${IptvClient.enc(seriesId)}"
        val body = client.get(url, ua, null)
        val root = JSONObject(body)
        val plot = root.optJSONObject("info")?.optString("plot")?.ifBlank { null }

        val episodesObj = root.opt("episodes") ?: return@withContext SeriesDetails(plot, emptyList())
        // The server may send episodes as an object of arrays or as an array of arrays. Key order
        // is not relied on, because the result is sorted below.
        val episodeLists: List<JSONArray?> = when (episodesObj) {
            is JSONObject -> episodesObj.keys().asSequence().map { episodesObj.optJSONArray(it) }.toList()
            is JSONArray -> (0 until episodesObj.length()).map { episodesObj.optJSONArray(it) }
            else -> emptyList()
        }
        val episodes = episodeLists.flatMap { arr ->
            if (arr == null) emptyList() else (0 until arr.length()).mapNotNull { idx ->
                val o = arr.optJSONObject(idx) ?: return@mapNotNull null
                // Entries without an id are skipped, since the id forms the stream URL.
                val epId = o.optString("id").ifBlank { return@mapNotNull null }
                val ext = o.optString("container_extension").ifBlank { "mp4" }
                // idx is the position within one inner array, so the third entry without a title
                // becomes "Episode 3" and gets episode number 3. A missing season sorts first as
                // 0.
                Episode(
                    id = epId,
                    title = o.optString("title").ifBlank { "Episode ${idx + 1}" },
                    streamUrl = "$base/series/${IptvClient.enc(user)}/${IptvClient.enc(pass)}/$epId.$ext",
                    season = o.optInt("season", 0),
                    episodeNum = o.optInt("episode_num", idx + 1),
                    posterUrl = o.optJSONObject("info")?.optString("movie_image")?.ifBlank { null }
                )
            }
        }.sortedWith(compareBy({ it.season }, { it.episodeNum }))

        SeriesDetails(plot, episodes)
    }

    /**
     * Runs the full detail request and keeps only the episodes, dropping the plot.
     */
    suspend fun seriesEpisodes(s: SeriesItem): List<Episode> = loadSeriesInfo(s.id).episodes
}
