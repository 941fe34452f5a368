/*
 * Defers composition of AgendaPane. The instance holds the pane's state, focus settings and
 * callbacks, and when Compose invokes it with a composer it forwards all of them unchanged to
 * AgendaPane.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.MatchedGame

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
internal class AgendaPaneContent(
    private val state: SportsState,
    private val showFocusRing: Boolean,
    private val focusRequester: FocusRequester,
    private val onSportFilter: (String?) -> Unit,
    private val onGameClick: (MatchedGame) -> Unit,
    private val onGameFocus: (MatchedGame?) -> Unit,
    private val onOpenPicker: (MatchedGame?) -> Unit,
    private val onChannelFocus: (Channel?) -> Unit,
    private val onTuneChannel: (Channel) -> Unit,
) : Function2<Composer, Int, Unit> {
    /**
     * Runs each time the runtime invokes this block, for example on recomposition; p2 is never
     * read.
     */
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        val composer = p1
        // Restarts AgendaPane with its fixed changed flags; the incoming flags are ignored.
        val flags = updateChangedFlags(0x6000181)
        // The arguments are positional, so their order must match AgendaPane's parameter list,
        // with the composer and flags last.
        AgendaPane(
            state,
            showFocusRing,
            focusRequester,
            onSportFilter,
            onGameClick,
            onGameFocus,
            onOpenPicker,
            onChannelFocus,
            onTuneChannel,
            composer,
            flags,
        )
    }
}
