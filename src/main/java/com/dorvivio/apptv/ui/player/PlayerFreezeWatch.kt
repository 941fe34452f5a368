package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.util.Telemetry

/**
 * Frozen-picture watch: every 2s, compare the playback position to the previous sample
 * while [failed] is false and the player is playing. If the position stays the same for
 * 6s with aggressiveAntiFreeze on (10s otherwise), log it and request a retry.
 */
internal suspend fun freezeWatch(
    player: ExoPlayer, failed: MutableState<Boolean>,
    pb: MutableState<PlaybackSettings>,
    tunedChannelId: MutableState<String?>,
    retryRequest: MutableState<Int>,
) {
    // -1 never equals a real position, so the first playing sample cannot count as frozen.
    var lastPos = -1L
    var same = 0L
    // Runs until the coroutine is cancelled, which interrupts the delay.
    while (true) {
        kotlinx.coroutines.delay(2_000)
        // Pause or failure resyncs lastPos and clears the count, so a pause is never read as a
        // freeze.
        if (failed.value || !player.isPlaying) { lastPos = player.currentPosition; same = 0L; continue }
        val pos = player.currentPosition
        if (pos == lastPos) {
            // Each unchanged sample adds 2s: aggressive mode fires on the third, otherwise on the
            // fifth.
            same += 2_000
            // 6s with aggressiveAntiFreeze, 10s otherwise.
            val need = if (pb.value.aggressiveAntiFreeze) 6_000L else 10_000L
            if (same >= need) {
                Telemetry.log(
                    "frozen_pos",
                    mapOf("channel" to tunedChannelId.value, "posMs" to pos, "bufferedMs" to player.totalBufferedDuration),
                )
                retryRequest.value++  // request a retry
                same = 0L
            }
        } else { same = 0L }
        lastPos = pos
    }
}
