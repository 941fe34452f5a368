package com.dorvivio.apptv.ui.player

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

private suspend fun pollBufferedDuration(
    player: ExoPlayer,
    statsVisible: androidx.compose.runtime.MutableState<Boolean>,
    statsBuffered: androidx.compose.runtime.MutableState<Long>,
) {
    // Polls once a second and stops only after statsVisible turns false.
    while (statsVisible.value) {
        statsBuffered.value = player.totalBufferedDuration
        delay(1_000)
    }
}

private suspend fun stopAtDeadline(
    player: ExoPlayer,
    sleepEndMs: androidx.compose.runtime.MutableState<Long?>,
    deadline: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Sleep timer: the state holds an absolute end time in ms, or null when no timer is set.
    val end = sleepEndMs.value ?: return
    val wait = end - System.currentTimeMillis()
    // An end time already passed gives zero, so playback pauses at once.
    delay(if (wait < 0L) 0L else wait)
    player.playWhenReady = false
    // Cleared so a later run returns early instead of pausing again.
    sleepEndMs.value = null
    deadline.value = true
}
