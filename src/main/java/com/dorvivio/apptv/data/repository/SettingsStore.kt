/*
 * Persists the app's settings in one Preferences DataStore, and keeps the IPTV and SMB passwords
 * in an encrypted SharedPreferences file when that file can be opened. Each setting has a typed
 * key. Every read is a Flow that maps each new preferences snapshot to a value, using a default
 * when the key is unset. Every write is a suspend function that makes one transactional edit.
 * Password writes go to the encrypted store first, and the DataStore edit that follows keeps a
 * plain copy only when that failed. Reads prefer the encrypted value. migrateSecretsOnce moves
 * older plain passwords into the encrypted store and then deletes them.
 */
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
import com.dorvivio.apptv.data.model.SmbConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one DataStore for this file name, and every flow and edit below shares it.
 * The name is the on-disk file, so changing it leaves every saved setting unreachable.
 */
val Context.dataStore by preferencesDataStore(name="apptv_settings")

class SettingsStore(val context: Context) {

    // Returns true exactly when the encrypted store exists. apply() writes in the background and
    // reports no result, so true means the value was handed over, not that it reached disk.
    // Callers use the result to decide whether the plain DataStore copy can be dropped.
    fun secretPut(key: String, value: String): Boolean =
        secrets?.edit()?.putString(key, value)?.apply().let { secrets != null }

    // Copies any plain IPTV or SMB password into the encrypted store and then deletes both plain
    // keys. Without the encrypted store it changes nothing, so the plain copies stay readable. A
    // second call finds no plain keys and returns early, so repeated calls are harmless.
    suspend fun migrateSecretsOnce() {
        if (secrets == null) return
        val current = context.dataStore.data.first()
        val legacyPw = current[keyPassword]
        val legacySmb = current[keySmbPass]
        // Skipping the edit when nothing is stored avoids rewriting the preferences file on every
        // launch.
        if (legacyPw == null && legacySmb == null) return
        legacyPw?.let { secretPut("iptv_password", it) }
        legacySmb?.let { secretPut("smb_password", it) }
        // Deletion comes after the copies, so a failure before this point leaves the plain
        // password in place rather than losing it.
        context.dataStore.edit { prefs ->
            prefs.remove(keyPassword)
            prefs.remove(keySmbPass)
        }
    }

