/*
 * Routes one-argument UI events into two shared states chosen by a byte id: picking a channel,
 * typing a character, losing focus, or picking a minute offset. Each branch casts its argument and
 * both states to the types it needs, so each instance must be built with matching states.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.ui.live.LiveBrowserState

/** One-argument callbacks of the DVR screen that share two states; [id] selects which one runs. */
class TwoStateCallback(
    @JvmField val selectedChannel: MutableState<Any?>,
    @JvmField val isListFocused: MutableState<Any?>,
    @JvmField val id: Byte
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val mutableState = this.selectedChannel
        val mutableState2 = this.isListFocused
        when (this.id.toInt()) {
            0 -> {
                val channel = p1 as Channel
                mutableState.value = channel
                mutableState2.value = false
                return
            }
            1 -> {
                val c = p1 as Char
                // Appends only while the text is shorter than 8 characters; a 7-character value
                // takes one more, after which input is ignored and the second state stays
                // unchanged.
                if ((mutableState.value as String).length < 8) {
                    mutableState.value = (mutableState.value as String) + c
                    mutableState2.value = false
                    return
                }
                return
            }
            2 -> {
                val focusState = p1 as FocusState
                // Clears the flag only when focus is fully lost, the flag is set and the browser
                // state has an active category.
                if (!focusState.hasFocus && (mutableState.value as Boolean) &&
                    (mutableState2.value as LiveBrowserState).activeCategory != null
                ) {
                    mutableState.value = false
                    return
                }
                return
            }
            else -> {
                // Minutes from now, or no time when nothing was picked
                val minutes = p1 as Int?
                mutableState.value = if (minutes != null) minutes * 60000L + System.currentTimeMillis() else null
                // For example, 30 minutes adds 1,800,000 ms to the current time.
                mutableState2.value = false
                return
            }
        }
    }
}
