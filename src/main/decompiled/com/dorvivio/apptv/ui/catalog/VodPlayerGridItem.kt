/*
 * Draws one cell of a lazy grid of minute buttons, and the cell's index selects its minute from
 * minutes. Clicking the button reports that minute through onPage. The button whose minute equals
 * initial gets the filled colors and carries firstFocus, so focus can be requested on it. Only
 * that one button attaches the requester, so firstFocus stays bound to a single node.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.demo.R

/**
 * Grid item content of the go-to-minute dialog: one minute button
 * at `index`; the button for [initial] gets [firstFocus] and the
 * default filled colors, the others tonal colors.
 */
internal class VodPlayerGridItem(
    private val minutes: List<Long>,
    private val initial: Long,
    private val firstFocus: FocusRequester,
    private val onPage: (Long) -> Unit,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        item: LazyGridItemScope,
        index: Int, composer: Composer, changed: Int,
    ) {
        @Suppress("NAME_SHADOWING")
        var changed = changed
        // When the caller has not said whether index changed, the composer is asked and the answer
        // is folded into changed before the skip check below.
        if (changed and 0b11_0000 == 0) {
            changed = changed or if (composer.changed(index)) 0b010_0000 else 0b001_0000
        }
        if (!composer.shouldExecute(changed and 0b1, changed and 0b1001_0001 != 0b1001_0000)) {
            composer.skipToGroupEnd()
            return
        }
        // index must lie within minutes or this lookup throws; the cast to Number only yields the
        // element as a Long.
        val m = (minutes[index] as Number).toLong()
        // If several entries equal initial, each gets the filled colors and the focus requester.
        val isInitial = m == initial

        val colors = if (isInitial) {
            ButtonDefaults.buttonColors()
        } else {
            ButtonDefaults.filledTonalButtonColors()
        }
        Button(
            onClick = { onPage(m) },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .then(if (isInitial) Modifier.focusRequester(firstFocus) else Modifier),
            colors = colors,
        ) {
            Text(
                stringResource(R.string.player_goto_min, m),
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
