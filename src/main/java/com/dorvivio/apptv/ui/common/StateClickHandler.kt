/*
 * Applies one of six click actions, chosen by kind, to two shared state holders. One deletes the
 * last character of a text state and clears a flag, and kinds 1 to 3 reset state to null or false,
 * then focus the PlayerView held in state1 and show its controller. The rest increment a counter
 * in state1.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView
import kotlin.Unit

/**
 * State-updating click handlers; [kind] selects which body runs.
 */
internal class StateClickHandler(
    private val state: MutableState<Any?>,
    private val state1: MutableState<Any?>,
    private val kind: Byte
):() -> Unit {override fun invoke() {
    when (kind.toInt()) {
        0 -> {
            // dropLast on an empty string returns an empty string, so repeated deletes leave it
            // empty.
            this.state.value = (this.state.value as String).dropLast(1)
            this.state1.value = false
        }
        1 -> {
            this.state.value = null
            val playerView = this.state1.value as PlayerView?
            if (playerView != null) {
                playerView.requestFocus()
                playerView.showController()
            }
        }
        2 -> {
            this.state.value = false
            val playerView = this.state1.value as PlayerView?
            if (playerView != null) {
                playerView.requestFocus()
                playerView.showController()
            }
        }
        3 -> {
            this.state.value = null
            val playerView = this.state1.value as PlayerView?
            if (playerView != null) {
                playerView.requestFocus()
                playerView.showController()
            }
        }
        4 -> {
            this.state.value = false
            this.state1.value = (this.state1.value as Number).toInt() + 1
        }
        else -> {
            // Only a call made while the flag is false sets it and increments the counter. Later
            // calls do nothing until the flag is set back to false.
            if (!(this.state.value as Boolean)) {
                this.state.value = true
                this.state1.value = (this.state1.value as Number).toInt() + 1
            }
        }
    }
}
}
