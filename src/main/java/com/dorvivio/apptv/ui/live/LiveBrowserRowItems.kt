/*
 * Lays out one channel's row inside a Row the caller provides: a fixed-size logo, the display
 * name, then an optional number and a favorite heart. Only the name is weighted, so it shrinks and
 * ellipsizes to one line while the number and the heart keep their width at the row's end.
 */
package com.dorvivio.apptv.ui.live

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.ui.common.ChannelLogo

/** Channel row content: logo, name, optional number and a favorite marker. */
@Composable
internal fun RowScope.ChannelRowItem(channel: Channel, isFavorite: Boolean) {
    ChannelLogo(
        channel.logoUrl,
        Modifier.size(36.dp),
        8,
        3,
    )
    Spacer(Modifier.width(10.dp))
    Text(
        text = channelDisplayName(channel.name),
        modifier = Modifier.weight(1f),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelLarge,
    )
    // A channel with no number adds neither the text nor its 6 dp spacer, so the weighted name
    // takes that space.
    channel.number?.let { number ->
        Spacer(Modifier.width(6.dp))
        Text(
            text = number,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelMedium,
        )
    }
    if (isFavorite) {
        // The heart is decorative only: with a null contentDescription, accessibility services do
        // not announce it.
        Icon(
            imageVector = Icons.Filled.Favorite,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFFFF4D6D),
        )
    }
}
