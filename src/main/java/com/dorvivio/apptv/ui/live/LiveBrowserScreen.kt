/*
 * Builds the live TV screen as a row of four parts: the sidebar, a category column, a channel
 * column and a preview pane with the previewed channel's guide. All data comes from
 * LiveBrowserViewModel flows, collected with lifecycle awareness. The search fields and category
 * rows write straight into the model's mutable fields (categoryQuery, channelQuery,
 * activeCategory), and the model answers with a new state that recomposes the lists. Channel
 * clicks go through onChannelClick, and focus changes on channel rows go to SportsFocusHandler.
 * PreviewPlayer owns its own player, and ProgramRow draws each guide entry, turning a click on a
 * past one into a catch-up request.
 */
package com.dorvivio.apptv.ui.live

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarViewDay
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.ui.PlayerView
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.common.AppSidebar
import com.dorvivio.apptv.ui.common.ChannelLogo
import com.dorvivio.apptv.ui.common.ExitDialog
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.SearchField
import com.dorvivio.apptv.ui.common.focusedRowColor
import com.dorvivio.apptv.ui.setup.scrollToChannelAndFocus
import com.dorvivio.apptv.ui.sports.SportsFocusHandler
import com.dorvivio.apptv.ui.theme.NavyMid
import com.dorvivio.apptv.ui.theme.ScreenGradient
import com.dorvivio.apptv.util.PlayerFactory
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Live TV browser: sidebar, categories (favourites and continue watching first), the channels of
 * the active category with search, and a preview of the chosen channel with its guide. A past
 * programme of a channel with an archive plays as catch-up through [onCatchup]; [onRecord] hands
 * the channel to the DVR, [onGuide] opens the guide grid and [onPlayer] the full-screen player.
 */
