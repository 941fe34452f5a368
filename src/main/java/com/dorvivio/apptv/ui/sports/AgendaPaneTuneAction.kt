/*
 * Tune handler for a game: several channels open the picker, and otherwise the given channel is
 * tuned directly.
 */
package com.dorvivio.apptv.ui.sports

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.MatchedGame

internal class AgendaPaneTuneAction(
    private val game: MatchedGame,
    private val onOpenPicker: (MatchedGame?) -> Unit,
    private val best: Channel?,
    private val onTuneChannel: (Channel) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        // Two or more channels open the picker even when best is set; with one or no channel, best
        // is tuned only if it is non-null.
        if (game.channels.size > 1) onOpenPicker(game) else best?.let(onTuneChannel)
    }
}
