package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Tries up to 10 times, 80 ms apart, to move focus to [contentFocus].
 * Only runs while a sport is selected and [contentNonce] is pending; the nonce is
 * cleared afterwards whether or not focus could be requested.
 */
internal suspend fun retryContentFocus(
    contentNonce: MutableState<Int>,
    stateRef: MutableState<SportsState>,
    contentFocus: FocusRequester,
) {
    // Nothing is pending when the nonce is zero or less, and there is nothing to focus without an
    // active sport.
    if (contentNonce.value <= 0 || stateRef.value.activeSport == null) return
    repeat(10) {
        delay(80L)
        // A throw counts as a failed try, so the next one comes 80 ms later; all ten span about
        // 800 ms.
        val ok = runCatching { contentFocus.requestFocus() }.isSuccess
        if (ok) {
            contentNonce.value = 0
            return
        }
    }
    contentNonce.value = 0
}