@Composable
fun LiveBrowserScreen(
    onPlayer: () -> Unit,
    onSection: (AppSection) -> Unit,
    onSettings: () -> Unit,
    onRecord: (Channel) -> Unit,
    onCatchup: () -> Unit,
    onGuide: () -> Unit,
    model: LiveBrowserViewModel = hiltViewModel(),
) {
    // Kept as a State object rather than delegated, because onChannelClick and
    // scrollToChannelAndFocus read state.value when they run, so a handler built in an earlier
    // composition still sees the current preview.
    val state = model.state.collectAsStateWithLifecycle()
    // Snapshot for this composition only; lambdas that must see later values use state instead.
    val ui = state.value
    val playback by model.playback.collectAsStateWithLifecycle()
    val adminPin by model.adminPin.collectAsStateWithLifecycle()
    val dvrEnabled by model.dvrEnabled.collectAsStateWithLifecycle()
    val sportsEnabled by model.sportsEnabled.collectAsStateWithLifecycle()
    // Starts as null until the settings flow emits, so until then focusTarget falls back to the
    // first channel.
    val lastChannelId by model.settings.lastChannelId.collectAsStateWithLifecycle(null)
    var showPin by remember { mutableStateOf(false) }
    var showExit by remember { mutableStateOf(false) }
    // The search texts are held here and handed to the model, which debounces them.
    var categoryQuery by remember { mutableStateOf(ui.categoryQuery) }
    // remember seeds each field from the model once, so later state changes never overwrite what
    // is being typed.
    var channelQuery by remember { mutableStateOf(ui.channelQuery) }
    // A focused category applies itself after 2 s, unless focus has left the column by then.
    var pendingCategory by remember { mutableStateOf<String?>(null) }
    // Attached only to the row of the active category.
    val categoryFocus = remember { FocusRequester() }
    // Attached only to the row chosen as focusTarget, so at most one channel row carries it.
    val channelFocus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    // Held as a MutableState so scrollToChannelAndFocus can read and update it across runs of the
    // effect below.
    val scrolledOnce = remember { mutableStateOf(false) }

    // Keyed by pendingCategory, so each new focused row cancels the previous 2 s wait and only the
    // row where focus rests is applied; setting it to null cancels without applying anything.
    LaunchedEffect(pendingCategory) {
        val cat = pendingCategory
        if (cat != null) {
            delay(2_000)
            model.activeCategory.value = cat
        }
    }
    // On first show the list scrolls to the last channel and focuses it.
    LaunchedEffect(ui.channels, lastChannelId) {
        // Restarts whenever the channel list or the stored last channel id changes.
        scrollToChannelAndFocus(state, scrolledOnce, listState, lastChannelId.orEmpty(), channelFocus)
    }

    Row(Modifier.fillMaxSize().background(ScreenGradient)) {
        // The lambdas open the PIN dialog and the exit dialog; refreshChannels is passed as the
        // refresh action.
        AppSidebar(
            AppSection.LIVE,
            onSection,
            { showPin = true },
            { showExit = true },
            model::refreshChannels,
            dvrEnabled,
            sportsEnabled,
            collapsible = true,
        )
        // Categories.
        LazyColumn(
            Modifier.width(240.dp).fillMaxHeight().padding(vertical = 12.dp, horizontal = 8.dp)
                .onFocusChanged { if (!it.hasFocus) pendingCategory = null },
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The search field is the first item of the category list, so it scrolls with the
            // categories.
            item {
                SearchField(
                    categoryQuery,
                    { categoryQuery = it; model.categoryQuery.value = it },
                    stringResource(R.string.viewer_search),
                    Modifier.fillMaxWidth().padding(bottom = 6.dp),
                    compact = true,
                )
            }
            // Rows are keyed by name, so a row keeps its identity when its count changes; the two
            // "::" names are built-in categories labelled from resources, and every other name is
            // shown as it is.
            items(ui.categories, key = { it.name }) { row ->
                val label = when (row.name) {
                    "::favorites" -> "\u2665 " + stringResource(R.string.live_favorites)
                    "::recent" -> "\u27F3 " + stringResource(R.string.continue_watching)
                    else -> row.name
                }
                val active = ui.activeCategory == row.name
                // The click applies at once, without the 2 s delay. Moving focus to the channel
                // list makes this column lose focus, which clears pendingCategory so the pending
                // delay does not apply the row again. requestFocus throws when no row has the
                // requester attached, hence runCatching.
                CategoryRowItem(
                    label,
                    row.count,
                    active,
                    {
                        // A click on the active category shows every channel again.
                        model.activeCategory.value = if (active) null else row.name
                        runCatching { channelFocus.requestFocus() }
                    },
                    Modifier
                        .onFocusChanged { if (it.isFocused) pendingCategory = row.name }
                        .then(if (active) Modifier.focusRequester(categoryFocus) else Modifier),
                )
            }
        }
        // Channels.
        Column(Modifier.weight(1f).fillMaxHeight().padding(vertical = 12.dp, horizontal = 8.dp)) {
            // Each keystroke updates the local text and the model's query together.
            SearchField(
                channelQuery,
                { channelQuery = it; model.channelQuery.value = it },
                stringResource(R.string.live_search_channels),
                Modifier.fillMaxWidth().padding(bottom = 8.dp),
                compact = true,
            )
            // The spinner and the error replace the list only while there are no channels, so an
            // existing list stays visible during a reload or after a failed one.
            if (ui.loading && ui.channels.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else if (ui.error != null && ui.channels.isEmpty()) {
                Text(ui.error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp))
            } else {
                // The last watched channel if it is in the list, otherwise the first one; for
                // channels a, b, c and a last id of "b" the target is b, and for a last id of "z"
                // it is a.
                val focusTarget = ui.channels.firstOrNull { it.id == lastChannelId }?.id ?: ui.channels.firstOrNull()?.id
                LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Rows are keyed by channel id, and the highlighted row is the one whose id
                    // matches the preview; clicks follow onChannelClick's rules.
                    items(ui.channels, key = { it.id }) { ch ->
                        ListRowCard(
                            ch.id == ui.preview?.id,
                            { onChannelClick(playback.livePreviewFollowFocus, model, ch, onPlayer, state) },
                            Modifier
                                .onFocusChanged(SportsFocusHandler(playback.livePreviewFollowFocus, model, ch))
                                .then(if (ch.id == focusTarget) Modifier.focusRequester(channelFocus) else Modifier),
                        ) { ChannelRowItem(ch, ch.id in ui.favoriteIds) }
                    }
                }
            }
        }
        // Preview.
        Column(Modifier.weight(1.2f).fillMaxHeight().padding(12.dp)) {
            // The player is drawn even when nothing is previewed; the early return below skips
            // only the details and the guide.
            PreviewPlayer(ui.preview, playback)
            // return@Column leaves the column's content lambda, so nothing after this is drawn
            // without a preview.
            val ch = ui.preview ?: return@Column
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                ChannelLogo(ch.logoUrl, Modifier.size(44.dp), 10, 4)
                Spacer(Modifier.width(10.dp))
                Text(
                    channelDisplayName(ch.name), Modifier.weight(1f),
                    maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge,
                )
                // Drives both the icon and its tint.
                val favorite = ch.id in ui.favoriteIds
                FocusIconButton(
                    if (favorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    stringResource(R.string.live_favorites),
                    { model.toggleFavorite(ch) },
                    tint = if (favorite) Color(0xFFFF4D6D) else null,
                )
                // The record button exists only while DVR is enabled.
                if (dvrEnabled) {
                    Spacer(Modifier.width(6.dp))
                    FocusIconButton(Icons.Filled.FiberManualRecord, stringResource(R.string.dvr_new), { onRecord(ch) })
                }
                Spacer(Modifier.width(6.dp))
                // Opens the guide grid.
                FocusIconButton(Icons.Filled.CalendarViewDay, null, onGuide)
                Spacer(Modifier.width(6.dp))
                // Selects the channel first so the full-screen player opens on it even when it is
                // not yet the model's selection.
                FocusIconButton(Icons.Filled.Fullscreen, stringResource(R.string.home_play), { model.select(ch); onPlayer() })
            }
            Spacer(Modifier.height(8.dp))
            LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Lazy list keys must be unique, so each programme in ui.programs needs its own
                // start instant.
                items(ui.programs, key = { it.start.toEpochMilli() }) { p ->
                    ProgramRow(p) { model.playCatchup(ch, p, onCatchup) }
                }
            }
        }
    }

    // Drawn after the Row, so it appears above it; cancel only hides it, while success hides it
    // and opens settings.
    if (showPin) {
        PinDialog(adminPin, { showPin = false }, { showPin = false; onSettings() })
    }
    if (showExit) {
        ExitDialog({ showExit = false })
    }
}

