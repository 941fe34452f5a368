/*
 * Builds the sports list in two passes over SportsState. The first pass adds an optional on-now
 * section of live groups, each with a header and game cards. The second adds every agenda group
 * with its label, event rows and an optional count of later events. Each item gets a stable key,
 * so Modifier.animateItem can animate items that move when the state changes. The formatters,
 * focus requester and callbacks are only passed through to GameCard and AgendaEventRow.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.MatchedGame
import com.dorvivio.apptv.demo.R
import java.time.format.DateTimeFormatter

/**
 * Lazy-list content builder for the sports agenda pane: the "on now" live
 * groups first, then the agenda groups.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
internal class SportsListContent(
    private val state: SportsState,
    private val onGameClick: (MatchedGame) -> Unit,
    private val onGameFocus: (MatchedGame?) -> Unit,
    private val onOpenPicker: (MatchedGame?) -> Unit,
    private val timeFormatter: DateTimeFormatter,
    private val dayFormatter: DateTimeFormatter,
    private val showFocusRing: Boolean,
    private val focusRequester: FocusRequester,
    private val onChannelFocus: (Channel?) -> Unit,
    private val isSelectable: Boolean,
    private val onTuneChannel: (Channel) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(p1: LazyListScope) {
        val listScope = p1
        // Once the feed has been checked, the on-now section appears even when nothing is live,
        // showing a notice instead of an empty gap. Before the check, with no live games, the
        // section is skipped entirely.
        if (state.liveGroups.isNotEmpty() || state.feedChecked) {
            listScope.item(key = "on-now-hdr") { SectionHeader(stringResource(R.string.sports_section_on_now)) }
            if (state.liveGroups.isEmpty()) {
                listScope.item(key = "on-now-empty") { NoticeRow(stringResource(R.string.sports_now_empty)) }
            }
            // Lazy-list keys must be unique across the whole list, so live group labels must not
            // repeat.
            state.liveGroups.forEach { group ->
                listScope.item(key = "live-hdr-${group.label}") {
                    LiveGroupHeader(label = group.label, slots = group.strandDates)
                }
                val gamesInGroup = group.games
                listScope.items(
                    count = gamesInGroup.size,
                    key = { gamesInGroup[it].event?.eventId ?: gamesInGroup[it].title },
                ) { index ->
                    GameCard(
                        game = gamesInGroup[index],
                        timeFormatter = timeFormatter,
                        dayFormatter = dayFormatter,
                        showDateChip = true,
                        onClick = onGameClick,
                        onFocus = onGameFocus,
                        onOpenPicker = onOpenPicker,
                        modifier = Modifier.animateItem(),
                    )
                }
            }
        }
        // Agenda groups always follow the on-now section and are added whatever the feed state is.
        state.agenda.forEach { group ->
            listScope.item(key = "hdr-${group.label}") {
                // Agenda headers are plain styled text, unlike the live section, which uses
                // SectionHeader and LiveGroupHeader.
                Text(
                    text = group.label,
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.padding(top = 10.dp, bottom = 4.dp),
                )
            }
            val eventsInGroup = group.events
            // Each row also receives its group and the whole state, not only its own event.
            listScope.items(
                count = eventsInGroup.size,
                key = { eventsInGroup[it].key },
            ) { index ->
                AgendaEventRow(
                    event = eventsInGroup[index],
                    showFocusRing = showFocusRing,
                    state = state,
                    group = group,
                    onOpenPicker = onOpenPicker,
                    focusRequester = focusRequester,
                    onChannelFocus = onChannelFocus,
                    isSelectable = isSelectable,
                    onTuneChannel = onTuneChannel,
                    timeFormatter = timeFormatter,
                    modifier = Modifier.animateItem(),
                )
            }
            // A footer is added only when the group has later events left out; for example, a
            // moreCount of 3 formats sports_more_later with 3, while 0 adds no item.
            if (group.moreCount > 0) {
                listScope.item(key = "more-${group.label}") {
                    Text(
                        text = stringResource(R.string.sports_more_later, group.moreCount),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                        modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
                    )
                }
            }
        }
    }
}
