/*
 * Holds Compose content blocks for the VOD player. One lays out the item title and, when countdown
 * is set, a line showing secondsLeft. The other two re-invoke TrackRow or PickerRow with their
 * captured arguments when their scope recomposes. secondsLeft.value is read inside the content, so
 * writing that state recomposes the countdown text without the caller passing a new value.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.TrackRow
import com.dorvivio.apptv.ui.picker.PickerRow

/**
 * Column content showing the item title and, when [countdown] is set,
 * the auto-advance countdown line bound to the [secondsLeft] state.
 */
internal class VodPlayerRowContent(
    private val vod: NowPlayingVod,
    private val countdown: Boolean,
    private val secondsLeft: MutableState<Int>,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Skips the whole Column when the composer reports from changed that nothing needs
        // redrawing.
        if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            composer.skipToGroupEnd()
            return
        }
        Column {
            Text(text = vod.title, style = MaterialTheme.typography.titleMedium)
            // The spacer and the countdown line exist only when countdown is set; otherwise the
            // title stands alone.
            if (countdown) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = stringResource(R.string.player_next_starts_in, secondsLeft.value),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.secondary,
                )
            }
        }
    }
}

/** Recompose lambda forwarding `(composer, $changed =
 *  updateChangedFlags(1))` to [TrackRow]. */
internal class TrackRowRecompose(
    private val label: String,
    private val selected: Boolean,
    private val onClick: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored and fixed flags are passed instead;
        // PickerRowRecompose below does the same for PickerRow.
        TrackRow(label, selected, onClick, composer, updateChangedFlags(1))
    }
}

/** Recompose lambda forwarding `(composer, $changed =
 *  updateChangedFlags(1))` to [PickerRow]. */
internal class PickerRowRecompose(
    private val channel: Channel,
    private val selected: Boolean,
    private val onClick: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        PickerRow(channel, selected, onClick, composer, updateChangedFlags(1))
    }
}
