/*
 * Builds the row body for one channel in the picker as a lambda that the caller runs inside a Row,
 * so the `weight` modifiers apply to that row. The `variant` byte picks the layout, and any value
 * other than 0 or 1 falls through to the logo-and-display-name layout. In every layout the text
 * takes the width left over after fixed-size pieces, and long text is cut off with an ellipsis.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.ui.common.ChannelLogo

/**
 * Row content for a channel in the picker. Variant 0 shows the logo and the raw name,
 * variant 1 the display name over the group title and channel number, any other
 * variant the logo and the display name.
 */
internal fun ChannelPickRowContent(
    channel: Channel,
    variant: Byte,
): @Composable RowScope.() -> Unit = {
    when (variant.toInt()) {
        0 -> {
            // The 36dp logo and the 10dp gap keep a fixed width, and the text's weight of 1 takes
            // the rest of the row, shown on one line.
            ChannelLogo(channel.logoUrl, Modifier.size(36.dp), 8, 3)
            Spacer(Modifier.width(10.dp))
            Text(
                text = channel.name,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        1 -> {
            // Weight 1 makes the column fill the whole row, since this variant has no logo.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = channelDisplayName(channel.name),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleMedium,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // `fill = false` lets a long group title shrink and ellipsize so the number
                    // label still fits, while a short title keeps its own width. A null group
                    // title shows as empty text.
                    Text(
                        text = channel.groupTitle ?: "",
                        modifier = Modifier.weight(1f, fill = false),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    val number = channel.number
                    // With no number, both the spacer and the label are left out. A number of 7
                    // shows as "#7".
                    if (number != null) {
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = "#$number",
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
        }
        else -> {
            // Variants such as 2 or -1 land here. This differs from variant 0 only in passing the
            // name through `channelDisplayName`.
            ChannelLogo(channel.logoUrl, Modifier.size(36.dp), 8, 3)
            Spacer(Modifier.width(10.dp))
            Text(
                text = channelDisplayName(channel.name),
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
