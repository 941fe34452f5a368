/*
 * Focus-change handler that reports a game's chosen channel when its item gains focus.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.ui.focus.FocusState
import com.dorvivio.apptv.data.model.Channel

internal class AgendaPaneFocusAction(
    private val best: Channel?,
    private val onFocusChannel: (Channel?) -> Unit,
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        // Losing focus and a null channel are both ignored, so null is never reported.
        if (focusState.isFocused && best != null) {
            onFocusChannel(best)
        }
    }
}
