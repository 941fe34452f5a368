/*
 * Renders the programme guide from the view model's state: a header with a back button and a
 * clock, a half-hour time ruler, and a lazy list of channel rows whose programme blocks sit on a
 * fixed-width timeline. The ruler and every row share one ScrollState, so they scroll sideways
 * together. The channel cell and the programme blocks of a row all call the same pick lambda. That
 * lambda saves the channel id in settings inside a coroutine and then calls onPlay. A spinner
 * replaces the grid only while loading with no rows yet.
 */
package com.dorvivio.apptv.ui.epg

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.ChannelLogo
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.common.focusedRowColor
import com.dorvivio.apptv.ui.common.rememberClock
import com.dorvivio.apptv.ui.theme.NavyMid
import com.dorvivio.apptv.ui.theme.ScreenGradient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** Width of one minute of guide time; the 6.5-hour window is about 2,300 dp wide. */
private const val DP_PER_MINUTE = 6f
/**
 * 390 minutes is 6.5 hours. The ruler's label count (390 / 30 = 13), the timeline width (390 × 6 =
 * 2340 dp) and each row's window end all come from it, so changing it changes all three together.
 */
private const val WINDOW_MINUTES = 390L

/**
 * TV guide: one row per channel with its programmes laid out on a time ruler that starts half an
 * hour back. Picking a row (its channel or one of its programmes) makes that channel the last
 * channel, then [onPlay] opens the player; [onBack] leaves the guide.
 */
@Composable
fun EpgGridScreen(
    onBack: () -> Unit,
    onPlay: () -> Unit,
    model: EpgGridViewModel = hiltViewModel(),
) {
    val state by model.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // One scroll position for the ruler and every row, so the columns stay aligned in time.
    val timeScroll = rememberScrollState()
    // onPlay runs only after setLastChannelId returns, so navigation follows the write. If that
    // call throws, or the composition leaves and cancels the remembered scope first, onPlay does
    // not run.
    val pick: (Channel) -> Unit = { ch ->
        scope.launch {
            model.settings.setLastChannelId(ch.id)
            onPlay()
        }
    }

    Column(Modifier.fillMaxSize().background(ScreenGradient)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FocusIconButton(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back), onBack)
            Spacer(Modifier.weight(1f))
            Text(rememberClock(), color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.headlineMedium)
        }
        // Old rows stay on screen during a reload. return@Column skips the ruler, the list and the
        // truncation note.
        if (state.loading && state.rows.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@Column
        }
        // 216 dp is the 208 dp channel card plus the row's 8 dp start padding, so the first ruler
        // label lines up with the start of each row's timeline. Change it together with those two
        // sizes.
        Row(Modifier.fillMaxWidth().padding(start = 216.dp)) {
            TimeRuler(state.windowStartMs, timeScroll)
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The keys must be unique across rows, because the lazy list rejects duplicate keys.
            // Keying by channel id keeps each row's identity when the rows are reloaded or
            // reordered.
            items(state.rows, key = { it.channel.id }) { row ->
                EpgGridRow(row.channel, row.programs, state.windowStartMs, timeScroll) { pick(row.channel) }
            }
        }
        if (state.truncated) {
            Text(
                stringResource(R.string.epg_grid_truncated),
                Modifier.padding(10.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/** Half-hour marks from [windowStartMs] over the whole window. */
@Composable
private fun TimeRuler(windowStartMs: Long, scroll: ScrollState) {
    // A new formatter is built on each recomposition. It uses the device's default locale and time
    // zone.
    val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())
    Row(Modifier.horizontalScroll(scroll)) {
        // 390 / 30 = 13 labels (i = 0..12), each 30 × 6 = 180 dp wide, which makes 2340 dp and
        // matches the row timeline. With a start at 18:00 the last label is 00:00, and the
        // window's end at 00:30 has no label.
        for (i in 0 until WINDOW_MINUTES / 30) {
            Text(
                fmt.format(Date(windowStartMs + i * 30 * 60_000L)),
                Modifier.width((30 * DP_PER_MINUTE).dp).padding(start = 4.dp, bottom = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/** A channel cell and its programmes, each placed by its start and sized by its length in the window. */
@Composable
private fun EpgGridRow(
    channel: Channel,
    programs: List<Program>,
    windowStartMs: Long,
    scroll: ScrollState,
    onPick: () -> Unit,
) {
    // start + 390 × 60,000 = start + 23,400,000 ms.
    val windowEndMs = windowStartMs + WINDOW_MINUTES * 60_000L
    Row(Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The card width is fixed so that every row's timeline starts at the same x as the ruler.
        ListRowCard(false, onPick, Modifier.width(208.dp).fillMaxHeight()) {
            ChannelLogo(channel.logoUrl, Modifier.size(32.dp), 8, 3)
            Spacer(Modifier.width(8.dp))
            Text(channelDisplayName(channel.name), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
        }
        Box(Modifier.fillMaxHeight().horizontalScroll(scroll)) {
            // This fixed 2340 dp box gives the shared scroll its extent. Programme blocks are
            // placed inside it by offset, not by Row layout, so they can leave gaps for missing
            // airtime.
            Box(Modifier.width((WINDOW_MINUTES * DP_PER_MINUTE).dp).fillMaxHeight()) {
                for (p in programs) {
                    // Clipped to the window: a programme that began before it starts at its left edge.
                    val from = maxOf(p.start.toEpochMilli(), windowStartMs)
                    val to = minOf(p.stop.toEpochMilli(), windowEndMs)
                    // Skips programmes wholly outside the window, and zero-length ones, which
                    // would otherwise get zero or negative widths.
                    if (to <= from) continue
                    // The clock is read only when this row recomposes, so the highlight does not
                    // move on its own as time passes.
                    val live = p.isLiveAt(java.time.Instant.now())
                    // For example, a programme that starts 45 minutes after the window start and
                    // lasts 30 minutes gets an offset of 45 × 6 = 270 dp and a width of 30 × 6 =
                    // 180 dp. The 2 dp end padding falls inside that width and leaves a gap before
                    // the next block.
                    Surface(
                        onClick = onPick,
                        modifier = Modifier
                            .offset(x = ((from - windowStartMs) / 60_000f * DP_PER_MINUTE).dp)
                            .width(((to - from) / 60_000f * DP_PER_MINUTE).dp)
                            .fillMaxHeight()
                            .padding(end = 2.dp),
                        shape = MaterialTheme.shapes.small,
                        color = if (live) focusedRowColor() else NavyMid.copy(alpha = 0.85f),
                        contentColor = Color.White,
                    ) {
                        Text(
                            p.title,
                            Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
        }
    }
}
