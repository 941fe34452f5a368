/*
 * Builds the live-TV playback screen in Jetpack Compose around a Media3 ExoPlayer. PlayerScreen
 * collects channel, settings and mode flows from PlayerViewModel, creates the player from the
 * playback settings, and draws the video view with a banner, controls, status panels and dialogs.
 * Recovery is a chain of Compose state counters: player errors, stalled buffering, a frozen
 * position and a regained network each bump retryRequest, which stops the player and schedules a
 * backoff that bumps reloadKey. A change of reloadKey reloads the stream, stepping to other
 * sources once retries pass a threshold, and a READY state clears all failure counters. Smaller
 * helpers draw the banner, arrow buttons, status panel, track and sleep dialogs, and format the
 * stats log and behind-live time.
 */
package com.dorvivio.apptv.ui.player

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Forward30
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay30
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Log
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.dorvivio.apptv.SharedFunction
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaybackSettings.VideoOutput
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.ChannelLogo
import com.dorvivio.apptv.ui.common.ExitDialog
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.LiveBadge
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.TrackSelectionDialogContent
import com.dorvivio.apptv.ui.common.TracksChangedListener
import com.dorvivio.apptv.ui.common.rememberClock
import com.dorvivio.apptv.ui.theme.AccentAmber
import com.dorvivio.apptv.util.PlayerFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Large round arrow button used for on-screen channel switching. */
@Composable
fun BigArrowButton(up: Boolean, onClick: () -> Unit) {
    // The 96 dp target and the translucent navy circle are the same for both directions; only the
    // icon flips, and it has no content description.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(96.dp)
            .background(Color(0x8C10203A), CircleShape)
            .border(1.5.dp, SolidColor(Color.White.copy(alpha = 0.25f)), CircleShape),
    ) {
        Icon(
            if (up) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            contentDescription = null,
            tint = Color.White,
        )
    }
}

/**
 * Centers a rounded, dark, semi-opaque panel over the whole screen and stacks the given content
 * top-down in it; PlayerScreen fills it with the loading spinner, the list-load error, the
 * empty-list message and the stream-failure panel.
 */
@Composable
fun CenterStatus(content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier.background(Color(0xCC0A1422), RoundedCornerShape(20.dp))
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
            content = { content() }
        )
    }
}

// ── Channel info banner (number · logo · name · live/epg · clock) ──────────

