package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import kotlin.math.max
import kotlin.math.min

/**
 * Player controls: id 0 seeks back, id 1 toggles play/pause and any other id
 * seeks forward. Every action sets [interacted].
 */
internal class PlayerControlAction(
    private val player: ExoPlayer,
    private val interacted: MutableState<Boolean>,
    private val classId: Byte,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // The increment is negated so seekBy handles both directions.
            0.toByte() -> seekBy(-player.seekBackIncrement)
            1.toByte() -> player.playWhenReady = !player.playWhenReady
            else -> seekBy(player.seekForwardIncrement)
        }
        interacted.value = true
    }

    // Seeks by offsetMs, clamped to the duration when it is known and to zero.
    private fun seekBy(offsetMs: Long) {
        val target = player.currentPosition + offsetMs
        val duration = player.duration
        // Clamp to the duration first, then to zero. Position 3000 with offset -5000 gives -2000,
        // which seeks to 0. An unset duration skips the upper bound.
        player.seekTo(max(if (duration != C.TIME_UNSET) min(target, duration) else target, 0L))
    }
}