    // Built on first access. If creation throws, the failure is logged and null is cached for the
    // life of this object. After that, secretPut returns false and every password read falls back
    // to the plain DataStore keys.
    val secrets: android.content.SharedPreferences? by lazy {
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

    // The string passed to each key is its on-disk name. Renaming one orphans the stored value,
    // and reads then return that setting's default.
    val keyPlaylistName = stringPreferencesKey("playlist_name")
    val keyBaseUrl = stringPreferencesKey("base_url")
    val keyUsername = stringPreferencesKey("username")
    // Holds the IPTV password in plain form only as a legacy value or as a fallback when
    // encryption is unavailable.
    val keyPassword = stringPreferencesKey("password")
    val keyLastChannelId = stringPreferencesKey("last_channel_id")
    val keyAllowedChannels =
        stringSetPreferencesKey("allowed_channel_ids")
    val keyAdminPin = stringPreferencesKey("admin_pin")

    val keyBufferSeconds = intPreferencesKey("buffer_seconds")
    val keyMaxRetries = intPreferencesKey("max_retries")
    val keyStallTimeout = intPreferencesKey("stall_timeout_seconds")
    val keyFormatFallback = booleanPreferencesKey("format_fallback")
    val keyWifiLock = booleanPreferencesKey("wifi_lock")
    val keyUserAgent = stringPreferencesKey("user_agent")
    val keyVideoOutput = stringPreferencesKey("video_output")

    val keyAdultPin = stringPreferencesKey("adult_pin")
    val keyHiddenFilters =
        stringSetPreferencesKey("hidden_filters")
    val keyHiddenFiltersVod = stringSetPreferencesKey("hidden_filters_vod")
    val keyHiddenFiltersSeries =
        stringSetPreferencesKey("hidden_filters_series")
    val keyAppMode = stringPreferencesKey("app_mode")
    val keyWatchedVod = stringSetPreferencesKey("watched_vod")
    // Each entry has the form "url|positionMs", parsed by readResumePoints.
    val keyResumePoints =
        stringSetPreferencesKey("resume_points")

    val keyAggressive = booleanPreferencesKey("aggressive_antifreeze")
    val keyMatchFrameRate = booleanPreferencesKey("match_frame_rate")
    val keyTunneling = booleanPreferencesKey("tunneling")

    val keyLiveFormat = stringPreferencesKey("live_format")
    val keyShowStats = booleanPreferencesKey("show_stats")
    val keyDiagnostics = booleanPreferencesKey("diagnostics")
    val keyAutoNext = intPreferencesKey("pb_auto_next")

    val keyEpgUrl = stringPreferencesKey("epg_url")

    val keyDvrEnabled = booleanPreferencesKey("dvr_enabled")
    val keyDvrStorage = stringPreferencesKey("dvr_storage")
    val keyDvrTreeUri = stringPreferencesKey("dvr_tree_uri")
    val keySmbUrl = stringPreferencesKey("dvr_smb_url")
    val keySmbUser = stringPreferencesKey("dvr_smb_user")
    // Holds the SMB password in plain form only as a legacy value or as a fallback, like
    // keyPassword.
    val keySmbPass = stringPreferencesKey("dvr_smb_pass")
    val keySmbV1 = booleanPreferencesKey("dvr_smb_v1")
    val keyRecentVod = stringSetPreferencesKey("recent_vod")
    val keyRecentSeries = stringSetPreferencesKey("recent_series")
    val keyLiveRewind =
        booleanPreferencesKey("live_rewind")
    val keyPreviewFollow = booleanPreferencesKey("preview_follow_focus")
    val keyAdultVisible = booleanPreferencesKey("adult_visible")
    val keySportsHub = booleanPreferencesKey("sports_hub")
    val keyScoreboardUrl = stringPreferencesKey("scoreboard_url")
    val keyLastCrash = stringPreferencesKey("last_crash")
    val keySourceMemory =
        stringSetPreferencesKey("source_memory")
    val keySourceM3u =
        booleanPreferencesKey("source_m3u")

    // The encrypted password, when present, wins over a plain one. Unset fields read as "".
    val config: Flow<PlaylistConfig> = context.dataStore.data.map { prefs ->
        PlaylistConfig(
            name = prefs[keyPlaylistName].orEmpty(),
            baseUrl = prefs[keyBaseUrl].orEmpty(),
            username = prefs[keyUsername].orEmpty(),
            password = secrets?.getString("iptv_password", null) ?: prefs[keyPassword].orEmpty(),
            m3u = prefs[keySourceM3u] ?: false,
        )
    }

    // Any saved provider counts, Xtream or M3U (both store their address in base_url).
    val hasSavedConfig: Flow<Boolean> = context.dataStore.data.map { prefs -> prefs.contains(keyBaseUrl) }

    // An unset key reads as an empty set.
    val allowedChannelIds: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[keyAllowedChannels].orEmpty()
    }

    // An unset or cleared PIN reads as the built-in default, so setAdminPin(null) restores it.
    val adminPin: Flow<String> = context.dataStore.data.map { prefs ->
        prefs[keyAdminPin] ?: "1010"
    }

    // Null when no channel was saved or after setLastChannelId(null).
    val lastChannelId: Flow<String?> = context.dataStore.data.map { prefs -> prefs[keyLastChannelId] }