/** The preview player: plays [channel]'s stream, reloaded whenever the previewed channel changes. */
@Composable
private fun PreviewPlayer(channel: Channel?, playback: PlaybackSettings) {
    val context = LocalContext.current
    // Keyed by the playback settings, so changed settings build a new preview player.
    val player = remember(playback) { PlayerFactory.create(context, playback, PlayerFactory.Role.PREVIEW) }
    // Keyed by the player, so a replaced player is released as well as the last one when the
    // preview leaves the composition.
    DisposableEffect(player) { onDispose { player.release() } }
    // Restarts for a new player or a new channel id; with no channel or no stream URL the player
    // is left as it was.
    LaunchedEffect(player, channel?.id) {
        val url = channel?.streamUrl ?: return@LaunchedEffect
        // Player errors are ignored; the preview keeps whatever it showed.
        runCatching {
            // The old stream is stopped before the new item is set, so two streams never overlap.
            player.stop()
            player.setMediaItem(PlayerFactory.liveMediaItem(url, playback))
            player.prepare()
            player.playWhenReady = true
        }
    }
    // The factory runs once; update reassigns the player on each recomposition so the view follows
    // a recreated player. useController is off, and isFocusable false keeps D-pad focus off the
    // video surface.
    AndroidView(
        factory = { PlayerView(it).apply { useController = false; isFocusable = false } },
        update = { it.player = player },
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(14.dp)).background(Color.Black),
    )
}

/**
 * One guide entry: its times and title; the programme on now shows its progress. A click on a
 * past programme asks for its catch-up.
 */
@Composable
private fun ProgramRow(p: Program, onCatchup: () -> Unit) {
    // now is read once per composition, so the live flag and progress bar change only when the row
    // is recomposed.
    val now = Instant.now()
    val live = p.isLiveAt(now)
    // A programme counts as past once its stop is at or before now; with a stop of 20:00 and now
    // at 20:00 it is past.
    val past = !p.stop.isAfter(now)
    // Formats in the device's default locale and time zone, built again on each composition.
    val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())
    // Only past programmes react to a click; live and future ones ignore it.
    Surface(
        onClick = { if (past) onCatchup() },
        shape = MaterialTheme.shapes.small,
        color = if (live) focusedRowColor() else NavyMid.copy(alpha = 0.55f),
        contentColor = if (past) Color.White.copy(alpha = 0.6f) else Color.White,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
            Row {
                // Shows the range as start–stop, for example 20:00–21:30.
                Text(
                    fmt.format(Date(p.start.toEpochMilli())) + "–" + fmt.format(Date(p.stop.toEpochMilli())),
                    style = MaterialTheme.typography.labelMedium,
                )
                Spacer(Modifier.width(10.dp))
                Text(p.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelLarge)
            }
            if (live) {
                // For a programme from 20:00 to 21:00 with now at 20:15, progressFraction gets
                // 900000 ms elapsed and 3600000 ms duration.
                LinearProgressIndicator(
                    progress = progressFraction(
                        now.toEpochMilli() - p.start.toEpochMilli(),
                        p.stop.toEpochMilli() - p.start.toEpochMilli(),
                    ),
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                )
            }
        }
    }
}
