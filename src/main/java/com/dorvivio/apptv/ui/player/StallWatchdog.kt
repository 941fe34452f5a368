package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.util.Telemetry
import kotlinx.coroutines.delay
import kotlin.math.max

/** Auto-retry a live stream that is stuck in buffering.
 *  Waits `stallTimeoutSeconds` (at least 10 s with aggressive anti-freeze,
 *  at least 15 s otherwise; twice that if the player has not been READY
 *  since the tune). If it is still buffering, it bumps `retryRequest` so
 *  PlayerScreen prepares the player again. */
suspend fun stallWatchdog(
    player: ExoPlayer,
    buffering: androidx.compose.runtime.State<Boolean>,
    failed: MutableState<Boolean>,
    pb: State<PlaybackSettings>,
    everReadySinceTune: State<Boolean>,
    tunedChannelId: State<String>,
    retryRequest: MutableState<Int>
) {
    // Nothing to watch when playback is not buffering or has already been marked failed; this call
    // then never requests a retry.
    if (!buffering.value || failed.value) return
    val rawTimeout = pb.value.stallTimeoutSeconds
    // Example: stallTimeoutSeconds = 5 with aggressive anti-freeze gives 10 s, so 10000 ms, or
    // 20000 ms before the first READY.
    val effectiveTimeout = if (pb.value.aggressiveAntiFreeze) max(rawTimeout, 10) else max(rawTimeout, 15)
    val timeoutMs = effectiveTimeout * 1000L
    // Before the first READY after a tune the player gets twice the budget.
    val firstDelay = if (everReadySinceTune.value) {
        timeoutMs
    } else {
        timeoutMs * 2L
    }
    // Give the player the full budget before the first kick.
    delay(firstDelay)
    var kickedCount = 0
    // Re-checked after every wait; if buffering ends or failure is set, the loop exits with no
    // retry.
    while (buffering.value && !failed.value) {
        kickedCount++
        val channelId = tunedChannelId.value
        // Under 1.5 s of buffered media counts as starved.
        val starved = player.totalBufferedDuration < 1500L
        // Retry at once when the buffer is starved, otherwise on the
        // second check that still finds the player buffering.
        if (starved || kickedCount >= 2) {
            val bufferedMs = player.totalBufferedDuration
            Telemetry.log("stall_recover", mapOf(
                "starved" to starved,
                "bufferedMs" to bufferedMs,
                "channel" to channelId
            ))
            // Incremented rather than set so every request is a new value observers can see. At
            // most one retry per call.
            retryRequest.value += 1
            return
        } else {
            delay(firstDelay)
        }
    }
}
