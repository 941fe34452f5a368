/*
 * Renders one list row by index in one of three layouts: a recording card, a focusable channel
 * name for picking, or a viewer channel tile. The item list, the callback and the two extra slots
 * are kept untyped, and invoke casts them to match classId. Each constructor call must therefore
 * pass the exact types that its branch reads.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.viewer.ChannelTile
import com.dorvivio.apptv.ui.viewer.ViewerChannelsViewModel
import com.dorvivio.apptv.ui.viewer.ViewerUiState

import java.text.SimpleDateFormat
import java.util.Date

// classId selects the row kind: 0 = recording, 1 = channel pick, else = viewer channel tile.
internal class DvrRecordingsListItems(
    private val items: List<*>,
    private val onSelect: Function1<*, Unit>,
    private val fmt: Any?,
    private val fmtEnd: Any?,
    private val classId: Byte,
) {

    /**
     * Builds the viewer-tile form: classId 2 falls to the else branch, which reads the view model
     * from fmt and the UI state from fmtEnd.
     */
    constructor(
        items: List<Channel>,
        vm: ViewerChannelsViewModel,
        onSelect: (Channel) -> Unit,
        state: MutableState<ViewerUiState>,
    ) : this(items, onSelect, vm, state, 2)

    /**
     * Casts to generic function and state types check only the raw type, so wrong type arguments
     * only fail later, when the value is called or read.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(index: Int) {
        when (classId.toInt()) {
            0 -> {
                val select = onSelect as (RecordingEntity) -> Unit
                // Index must be within items, and an item that is not a RecordingEntity throws
                // ClassCastException here.
                val r = items[index] as RecordingEntity
                val startFormat = fmt as SimpleDateFormat
                val endFormat = fmtEnd as SimpleDateFormat
                ListRowCard(false, { select(r) }) {
                    // Any unlisted status falls to the scheduled label, and a failed recording
                    // shows its own error text when r.error is non-null.
                    val (dot, statusText) = when (r.status) {
                        "RECORDING" -> Pair(Color(0xFFFF4D4D), stringResource(R.string.dvr_recording))
                        "DONE" -> Pair(Color(0xFF57C878), stringResource(R.string.dvr_done))
                        "FAILED" -> Pair(MaterialTheme.colorScheme.error, r.error ?: stringResource(R.string.dvr_failed))
                        else -> Pair(MaterialTheme.colorScheme.secondary, stringResource(R.string.dvr_scheduled_editable))
                    }
                    // Meta is built as the time range, then the size, then a repeat note, each
                    // joined by a middle dot; for example, sizeBytes 0 and an unlisted repeatMode
                    // leave just the time range.
                    var meta = startFormat.format(Date(r.startMs)) + "–" + endFormat.format(Date(r.endMs))
                    if (r.sizeBytes > 0L) meta += "  ·  " + gb(r.sizeBytes)
                    meta += when (r.repeatMode) {
                        "DAILY" -> "  ·  ⟳ " + stringResource(R.string.dvr_repeat_daily)
                        "WEEKLY" -> "  ·  ⟳ " + stringResource(R.string.dvr_repeat_weekly)
                        "WEEKDAYS" -> "  ·  ⟳ " + stringResource(R.string.dvr_repeat_weekdays)
                        else -> ""
                    }
                    StatusDot(dot)
                    Spacer(Modifier.width(10.dp))
                    // The weight gives the text column the width left after the dot and spacer, so
                    // long titles are ellipsized instead of widening the row.
                    Column(Modifier.weight(1f)) {
                        Text(
                            r.title,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Text(
                            "$statusText  ·  $meta",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }

            1 -> {
                val onFocus = onSelect as (Channel) -> Unit
                // In this form onSelect fires when a row gains focus and fmtEnd fires on click, so
                // moving through the list and confirming a channel stay separate callbacks.
                val onPick = fmtEnd as (Channel) -> Unit
                val requester = fmt as FocusRequester
                val ch = items[index] as Channel
                // Only the first row attaches the requester, so a focus request through it lands
                // on index 0, while every row still reports its own focus.
                val rowModifier = Modifier.onFocusChanged { if (it.isFocused) onFocus(ch) }
                    .let { m -> if (index == 0) m.focusRequester(requester) else m }
                ListRowCard(false, { onPick(ch) }, rowModifier) {
                    Text(ch.name, style = MaterialTheme.typography.titleMedium)
                }
            }

            else -> {
                val onOpen = onSelect as (Channel) -> Unit
                val vm = fmt as ViewerChannelsViewModel
                val state = fmtEnd as MutableState<ViewerUiState>
                val channel = items[index] as Channel
                // A tile is marked current when its id equals currentChannelId in the shared
                // state.
                val isCurrent = channel.id == state.value.currentChannelId
                // Stays null when the channel has no tvgId or the now map has no entry for it.
                val nowTitle = channel.tvgId?.let { state.value.nowByTvgId[it]?.title }
                ChannelTile(
                    channel,
                    isCurrent,
                    nowTitle,
                    {
                        // The view model records the selection before onOpen runs.
                        vm.select(channel)
                        onOpen(channel)
                    },
                )
            }
        }
    }
}