    // Falls back to the same built-in PIN as adminPin when unset.
    val adultPin: Flow<String> = context.dataStore.data.map { it[keyAdultPin] ?: "1010" }
    // True only on a device in television UI mode whose manufacturer is not Amazon, that is not
    // flagged low-RAM, and whose memoryClass is strictly above 160. For example, memoryClass 192
    // gives true and 160 gives false. playbackSettings calls this on each emission in which the
    // matching key is unset.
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
    // False until set. ensureAdultSeeded stores that false explicitly.
    val adultVisible: Flow<Boolean> = context.dataStore.data.map {
        it[keyAdultVisible] ?: false
    }
    val sportsHub: Flow<Boolean> = context.dataStore.data.map { it[keySportsHub] ?: false }
    /** Address of the live scoreboard the sports screen reads; empty when none is set. */
    val scoreboardUrl: Flow<String> = context.dataStore.data.map { it[keyScoreboardUrl].orEmpty() }
    val dvrEnabled: Flow<Boolean> = context.dataStore.data.map { it[keyDvrEnabled] ?: false }
    // Any string stored by setDvrStorage is returned as is; "internal" is used only when the key
    // is unset.
    val dvrStorage: Flow<String> = context.dataStore.data.map {
        it[keyDvrStorage] ?: "internal"
    }
    val dvrTreeUri: Flow<String> = context.dataStore.data.map { it[keyDvrTreeUri].orEmpty() }
    // The arguments are positional: URL, user, then password. The encrypted password wins over the
    // plain one.
    val smbConfig: Flow<SmbConfig> = context.dataStore.data.map {
        SmbConfig(
            it[keySmbUrl].orEmpty(), it[keySmbUser].orEmpty(),
            secrets?.getString("smb_password", null) ?: it[keySmbPass].orEmpty())
    }
    val smbV1: Flow<Boolean> = context.dataStore.data.map { it[keySmbV1] ?: false }
    val epgUrl: Flow<String> = context.dataStore.data.map { it[keyEpgUrl].orEmpty() }
    val recentVod: Flow<List<String>> = context.dataStore.data.map { it[keyRecentVod].orEmpty().toList() }
    val recentSeries: Flow<List<String>> = context.dataStore.data.map { it[keyRecentSeries].orEmpty().toList() }
    // Moves itemKey to the front, drops any earlier copy of it, and keeps at most 30 entries. For
    // example, stored [a, b, c] plus b gives [b, a, c]. With 30 entries, a new item pushes out the
    // last one. Any set key can be passed, such as keyRecentVod or keyRecentSeries.
    suspend fun addRecent(key: Preferences.Key<Set<String>>, itemKey: String) {
        context.dataStore.edit { prefs ->
            val current = prefs[key].orEmpty()
            prefs[key] = (listOf(itemKey) + current.filterNot { it == itemKey }).take(30).toSet()
        }
    }
    // From 80 % of the duration the title counts as watched; see saveProgressEdit.
    suspend fun saveProgress(url: String, posMs: Long, durMs: Long) {
        // saveProgressEdit takes the duration before the position, the reverse of this method's
        // parameter order.
        context.dataStore.edit { prefs -> saveProgressEdit(prefs, durMs, posMs, url) }
    }
    val lastCrash: Flow<String> = context.dataStore.data.map { it[keyLastCrash].orEmpty() }
    // Null or blank removes the key, so lastCrash reads "". Longer text is cut to 16,384
    // characters, which keeps the preferences file bounded.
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
    // A missing or unrecognised name falls back to SIMPLE, so renaming an enum constant resets
    // stored choices.
    val appMode: Flow<AppMode> = context.dataStore.data.map { prefs ->
        AppMode.entries.firstOrNull { it.name == prefs[keyAppMode] } ?: AppMode.SIMPLE
    }

