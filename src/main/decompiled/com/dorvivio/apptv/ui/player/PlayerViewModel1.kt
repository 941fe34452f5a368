/*
 * Small suspend helpers for the player and its related screens. Each one works only on the models,
 * player, preferences or state holders passed in. Some run endless loops or wait out a short
 * delay, so they must run in a coroutine that the caller can cancel. Others do a one-shot job:
 * saving settings, writing preferences, applying player options, loading series episodes or moving
 * focus.
 */
package com.dorvivio.apptv.ui.player

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.text.format.DateFormat
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.preferences.core.MutablePreferences
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.dorvivio.apptv.AppTvApplication
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.dvr.SmbStorage
import com.dorvivio.apptv.ui.catalog.SeriesDetailViewModel
import com.dorvivio.apptv.ui.epg.EpgGridViewModel
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel
import com.dorvivio.apptv.util.Telemetry
import kotlinx.coroutines.delay
import java.util.Date

// Failures while reading the stored source memory are ignored.
private suspend fun restoreSourceMemory(model: PlayerViewModel) {
    runCatching {
        model.sourceMemory.value = model.settings.readSourceMemory()
    }
}

/**
 * Loops forever and stops only when its coroutine is cancelled during the delay. Every five
 * minutes it logs a heartbeat, but only while playback is running or buffering.
 */
private suspend fun hb(
    player: ExoPlayer,
    vod: NowPlayingVod,
    isBuffering: MutableState<Boolean>,
) {
    while (true) {
        kotlinx.coroutines.delay(5 * 60_000L)
        if (player.isPlaying || isBuffering.value) {
            // posMin uses integer division, so 125000 ms gives 2. ext is the text after the last
            // dot, or the whole URL if there is no dot, cut to 6 characters, so "x.m3u8" gives
            // "m3u8".
            Telemetry.log("hb", mapOf(
                "vod" to true, "playing" to player.isPlaying,
                "bufferedMs" to player.totalBufferedDuration,
                "posMin" to player.currentPosition / 60_000L,
                "ext" to vod.streamUrl.substringAfterLast('.', vod.streamUrl).take(6),
            ))
        }
    }
}

/**
 * The time format follows the device's locale and 12/24-hour preference. Because it updates every
 * 15 seconds, the shown time can lag by up to that long.
 */
private suspend fun clock(context: Context, nowTime: MutableState<String>) {
    val fmt = DateFormat.getTimeFormat(context)
    while (true) {
        nowTime.value = fmt.format(Date())
        delay(15_000)
    }
}

private suspend fun mkdirs(remotePath: String, user: String, pass: String, anonymous: Boolean) {
    // Only the user name is trimmed, not the password. mkdirs also creates missing parent folders,
    // and an existing folder is left untouched.
    jcifs.smb.SmbFile(remotePath, SmbStorage.context(user.trim(), pass, anonymous)).use { f ->
        if (!f.exists()) f.mkdirs()
        f.listFiles()
    }
}

/**
 * The last channel id is written first, so onSwitched runs only after the write has finished.
 */
private suspend fun setChannel(epg: EpgGridViewModel, ch: Channel, onSwitched: () -> Unit) {
    epg.settings.setLastChannelId(ch.id)
    onSwitched()
}

private suspend fun refCurrentCategory(
    pendingCategory: MutableState<String?>,
    viewModel: LiveBrowserViewModel,
) {
    // The category is read once, before the pause, and that same value is applied two seconds
    // later.
    val cat = pendingCategory.value
    if (cat != null) {
        delay(2_000)
        viewModel.activeCategory.value = cat
    }
}

// Commits the pending channel only if it is still set after a short pause.
private suspend fun commitPendingChannel(
    pendingChannel: MutableState<Channel?>,
    selectedChannel: MutableState<Channel?>,
) {
    // The channel is read before the 600 ms pause, so the captured value is committed even if the
    // pending value changes meanwhile. If the coroutine is cancelled during the pause, nothing is
    // committed.
    val ch = pendingChannel.value
    if (ch != null) {
        delay(600)
        selectedChannel.value = ch
    }
}

// Tunneling is only enabled on TV devices when the setting asks for it.
private suspend fun applyTunneling(
    player: ExoPlayer,
    context: Context,
    tunnelingOption: MutableState<PlaybackSettings>,
    suppressTunneling: Boolean,
) {
    val ts = player.trackSelector
    if (ts is DefaultTrackSelector) {
        // Tunneling is enabled only when the setting is on, it is not suppressed, and the device
        // is in television UI mode. In every other case it is turned off. A track selector other
        // than DefaultTrackSelector is left unchanged.
        var isTv = false
        if (tunnelingOption.value.tunneling && !suppressTunneling) {
            val mode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            val type = mode.currentModeType
            isTv = Configuration.UI_MODE_TYPE_TELEVISION == type
        }
        val enable = isTv
        val param = ts.parameters.buildUpon()
            .setTunnelingEnabled(enable)
        ts.setParameters(param)
    }
}

private suspend fun saveCrash(app: AppTvApplication, throwable: Throwable, detail: String) {
    val settings = SettingsStore(app)
    // Only the class name and message are cut to 220 characters; detail is appended whole
    // afterward. A null message reads as "null".
    val msg = "${throwable.javaClass.simpleName}: ${throwable.message}".take(220)
    settings.setLastCrash(msg + detail)
}

private fun MutablePreferences.writePlaylistConfig(
    store: SettingsStore,
    config: PlaylistConfig,
    forgetPassword: Boolean,
) {
    val name = config.name.trim()
    // A blank name is stored as "My TV". The URL and user name are trimmed, while the password is
    // stored exactly as given.
    this[store.keyPlaylistName] = if (name.isBlank()) "My TV" else name
    this[store.keyBaseUrl] = config.baseUrl.trim()
    this[store.keyUsername] = config.username.trim()
    // Forgetting removes the password key instead of storing an empty value.
    if (forgetPassword) {
        remove(store.keyPassword)
    } else {
        this[store.keyPassword] = config.password
    }
    this[store.keySourceM3u] = config.m3u
}

private suspend fun loadEpisodes(model: SeriesDetailViewModel, item: SeriesItem) {
    val state = model._state
    // The old error is cleared when loading starts. Both outcomes set loading back to false, and a
    // failure with no message gets the default text.
    state.value = state.value.copy(loading = true, error = null)
    runCatching { model.repo.loadSeriesInfo(item.id) }
        .onSuccess { details ->
            state.value = state.value.copy(
                loading = false,
                plot = details.plot,
                episodes = details.episodes,
            )
        }
        .onFailure { e ->
            state.value = state.value.copy(
                loading = false,
                error = e.message ?: "Could not load episodes",
            )
        }
}

private suspend fun refocus(
    firstFrameRendered: MutableState<Int>,
    focusRequester: FocusRequester,
) {
    // Nothing happens until at least one frame has rendered. Any exception from requestFocus is
    // swallowed.
    if (firstFrameRendered.value <= 0) return
    delay(120)
    try {
        focusRequester.requestFocus()
    } catch (_: Throwable) {
    }
}
