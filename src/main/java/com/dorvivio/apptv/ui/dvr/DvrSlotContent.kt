/*
 * Draws the inside of a list row for one SMB entry: a green status dot, a spacer, then a column
 * with the entry name on one line and its size text below.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.dvr.SmbEntry

internal class DvrSlotContent(private val entry: SmbEntry) {
    @Composable
    operator fun invoke(content: RowScope) {
        // Entering the RowScope is what lets Modifier.weight resolve, so the column takes the
        // width left after the dot and spacer.
        with(content) {
            StatusDot(Color(0xFF57C878))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    entry.name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    gb(entry.sizeBytes),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
