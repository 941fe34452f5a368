/*
 * Provides two suspend functions that read Compose state and send telemetry, and neither suspends
 * inside its body. The first may signal a retune by incrementing tuneNonce, rate-limited through
 * lastProgramRetuneMs. The second reports retune statistics.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.util.Telemetry

/** Retunes a non-HLS stream after a program change, at most once every 15 s, and logs `pmt_change`. */
internal suspend fun playerScreenProgramChangeCheck(
    player: ExoPlayer,
    programChange: State<*>,
    failed: MutableState<*>,
    tunedUrl: State<*>,
    lastProgramRetuneMs: MutableState<Long>,
    tunedChannelId: State<*>,
    tuneNonce: MutableState<Int>,
) {
    // A programChange of 0 means no change, and a failed playback is never retuned here.
    if ((programChange.value as Number).toInt() != 0 && !(failed.value as Boolean)) {
        val url = tunedUrl.value as String?
        val isHls = url != null && url.substringBefore('?').endsWith(".m3u8", ignoreCase = true)
        // The query string is removed before the suffix check, so "live.M3U8?x=1" counts as HLS,
        // while a null URL counts as non-HLS.
        if (!isHls) {
            val now = System.currentTimeMillis()
            // Throttle: if the last retune was at 100000 ms, a check at 112000 is skipped and one
            // at 115000 passes. An initial value of 0 lets the first check pass.
            if (now - lastProgramRetuneMs.value >= 15_000L) {
                lastProgramRetuneMs.value = now
                Telemetry.log(
                    "pmt_change",
                    mapOf(
                        Pair("channel", tunedChannelId.value as String?),
                        Pair("bufferedMs", player.totalBufferedDuration),
                    ),
                )
                // Only the counter changes here; the retune itself is left to whatever reads
                // tuneNonce.
                tuneNonce.value = tuneNonce.value + 1
            }
        }
    }
}

/** Logs a `retune` event once at least one retune has happened. */
internal suspend fun playerScreenRetuneLog(
    player: ExoPlayer,
    retuneCount: State<*>,
    channelId: State<*>,
    primary: State<*>,
    retuneAttempts: MutableState<*>,
    bandwidth: State<*>,
    url: State<*>,
) {
    val attemptsNow = (retuneCount.value as Number).toInt()
    // A count of zero or less logs nothing.
    if (attemptsNow > 0) {
        // bandKbps uses integer division, so 2499999 becomes 2499.
        Telemetry.log(
            "retune",
            mapOf(
                Pair("channel", channelId.value as String?),
                Pair("primary", primary.value as Boolean),
                Pair("attempts", (retuneAttempts.value as Number).toInt()),
                Pair("bufferedMs", player.totalBufferedDuration),
                Pair("bandKbps", (bandwidth.value as Number).toLong() / 1000L),
                Pair("hls", (url.value as String?)?.substringBefore('?')?.endsWith(".m3u8", ignoreCase = true) == true),
            ),
        )
    }
}
