/*
 * Renders the minute m as a label in a Row-scoped slot such as a button body, formatted through
 * the player_goto_min string resource in the titleMedium style.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

import com.dorvivio.apptv.demo.R

/**
 * Button label showing the minute [m].
 */
internal class VodPlayerGotoMinuteText(
    private val m: Long,
) : Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(receiver: RowScope, composer: Composer, changed: Int) {
        // The composer decides from the bits of changed whether this body must run; when it says
        // no, the group is skipped and the earlier output is kept.
        if (composer.shouldExecute(changed and 0b1, changed and 0b1_0001 != 0b1_0000)) {
            Text(
                stringResource(R.string.player_goto_min, m),
                style = MaterialTheme.typography.titleMedium,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
