/*
 * Renders one scheduled event as the content of a Row: a weighted text column with the time range,
 * the title and the channel, plus an optional trailing record button. The caller builds an
 * AgendaEventRow and invokes it inside a RowScope. The live and dvrEnabled flags come in from the
 * caller and are not worked out here. Pressing the record button passes this same event back
 * through onRecord.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.LiveBadge

import java.time.Instant
import java.time.format.DateTimeFormatter

/**
 * One event row: start–stop time + LIVE badge, the title on its own (wrapping) line, and the
 * channel name (with its number) underneath. Trailing slot holds a DVR "record" button when
 * [dvrEnabled].
 */
class AgendaEventRow(
    val dvrEnabled: Boolean,
    val onRecord: (SportEvent) -> Unit,
    val event: SportEvent,
    val timeFormatter: DateTimeFormatter,
    val live: Boolean,
) {
    /**
     * Declared as a RowScope extension, so it can only be called inside a Row, which is what gives
     * it Modifier.weight.
     */
    @Composable
    operator fun RowScope.invoke() {
        val channel = event.channel
        // Both ends come from epoch milliseconds through the same timeFormatter and are joined by
        // an en dash, so timeFormatter must carry a zone to format an Instant.
        val time = "${timeFormatter.format(Instant.ofEpochMilli(event.startMs))}–" +
            timeFormatter.format(Instant.ofEpochMilli(event.stopMs))
        // Weight 1f gives the column all the width the record button leaves over, which keeps the
        // button at the trailing edge.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    time,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The spacer and badge are added only for live events.
                if (live) {
                    Spacer(Modifier.width(8.dp))
                    LiveBadge()
                }
            }
            // Long titles wrap to a second line and are then cut with an ellipsis.
            Text(
                event.title,
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            val num = channel.number
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long name shrink and ellipsize so the channel
                // number stays visible, while a short name keeps its natural width.
                Text(
                    channelDisplayName(channel.name),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.weight(1f, fill = false),
                )
                // Channels without a number show only the name.
                if (num != null) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        "#$num",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.secondary,
                    )
                }
            }
        }
        if (dvrEnabled) {
            Spacer(Modifier.width(8.dp))
            // The red tint is fixed and is not taken from the theme.
            FocusIconButton(
                icon = Icons.Filled.FiberManualRecord,
                contentDescription = stringResource(R.string.dvr_title),
                onClick = { onRecord(event) },
                tint = Color(0xFFFF4D4D),
            )
        }
    }
}
