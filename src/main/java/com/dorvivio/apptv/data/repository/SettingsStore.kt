package com.dorvivio.apptv.data.repository

import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.PlaylistType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Renaming this file name orphans every stored setting.
 */
private val Context.dataStore by preferencesDataStore("iptv_settings")

class SettingsStore(private val context: Context) {

    // Returns whether the encrypted store exists, not whether the write landed, because apply() is
    // asynchronous and its result is ignored.
    fun secretPut(key: String, value: String): Boolean =
        secrets?.edit()?.putString(key, value)?.apply().let { secrets != null }

    // The encrypted copy is written before the plain keys are removed, so a failure between the
    // two steps leaves the plain copy readable. Once both keys are gone, later calls return early.
    // Without an encrypted store, the plain keys stay as the only copy.
    suspend fun migrateSecretsOnce() {
        if (secrets == null) return
        val current = context.dataStore.data.first()
        val legacyPw = current[keyPassword]
        val legacySmb = current[keySmbPass]
        if (legacyPw == null && legacySmb == null) return
        legacyPw?.let { secretPut("iptv_password", it) }
        legacySmb?.let { secretPut("smb_password", it) }
        context.dataStore.edit { prefs ->
            prefs.remove(keyPassword)
            prefs.remove(keySmbPass)
        }
    }

    // Any failure here yields null. Every reader then falls back to the plain DataStore keys, and
    // every writer keeps passwords there.
    private val secrets: android.content.SharedPreferences? by lazy {
        try {
            val masterKey = androidx.security.crypto.MasterKey.Builder(context)
                .setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.AES256_GCM).build()
            androidx.security.crypto.EncryptedSharedPreferences.create(context, "secrets",
                masterKey,
                androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        } catch (e: Exception) {
            com.dorvivio.apptv.util.Logx.w("settings", "encrypted prefs unavailable", e)
            null
        }
    }

    private val keyPlaylistName = stringPreferencesKey("playlist_name")
    private val keyBaseUrl = stringPreferencesKey("base_url")
    private val keyUsername = stringPreferencesKey("username")
    private val keyPassword = stringPreferencesKey("password")
    private val keyLastChannelId = stringPreferencesKey("last_channel_id")
    private val keyAllowedChannels =
        stringSetPreferencesKey("allowed_channel_ids")
    private val keyAdminPin = stringPreferencesKey("admin_pin")

    private val keyBufferSeconds = intPreferencesKey("buffer_seconds")
    private val keyMaxRetries = intPreferencesKey("max_retries")
    private val keyStallTimeout = intPreferencesKey("stall_timeout_seconds")
    private val keyFormatFallback = booleanPreferencesKey("format_fallback")
    private val keyWifiLock = booleanPreferencesKey("wifi_lock")
    private val keyUserAgent = stringPreferencesKey("user_agent")
    private val keyVideoOutput = stringPreferencesKey("video_output")

    private val keyAdultPin = stringPreferencesKey("adult_pin")
    private val keyHiddenFilters =
        stringSetPreferencesKey("hidden_filters")
    private val keyHiddenFiltersVod = stringSetPreferencesKey("hidden_filters_vod")
    private val keyHiddenFiltersSeries =
        stringSetPreferencesKey("hidden_filters_series")
    private val keyAppMode = stringPreferencesKey("app_mode")
    private val keyWatchedVod = stringSetPreferencesKey("watched_vod")
    private val keyResumePoints =
        stringSetPreferencesKey("resume_points")

    private val keyAggressive = booleanPreferencesKey("aggressive_antifreeze")
    private val keyMatchFrameRate = booleanPreferencesKey("match_frame_rate")
    private val keyTunneling = booleanPreferencesKey("tunneling")

    private val keyLiveFormat = stringPreferencesKey("live_format")
    private val keyShowStats = booleanPreferencesKey("show_stats")
    private val keyDiagnostics = booleanPreferencesKey("diagnostics")
    private val keyAutoNext = booleanPreferencesKey("pb_auto_next")

