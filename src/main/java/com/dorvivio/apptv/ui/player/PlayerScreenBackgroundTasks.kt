/*
 * Two suspend routines for the player screen read and write Compose state holders passed in by the
 * caller. tuneChannel builds the current channel's URL list off the caller's thread, picks a URL
 * from the retry count, clears three stats flags, records the tuned channel, URL and primary
 * status, then loads that URL into the player and starts it. sendHeartbeats loops until its
 * coroutine is cancelled, logging a telemetry snapshot of the player and stats state at an
 * interval chosen by the diagnostics setting. When both receive the same tunedChannelId and
 * tunedUrl holders, each heartbeat reports what tuneChannel last chose.
 */
package com.dorvivio.apptv.ui.player

import androidx.media3.exoplayer.ExoPlayer

import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.util.PlayerFactory
import com.dorvivio.apptv.util.Telemetry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private suspend fun tuneChannel(
    player: ExoPlayer,
    uiState: androidx.compose.runtime.State<PlayerUiState>,
    model: PlayerViewModel,
    pb: androidx.compose.runtime.MutableState<PlaybackSettings>,
    attempts: androidx.compose.runtime.MutableState<Int>,
    statsBandwidth: androidx.compose.runtime.MutableState<Boolean>,
    statsDropped: androidx.compose.runtime.MutableState<Boolean>,
    statsCodec: androidx.compose.runtime.MutableState<Boolean>,
    tunedChannelId: androidx.compose.runtime.MutableState<String?>,
    tunedUrl: androidx.compose.runtime.MutableState<String?>,
    tunedIsPrimary: androidx.compose.runtime.MutableState<Boolean>,
) {
    // With no current channel nothing is tuned, and every state holder and the player stay as they
    // were.
    val channel = uiState.value.current ?: return
    // withContext returns to the caller's dispatcher afterwards, so the player calls below do not
    // run on Default.
    val urls = withContext(Dispatchers.Default) { loadStreamUrls(model, channel, pb.value) }
    // Attempts past the threshold step through the backup URLs; aggressive
    // anti-freeze reaches them one attempt sooner.
    val threshold = if (pb.value.aggressiveAntiFreeze) 1 else 2
    // Example: threshold 2, attempts 3 gives offset 1. Value 9 with three URLs is capped at
    // 2. urls must be non-empty.
    val attemptOffset = if (attempts.value <= threshold) {
        // Attempts up to the threshold, including zero, stay on the first URL.
        0
    } else {
        (attempts.value - threshold).coerceAtMost(urls.lastIndex)
    }
    statsBandwidth.value = false
    statsDropped.value = false
    statsCodec.value = false
    tunedChannelId.value = channel.id
    tunedUrl.value = urls[attemptOffset]
    // Primary only means the chosen URL equals the channel's own streamUrl.
    tunedIsPrimary.value = urls[attemptOffset] == channel.streamUrl
    player.setMediaItem(PlayerFactory.liveMediaItem(urls[attemptOffset], pb.value))
    // prepare has to come after setMediaItem to load the new stream; playWhenReady then starts
    // playback once enough is buffered.
    player.prepare()
    player.playWhenReady = true
}

/**
 * Never returns normally, and the first heartbeat comes one full interval after the call.
 */
private suspend fun sendHeartbeats(
    player: ExoPlayer,
    pb: androidx.compose.runtime.MutableState<PlaybackSettings>,
    buffering: androidx.compose.runtime.MutableState<Boolean>,
    tunedChannelId: androidx.compose.runtime.MutableState<String?>,
    uiState: androidx.compose.runtime.State<PlayerUiState>,
    statsBandwidth: androidx.compose.runtime.MutableState<Long>,
    statsDropped: androidx.compose.runtime.MutableState<Long>,
    statsCodec: androidx.compose.runtime.MutableState<String?>,
    statsAudio: androidx.compose.runtime.MutableState<String?>,
    statsFps: androidx.compose.runtime.MutableState<Float>,
    statsRes: androidx.compose.runtime.MutableState<String?>,
    tunedUrl: androidx.compose.runtime.MutableState<String?>,
) {
    // Telemetry heartbeat: every 5 min, or every 60 s with diagnostics on,
    // while the player is playing or buffering.
    delay(if (pb.value.diagnostics) 60_000L else 300_000L)
    while (true) {
        // While paused and not buffering, a pass logs nothing but still waits out the interval.
        if (player.isPlaying || buffering.value) Telemetry.log(
            "hb",
            mapOf(
                "channel" to tunedChannelId.value,
                "chName" to uiState.value.current?.name,
                "playing" to player.isPlaying,
                "bufferedMs" to player.totalBufferedDuration,
                "bandKbps" to statsBandwidth.value / 1000L,
                "dropped" to statsDropped.value,
                "vcodec" to statsCodec.value,
                "acodec" to statsAudio.value,
                "fps" to statsFps.value,
                "res" to statsRes.value,
                // The url may carry a query, so strip it before checking the extension.
                "hls" to (tunedUrl.value?.substringBefore('?')
                    ?.endsWith(".m3u8", ignoreCase = true) == true),
            ),
        )
        // The interval is read again on each pass, so a change to diagnostics applies from the
        // next wait.
        delay(if (pb.value.diagnostics) 60_000L else 300_000L)
    }
}
