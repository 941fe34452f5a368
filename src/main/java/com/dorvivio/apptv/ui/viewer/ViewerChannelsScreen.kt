/*
 * Renders the viewer's live channel screen from the view model's state: a header with title,
 * channel count, clock and action buttons, optional catalog chips, a search field, three cascading
 * filter chip rows, and then a loading, error, empty or grid body. Input flows one way: chips and
 * the search field write straight into the view model's mutable query, region, sub and group
 * values. The screen then reads the resulting state (subs, groups, channels, active picks) to
 * decide which rows and which body appear. Plain remembered flags drive the search field, PIN
 * dialog and exit dialog, and a passed PIN calls onBack.
 */
package com.dorvivio.apptv.ui.viewer

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppFilterChip
import com.dorvivio.apptv.ui.common.ExitDialog
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.SearchField
import com.dorvivio.apptv.ui.common.rememberClock
import com.dorvivio.apptv.ui.theme.ScreenGradient

/** The channel grid shown to a viewer. */
@Composable
fun ViewerChannelsScreen(
    onOpenChannel: (Channel) -> Unit,
    onBack: () -> Unit,
    onMovies: () -> Unit,
    onSeries: () -> Unit,
    vm: ViewerChannelsViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so collection pauses while the screen is not started;
    // every branch below reads this one snapshot.
    val state by vm.state.collectAsStateWithLifecycle()
    // Handed to PinDialog as the PIN the entry must match.
    val adminPin by vm.adminPin.collectAsStateWithLifecycle()
    val clock = rememberClock()
    var showPin by remember { mutableStateOf(false) }
    var showExit by remember { mutableStateOf(false) }
    // Toggled by the header search button; shows the search field.
    var filtersOpen by remember { mutableStateOf(false) }
    // The typed text is saveable and survives recreation, while filtersOpen uses plain remember
    // and resets to closed; the two writes below keep it in step with vm.query.
    var query by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        horizontalAlignment = Alignment.Start,
    ) {
        // Header row: brand icon, title, clock and the action icons.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
        ) {
            // Decorative brand badge: a 48dp circle holding a 28dp icon, with a null
            // contentDescription so accessibility skips it.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.LiveTv,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = MaterialTheme.colorScheme.onPrimaryContainer,
                )
            }
            Spacer(Modifier.width(14.dp))
            // A long press on the title opens the PIN dialog.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .combinedClickable(onLongClick = { showPin = true }, onClick = {}),
            ) {
                // The enclosing column has weight(1f), so it takes the leftover row width and
                // pushes the clock and buttons to the right; its onClick is empty, so a plain
                // click does nothing.
                Text(stringResource(R.string.channels_title), style = MaterialTheme.typography.headlineMedium)
                // The count line is hidden while totalCount is 0, so no "0 channels" text shows.
                if (state.totalCount > 0) {
                    Text(
                        stringResource(R.string.channels_count, state.totalCount),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            Text(
                clock,
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.width(10.dp))
            // Closing the search clears both the local text and vm.query, so the list stops
            // filtering; opening only reveals the field. Example: open, type "news", close → both
            // become "" and the icon returns to Search.
            HeaderIconButton(
                icon = if (filtersOpen) Icons.Filled.Close else Icons.Filled.Search,
                contentDescription = stringResource(R.string.viewer_search),
                onClick = {
                    if (filtersOpen) {
                        query = ""
                        vm.query.value = ""
                    }
                    filtersOpen = !filtersOpen
                },
                active = filtersOpen,
            )
            Spacer(Modifier.width(10.dp))
            // Bound as a method reference, so each press calls vm.refresh directly with no local
            // state change.
            HeaderIconButton(
                icon = Icons.Filled.Refresh,
                contentDescription = stringResource(R.string.retry),
                onClick = vm::refresh,
            )
            Spacer(Modifier.width(10.dp))
            // Settings has no direct route; it opens the same PIN dialog as the title long press.
            HeaderIconButton(
                icon = Icons.Filled.Settings,
                contentDescription = stringResource(R.string.settings_title),
                onClick = { showPin = true },
            )
            Spacer(Modifier.width(10.dp))
            // Exit only raises the confirmation flag; the dialog is drawn at the end of the
            // screen.
            HeaderIconButton(
                icon = Icons.Filled.PowerSettingsNew,
                contentDescription = stringResource(R.string.exit_title),
                onClick = { showExit = true },
            )
        }

        // Catalog switcher: Live TV / Movies / TV series.
        if (state.appMode == AppMode.FULL) {
            // Live is always selected and its click is a no-op because this screen is the live
            // catalog; the other two chips hand off to the navigation callbacks.
            Row(
                modifier = Modifier.padding(start = 20.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                AppFilterChip(selected = true, onClick = {}, label = stringResource(R.string.catalog_live))
                AppFilterChip(selected = false, onClick = onMovies, label = stringResource(R.string.catalog_movies))
                AppFilterChip(selected = false, onClick = onSeries, label = stringResource(R.string.catalog_series))
            }
        }

        if (filtersOpen) {
            // Each keystroke updates both the saved local text and vm.query.
            SearchField(
                value = query,
                onValueChange = {
                    query = it
                    vm.query.value = it
                },
                placeholder = stringResource(R.string.viewer_search),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 8.dp),
            )
        }

        // ── Filter chip rows: Region → Sub → Group ─────────────────────────
        if (state.regions.size > 1) {
            // The region row appears only with two or more regions, since a single region offers
            // no choice.
            LazyRow(
                modifier = Modifier.padding(bottom = 10.dp),
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // "All" clears the region and both lower levels, because a sub or group picked
                // under one region may not exist under another.
                item {
                    AppFilterChip(
                        selected = state.activeRegion == null,
                        onClick = {
                            vm.activeRegion.value = null
                            vm.activeSub.value = null
                            vm.activeGroup.value = null
                        },
                        label = stringResource(R.string.picker_all_groups),
                    )
                }
                // Tapping the active region again deselects it, and any region tap resets sub and
                // group. Example: region "A" active, tap "A" → region, sub and group all become
                // null.
                items(state.regions) { region ->
                    AppFilterChip(
                        selected = state.activeRegion == region,
                        onClick = {
                            vm.activeRegion.value = if (state.activeRegion == region) null else region
                            vm.activeSub.value = null
                            vm.activeGroup.value = null
                        },
                        label = region,
                    )
                }
            }
        }
        // The sub row needs a picked region and at least two subs to choose from.
        if (state.activeRegion != null && state.subs.size > 1) {
            LazyRow(
                modifier = Modifier.padding(bottom = 10.dp),
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // This "All" clears sub and group but keeps the region.
                item {
                    AppFilterChip(
                        selected = state.activeSub == null,
                        onClick = {
                            vm.activeSub.value = null
                            vm.activeGroup.value = null
                        },
                        label = stringResource(R.string.picker_all_groups),
                    )
                }
                // Same toggle rule as regions, one level down: re-tapping the active sub clears
                // it, and group always resets.
                items(state.subs) { sub ->
                    AppFilterChip(
                        selected = state.activeSub == sub,
                        onClick = {
                            vm.activeSub.value = if (state.activeSub == sub) null else sub
                            vm.activeGroup.value = null
                        },
                        label = sub,
                    )
                }
            }
        }
        // Groups show when there are two or more and each higher level is either trivial (at most
        // one option) or already picked. Example: 3 regions with none picked → hidden; 1 region, 1
        // sub, 5 groups → shown.
        val groupsVisible =
            state.groups.size > 1 &&
            (state.regions.size <= 1 || state.activeRegion != null) &&
            (state.subs.size <= 1 || state.activeSub != null)
        if (groupsVisible) {
            LazyRow(
                modifier = Modifier.padding(bottom = 10.dp),
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Clears only the group; region and sub stay.
                item {
                    AppFilterChip(
                        selected = state.activeGroup == null,
                        onClick = { vm.activeGroup.value = null },
                        label = stringResource(R.string.picker_all_groups),
                    )
                }
                items(state.groups) { group ->
                    // With a region picked, show only the part after "|" and ":"
                    // of the group name, falling back to the full name.
                    val label = if (state.activeRegion != null) {
                        // Example: "EU|UK: News" → "UK: News" → " News" → "News". substringAfter
                        // returns the whole string when the delimiter is missing, and "Sports:"
                        // trims to blank, so the full name is used.
                        val shortName = group.substringAfter('|').substringAfter(':').trim()
                        if (shortName.isBlank()) group else shortName
                    } else {
                        group
                    }
                    // Selection compares the full group name, not the shortened label, so two
                    // groups with the same short label stay distinct.
                    AppFilterChip(
                        selected = state.activeGroup == group,
                        onClick = {
                            vm.activeGroup.value = if (state.activeGroup != group) group else null
                        },
                        label = label,
                    )
                }
            }
        }

        // During an active search/filter we show the matching channels
        // even if loading or an error is pending.
        val filtering = state.query.isNotBlank() ||
            state.activeGroup != null ||
            state.activeRegion != null ||
            state.activeSub != null
        // The first matching branch wins. A spinner or error shows only when the list is empty and
        // nothing is filtered. Example: loading is true, query is "x" and channels are empty → the
        // empty-text branch shows instead.
        when {
            state.loading && state.channels.isEmpty() && !filtering -> {
                Centered { LoadingContent() }
            }
            state.error != null && state.channels.isEmpty() && !filtering -> {
                Centered {
                    // orEmpty turns a null message into an empty string.
                    ErrorContent(state.error.orEmpty(), onRetry = { vm.refresh() })
                }
            }
            state.channels.isEmpty() -> {
                Centered {
                    Text(
                        stringResource(R.string.channels_empty),
                        style = MaterialTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            else -> {
                // Adaptive(172dp) fits as many columns as the width allows. Example: 960dp minus
                // 32dp padding = 928dp, and (928 + 12) / (172 + 12) = 5.1, so 5 columns. A
                // subtitle appears only when the channel has a tvgId with an entry in nowByTvgId.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(172.dp),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The current channel is marked and each tile shows what is on now; the pick is
                    // recorded before the channel opens.
                    items(state.channels) { channel ->
                        ChannelTile(
                            channel = channel,
                            selected = channel.id == state.currentChannelId,
                            subtitle = channel.tvgId?.let { state.nowByTvgId[it]?.title },
                            onClick = { vm.select(channel); onOpenChannel(channel) },
                        )
                    }
                }
            }
        }
    }

    // On success the dialog closes first, then onBack leaves the viewer screen.
    if (showPin) {
        PinDialog(
            pin = adminPin,
            onDismiss = { showPin = false },
            onSuccess = { showPin = false; onBack() },
        )
    }
    if (showExit) {
        // ExitDialog gets only the dismiss action that lowers the flag.
        ExitDialog { showExit = false }
    }
}

// ───────────────────────────── Leaf composables ────────────────────────────

@Composable
private fun HeaderIconButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    active: Boolean = false,
) {
    // Focus is tracked per button. Focus outranks active when choosing the fill: full secondary
    // when focused, 55% secondary when active, faint white otherwise.
    var focused by remember { mutableStateOf(false) }
    val background = when {
        focused -> MaterialTheme.colorScheme.secondary
        active -> MaterialTheme.colorScheme.secondary.copy(alpha = 0.55f)
        else -> Color.White.copy(alpha = 0.07f)
    }
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .background(background, CircleShape),
    ) {
        // The tint switches to onSecondary whenever the fill is secondary-based, keeping the icon
        // readable on it.
        Icon(
            icon,
            contentDescription = contentDescription,
            tint = if (focused || active) MaterialTheme.colorScheme.onSecondary
            else MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Grid tile for one channel. It shows the name and an optional now-playing line, and focus and
 * selection change its size, fill and border.
 */
@Composable
internal fun ChannelTile(channel: Channel, selected: Boolean, subtitle: String?, onClick: () -> Unit) {
    val shape = RoundedCornerShape(20.dp)
    var focused by remember { mutableStateOf(false) }
    // Focus animates the scale to 1.05 over 150ms and back to 1 on blur.
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.05f else 1f,
        animationSpec = tween(150),
        label = "tileScale",
    )
    // Focused and selected tiles share a fill; the border tells them apart.
    val container = when {
        focused -> MaterialTheme.colorScheme.surfaceVariant
        selected -> MaterialTheme.colorScheme.surfaceVariant
        else -> MaterialTheme.colorScheme.surface
    }
    // Focus is checked first, so a focused selected tile shows the secondary border rather than
    // the primary one.
    val border = when {
        focused -> BorderStroke(3.dp, MaterialTheme.colorScheme.secondary)
        selected -> BorderStroke(3.dp, MaterialTheme.colorScheme.primary)
        else -> BorderStroke(1.dp, Color.White.copy(alpha = 0.06f))
    }
    // The graphicsLayer scale does not change layout, so neighbours stay put, and the 12dp grid
    // spacing absorbs the growth (5% of 172dp is about 4.3dp per side). onFocusChanged sits before
    // clickable so it observes the focus that clickable makes the tile able to take.
    Card(
        modifier = Modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .onFocusChanged { focused = it.isFocused }
            .clip(shape)
            .clickable(onClick = onClick),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = container),
        border = border,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // Long names are cut at two lines.
            Text(channel.name, style = MaterialTheme.typography.titleMedium, maxLines = 2)
            // The subtitle takes the primary colour on the selected tile, matching its primary
            // border.
            subtitle?.let {
                Text(
                    it,
                    color = if (selected) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * Centered spinner with a loading caption, used only while the first load has no channels and no
 * filter.
 */
@Composable
private fun LoadingContent() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator()
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.loading), style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Message plus a 56dp-tall retry button; onRetry is the caller's refresh.
 */
@Composable
private fun ErrorContent(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            message,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(16.dp))
        Button(onClick = onRetry, modifier = Modifier.height(56.dp)) {
            Text(stringResource(R.string.retry))
        }
    }
}

/**
 * Fills the remaining space and centers its single child, which is used by all three non-grid body
 * states.
 */
@Composable
private fun Centered(content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { content() }
}