@Composable
fun ChannelBanner(
    number: String?, name: String, logoUrl: String?, programTitle: String?,
    onClick: () -> Unit, modifier: Modifier,
) {
    val clock = rememberClock()
    val interactionSource = remember { MutableInteractionSource() }
    // The whole banner is one click target with no ripple. A long press runs the empty handler and
    // so does nothing, while a tap calls onClick, which PlayerScreen wires to the PIN dialog. The
    // fade down from near-black keeps the white text readable over bright video.
    Box(
        modifier = modifier.fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color(0xF0000000), Color.Transparent)))
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = {},
                onClick = onClick,
            )
            .padding(horizontal = 20.dp, vertical = 18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Without a channel number, the amber badge and its spacer are both left out, so the
            // logo moves to the left edge.
            if (number != null) {
                Text(
                    number,
                    modifier = Modifier
                        .background(Color(0x2EFFFFFF), RoundedCornerShape(12.dp))
                        .padding(horizontal = 14.dp, vertical = 4.dp),
                    color = AccentAmber,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Spacer(Modifier.width(14.dp))
            }
            ChannelLogo(logoUrl, Modifier.size(64.dp), 12, 6)
            Spacer(Modifier.width(14.dp))
            // Weight 1 gives the name and programme title the leftover width, so they ellipsize
            // and the clock at the end of the row stays in view.
            Column(Modifier.weight(1f)) {
                Text(
                    name, color = Color.White, style = MaterialTheme.typography.titleLarge,
                    maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    LiveBadge()
                    // The programme title and its spacer only appear when there is a current
                    // programme; the live badge is shown either way.
                    programTitle?.let {
                        Spacer(Modifier.width(12.dp))
                        Text(
                            it, color = Color(0xFFB8C4D6), style = MaterialTheme.typography.bodyMedium,
                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
            Spacer(Modifier.width(14.dp))
            Text(clock, color = Color.White, style = MaterialTheme.typography.headlineMedium)
        }
    }
}

// ── main player screen ──────────────────────────────────────────────────────

@OptIn(UnstableApi::class)
@Composable
fun PlayerScreen(
    onBack: () -> Unit,
    onExit: () -> Unit,
    onFullscreen: () -> Unit,
    model: PlayerViewModel = hiltViewModel(),
) {
    // The four flows are collected with lifecycle awareness: channel list state, the admin PIN
    // used for exiting, the playback settings and the app mode. Each change recomposes the screen
    // and re-keys the effects that read it.
    val state by model.state.collectAsStateWithLifecycle()
    val adminPin by model.adminPin.collectAsStateWithLifecycle()
    val playback by model.playback.collectAsStateWithLifecycle()
    val appMode by model.appMode.collectAsStateWithLifecycle()
    // FULL mode uses the third callback for the back button; other modes leave the player.
    val onFullscreenOrBack: () -> Unit = if (appMode == AppMode.FULL) onFullscreen else onBack
    val context = LocalContext.current

    // The overlay (banner, control row, channel arrows) starts visible, and the auto-hide timer
    // further down hides it again.
    var overlayVisible by remember { mutableStateOf(true) }
    var showPinDialog by remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }
    var showTracks by remember { mutableStateOf(false) }
    var showSleep by remember { mutableStateOf(false) }
    // Null means no sleep timer; a value in minutes starts the countdown effect further down.
    var sleepMinutes by remember { mutableStateOf<Long?>(null) }
    // rootFocus sits on the full-screen box that handles remote keys, and controlsFocus is placed
    // on one button of the bottom row. focusTick is only there to rerun the focus effect.
    val rootFocus = remember { FocusRequester() }
    val controlsFocus = remember { FocusRequester() }
    var focusTick by remember { mutableStateOf(0) }

    // Give focus back to the player once no dialog is open.
    LaunchedEffect(showPinDialog, showExitDialog) {
        // requestFocus throws when the requester is not attached yet, so runCatching absorbs that
        // on the first composition.
        if (!showPinDialog && !showExitDialog) runCatching { rootFocus.requestFocus() }
    }

    var isBuffering by remember { mutableStateOf(false) }
    var playbackFailed by remember { mutableStateOf(false) }
    var lastErrorCode by remember { mutableStateOf(0) }
    // Bad-HTTP-status errors in a row; three or more read as a busy server.
    var httpRefusals by remember { mutableStateOf(0) }
    // retries counts the attempts in the current backoff cycle. retryRequest and reloadKey are
    // tick counters whose changes start the stop/backoff effects and the load effect. recovering
    // stops the buffering watchdog from firing twice before the next load.
    var retries by remember { mutableStateOf(0) }
    var retryRequest by remember { mutableStateOf(0) }
    var reloadKey by remember { mutableStateOf(0) }
    // Both decoder flags feed the automatic switch to TextureView. decodingFailed is cleared on
    // each load, while decoderInitFailed stays set once raised.
    var decoderInitFailed by remember { mutableStateOf(false) }
    var decodingFailed by remember { mutableStateOf(false) }
    var recovering by remember { mutableStateOf(false) }

    // The state is keyed on both settings, so a settings change resets the stats overlay to what
    // they ask for and undoes any toggle made with the Info key.
    var showStatsOverlay by remember(playback.showStats, playback.diagnostics) {
        mutableStateOf(playback.showStats || playback.diagnostics)
    }
    LaunchedEffect(playback.diagnostics) {
        // Diagnostics turns on full Media3 logging; otherwise only warnings and errors are logged.
        Log.setLogLevel(if (playback.diagnostics) Log.LOG_LEVEL_ALL else Log.LOG_LEVEL_WARNING)
    }

    // These stats fields are written by the analytics listener and the buffer poller below and are
    // read by the stats overlay.
    var videoCodec by remember { mutableStateOf("") }
    var videoResolution by remember { mutableStateOf("") }
    var videoFps by remember { mutableStateOf(0f) }
    var audioInfo by remember { mutableStateOf("") }
    var droppedFrames by remember { mutableStateOf(0L) }
    var bitrate by remember { mutableStateOf(0L) }
    var bufferedMs by remember { mutableStateOf(0L) }
    val statLog = remember { mutableStateListOf<String>() }
    // Set once a decoder error happens in AUTO output mode. Nothing here sets it back, so the
    // TextureView stays in use for the rest of this composition.
    var surfaceFallback by remember { mutableStateOf(false) }

    // Video output: automatic (falls back to TextureView on decoder trouble), SurfaceView or TextureView.
    val useTextureView = when (playback.videoOutput) {
        VideoOutput.AUTO -> surfaceFallback
        VideoOutput.SURFACE -> false
        VideoOutput.TEXTURE -> true
    }

    // activeUrl is the URL last handed to the player, streamLabel is the channel number shown in
    // the stats, and onPrimary says whether that URL is the channel's own streamUrl. resetTick
    // counts player resets reported by PlayerFactory.
    var activeUrl by remember { mutableStateOf<String?>(null) }
    var streamLabel by remember { mutableStateOf<String?>(null) }
    var onPrimary by remember { mutableStateOf(true) }
    var resetTick by remember { mutableStateOf(0) }
    // The reset callback is posted through this main-looper handler, so the resetTick increment
    // always runs on the main thread, whatever thread PlayerFactory calls from.
    val handler = remember { Handler(Looper.getMainLooper()) }

    // Local shorthand that binds this screen's log list to the top-level helper.
    fun logStatEvent(entry: String) = logStatEvent(statLog, entry)

    // A new ExoPlayer is built whenever one of these four settings changes; changing any other
    // setting keeps the same player. The old instance is released in the onDispose of the
    // player-listener effect, which is keyed on player. playWhenReady is set here so playback
    // starts as soon as the first prepare finishes.
    val player: ExoPlayer = remember(
        playback.bufferSeconds, playback.userAgent, playback.aggressiveAntiFreeze, playback.liveRewindEnabled,
    ) {
        // Tunneling is only used on TV devices.
        val tunneling = playback.tunneling &&
            (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION
        PlayerFactory.create(
            context, playback, PlayerFactory.Role.LIVE,
            tunneling = tunneling,
            onPlayerReset = { handler.post { resetTick++ } },
        ).apply { playWhenReady = true }
    }

    var lastResetAt by remember { mutableStateOf(0L) }
    // A player reset reloads the current stream by bumping reloadKey. It does not do so on the
    // first composition, while the failure panel is up, or before any URL has been loaded.
    // lastResetAt records when the reload was made.
    LaunchedEffect(resetTick) {
        if (resetTick == 0 || playbackFailed || activeUrl == null) return@LaunchedEffect
        lastResetAt = System.currentTimeMillis()
        reloadKey++
    }

    // Feeds the stats overlay from Media3 analytics: the codec and size of each new video format,
    // the audio codec and channel count, a running dropped-frame total and the latest bandwidth
    // estimate. A frame rate of zero or less is ignored, so the last known fps stays shown.
    DisposableEffect(player) {
        val listener = object : AnalyticsListener {
            override fun onVideoInputFormatChanged(
                eventTime: AnalyticsListener.EventTime, format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?,
            ) {
                // A sampleMimeType of video/avc becomes avc, and a missing MIME type leaves an
                // empty string.
                videoCodec = format.sampleMimeType?.substringAfter('/') ?: ""
                videoResolution = "${format.width}x${format.height}"
                if (format.frameRate > 0f) videoFps = format.frameRate
                logStatEvent("video $videoCodec $videoResolution")
            }

            override fun onAudioInputFormatChanged(
                eventTime: AnalyticsListener.EventTime, format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?,
            ) {
                audioInfo = "${format.sampleMimeType?.substringAfter('/') ?: "?"} ${format.channelCount}ch"
            }

            override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, count: Int, elapsedMs: Long) {
                // The total adds up over the life of this player; nothing here resets it between
                // channels.
                droppedFrames += count
            }

            override fun onBandwidthEstimate(
                eventTime: AnalyticsListener.EventTime, totalLoadTimeMs: Int,
                totalBytesLoaded: Long, bitrateEstimate: Long,
            ) {
                bitrate = bitrateEstimate
            }
        }
        player.addAnalyticsListener(listener)
        onDispose { player.removeAnalyticsListener(listener) }
    }

    // Samples the player's buffered duration once a second while the stats overlay is open.
    // Closing the overlay ends the loop, and the effect starts again when it reopens.
    LaunchedEffect(showStatsOverlay, player) {
        while (showStatsOverlay) {
            bufferedMs = player.totalBufferedDuration
            delay(1000)
        }
    }

    // First half of the retry path: any retry request stops the player at once and zeroes the
    // shown bitrate. The other effect keyed on the same counter decides whether to reload, and
    // when.
    LaunchedEffect(retryRequest) {
        if (retryRequest == 0) return@LaunchedEffect
        bitrate = 0L
        player.stop()
    }

    // Keeps the buffering flag in sync while diagnostics is on.
    LaunchedEffect(player, playback.diagnostics) {
        // With diagnostics off, the loop runs once and breaks, leaving the player listener to
        // track buffering. With diagnostics on, the flag is also resampled every 500 ms.
        while (true) {
            isBuffering = player.playbackState == Player.STATE_BUFFERING
            if (!playback.diagnostics) break
            delay(500)
        }
    }

    // Tunneling is turned on in the track selector only when the setting is on, the device is in
    // TV mode and a SurfaceView is in use. A switch to TextureView therefore turns it off on the
    // same player. A selector that is not a DefaultTrackSelector is left alone.
    LaunchedEffect(player, useTextureView, playback.tunneling) {
        val isTv = (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION
        (player.trackSelector as? DefaultTrackSelector)?.let { selector ->
            selector.setParameters(
                selector.buildUponParameters()
                    .setTunnelingEnabled(playback.tunneling && !useTextureView && isTv)
            )
        }
    }

    // isPlaying mirrors the player listener, behindLiveMs is how far the position trails the live
    // edge, and each bump of seekTick shows the seek badge.
    var isPlaying by remember { mutableStateOf(true) }
    var behindLiveMs by remember { mutableStateOf(0L) }
    var seekTick by remember { mutableStateOf(0) }
    var showSeekBadge by remember { mutableStateOf(false) }

    LaunchedEffect(player) {
        while (true) {
            // For a live item with a known duration, the lag is duration minus position, clamped
            // at zero. Example: a duration of 3,600,000 ms and a position of 3,540,000 ms give
            // 60,000 ms, shown as 1:00. Items that are not live, or have an unknown duration,
            // count as being at the live edge.
            behindLiveMs = if (player.isCurrentMediaItemLive && player.duration != C.TIME_UNSET) {
                (player.duration - player.currentPosition).coerceAtLeast(0L)
            } else {
                0L
            }
            delay(500)
        }
    }

    // Each seek shows the badge for two seconds. A new seek restarts the effect, and with it the
    // two-second window.
    LaunchedEffect(seekTick) {
        if (seekTick == 0) return@LaunchedEffect
        showSeekBadge = true
        delay(2000)
        showSeekBadge = false
    }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying = playing
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                isBuffering = playbackState == Player.STATE_BUFFERING
                if (playbackState == Player.STATE_READY) {
                    // A working source that is not the channel's own is remembered for it.
                    val channelId = state.current?.id
                    val url = activeUrl
                    // The map is only written when the stored URL differs, so repeated READY
                    // events on the same fallback do not persist it again. The in-memory map is
                    // updated first. The write is then launched in the view model's scope, so
                    // leaving this composition does not cancel it.
                    if (!onPrimary && channelId != null && url != null && model.sourceMemory.value[channelId] != url) {
                        model.sourceMemory.value = model.sourceMemory.value + (channelId to url)
                        model.viewModelScope.launch { model.persistSourceMemory(channelId, url) }
                    }
                    // Reaching READY clears every failure counter and flag, so the next error
                    // starts the backoff from one second again.
                    httpRefusals = 0
                    retries = 0
                    playbackFailed = false
                    recovering = false
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // The error code is kept, and its name goes into the stats log. Decoder errors
                // also raise the flags that drive the TextureView fallback.
                lastErrorCode = error.errorCode
                logStatEvent("error ${error.errorCodeName}")
                when (error.errorCode) {
                    PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> decoderInitFailed = true
                    PlaybackException.ERROR_CODE_DECODING_FAILED -> decodingFailed = true
                }
                // Any other error code resets the streak. Three bad-status errors in a row give 3,
                // but a timeout in between resets the count to 0.
                httpRefusals = if (error.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) httpRefusals + 1 else 0
                // Every error, including decoder errors, goes through the stop-and-backoff retry
                // path, which shows the failure panel once the retries are spent.
                retryRequest++
            }
        }
        player.addListener(listener)
        // Leaving the screen or building a new player ends this effect. The old player is released
        // here, because the remember block that creates it has no cleanup of its own.
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // ON_STOP only pauses. ON_START resets the retry count and bumps reloadKey, so returning to
    // the app reloads from the first URL in the list instead of resuming the paused position.
    DisposableEffect(player, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> player.pause()
                Lifecycle.Event.ON_START -> {
                    retries = 0
                    reloadKey++
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Retry as soon as the network comes back.
    DisposableEffect(Unit) {
        // The callback follows the default network and is unregistered when the screen leaves
        // composition.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // The retry runs only when playback had failed or is stuck buffering. The count and
                // the failed state are reset so the backoff starts again at 1 s.
                if (playbackFailed || isBuffering) {
                    retries = 0
                    playbackFailed = false
                    retryRequest++
                }
            }
        }
        connectivity.registerDefaultNetworkCallback(callback)
        onDispose { connectivity.unregisterNetworkCallback(callback) }
    }

    // With the setting on, a high-performance Wi-Fi lock is held while the screen is shown.
    // Turning the setting off or leaving the screen disposes the effect and releases the lock. The
    // isHeld check keeps release from running on a lock that is no longer held.
    DisposableEffect(playback.wifiLock) {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val lock = if (playback.wifiLock) {
            wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "player").apply { acquire() }
        } else {
            null
        }
        onDispose { lock?.takeIf { it.isHeld }?.release() }
    }

    // A new channel starts with a clean retry count and no failure state, before its source is picked below.
    LaunchedEffect(state.current?.id) {
        retries = 0
        playbackFailed = false
    }

    // Loads a source whenever the player, the channel's stream URL or reloadKey changes.
    // loadStreamUrls supplies the candidate list, and its first entry is used until retries pass
    // the threshold.
    LaunchedEffect(player, state.current?.streamUrl, reloadKey) {
        val channel = state.current ?: return@LaunchedEffect
        // Retries past the threshold step through the other sources; aggressive anti-freeze
        // reaches them one retry sooner.
        val urls = loadStreamUrls(model, channel, playback)
        val threshold = if (playback.aggressiveAntiFreeze) 1 else 2
        // Example with a threshold of 2 and three URLs: retries 0 to 2 use index 0, retries 3 uses
        // index 1, retries 4 uses index 2, and higher counts stay on index 2, the last one.
        val url = urls[if (retries <= threshold) 0 else (retries - threshold).coerceAtMost(urls.lastIndex)]
        activeUrl = url
        streamLabel = channel.number
        // The READY handler and the stats overlay use this to tell the channel's own URL from a
        // fallback.
        onPrimary = url == channel.streamUrl
        // Clearing recovering here lets the buffering watchdog arm again for the new load.
        decodingFailed = false
        recovering = false
        player.setMediaItem(PlayerFactory.liveMediaItem(url, playback))
        player.prepare()
        player.playWhenReady = true
    }

    // Second half of the retry path. Once retries reaches maxRetries, the failure panel is shown
    // and later requests are ignored until something clears playbackFailed. Otherwise the wait
    // grows linearly (1 s, then 2 s, then 3 s) before reloadKey starts the load effect. A new
    // request during the wait cancels it and starts a longer wait, since retries was already
    // incremented.
    LaunchedEffect(retryRequest) {
        if (retryRequest == 0 || playbackFailed) return@LaunchedEffect
        if (retries >= playback.maxRetries) {
            playbackFailed = true
            return@LaunchedEffect
        }
        retries += 1
        delay(1000L * retries)
        reloadKey++
    }

    // Reloads the stream when playback stops advancing.
    LaunchedEffect(player) {
        // lastPosition only moves when the check runs. A freeze is seen when two checks five
        // seconds apart read the same position, for example 120,000 ms both times. The check is
        // idle unless aggressive anti-freeze is on and the player reports that it is playing.
        var lastPosition = -1L
        while (true) {
            delay(5000)
            if (playback.aggressiveAntiFreeze && !playbackFailed && player.isPlaying) {
                val position = player.currentPosition
                if (position == lastPosition) retryRequest++
                lastPosition = position
            }
        }
    }

    // In AUTO output mode, the first decoder error flips surfaceFallback, which recomposes with a
    // TextureView and turns tunneling off. The fixed output modes ignore decoder errors.
    LaunchedEffect(decoderInitFailed, decodingFailed, surfaceFallback, reloadKey, state.current?.id) {
        if (playback.videoOutput == VideoOutput.AUTO && !surfaceFallback && (decoderInitFailed || decodingFailed)) {
            surfaceFallback = true
        }
    }

    // Buffering watchdog: if buffering is still on after bufferSeconds (10 s for a setting of 10),
    // it marks recovering and asks for a retry. Setting recovering restarts this effect, which
    // then returns at once, so only one retry is requested until a load or READY clears the flag.
    LaunchedEffect(isBuffering, reloadKey, state.current?.id, recovering) {
        if (!isBuffering || playbackFailed || recovering) return@LaunchedEffect
        delay(playback.bufferSeconds * 1000L)
        if (isBuffering) {
            recovering = true
            retryRequest++
        }
    }

    LaunchedEffect(state.current?.id) {
        // Each new channel shows the banner and controls, which also restarts the auto-hide timer.
        if (state.current != null) overlayVisible = true
    }

    // Hide the overlay after a while when playback is running.
    LaunchedEffect(overlayVisible, state.current?.id, isPlaying) {
        // Paused playback keeps the overlay up. A change of visibility, channel or playing state
        // restarts the five-second count.
        if (overlayVisible && isPlaying) {
            delay(5000)
            overlayVisible = false
        }
    }

    LaunchedEffect(overlayVisible, focusTick) {
        // Focus follows the overlay: when it is shown, focus moves to the controls row; when it is
        // hidden, focus goes back to the root box that handles remote keys.
        runCatching { if (overlayVisible) controlsFocus.requestFocus() else rootFocus.requestFocus() }
    }

    // Back first hides the overlay. It only reaches other handlers when the overlay is already
    // hidden or a dialog is open.
    BackHandler(enabled = overlayVisible && !showPinDialog && !showExitDialog) { overlayVisible = false }

    // Picking another duration, or Off, cancels the pending delay because the effect is keyed on
    // the value. Example: 30 minutes waits 1,800,000 ms, then pauses playback, clears the timer
    // and shows the overlay.
    LaunchedEffect(sleepMinutes) {
        val minutes = sleepMinutes ?: return@LaunchedEffect
        delay(minutes * 60_000L)
        player.pause()
        sleepMinutes = null
        overlayVisible = true
    }

    DisposableEffect(Unit) { SharedFunction(26.toByte())(this) as DisposableEffectResult }

    // Holds the current SurfaceView or TextureView so the frame-rate listener can reach its
    // surface; onRelease clears it when the view goes away.
    var videoView by remember { mutableStateOf<View?>(null) }
    val scope = rememberCoroutineScope()

    // Matches the display refresh rate to the stream's frame rate.
    DisposableEffect(player, playback.matchFrameRate, useTextureView) {
        val listener = object : AnalyticsListener {
            override fun onVideoInputFormatChanged(
                eventTime: AnalyticsListener.EventTime, format: Format,
                decoderReuseEvaluation: DecoderReuseEvaluation?,
            ) {
                // Only a SurfaceView with a known frame rate on Android 11 or later gets the hint.
                // FIXED_SOURCE marks the content as fixed-rate video rather than a game or UI.
                if (!playback.matchFrameRate || format.frameRate <= 0f) return
                val surfaceView = videoView as? SurfaceView ?: return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    scope.launch {
                        surfaceView.holder.surface.setFrameRate(
                            format.frameRate, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE,
                        )
                    }
                }
            }
        }
        player.addAnalyticsListener(listener)
        onDispose { player.removeAnalyticsListener(listener) }
    }

    // The root box owns focus for remote keys and takes swipe and tap input. Keys are only acted
    // on at KeyDown, and the handler returns true when it consumes one.
    Box(
        Modifier.fillMaxSize()
            .background(Color.Black)
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    // Channel Up calls previousChannel and Channel Down calls nextChannel, the
                    // same pairing as the Up and Down arrows below.
                    Key.ChannelUp -> { model.previousChannel(); true }
                    Key.ChannelDown -> { model.nextChannel(); true }
                    Key.Info -> { showStatsOverlay = !showStatsOverlay; true }
                    Key.MediaPlayPause -> {
                        if (player.isPlaying) player.pause() else player.play()
                        true
                    }
                    // Left and Right only seek while the overlay is hidden, so with it shown the
                    // arrows move focus instead. Seeking back clamps at 0. Seeking forward needs a
                    // positive live lag, so it is refused at the live edge.
                    Key.DirectionLeft -> if (!overlayVisible && playback.liveRewindEnabled) {
                        player.seekTo((player.currentPosition - 30_000L).coerceAtLeast(0L))
                        seekTick++
                        true
                    } else false
                    Key.DirectionRight -> if (!overlayVisible && playback.liveRewindEnabled && behindLiveMs > 0) {
                        player.seekTo(player.currentPosition + 30_000L)
                        seekTick++
                        true
                    } else false
                    // In FULL mode, the vertical arrows do not change channel here and fall
                    // through to focus handling.
                    Key.DirectionUp -> if (!overlayVisible && appMode != AppMode.FULL) {
                        model.previousChannel(); true
                    } else false
                    Key.DirectionDown -> if (!overlayVisible && appMode != AppMode.FULL) {
                        model.nextChannel(); true
                    } else false
                    // With the overlay hidden, OK or Enter shows it and bumps focusTick, so focus
                    // goes to the controls. With the overlay shown, the key goes to the focused
                    // button.
                    Key.DirectionCenter, Key.Enter -> if (!overlayVisible) {
                        overlayVisible = true
                        focusTick++
                        true
                    } else false
                    else -> false
                }
            }
            .focusRequester(rootFocus)
            .focusable()
            .pointerInput(appMode) {
                // Drag distance is summed over one gesture and judged when it ends. An upward
                // swipe gives a negative total, such as -180 px, and moves to the next channel; a
                // downward swipe moves to the previous one. Keying on appMode restarts the
                // detector when the mode changes.
                var total = 0f
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (total < 0f) model.nextChannel() else if (total > 0f) model.previousChannel()
                        total = 0f
                    },
                ) { _, dragAmount -> total += dragAmount }
            }
            .pointerInput(Unit) {
                // A tap on the video toggles the overlay.
                detectTapGestures(onTap = { overlayVisible = !overlayVisible })
            }
    ) {
        // key() forces a new AndroidView when the output type flips, because factory runs only
        // once per instance. update then attaches the player to whichever view was built.
        key(useTextureView) {
            AndroidView(
                factory = { ctx -> if (useTextureView) TextureView(ctx) else SurfaceView(ctx) },
                modifier = Modifier.fillMaxSize(),
                onRelease = { videoView = null },
                update = { view ->
                    videoView = view
                    when (view) {
                        is SurfaceView -> player.setVideoSurfaceView(view)
                        is TextureView -> player.setVideoTextureView(view)
                    }
                },
            )
        }
        // status overlays
        if (state.loading && state.current == null) {
            // The status panels are exclusive and checked in this order: initial load, a list-load
            // error with no channels, an empty list, then the buffering spinner or the
            // stream-failure panel.
            CenterStatus { CircularProgressIndicator(color = Color.White) }
        } else if (state.loadError != null && state.channels.isEmpty()) {
            CenterStatus {
                Text(state.loadError.orEmpty(), color = Color.White, style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(16.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Exit from the error panels goes through the PIN dialog, and only its success
                    // calls onExit.
                    AppButton({ model.reload() }) { Text("Retry") }
                    AppButton({ showPinDialog = true }) { Text("Exit") }
                }
            }
        } else if (!state.loading && state.channels.isEmpty()) {
            CenterStatus {
                Text("No channels available", color = Color.White, style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(16.dp))
                AppButton({ showPinDialog = true }) { Text("Exit") }
            }
        } else if (!playbackFailed) {
            if (isBuffering) {
                Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(Modifier.size(56.dp))
                    // The reconnecting text appears only once a retry has started, not on the
                    // first buffering of a channel.
                    if (retries > 0) {
                        Spacer(Modifier.height(12.dp))
                        Text(
                            stringResource(R.string.reconnecting), color = Color.White,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                }
            }
        } else {
            CenterStatus {
                // Three or more bad-HTTP-status errors in a row pick the busy-server text over the
                // generic error.
                Text(
                    stringResource(if (httpRefusals >= 3) R.string.stream_error_busy else R.string.stream_error),
                    color = Color.White, style = MaterialTheme.typography.bodyLarge,
                )
                Spacer(Modifier.height(16.dp))
                // A manual retry clears the count and the failure flag and reloads directly,
                // skipping the backoff delay.
                AppButton({
                    retries = 0
                    playbackFailed = false
                    reloadKey++
                }) { Text("Retry") }
            }
        }

        if (overlayVisible && state.current != null) {
            // Tapping the banner also opens the PIN dialog.
            ChannelBanner(
                state.current?.number, state.current?.name ?: "",
                state.current?.logoUrl, state.nowProgram?.title,
                onClick = { showPinDialog = true },
                modifier = Modifier.align(Alignment.TopCenter),
            )
            Row(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC000000))))
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With live rewind on, the play/pause button carries controlsFocus; otherwise the
                // back button does, so exactly one control holds the requester.
                if (playback.liveRewindEnabled) {
                    FocusIconButton(
                        Icons.Filled.Replay30, null,
                        { player.seekTo((player.currentPosition - 30_000L).coerceAtLeast(0L)) },
                        Modifier, Color.White,
                    )
                    FocusIconButton(
                        if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, null,
                        { if (player.isPlaying) player.pause() else player.play() },
                        Modifier.focusRequester(controlsFocus), Color.White,
                    )
                    FocusIconButton(
                        Icons.Filled.Forward30, null,
                        { player.seekTo(player.currentPosition + 30_000L) },
                        Modifier, Color.White,
                    )
                    // Jumps to the live edge; the label reads GO LIVE while playback is behind it.
                    AppButton(
                        { player.seekToDefaultPosition() },
                        Modifier.height(48.dp),
                        ButtonDefaults.buttonColors(containerColor = Color(0x33FFFFFF), contentColor = Color(0xFFFF6B6B)),
                    ) {
                        Text(if (behindLiveMs > 0) "GO LIVE" else "LIVE")
                    }
                }
                AppButton(
                    onFullscreenOrBack,
                    if (playback.liveRewindEnabled) Modifier.height(64.dp)
                    else Modifier.height(64.dp).focusRequester(controlsFocus),
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
                FocusIconButton(
                    Icons.Filled.Subtitles, stringResource(R.string.player_tracks),
                    { showTracks = true }, Modifier, Color.White,
                )
                // The sleep icon turns amber while a timer is set.
                FocusIconButton(
                    Icons.Filled.Bedtime, stringResource(R.string.player_sleep),
                    { showSleep = true }, Modifier,
                    if (sleepMinutes != null) Color(0xFFFFC94D) else Color.White,
                )
                AppButton(
                    { showExitDialog = true },
                    Modifier.height(64.dp),
                    ButtonDefaults.buttonColors(containerColor = Color(0x33FFFFFF), contentColor = Color.White),
                ) {
                    Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null)
                }
            }
        }

        if (showStatsOverlay) {
            // Read once each time the overlay opens, from the activity's default display; a
            // context that is not an activity shows 0.
            val refreshRate = remember {
                (context as? Activity)?.windowManager?.defaultDisplay?.refreshRate ?: 0f
            }
            Column(
                Modifier.align(Alignment.TopStart).padding(16.dp)
                    .background(Color(0xCC000000), RoundedCornerShape(10.dp))
                    .padding(12.dp)
            ) {
                val url = activeUrl
                // A URL whose path before the query ends in .m3u8 is labelled HLS, for example
                // .../live.m3u8?t=1; every other URL is labelled TS.
                val streamType =
                    if (url != null && url.substringBefore('?').endsWith(".m3u8", ignoreCase = true)) "HLS" else "TS"
                listOf(
                    "channel  ${streamLabel ?: "?"}  ${state.current?.name ?: ""}",
                    "video  $videoCodec $videoResolution @ ${String.format("%.2f", videoFps)} fps",
                    "audio  ${audioInfo.ifBlank { "?" }}",
                    "display  ${String.format("%.2f", refreshRate)} Hz",
                    "buffer  ${String.format("%.1f", bufferedMs / 1000f)} s",
                    "net  ${bitrate / 1000} kbps",
                    "stream  $streamType${if (onPrimary) " \u00b7 primary" else " \u00b7 failover"} \u00b7 retries $retries",
                    "dropped  $droppedFrames frames",
                ).forEach { line ->
                    Text(line, color = Color(0xFF9BE29B), style = MaterialTheme.typography.labelMedium)
                }
                // The last five logged events follow, newest first.
                statLog.forEach { line ->
                    Text(line, color = Color(0xFFB9C6D0), style = MaterialTheme.typography.labelMedium)
                }
            }
        }

        // The badge shows for two seconds after a seek. It also stays up while behind live if the
        // overlay is visible or playback is paused. At the live edge it shows the now-playing text
        // followed by LIVE.
        if (showSeekBadge || (behindLiveMs > 0 && (overlayVisible || !isPlaying))) {
            val label = if (behindLiveMs > 0) {
                "\u23ea  \u2212" + fmtBehind(behindLiveMs)
            } else {
                stringResource(R.string.now_playing).uppercase(Locale.ROOT) + " \u00b7 LIVE"
            }
            Text(
                label,
                modifier = Modifier.align(Alignment.TopEnd)
                    .padding(top = 96.dp, end = 24.dp)
                    .background(Color(0xCC000000), RoundedCornerShape(14.dp))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color.White,
                style = MaterialTheme.typography.titleLarge,
            )
        }

        // The arrows only appear when there is more than one channel to switch to.
        if (overlayVisible && state.channels.size > 1) {
            Column(
                Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                BigArrowButton(true) { model.previousChannel() }
                Spacer(Modifier.height(28.dp))
                BigArrowButton(false) { model.nextChannel() }
            }
        }
    }

    if (showTracks) {
        PlayerTracksDialog(player, { showTracks = false })
    }
    if (showSleep) {
        // Choosing a duration or Off stores it and closes the dialog; dismissing it keeps the
        // previous timer.
        SleepTimerDialog(sleepMinutes, { minutes ->
            sleepMinutes = minutes
            showSleep = false
        }, { showSleep = false })
    }
    if (showPinDialog) {
        // Only a correct PIN exits; cancelling just closes the dialog.
        PinDialog(adminPin, { showPinDialog = false }, {
            showPinDialog = false
            onExit()
        })
    }
    if (showExitDialog) {
        ExitDialog({ showExitDialog = false })
    }
}


