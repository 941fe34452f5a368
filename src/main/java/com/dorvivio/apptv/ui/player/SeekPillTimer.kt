package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Shows the seek pill for two seconds once at least one seek has been made.
internal suspend fun seekPillTimer(
    seekNonce: MutableState<Int>,
    seekPillVisible: MutableState<Boolean>,
) {
    // Zero or less means no seek yet, so the pill is not shown.
    if (seekNonce.value <= 0) return
    seekPillVisible.value = true
    // If cancelled during this delay, the pill stays visible.
    delay(2000L)
    seekPillVisible.value = false
}

// Clears [visible] after five seconds when both flags are set.
internal suspend fun hideAfterDelay(
    visible: MutableState<Boolean>,
    enabled: MutableState<Boolean>,
) {
    if (!visible.value || !enabled.value) return
    delay(5000L)
    visible.value = false
}
