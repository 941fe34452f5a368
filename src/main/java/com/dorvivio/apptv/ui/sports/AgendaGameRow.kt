package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.MatchedGame
import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.LiveBadge

import java.time.Instant
import java.time.format.DateTimeFormatter

/**
 * One row for a sports match (time/LIVE badge, title on its own line, channel under it).
 * For sports the headline is the live clock or kickoff time, the title the
 * `home  score – score  away` scoreline, and the subtitle the channel name, or the channel
 * count when several channels carry the match.
 *
 * [channel] is the resolved playable channel (null → the match can't be tuned; we say so).
 */
class AgendaGameRow(
    val game: MatchedGame,
    val channel: Channel?,
    val dayFormatter: DateTimeFormatter,
    val timeFormatter: DateTimeFormatter,
) {
    /**
     * Extension on RowScope because the column needs weight. It must be called from inside a Row.
     */
    @Composable
    operator fun RowScope.invoke() {
        val g = game.game
        val start = g.startMs
        // Live matches always show the game clock, whatever their start time.
        val anchor = when {
            g.live -> g.clock
            // A kickoff more than 12 hours away shows its day rather than a time. For example, 13
            // hours out uses dayFormatter and 11 hours out uses timeFormatter. Past, non-live
            // starts give a negative difference and show the time.
            start - System.currentTimeMillis() > 12 * 60 * 60_000L ->
                dayFormatter.format(Instant.ofEpochMilli(start))
            else -> timeFormatter.format(Instant.ofEpochMilli(start))
        }
        // Weight 1 gives the text column the row's leftover width, so trailing items keep their
        // size.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    anchor,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                if (g.live) {
                    Spacer(Modifier.width(8.dp))
                    LiveBadge()
                }
            }
            Text(
                "${g.homeShort}  ${g.homeScore} – ${g.awayScore}  ${g.awayShort}",
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (channel != null) {
                // The channel name appears only when exactly one channel carries the match. With
                // two or more, the count replaces it.
                val sub = if (game.channels.size == 1) channelDisplayName(channel.name)
                else stringResource(R.string.sports_channels_count, game.channels.size)
                Text(
                    sub,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            } else {
                // At 60% alpha the untunable notice reads as secondary to the scoreline.
                Text(
                    stringResource(R.string.sports_no_channel),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                )
            }
        }
    }
}
