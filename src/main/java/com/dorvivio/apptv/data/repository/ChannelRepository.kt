package com.dorvivio.apptv.data.repository

import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.model.isAdultGroup
import com.dorvivio.apptv.data.model.isHiddenGroup
import com.dorvivio.apptv.data.parser.XmlTvParser
import com.dorvivio.apptv.data.remote.IptvClient
import java.io.IOException
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Single source of truth for the channel list.
 *
 * When the in-memory list is empty it is filled from [ChannelCache] (disk), and the
 * playlist is refreshed from the network in the background once per session. Guide
 * programmes are loaded separately from channels.
 */
class ChannelRepository(
    private val settings: SettingsStore,
    private val client: IptvClient,
    private val cache: ChannelCache,
    private val programCache: ProgramCache,
) {
    private val bgScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile private var refreshedThisSession = false

    private val _channels = MutableStateFlow<List<Channel>>(emptyList())
    val channels: StateFlow<List<Channel>> = _channels.asStateFlow()

    /** Channels visible to the current user (picked channels in simple mode ∩ not hidden ∩ adult setting). */
    val viewerChannels: Flow<List<Channel>> = combine(
        channels,
        settings.allowedChannelIds,
        settings.appMode,
        settings.hiddenFilters,
        settings.adultVisible,
    ) { all, allowedIds, mode, hidden, adultVisible ->
        // An empty selection allows every channel; the picked channels bound the simple viewer.
        val byAllow = if (allowedIds.isEmpty()) all else all.filter { it.id in allowedIds }
        val byMode = when (mode) {
            AppMode.SIMPLE -> byAllow
            AppMode.FULL -> all
        }
        val byAdult = if (adultVisible) byMode else byMode.filter { !isAdultGroup(it.groupTitle) }
        byAdult.filter { ch -> !isHiddenGroup(ch.groupTitle, hidden) }
    }

    private val loadMutex = Mutex()

    /** Loads channels: cache first (if any), then network; if the network fails, a non-empty list already held is returned. */
    suspend fun loadChannels(force: Boolean = false): List<Channel> = withContext(Dispatchers.IO) {
        loadMutex.withLock {
            if (_channels.value.isEmpty()) {
                // An empty disk cache is ignored, so the network path below still runs.
                cache.load().takeIf { it.isNotEmpty() }?.let { _channels.value = it }
            }
            if (!force && _channels.value.isNotEmpty()) {
                if (!refreshedThisSession) {
                    // Set before launching so only one background refresh runs per session; a
                    // failed refresh is not retried until clearForPlaylistSwitch resets this.
                    refreshedThisSession = true
                    // Background playlist refresh.
                    bgScope.launch {
                        try {
                            val cfg = settings.config.first()
                            val fresh = client.fetchChannels(cfg, userAgent(), liveFormat())
                            _channels.value = fresh
                            cache.save(fresh)
                        } catch (_: Exception) { /* background refresh: silent fail, in-memory list stays */ }
                    }
                }
                return@withContext _channels.value
            }
            val cfg = settings.config.first()
            try {
                val ua = userAgent()
                val format = liveFormat()
                val fresh = client.fetchChannels(cfg, ua, format)
                _channels.value = fresh
                cache.save(fresh)
                refreshedThisSession = true
                fresh
            } catch (e: Exception) {
                // The error reaches the caller only when there is no list to fall back on.
                if (_channels.value.isNotEmpty()) _channels.value else throw e
            }
        }
    }

    /** Drops the in-memory channel and programme state before switching playlists. */
    suspend fun clearForPlaylistSwitch(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            _channels.value = emptyList()
            programsCache = null
            // Cleared so the next loadChannels refreshes the new playlist from the network.
            refreshedThisSession = false
        }
    }

    /** Live-stream output format from the playback settings. */
    suspend fun liveFormat() = settings.playbackSettings.first().liveFormat

    // In-memory programs cache: load time paired with the programmes. The disk copy
    // lives in [programCache].
    @Volatile private var programsCache: Pair<Long, List<Program>>? = null
    private val programsMutex = kotlinx.coroutines.sync.Mutex()

    /** Guide programmes. Cached in memory and on disk; a non-empty copy younger than 30 minutes is reused. */
    suspend fun loadPrograms(): List<Program> = withContext(Dispatchers.IO) {
        // Lock-free fast path; the same check is repeated under the mutex so callers that queued
        // behind a fetch reuse its result instead of fetching again.
        programsCache?.let { (loadedAt, list) ->
            if (System.currentTimeMillis() - loadedAt < 1_800_000L && list.isNotEmpty()) return@withContext list
        }
        programsMutex.withLock {
            programsCache?.let { (loadedAt, list) ->
                if (System.currentTimeMillis() - loadedAt < 1_800_000L && list.isNotEmpty()) return@withContext list
            }
            // Cold start: take the last-known programmes from disk. The disk copy is
            // kept in memory regardless of age, but only returned while still fresh.
            if (programsCache == null) {
                // The disk copy is stored even when stale, which keeps this block from reading
                // disk again on later calls.
                programCache.load()?.let { loaded ->
                    programsCache = loaded
                    if (System.currentTimeMillis() - loaded.first < 1_800_000L && loaded.second.isNotEmpty()) {
                        return@withContext loaded.second
                    }
                }
            }
            // Use the XMLTV URL override if set, else the playlist's EPG.
            // Stream → GZIP-decode (for .gz URLs) → parse.
            val epgUrl = settings.epgUrl.first()
            val now = System.currentTimeMillis()
            // The parse window is 2h back to 36h ahead, e.g. 3_600_000 ms per hour makes 36h
            // 129_600_000 ms.
            val from = now - 2L * 3_600_000   // 2h back
            val to = now + 36L * 3_600_000    // 36h ahead
            val merged = if (epgUrl.isNotBlank()) {
                val ua = userAgent()
                val raw = client.openStream(epgUrl, ua, null)
                // The query string is cut first, so "guide.xml.gz?token=x" is still read as gzip.
                val isGz = epgUrl.substringBefore('?').endsWith(".gz", ignoreCase = true)
                val input = if (isGz) try { GZIPInputStream(raw) } catch (e: IOException) { raw.close(); throw e } else raw
                input.use { XmlTvParser.parse(it, from, to) }
            } else {
                val cfg = settings.config.first()
                val ua = userAgent()
                client.fetchEpg(cfg, ua)?.use { ins ->
                    XmlTvParser.parse(ins, from, to)
                } ?: emptyList()
            }
            val loadedAt = System.currentTimeMillis()
            programsCache = loadedAt to merged
            // An empty result stays in memory but is never served as fresh, so the next call
            // fetches again; it is also not written over the disk copy.
            if (merged.isNotEmpty()) programCache.save(loadedAt, merged)
            merged
        }
    }

    suspend fun userAgent(): String = settings.playbackSettings.first().userAgent

    /** Loads [cfg]'s channels as the new list and drops the guide held in memory; returns how many. */
    suspend fun refreshChannels(cfg: PlaylistConfig): Int = withContext(Dispatchers.IO) {
        loadMutex.withLock {
            val fresh = client.fetchChannels(cfg, userAgent(), liveFormat())
            _channels.value = fresh
            cache.save(fresh)
            programsCache = null
            refreshedThisSession = true
            fresh.size
        }
    }

    /** The last-known guide programmes, from memory or disk, however old; never fetches. */
    suspend fun loadCachedPrograms(): List<Program> = withContext(Dispatchers.IO) {
        (programsCache ?: programCache.load()?.also { programsCache = it })?.second.orEmpty()
    }

    suspend fun setLastChannel(id: String) = settings.setLastChannelId(id)

    companion object {
        /** Viewer region tab that gathers UK radio stations from every group. */
        const val RADIO_UK = "radio_uk"
        @JvmField val decorations = Regex("[\\[\\](){}|]")
        /**
         * Only lowercase letters match, so "uk: " matches but "UK: " does not.
         */
        @JvmField val countryPrefix = Regex("^\\s*[a-z]{2,3}\\s*:\\s*")
        @JvmField val separators = Regex("[\\s._-]+")
        @JvmField val qualityTokens = setOf(
            "hd", "fhd", "uhd", "sd", "4k", "8k", "hevc",
            "h265", "h264", "fullhd", "hq", "lq", "raw", "backup", "vip", "plus",
        )
    }
}