    // Each unset key falls back to the matching field of a default PlaybackSettings, with these
    // exceptions: formatFallback and wifiLock default to true, and matchFrameRate and tunneling
    // follow capableTvDefault(). A stored enum name that no longer matches a constant makes
    // valueOf throw, runCatching turns that into null, and the default is used instead.
    val playbackSettings: Flow<PlaybackSettings> = context.dataStore.data.map { p ->
        val d = PlaybackSettings()
        PlaybackSettings(
            bufferSeconds = p[keyBufferSeconds] ?: d.bufferSeconds,
            maxRetries = p[keyMaxRetries] ?: d.maxRetries,
            stallTimeoutSeconds = p[keyStallTimeout] ?: d.stallTimeoutSeconds,
            formatFallback = p[keyFormatFallback] ?: true,
            wifiLock = p[keyWifiLock] ?: true,
            matchFrameRate = p[keyMatchFrameRate] ?: capableTvDefault(),
            tunneling = p[keyTunneling] ?: capableTvDefault(),
            aggressiveAntiFreeze = p[keyAggressive] ?: d.aggressiveAntiFreeze,
            liveFormat = p[keyLiveFormat]?.let { runCatching { PlaybackSettings.LiveFormat.valueOf(it) }.getOrNull() } ?: d.liveFormat,
            userAgent = p[keyUserAgent].orEmpty().ifBlank { d.userAgent },
            videoOutput = p[keyVideoOutput]?.let { runCatching { PlaybackSettings.VideoOutput.valueOf(it) }.getOrNull() } ?: d.videoOutput,
            liveRewindEnabled = p[keyLiveRewind] ?: d.liveRewindEnabled,
            // Preview follow defaults on only for non-Amazon devices with enough memory.
            livePreviewFollowFocus = p[keyPreviewFollow] ?: (d.livePreviewFollowFocus &&
                !Build.MANUFACTURER.equals("Amazon", ignoreCase = true) &&
                (context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager)
                    .let { !it.isLowRamDevice && it.memoryClass > 160 }),
            showStats = p[keyShowStats] ?: d.showStats,
            diagnostics = p[keyDiagnostics] ?: d.diagnostics,
            autoNextEpisodes = p[keyAutoNext] ?: d.autoNextEpisodes,
        )
    }

    // The raw preferences stream, for callers that read keys directly.
    val data: Flow<Preferences> = context.dataStore.data

    // Any set key read this way yields an empty set when unset.
    fun stringSet(key: Preferences.Key<Set<String>>): Flow<Set<String>> = data.map { it[key].orEmpty() }

    val watchedVod: Flow<Set<String>> = context.dataStore.data.map { prefs ->
        prefs[keyWatchedVod].orEmpty()
    }

    // Entries are stored as "url|positionMs".
    suspend fun readResumePoints(): Map<String, Long> = context.dataStore.data.first()[keyResumePoints]
        .orEmpty().mapNotNull { value ->
            val split = value.lastIndexOf('|')
            val pos = if (split > 0) value.substring(split + 1).toLongOrNull() else null
            // Entries whose position is not a number are dropped. If a URL appears twice, toMap
            // keeps the last entry read.
            if (pos == null) null else value.substring(0, split) to pos
        }.toMap()

    // Entries are stored as "m3uUrl\u0001epgUrl".
    suspend fun readSourceMemory(): Map<String, String> = context.dataStore.data.first()[keySourceMemory]
        .orEmpty().mapNotNull { row ->
            val s = row.indexOf('\u0001'); if (s <= 0) null else row.substring(0, s) to row.substring(s + 1)
        }.toMap()
    // Parses the rows, sets or removes the mapping for m3uUrl, and writes the rows back in one
    // edit. This parse also drops rows whose EPG part is empty, which readSourceMemory would
    // accept.
    suspend fun rememberSource(m3uUrl: String, epgUrl: String) {
        context.dataStore.edit { p ->
            val rows = p[keySourceMemory].orEmpty().mapNotNull { row ->
                val s = row.indexOf('\u0001'); if (s <= 0 || s == row.lastIndex) null else row.substring(0, s) to row.substring(s + 1)
            }.toMap().toMutableMap()
            // A blank EPG address removes the mapping. Updating an existing source keeps its place
            // in the map's order instead of moving it to the end, so takeLast decides which rows
            // survive by that order.
            if (epgUrl.isBlank()) rows.remove(m3uUrl) else rows[m3uUrl] = epgUrl
            // Only the latest 200 sources are kept.
            p[keySourceMemory] = rows.entries.map { "${it.key}\u0001${it.value}" }.takeLast(200).toSet()
        }
    }

