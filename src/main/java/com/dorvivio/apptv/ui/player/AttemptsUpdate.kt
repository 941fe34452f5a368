/*
 * Shared Compose-state helpers: resetAttempts zeroes attempts and clears failed;
 * markFailedIfCurrent sets failed only while a current item exists.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState

internal fun resetAttempts(
    attempts: MutableState<Int>,
    failed: MutableState<Boolean>
) {
    attempts.value = 0
    failed.value = false
}

internal fun markFailedIfCurrent(
    uiState: MutableState<PlayerUiState>,
    failed: MutableState<Boolean>
) {
    if (uiState.value.current != null) failed.value = true
}