/** Audio and subtitle choices of [player], following its track changes. */
@Composable
private fun PlayerTracksDialog(player: Player, onDismiss: () -> Unit) {
    // The tracks state is seeded with the player's current tracks and handed to
    // TracksChangedListener. The listener is attached only while the dialog is shown.
    val tracks = remember(player) { mutableStateOf(player.currentTracks) }
    DisposableEffect(player) {
        val listener = TracksChangedListener(tracks)
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss) {
        // Audio and text groups are split by track type. Subtitles count as off when the text type
        // is in the player's disabled track types.
        TrackSelectionDialogContent(
            tracks.value.groups.filter { it.type == C.TRACK_TYPE_AUDIO },
            C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes,
            tracks.value.groups.filter { it.type == C.TRACK_TYPE_TEXT },
            player, onDismiss,
        )
    }
}

/**
 * Offers fixed sleep durations from 15 to 90 minutes plus Off, and shows the current value in
 * amber. Off passes null, which cancels the timer in PlayerScreen.
 */
@Composable
fun SleepTimerDialog(minutes: Long?, onSelect: (Long?) -> Unit, onDismiss: () -> Unit) {
    androidx.compose.ui.window.Dialog(onDismissRequest = onDismiss) {
        androidx.compose.foundation.layout.Column(Modifier.padding(16.dp)) {
            listOf(15L, 30L, 45L, 60L, 90L).forEach { m ->
                androidx.compose.material3.Text(
                    "$m min",
                    color = if (m == minutes) AccentAmber else Color.Unspecified,
                    modifier = Modifier.clickable { onSelect(m) },
                )
            }
            androidx.compose.material3.Text("Off", modifier = Modifier.clickable { onSelect(null) })
        }
    }
}

/**
 * Prepends an HH:mm:ss-stamped entry and trims from the end, so the list holds at most five
 * entries, newest first.
 */
internal fun logStatEvent(statLog: MutableList<String>, entry: String) {
    val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
    statLog.add(0, "$time  $entry"); while (statLog.size > 5) statLog.removeAt(statLog.size - 1)
}

/**
 * Formats a lag as minutes and zero-padded seconds, dropping milliseconds. 95,400 ms gives 95 s,
 * so 1:35. 3,725,000 ms gives 62:05, because hours are not split out.
 */
fun fmtBehind(ms: Long): String {
    val s = ms / 1000; val m = s / 60
    return String.format("%d:%02d", m, s % 60)
}