    private val keyEpgUrl = stringPreferencesKey("epg_url")

    private val keyDvrEnabled = booleanPreferencesKey("dvr_enabled")
    private val keyDvrStorage = stringPreferencesKey("dvr_storage")
    private val keyDvrTreeUri = stringPreferencesKey("dvr_tree_uri")
    private val keySmbUrl = stringPreferencesKey("dvr_smb_url")
    private val keySmbUser = stringPreferencesKey("dvr_smb_user")
    private val keySmbPass = stringPreferencesKey("dvr_smb_pass")
    private val keySmbV1 = booleanPreferencesKey("dvr_smb_v1")
    // These keys are public so callers can pass them to addRecent.
    val keyRecentVod = stringSetPreferencesKey("recent_vod")
    val keyRecentSeries = stringSetPreferencesKey("recent_series")
    private val keyLiveRewind =
        booleanPreferencesKey("live_rewind")
    private val keyPreviewFollow = booleanPreferencesKey("preview_follow_focus")
    private val keyAdultVisible = booleanPreferencesKey("adult_visible")
    private val keySportsHub = booleanPreferencesKey("sports_hub")
    private val keyLastCrash = stringPreferencesKey("last_crash")
    private val keySourceMemory =
        stringSetPreferencesKey("source_memory")
    private val keySourceM3u =
        stringPreferencesKey("source_m3u")

    // A plain password key, when present, wins over the encrypted one.
    val config: Flow<PlaylistConfig?> = context.dataStore.data.map { prefs ->
        val name = prefs[keyPlaylistName]
        val base = prefs[keyBaseUrl]
        val user = prefs[keyUsername]
        val pass = prefs[keyPassword] ?: secrets?.getString("iptv_password", null)
        val m3u = prefs[keySourceM3u].orEmpty()
        when {
            m3u.isNotBlank() -> PlaylistConfig(
                name = name?.ifBlank { null } ?: m3u.substringAfterLast('/').ifBlank { "M3U" },
                baseUrl = m3u,
                type = PlaylistType.M3U,
            )
            // Xtream needs URL, user and password all non-blank; otherwise there is no config.
            !base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank() -> PlaylistConfig(
                name = name ?: base,
                baseUrl = base,
                type = PlaylistType.XTREAM,
                username = user,
                password = pass,
            )
            else -> null
        }
    }

    // Only Xtream fields count here, so an M3U-only setup reads false even when config is
    // non-null.
    val hasSavedConfig: Flow<Boolean> = context.dataStore.data.map { prefs ->
        !prefs[keyBaseUrl].isNullOrBlank() &&
            !prefs[keyUsername].isNullOrBlank() &&
            !(prefs[keyPassword] ?: secrets?.getString("iptv_password", null)).isNullOrBlank()
    }

