/*
 * Writes a value derived from the callback argument into one Compose state, with classId picking
 * the rule.
 */
package com.dorvivio.apptv.ui.setup

class StateUpdateCallback(
    private val state: androidx.compose.runtime.MutableState<Any?>,
    private val classId: Byte,
) : kotlin.jvm.functions.Function1<Any?, kotlin.Unit> {
    override fun invoke(p1: Any?) {
        when (classId.toInt()) {
            0 -> { state.value = p1 as String }
            1 -> { state.value = (p1 as androidx.compose.ui.focus.FocusState).isFocused }
            2 -> {
                // Detaches the player from the view and clears state only if it still holds this
                // same view, so a different view stored there is kept.
                val view = p1 as androidx.media3.ui.PlayerView
                view.player = null
                if (state.value === view) state.value = null
            }
            // Ignores p1 and flips the stored Boolean.
            3 -> { state.value = !(state.value as Boolean) }
            4 -> { state.value = (p1 as androidx.compose.ui.focus.FocusState).isFocused }
            5 -> { state.value = (p1 as androidx.compose.ui.focus.FocusState).isFocused }
            6 -> { state.value = p1 as String }
            7 -> { state.value = p1 as String }
            8 -> { state.value = p1 as String }
            9 -> { state.value = p1 as String }
            10 -> { state.value = p1 as String }
            11 -> { state.value = p1 as String }
            12 -> {
                val ch = p1 as Char
                val cur = state.value as String
                // Appends the char only while the text is under 8 chars, so it holds at most 8; at
                // "abcdefgh", further chars are dropped.
                if (cur.length < 8) state.value = cur + ch
            }
            13 -> { state.value = com.dorvivio.apptv.ui.sports.gameKey(p1 as com.dorvivio.apptv.data.model.MatchedGame) }
            else -> {
                val fs = p1 as androidx.compose.ui.focus.FocusState
                state.value = fs.isFocused
            }
        }
    }
}
