/*
 * Draws selectable list rows for the live browser. Selection shows in two ways: ChoiceLabel puts a
 * check mark before the title and switches to the secondary color, while CategoryRowItem fills its
 * whole surface and colors the name with the primary color. In both, the title gets weight 1f, so
 * it takes the free width and anything after it sits at the row's end.
 */
package com.dorvivio.apptv.ui.live

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Selection label with a leading check mark when selected. */
@Composable
internal fun RowScope.ChoiceLabel(title: String, selected: Boolean) {
    // When selected, the title "News" renders as "✓  News"; otherwise it is just "News".
    Text(
        text = (if (selected) "✓  " else "") + title,
        modifier = Modifier.weight(1f),
        color = if (selected) MaterialTheme.colorScheme.secondary
        else MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/** Category entry with its optional channel count; highlighted when selected. */
@Composable
internal fun CategoryRowItem(
    name: String,
    count: Int?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // The fill is transparent when unselected, so only the chosen row shows a background;
    // fillMaxWidth is chained onto the caller's modifier rather than replacing it.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = if (selected) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = name,
                modifier = Modifier.weight(1f),
                color = if (selected) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurface,
            )
            // A null count leaves the number out entirely, but a zero count still shows as "0".
            if (count != null) {
                Text(
                    text = count.toString(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
