/*
 * Sits between a flow of DataStore preferences and a downstream collector, turning each
 * preferences snapshot into one typed value picked by a byte code fixed at construction. Each emit
 * casts the incoming value, reads keys exposed by SettingsStore, fills unset keys with defaults
 * and forwards exactly one value to the wrapped collector. Both passwords prefer store.secrets
 * when it is non-null and holds a value. Device checks for playback defaults run again on every
 * emit of code 0x0F.
 */
package com.dorvivio.apptv.data.repository

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.MutablePreferences
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import kotlinx.coroutines.flow.FlowCollector

/** Maps DataStore preferences to the typed settings value selected by [classId]. */
class SettingsStoreCollector(
    private val collector: FlowCollector<Any?>,
    private val store: SettingsStore,
    private val classId: Byte,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // The cast throws for null or any value that is not MutablePreferences, so the upstream
        // flow must emit only that type.
        val prefs = value as MutablePreferences
        when (classId) {
            // An unset source flag means m3u is false, and unset text fields become empty strings,
            // so a fresh install still yields a complete PlaylistConfig.
            0x00.toByte() -> collector.emit(
                PlaylistConfig(
                    name = prefs[store.keyPlaylistName].orEmpty(),
                    baseUrl = prefs[store.keyBaseUrl].orEmpty(),
                    username = prefs[store.keyUsername].orEmpty(),
                    password = store.secrets?.getString("iptv_password", null)
                        ?: prefs[store.keyPassword].orEmpty(),
                    m3u = prefs[store.keySourceM3u] ?: false,
                ),
            )
            0x01.toByte() -> collector.emit(prefs[store.keyHiddenFiltersSeries] ?: emptySet<String>())
            // orEmpty turns a missing key into an empty collection, and filter drops blank
            // entries, so ["a", " ", "b"] emits the list ["a", "b"].
            0x02.toByte() -> collector.emit(
                prefs[store.keyRecentVod].orEmpty().filter { it.isNotBlank() },
            )
            0x03.toByte() -> collector.emit(
                prefs[store.keyRecentSeries].orEmpty().filter { it.isNotBlank() },
            )
            0x04.toByte() -> collector.emit(prefs[store.keyLastCrash].orEmpty())
            0x05.toByte() -> collector.emit(prefs[store.keySportsHub] ?: false)
            0x06.toByte() -> collector.emit(prefs[store.keyDvrEnabled] ?: false)
            // The storage choice falls back to "internal" when nothing was saved.
            0x07.toByte() -> collector.emit(prefs[store.keyDvrStorage] ?: "internal")
            0x08.toByte() -> collector.emit(prefs[store.keyDvrTreeUri].orEmpty())
            0x09.toByte() -> {
                // NAS password: secrets store first, DataStore value as fallback.
                val pass = store.secrets?.getString("smb_password", null)
                    ?: prefs[store.keySmbPass].orEmpty()
                // The Triple order is URL, user, password, and callers destructure it in that
                // order.
                collector.emit(
                    Triple(
                        prefs[store.keySmbUrl].orEmpty(),
                        prefs[store.keySmbUser].orEmpty(),
                        pass,
                    ),
                )
            }
            0x0A.toByte() -> collector.emit(prefs[store.keySmbV1] ?: false)
            // This reports whether the key exists, not whether it holds text, so a saved empty
            // base URL still emits true.
            0x0B.toByte() -> collector.emit(prefs.contains(store.keyBaseUrl))
            0x0C.toByte() -> collector.emit(prefs[store.keyEpgUrl].orEmpty())
            // runCatching swallows the IllegalArgumentException from valueOf, so an unknown or
            // renamed stored name falls back to SIMPLE instead of breaking the flow.
            0x0D.toByte() -> collector.emit(
                prefs[store.keyAppMode]?.let { runCatching { AppMode.valueOf(it) }.getOrNull() }
                    ?: AppMode.SIMPLE,
            )
            0x0E.toByte() -> collector.emit(prefs[store.keyWatchedVod] ?: emptySet<String>())
            0x0F.toByte() -> {
                // The default instance supplies fallbacks for fields without literal defaults
                // below, and its userAgent also replaces a stored blank one.
                val d = PlaybackSettings()
                // bufferSeconds, maxRetries, stallTimeoutSeconds, formatFallback and wifiLock use
                // literal defaults rather than d, so changing PlaybackSettings defaults does not
                // change them here.
                collector.emit(
                    PlaybackSettings(
                        bufferSeconds = prefs[store.keyBufferSeconds] ?: 60,
                        maxRetries = prefs[store.keyMaxRetries] ?: 6,
                        stallTimeoutSeconds = prefs[store.keyStallTimeout] ?: 12,
                        formatFallback = prefs[store.keyFormatFallback] ?: true,
                        wifiLock = prefs[store.keyWifiLock] ?: true,
                        userAgent = prefs[store.keyUserAgent].orEmpty().ifBlank { d.userAgent },
                        videoOutput =
                            prefs[store.keyVideoOutput]?.let { runCatching { PlaybackSettings.VideoOutput.valueOf(it) }.getOrNull() }
                                ?: d.videoOutput,
                        liveRewindEnabled = prefs[store.keyLiveRewind] ?: d.liveRewindEnabled,
                        // Preview follow defaults on only for non-Amazon devices with enough memory.
                        livePreviewFollowFocus =
                            prefs[store.keyPreviewFollow]
                                ?: (
                                    d.livePreviewFollowFocus &&
                                        !Build.MANUFACTURER.equals("Amazon", ignoreCase = true) &&
                                        (store.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                                            .let { !it.isLowRamDevice && it.memoryClass > 160 }
                                    ),
                        aggressiveAntiFreeze = prefs[store.keyAggressive] ?: d.aggressiveAntiFreeze,
                        matchFrameRate = prefs[store.keyMatchFrameRate] ?: store.capableTvDefault(),
                        tunneling = prefs[store.keyTunneling] ?: store.capableTvDefault(),
                        liveFormat =
                            prefs[store.keyLiveFormat]?.let { runCatching { PlaybackSettings.LiveFormat.valueOf(it) }.getOrNull() }
                                ?: d.liveFormat,
                        showStats = prefs[store.keyShowStats] ?: d.showStats,
                        diagnostics = prefs[store.keyDiagnostics] ?: d.diagnostics,
                        autoNextEpisodes = prefs[store.keyAutoNext] ?: d.autoNextEpisodes,
                    ),
                )
            }
            0x10.toByte() -> collector.emit(prefs[store.keyAllowedChannels] ?: emptySet<String>())
            // When no admin PIN is stored, the fixed default is emitted; the adult PIN below uses
            // the same value.
            0x11.toByte() -> collector.emit(prefs[store.keyAdminPin] ?: "1010")
            // No default is applied, so this emits null when no last channel is stored.
            0x12.toByte() -> collector.emit(prefs[store.keyLastChannelId])
            0x13.toByte() -> collector.emit(prefs[store.keyAdultPin] ?: "1010")
            0x14.toByte() -> collector.emit(prefs[store.keyAdultVisible] ?: false)
            // Codes 0x00 through 0x15 have branches; any other byte, including negative ones,
            // reaches else and emits the VOD hidden filters.
            0x15.toByte() -> collector.emit(prefs[store.keyHiddenFilters] ?: emptySet<String>())
            else -> collector.emit(prefs[store.keyHiddenFiltersVod] ?: emptySet<String>())
        }
    }
}