    val allowedChannelIds: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[keyAllowedChannels].orEmpty()
    }

    val adminPin: Flow<String?> = context.dataStore.data.map { prefs ->
        prefs[keyAdminPin]
    }

    val lastChannelId: Flow<String?> = context.dataStore.data.map { prefs -> prefs[keyLastChannelId] }

    val adultPin: Flow<String?> = context.dataStore.data.map { it[keyAdultPin] }
    // True only in TV UI mode, on a non-Amazon device that is not low-RAM and has a memoryClass
    // (in MB) above 160. This is evaluated on every playbackSettings emission while video_output
    // is unset.
    fun capableTvDefault(): Boolean {
        val ui = context.getSystemService(android.content.Context.UI_MODE_SERVICE)
            as android.app.UiModeManager
        if (ui.currentModeType != android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) return false
        // Amazon devices never get the capable default.
        if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) return false
        val am = context.getSystemService(android.content.Context.ACTIVITY_SERVICE)
            as android.app.ActivityManager
        return !am.isLowRamDevice && am.memoryClass > 160
    }
    val adultVisible: Flow<Boolean> = context.dataStore.data.map {
        // When unset, visibility follows the TV build flag.
        it[keyAdultVisible] ?: com.dorvivio.apptv.BuildConfig.TV_BUILD
    }
    val sportsHub: Flow<Boolean> = context.dataStore.data.map { it[keySportsHub] ?: true }
    val dvrEnabled: Flow<Boolean> = context.dataStore.data.map { it[keyDvrEnabled] ?: true }
    val dvrStorage: Flow<String> = context.dataStore.data.map {
        it[keyDvrStorage] ?: com.dorvivio.apptv.data.recording.DvrStorage.STORAGE_PRIVATE
    }
    val dvrTreeUri: Flow<String> = context.dataStore.data.map { it[keyDvrTreeUri].orEmpty() }
    val smbConfig: Flow<com.dorvivio.apptv.data.model.SmbConfig> = context.dataStore.data.map {
        com.dorvivio.apptv.data.model.SmbConfig(
            it[keySmbUrl].orEmpty(), it[keySmbUser].orEmpty(),
            (it[keySmbPass] ?: secrets?.getString("smb_password", null)).orEmpty())
    }
    val smbV1: Flow<Boolean> = context.dataStore.data.map { it[keySmbV1] ?: false }
    val epgUrl: Flow<String> = context.dataStore.data.map { it[keyEpgUrl].orEmpty() }
    val recentVod: Flow<Set<String>> = context.dataStore.data.map { it[keyRecentVod].orEmpty() }
    val recentSeries: Flow<Set<String>> = context.dataStore.data.map { it[keyRecentSeries].orEmpty() }
    // The item is moved to the front and duplicates are removed. For example, adding "b" to [a, b]
    // gives [b, a]. At most 30 entries are kept.
    suspend fun addRecent(key: Preferences.Key<Set<String>>, itemKey: String) {
        context.dataStore.edit { prefs ->
            val current = prefs[key].orEmpty()
            prefs[key] = (listOf(itemKey) + current.filterNot { it == itemKey }).take(30).toSet()
        }
    }
    // Resume points are dropped when the duration is unknown (zero or negative), the position is
    // 15 s or less, or the position is past 97% of the duration. For example, with a 6,000,000 ms
    // title, any position above 5,820,000 ms clears the entry instead of saving it.
    suspend fun saveProgress(url: String, posMs: Long, durMs: Long) {
        context.dataStore.edit { prefs ->
            val map = readResumePoints().toMutableMap()
            if (durMs <= 0 || posMs <= 15_000 || posMs > durMs * 0.97) map.remove(url)
            else map[url] = posMs
            // Negative positions are never written back.
            prefs[keyResumePoints] = map.entries.mapNotNull { entry ->
                entry.value.takeIf { it >= 0L }?.let { "${entry.key}|$it" }
            }.toSet()
        }
    }
    val lastCrash: Flow<String?> = context.dataStore.data.map { it[keyLastCrash] }
    // Blank text clears the stored crash; longer text is cut to 16,384 characters.
    suspend fun setLastCrash(value: String?) {
        context.dataStore.edit { prefs ->
            if (value.isNullOrBlank()) prefs.remove(keyLastCrash) else prefs[keyLastCrash] = value.take(16_384)
        }
    }

    val hiddenFilters: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[keyHiddenFilters].orEmpty()
    }
    val hiddenFiltersVod: Flow<Set<String>> = context.dataStore.data.map { it[keyHiddenFiltersVod].orEmpty() }
    val hiddenFiltersSeries: Flow<Set<String>> = context.dataStore.data.map { it[keyHiddenFiltersSeries].orEmpty() }
    // A missing or unrecognised name falls back to FULL, so renaming an enum constant resets
    // stored choices.
    val appMode: Flow<AppMode> = context.dataStore.data.map { prefs ->
        AppMode.entries.firstOrNull { it.name == prefs[keyAppMode] } ?: AppMode.FULL
    }

    val playbackSettings: Flow<PlaybackSettings> = context.dataStore.data.map { p ->
        PlaybackSettings(
            bufferSeconds = p[keyBufferSeconds] ?: 5,
            maxRetries = p[keyMaxRetries] ?: 3,
            stallTimeoutSeconds = p[keyStallTimeout] ?: 10,
            formatFallback = p[keyFormatFallback] ?: true,
            wifiLock = p[keyWifiLock] ?: true,
            matchFrameRate = p[keyMatchFrameRate] ?: true,
            tunneling = p[keyTunneling] ?: true,
            aggressiveAntiFreeze = p[keyAggressive] ?: true,
            liveFormat = p[keyLiveFormat] ?: "mkv",
            customUserAgent = p[keyUserAgent].orEmpty(),
            videoOutput = p[keyVideoOutput] ?: if (com.dorvivio.apptv.BuildConfig.TV_BUILD) "gpu" else "compat",
            cpuClass = if (p[keyVideoOutput] != null) (p[keyVideoOutput] == "gpu")
                else capableTvDefault(),
            sportsHub = p[keySportsHub] ?: true,
        )
    }

    val watchedVod: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[keyWatchedVod].orEmpty()
    }

    // Entries are stored as "url|positionMs".
    suspend fun readResumePoints(): Map<String, Long> = context.dataStore.data.first()[keyResumePoints]
        .orEmpty().mapNotNull { value ->
            val split = value.lastIndexOf('|')
            // split > 0 rejects rows with an empty URL. lastIndexOf lets URLs that contain '|'
            // survive the round trip.
            val pos = if (split > 0) value.substring(split + 1).toLongOrNull() else null
            if (pos == null) null else value.substring(0, split) to pos
        }.toMap()

    // Entries are stored as "m3uUrl\u0001epgUrl".
    suspend fun readSourceMemory(): Map<String, String> = context.dataStore.data.first()[keySourceMemory]
        .orEmpty().mapNotNull { row ->
            val s = row.indexOf('\u0001'); if (s <= 0) null else row.substring(0, s) to row.substring(s + 1)
        }.toMap()
    suspend fun rememberSource(m3uUrl: String, epgUrl: String) {
        context.dataStore.edit { p ->
            val rows = p[keySourceMemory].orEmpty().mapNotNull { row ->
                val s = row.indexOf('\u0001'); if (s <= 0 || s == row.lastIndex) null else row.substring(0, s) to row.substring(s + 1)
            }.toMap().toMutableMap()
            if (epgUrl.isBlank()) rows.remove(m3uUrl) else rows[m3uUrl] = epgUrl
            p[keySourceMemory] = rows.entries.map { "${it.key}\u0001${it.value}" }.toSet()
        }
    }

    // The secret is written before the DataStore edit, so the edit knows whether the plain
    // password key can be removed. Switching to Xtream must clear source_m3u, because config
    // prefers M3U whenever that key is non-blank. The M3U branch leaves any Xtream fields in
    // place.
    suspend fun updateConfig(config: PlaylistConfig) {
        val stored = secretPut("iptv_password", config.password)
        context.dataStore.edit { prefs ->
            prefs[keyPlaylistName] = config.name
            if (config.type == PlaylistType.M3U) prefs[keySourceM3u] = config.baseUrl
            else {
                prefs[keyBaseUrl] = config.baseUrl
                prefs[keyUsername] = config.username
                // Plain copy only when the encrypted store is unavailable.
                if (stored) prefs.remove(keyPassword) else prefs[keyPassword] = config.password
                prefs.remove(keySourceM3u); prefs.remove(keyEpgUrl)
            }
        }
    }

    suspend fun setAllowedChannelIds(ids: Set<String>) {
        context.dataStore.edit { prefs ->
            prefs[keyAllowedChannels] = ids
        }
    }

    suspend fun setAdminPin(pin: String?) {
        context.dataStore.edit { prefs ->
            if (pin.isNullOrBlank()) {
                prefs.remove(keyAdminPin)
            } else {
                prefs[keyAdminPin] = pin
            }
        }
    }

    suspend fun setAdultPin(pin: String?) {
        context.dataStore.edit { if (pin.isNullOrBlank()) it.remove(keyAdultPin) else it[keyAdultPin] = pin }
    }

    suspend fun setAdultVisible(v: Boolean) {
        context.dataStore.edit { it[keyAdultVisible] = v }
    }

    suspend fun setSportsHub(v: Boolean) {
        context.dataStore.edit { it[keySportsHub] = v }
    }

    suspend fun setEpgUrl(url: String) {
        context.dataStore.edit { it[keyEpgUrl] = url }
    }

    // An empty set removes the key; readers treat a missing key as an empty set.
    suspend fun setHiddenFilters(ids: LinkedHashSet<String>) {
        context.dataStore.edit { if (ids.isEmpty()) it.remove(keyHiddenFilters) else it[keyHiddenFilters] = ids }
    }
    suspend fun setHiddenFiltersVod(ids: Set<String>) {
        context.dataStore.edit { if (ids.isEmpty()) it.remove(keyHiddenFiltersVod) else it[keyHiddenFiltersVod] = ids }
    }
    suspend fun setHiddenFiltersSeries(ids: Set<String>) {
        context.dataStore.edit { if (ids.isEmpty()) it.remove(keyHiddenFiltersSeries) else it[keyHiddenFiltersSeries] = ids }
    }
    suspend fun setDvrEnabled(v: Boolean) {
        context.dataStore.edit { it[keyDvrEnabled] = v }
    }
    suspend fun setDvrStorage(v: String) {
        context.dataStore.edit { it[keyDvrStorage] = v }
    }
    suspend fun setDvrTreeUri(v: String) {
        context.dataStore.edit { it[keyDvrTreeUri] = v }
    }
    // Follows the same order as updateConfig: the encrypted write decides whether the plain
    // password key is removed.
    suspend fun setSmbConfig(url: String, user: String, pass: String, v1: Boolean) {
        val stored = secretPut("smb_password", pass)
        context.dataStore.edit { p ->
            p[keySmbUrl] = url; p[keySmbUser] = user
            if (stored) p.remove(keySmbPass) else p[keySmbPass] = pass
            p[keySmbV1] = v1
        }
    }
    suspend fun setAppMode(mode: AppMode) {
        context.dataStore.edit { it[keyAppMode] = mode.name }
    }

    suspend fun setLastChannelId(channelId: String?) {
        context.dataStore.edit { prefs ->
            if (channelId == null) {
                prefs.remove(keyLastChannelId)
            } else {
                prefs[keyLastChannelId] = channelId
            }
        }
    }

    suspend fun setPlaybackSettings(s: PlaybackSettings) {
        context.dataStore.edit { p ->
            p[keyBufferSeconds] = s.bufferSeconds
            p[keyMaxRetries] = s.maxRetries
            p[keyStallTimeout] = s.stallTimeoutSeconds
            p[keyFormatFallback] = s.formatFallback
            p[keyWifiLock] = s.wifiLock
            p[keyMatchFrameRate] = s.matchFrameRate
            p[keyTunneling] = s.tunneling
            p[keyAggressive] = s.aggressiveAntiFreeze
            p[keyLiveFormat] = s.liveFormat
            // A blank agent removes the key, which reads back as an empty string.
            if (s.customUserAgent.isBlank()) p.remove(keyUserAgent) else p[keyUserAgent] = s.customUserAgent
            // Once written, video_output fixes cpuClass and the default is no longer consulted.
            p[keyVideoOutput] = s.videoOutput
            p[keySportsHub] = s.sportsHub
        }
    }
}