    // The secret is written before the DataStore edit, so the edit knows whether the plain
    // password key can be removed. A blank name is saved as "My TV"; the password is not trimmed.
    suspend fun updateConfig(config: PlaylistConfig) {
        // Even a blank password is written to the encrypted store.
        val stored = secretPut("iptv_password", config.password)
        context.dataStore.edit { prefs ->
            prefs[keyPlaylistName] = config.name.trim().ifBlank { "My TV" }
            // The key is written even when the trimmed URL is empty, and hasSavedConfig reports
            // true as soon as the key exists.
            prefs[keyBaseUrl] = config.baseUrl.trim()
            prefs[keyUsername] = config.username.trim()
            // Plain copy only when the encrypted store is unavailable.
            if (stored) prefs.remove(keyPassword) else prefs[keyPassword] = config.password
            // The config Flow reads this flag back as m3u, defaulting to false.
            prefs[keySourceM3u] = config.m3u
        }
    }

    // Replaces the whole set. Unlike the hidden-filter setters, an empty set is stored rather than
    // removed.
    suspend fun setAllowedChannelIds(ids: Set<String>) {
        context.dataStore.edit { prefs ->
            prefs[keyAllowedChannels] = ids
        }
    }

    // A null or blank PIN removes the key, so adminPin reads the built-in default again.
    suspend fun setAdminPin(pin: String?) {
        context.dataStore.edit { prefs ->
            if (pin.isNullOrBlank()) {
                prefs.remove(keyAdminPin)
            } else {
                prefs[keyAdminPin] = pin
            }
        }
    }

    // A null or blank PIN removes the key, so adultPin reads the built-in default again.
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
        context.dataStore.edit { setEpgUrlValue(it, url) }
    }

    // An empty set removes the key, and hiddenFilters still reads it back as an empty set.
    suspend fun setHiddenFilters(ids: Set<String>) {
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
    // Same order as updateConfig: the encrypted write happens first, and its result is handed to
    // the DataStore edit.
    suspend fun setSmbConfig(url: String, user: String, pass: String, v1: Boolean) {
        val stored = secretPut("smb_password", pass)
        context.dataStore.edit { p -> SmbConfigEdit(url, this, user, stored, pass, v1)(p) }
    }
    // Stored by constant name; appMode turns a name it does not recognise back into SIMPLE.
    suspend fun setAppMode(mode: AppMode) {
        context.dataStore.edit { it[keyAppMode] = mode.name }
    }

    // Null removes the key, so lastChannelId emits null.
    suspend fun setLastChannelId(channelId: String?) {
        context.dataStore.edit { prefs ->
            if (channelId == null) {
                prefs.remove(keyLastChannelId)
            } else {
                prefs[keyLastChannelId] = channelId
            }
        }
    }

    // Writes every field, including matchFrameRate, tunneling and livePreviewFollowFocus. After
    // the first save, the device-based defaults chosen in playbackSettings no longer apply.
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
            // Enum values are stored by name, so renaming a constant makes playbackSettings fall
            // back to the default for that field.
            p[keyLiveFormat] = s.liveFormat.name
            // A blank agent removes the key, which reads back as the default agent.
            if (s.userAgent.isBlank()) p.remove(keyUserAgent) else p[keyUserAgent] = s.userAgent
            p[keyVideoOutput] = s.videoOutput.name
            p[keyLiveRewind] = s.liveRewindEnabled
            p[keyPreviewFollow] = s.livePreviewFollowFocus
            p[keyShowStats] = s.showStats
            p[keyDiagnostics] = s.diagnostics
            p[keyAutoNext] = s.autoNextEpisodes
        }
    }

    // The same as setLastCrash(null): it removes the key.
    suspend fun clearLastCrash() = setLastCrash(null)

    /** Hides [token] ("g:" + group and the like) from the live lists, or shows it again. */
    suspend fun toggleHidden(token: String) {
        // Reading and writing inside one edit keeps concurrent toggles from overwriting each
        // other. For example, {"g:News"} toggled with "g:News" becomes an empty set, which stays
        // stored instead of being removed.
        context.dataStore.edit { val h = it[keyHiddenFilters].orEmpty(); it[keyHiddenFilters] = if (token in h) h - token else h + token }
    }

    /** Stores the adult default (hidden) once, so a later default cannot flip an install. */
    suspend fun ensureAdultSeeded() {
        // Writes false only when the key is absent, so a value the user already chose is never
        // overwritten.
        context.dataStore.edit { if (!it.contains(keyAdultVisible)) it[keyAdultVisible] = false }
    }
}
