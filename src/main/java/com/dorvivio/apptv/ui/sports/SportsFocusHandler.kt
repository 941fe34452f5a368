package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel

/**
 * Focus handler for a channel row: when the row gains focus and [followFocus] is on,
 * the row's channel becomes either the focused channel or the live browser's preview.
 */
internal class SportsFocusHandler private constructor(
    private val followFocus: Boolean,
    private val channel: Channel,
    private val setTarget: Any,
    private val isPreview: Boolean,
) : (FocusState) -> Unit {

    // Stores the focused channel in a state
    constructor(followFocus: Boolean, channel: Channel, focusCh: MutableState<Channel?>) :
        this(followFocus, channel, focusCh, false)

    // Sets the live browser's preview channel
    constructor(followFocus: Boolean, model: LiveBrowserViewModel, channel: Channel) :
        this(followFocus, channel, model, true)

    /**
     * Focus losses are ignored, and so are all events while followFocus is off.
     */
    override fun invoke(f: FocusState) {
        if (f.isFocused && followFocus) {
            // isPreview is fixed by whichever constructor was used, so each cast matches the type
            // that constructor stored.
            if (isPreview) {
                (setTarget as LiveBrowserViewModel).previewOverride.value = channel
            } else {
                // Unchecked because the element type can't be verified at runtime; only the state
                // constructor reaches this branch.
                @Suppress("UNCHECKED_CAST")
                (setTarget as MutableState<Channel?>).value = channel
            }
        }
    }
}
