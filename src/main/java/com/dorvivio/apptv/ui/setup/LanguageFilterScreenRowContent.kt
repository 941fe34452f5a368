/*
 * Draws a language row's texts and switch as an extension on RowScope, so Content can only be
 * called inside a Row.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties

// Content of one language row: the code, its channel counts and the visibility switch.
class LanguageFilterScreenRowContent(
    private val row: com.dorvivio.apptv.ui.setup.LangRow,
    private val vm: com.dorvivio.apptv.ui.setup.LanguageFilterViewModel,
) {
    @androidx.compose.runtime.Composable
    fun androidx.compose.foundation.layout.RowScope.Content() {
        // weight(1f) gives the column all the width the switch leaves, which pushes the switch to
        // the row's end.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
            androidx.compose.material3.Text(
                text = row.code,
                style = androidx.compose.material3.MaterialTheme.typography.titleMedium,
            )
            // The counts fill the lang_filter_counts format arguments in the order live, movie,
            // series.
            androidx.compose.material3.Text(
                text = androidx.compose.ui.res.stringResource(
                    com.dorvivio.apptv.demo.R.string.lang_filter_counts,
                    row.liveCount,
                    row.movieCount,
                    row.seriesCount,
                ),
                style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Checked means the language is not hidden. Because enabled is false, the switch ignores
        // user input, so its onCheckedChange is not triggered from the switch itself.
        androidx.compose.material3.Switch(
            checked = !row.hidden,
            onCheckedChange = { vm.toggle(row.code) },
            // The switch itself never takes focus.
            modifier = Modifier.focusProperties { NotFocusable(this) },
            enabled = false,
        )
    }
}
