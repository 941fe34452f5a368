/*
 * Builds the sports section as a row of four parts: the sidebar, a collapsible lane with the
 * agenda entry and one row per sport, a content pane, and a preview pane; a game-channel picker
 * dialog and the PIN and exit dialogs are drawn on top. Data comes from SportsViewModel flows;
 * lane clicks write vm.activeSport and vm.activeComp, and the model answers with new state.
 * Counters (expandNonce, contentNonce) are bumped to restart effects that move focus after the
 * lane or content changes. Clicks in the content go through SportsChannelClick,
 * SportsChannelSelect and SportsChannelAction, which share focusCh (the previewed channel) and
 * armed (the channel a first click readied). SportsPreviewPane plays focusCh on its own player.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.ui.PlayerView
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.MatchedGame
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.channelDisplayName
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppFilterChip
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.common.AppSidebar
import com.dorvivio.apptv.ui.common.ChannelLogo
import com.dorvivio.apptv.ui.common.ExitDialog
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.StateClickHandler
import com.dorvivio.apptv.ui.theme.AccentAmber
import com.dorvivio.apptv.ui.theme.NavyMid
import com.dorvivio.apptv.ui.theme.ScreenGradient
import com.dorvivio.apptv.util.PlayerFactory
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The sports section: sidebar, the sports lane ("📅 Agenda" and one row per sport), and either the
 * agenda or the chosen sport's channels, with a preview of the focused channel. [onPlay] opens the
 * player on the channel just selected; [onSettings] runs once the admin PIN is entered.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun SportsScreen(
    onPlay: () -> Unit,
    onSectionSelected: (AppSection) -> Unit,
    onSettings: () -> Unit,
    vm: SportsViewModel = hiltViewModel(),
) {
    // Delegated here; lambdas that outlive this composition read the state holder below instead.
    val ui by vm.state.collectAsStateWithLifecycle()
    val playback by vm.playback.collectAsStateWithLifecycle()
    val adminPin by vm.adminPin.collectAsStateWithLifecycle()
    val dvrEnabled by vm.dvrEnabled.collectAsStateWithLifecycle()
    val sportsEnabled by vm.sportsEnabled.collectAsStateWithLifecycle()
    // The lane rows and the focus retry read the state through a holder that follows it.
    val state = remember { mutableStateOf(ui) }.apply { value = ui }
    // Starts open; the lane is 240 dp wide when open and 76 dp when collapsed.
    val paneExpanded = remember { mutableStateOf(true) }
    // Both counters are signals: only their change matters, since each increment restarts the
    // effects keyed on them. expandNonce goes to StateClickHandler and SportsItemContent;
    // contentNonce keys the content-focus effect.
    val expandNonce = remember { mutableStateOf(0) }
    val contentNonce = remember { mutableStateOf(0) }
    // Attached to the agenda row when the agenda is active or no sport is chosen; also handed to
    // SportsItemContent for the sport rows.
    val selSportFocus = remember { FocusRequester() }
    val contentFocus = remember { FocusRequester() }
    // The previewed channel, and the one a first click armed for tuning.
    val focusCh = remember { mutableStateOf<Channel?>(null) }
    val armed = remember { mutableStateOf<Channel?>(null) }
    // Stores the game's key rather than the game, so the dialog can find the game again in each
    // new state.
    var pickerKey by remember { mutableStateOf<String?>(null) }
    var showPin by remember { mutableStateOf(false) }
    var showExit by remember { mutableStateOf(false) }
    val follow = playback.livePreviewFollowFocus
    // Focus moves the preview only while the preview follows focus; otherwise only clicks change
    // it, through SportsChannelClick.
    val onFocusChannel: (Channel?) -> Unit = { ch -> if (follow) focusCh.value = ch }

    // Runs once on first composition; runCatching absorbs the failure when no row has the
    // requester attached.
    LaunchedEffect(Unit) { runCatching { selSportFocus.requestFocus() } }
    // Runs at start and after each contentNonce increment; the state holder lets it read the
    // current state rather than the one of the composition that started it.
    LaunchedEffect(contentNonce.value) { retryContentFocus(contentNonce, state, contentFocus) }

    Box(Modifier.fillMaxSize().background(ScreenGradient)) {
        Row(Modifier.fillMaxSize()) {
            AppSidebar(
                AppSection.SPORTS, onSectionSelected, { showPin = true }, { showExit = true },
                dvrEnabled = dvrEnabled, sportsEnabled = sportsEnabled, collapsible = true,
            )
            LazyColumn(
                Modifier.width(if (paneExpanded.value) 240.dp else 76.dp).fillMaxHeight().padding(vertical = 16.dp, horizontal = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Fixed key for the agenda row, which comes before the sport rows.
                item(key = "::agenda") {
                    val agendaActive = ui.activeSport == "::agenda"
                    // The agenda row takes selSportFocus unless another sport is active: with
                    // activeSport "soccer" it gets null, and with null or "::agenda" it gets the
                    // requester. The StateClickHandler is remembered so one instance serves every
                    // recomposition as this row's focus callback.
                    SportRowItem(
                        "📅", stringResource(R.string.sports_agenda), ui.agendaCount, agendaActive, paneExpanded.value,
                        if (!agendaActive && ui.activeSport != null) null else selSportFocus,
                        remember { StateClickHandler(paneExpanded as MutableState<Any?>, expandNonce as MutableState<Any?>, 5) },
                        remember(vm) {
                            {
                                // The first press only expands the lane; then it toggles the agenda.
                                if (!paneExpanded.value) {
                                    // A press on a collapsed lane only opens it; the bump asks the
                                    // lane's focus logic to react.
                                    paneExpanded.value = true
                                    expandNonce.value += 1
                                } else {
                                    // Read through state.value because this lambda is remembered
                                    // with vm as its only key, so ui captured here would be stale;
                                    // an active agenda becomes null, and anything else becomes the
                                    // agenda.
                                    val sport = if (state.value.activeSport == "::agenda") null else "::agenda"
                                    vm.activeSport.value = sport
                                    // The competition filter is cleared on every agenda toggle.
                                    vm.activeComp.value = null
                                    // Only opening the agenda collapses the lane and bumps
                                    // contentNonce to move focus into the content; closing it
                                    // leaves the lane open.
                                    if (sport != null) {
                                        paneExpanded.value = false
                                        contentNonce.value += 1
                                    }
                                }
                            }
                        },
                    )
                }
                // Sport rows are keyed by id; lazy keys must be unique, so each sport needs a
                // distinct id.
                items(ui.sports.size, key = { ui.sports[it].id.orEmpty() }) { index ->
                    SportsItemContent(ui.sports, index, selSportFocus, state, vm, paneExpanded, expandNonce, contentNonce)
                }
            }
            Column(Modifier.weight(1f).fillMaxHeight().padding(16.dp)) {
                // With no sport chosen the pane shows a spinner while loading and nothing
                // otherwise. For the agenda, SportsChannelClick variant 1 takes a SportEvent, and
                // a null game from the picker callback closes the dialog. Any other value shows
                // that sport's channels through variant 0.
                when (ui.activeSport) {
                    null -> if (ui.loading) CircularProgressIndicator()
                    "::agenda" -> AgendaPane(
                        ui, dvrEnabled, contentFocus, vm::setAgendaSport,
                        SportsChannelClick(follow, vm, onPlay, armed, focusCh, 1) as (SportEvent) -> Unit,
                        vm::record,
                        { game -> pickerKey = game?.let(::gameKey) },
                        onFocusChannel,
                        SportsChannelSelect(vm, onPlay, 0) as (Channel) -> Unit,
                    )
                    else -> SportChannels(ui, vm, follow, contentFocus, focusCh,
                        SportsChannelClick(follow, vm, onPlay, armed, focusCh, 0) as (Channel) -> Unit)
                }
            }
            // The preview pane appears once the agenda or a sport is active; its open callback
            // ignores a null channel and otherwise selects the channel, then plays it.
            if (ui.activeSport != null) {
                SportsPreviewPane(
                    focusCh.value, playback.userAgent,
                    { ch -> if (ch != null) { vm.select(ch); onPlay() } },
                    Modifier.width(360.dp).padding(16.dp),
                )
            }
        }
        // The picker follows the game by its key, so it keeps up with a refreshed scoreboard.
        val picked = pickerKey?.let { key -> ui.liveGroups.flatMap { it.games }.firstOrNull { gameKey(it) == key } }
        if (picked != null) {
            // Dismissing clears the key; tuning uses SportsChannelSelect, and focus goes through
            // onFocusChannel, so the preview follows only in follow mode.
            GameChannelsPane(picked, { pickerKey = null }, SportsChannelSelect(vm, onPlay, 1) as (Channel) -> Unit, onFocusChannel)
        }
        // Cancel only hides the dialog, while success hides it and opens settings.
        if (showPin) {
            PinDialog(adminPin, { showPin = false }, { showPin = false; onSettings() })
        }
        if (showExit) {
            ExitDialog({ showExit = false })
        }
    }
}

/** The chosen sport: competition chips (soccer), then its channels. */
@Composable
private fun SportChannels(
    ui: SportsState,
    vm: SportsViewModel,
    follow: Boolean,
    contentFocus: FocusRequester,
    focusCh: MutableState<Channel?>,
    onClick: (Channel) -> Unit,
) {
    // Title is the label of the sport whose id matches the active sport, or empty when none
    // matches.
    val label = ui.sports.firstOrNull { it.id == ui.activeSport }?.label.orEmpty()
    Text(label, style = MaterialTheme.typography.headlineMedium, color = Color.White, modifier = Modifier.padding(bottom = 8.dp))
    // The chip row appears only when the sport has competitions.
    if (ui.competitions.isNotEmpty()) {
        LazyRow(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The toggle compares against vm.activeComp's current value, so a second click on the
            // same chip clears the filter.
            items(ui.competitions, key = { it.id.orEmpty() }) { row ->
                AppFilterChip(
                    ui.activeComp == row.id,
                    { vm.activeComp.value = if (vm.activeComp.value == row.id) null else row.id },
                    "${row.label} (${row.count})",
                )
            }
        }
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Only the first channel carries contentFocus, so the content-focus effect lands on the
        // top row.
        itemsIndexed(ui.channels, key = { _, ch -> ch.id }) { index, ch ->
            val focus = Modifier.onFocusChanged { if (it.isFocused && follow) focusCh.value = ch }
            // Rows are never drawn as selected here; clicks go to onClick, which is
            // SportsChannelClick in this screen.
            ListRowCard(false, { onClick(ch) }, if (index == 0) focus.focusRequester(contentFocus) else focus) {
                ChannelLogo(ch.logoUrl, Modifier.size(44.dp))
                Spacer(Modifier.width(12.dp))
                Text(
                    channelDisplayName(ch.name), Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
                // The number label appears only when the channel has one.
                ch.number?.let { Text("#$it", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.secondary) }
            }
        }
    }
}

/**
 * The agenda: sport filter chips, "On now" with the scoreboard's games by league, then today's
 * events by group with a count of the group's later ones. Games with more than one channel open
 * the channel picker; the first row of the agenda (or the chips) takes the content focus.
 */
@Composable
internal fun AgendaPane(
    state: SportsState,
    dvrEnabled: Boolean,
    contentFocus: FocusRequester,
    onSportFilter: (String?) -> Unit,
    onTune: (SportEvent) -> Unit,
    onRecord: (SportEvent) -> Unit,
    onOpenPicker: (MatchedGame?) -> Unit,
    onFocusChannel: (Channel?) -> Unit,
    onTuneChannel: (Channel) -> Unit,
) {
    // Formatters are built once and use the system time zone; "EEE d" gives a short weekday and
    // day of month.
    val fmt = remember { DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault()) }
    val fmtDay = remember { DateTimeFormatter.ofPattern("EEE d").withZone(ZoneId.systemDefault()) }
    // Decides which element takes contentFocus: the chip row if shown, otherwise the first event
    // of the first group.
    val chipsShown = state.agendaSports.isNotEmpty()
    if (chipsShown) {
        // The requester sits on the chip row as a whole.
        LazyRow(Modifier.padding(bottom = 8.dp).focusRequester(contentFocus), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(state.agendaSports, key = { it.id.orEmpty() }) { row ->
                AppFilterChip(state.activeAgendaSport == row.id, AgendaPaneAction(state, onSportFilter, row), "${row.label} (${row.count})")
            }
        }
    }
    // The recording message appears only while the state carries one.
    state.recordMsg?.let { Text(it, Modifier.padding(bottom = 8.dp), color = AccentAmber, style = MaterialTheme.typography.labelLarge) }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The "On now" header is always shown, even with no live games.
        item(key = "::onnow") {
            Text(
                stringResource(R.string.sports_on_now), Modifier.padding(bottom = 2.dp),
                color = Color(0xFFFF4D4D), style = MaterialTheme.typography.titleLarge,
            )
        }
        // The no-live message waits until the feed has been checked, so nothing is claimed before
        // the first check.
        if (state.feedChecked && state.liveGroups.isEmpty()) {
            item(key = "::nolive") {
                Text(
                    stringResource(R.string.sports_no_live_games), Modifier.padding(bottom = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // Every key in this list gets a prefix ("live:", "game:", "group:", "more:") so that
        // headers, games and events cannot clash in one LazyColumn.
        for (group in state.liveGroups) {
            item(key = "live:" + group.label) { GroupHeader(group.label) }
            items(group.games, key = { "game:" + gameKey(it) }) { match ->
                val ch = match.channels.firstOrNull()
                ListRowCard(
                    false,
                    AgendaPaneTuneAction(match, onOpenPicker, ch, onTuneChannel),
                    Modifier.onFocusChanged(AgendaPaneFocusAction(ch, onFocusChannel)),
                ) { with(AgendaGameRow(match, ch, fmtDay, fmt)) { invoke() } }
            }
        }
        // Each agenda group adds a header, its events, and a note counting its later events.
        for (group in state.agenda) {
            item(key = "group:" + group.label) { GroupHeader(group.label) }
            itemsIndexed(group.events, key = { _, ev -> ev.key }) { index, ev ->
                val live = System.currentTimeMillis() in ev.startMs..ev.stopMs
                val focus = Modifier.onFocusChanged { if (it.isFocused) onFocusChannel(ev.channel) }
                ListRowCard(
                    false,
                    AgendaTuneAction(onTune, ev),
                    if (!chipsShown && state.agenda.firstOrNull() == group && index == 0) focus.focusRequester(contentFocus) else focus,
                ) { with(AgendaEventRow(dvrEnabled, onRecord, ev, fmt, live)) { invoke() } }
            }
            // The note appears only when the group has later events beyond those listed.
            if (group.moreCount > 0) {
                item(key = "more:" + group.label) {
                    Text(
                        stringResource(R.string.sports_more_later, group.moreCount), Modifier.padding(start = 8.dp, bottom = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f), style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}

@Composable
private fun GroupHeader(label: String) {
    Text(
        label, Modifier.padding(top = 10.dp, bottom = 4.dp),
        color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * Live preview of [channel] on a preview-role player; clicking it hands the channel to
 * [onOpen]. The player goes when the pane leaves the screen.
 */
@Composable
internal fun SportsPreviewPane(channel: Channel?, userAgent: String?, onOpen: (Channel?) -> Unit, modifier: Modifier) {
    val context = LocalContext.current
    // Built again on each composition, with the default user agent when none is set.
    val settings = PlaybackSettings(userAgent = userAgent ?: PlaybackSettings.DEFAULT_USER_AGENT)
    // Remembered without keys, so the player is built once with the first settings; later
    // user-agent changes reach only the media items created below.
    val player = remember { PlayerFactory.create(context, settings, PlayerFactory.Role.PREVIEW) }
    // Variant 0 returns a SportsPreviewOnDispose, which releases the player when the pane leaves
    // the composition.
    DisposableEffect(player, effect = SportsPreviewBinding(player, 0) as androidx.compose.runtime.DisposableEffectScope.() -> androidx.compose.runtime.DisposableEffectResult)
    // Keyed by the channel object; a null channel leaves whatever is playing untouched.
    LaunchedEffect(channel) {
        if (channel != null) {
            // A stream the player refuses leaves the preview dark.
            try {
                // The current stream is stopped before the new item is set.
                player.stop()
                player.setMediaItem(PlayerFactory.liveMediaItem(channel.streamUrl, settings))
                player.prepare()
                player.playWhenReady = true
            } catch (_: Throwable) {
            }
        }
    }
    Column(modifier) {
        // The click passes the current channel even when it is null; the caller decides what to do
        // then.
        Box(
            Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(12.dp)).background(Color.Black)
                .clickable { onOpen(channel) },
        ) {
            // Variant 2 sets the player on the view on every update, so the view always shows this
            // pane's player.
            AndroidView(
                factory = { PlayerView(it).apply { useController = false } },
                update = SportsPreviewBinding(player, 2) as (PlayerView) -> Unit,
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The name appears only when a channel is previewed.
        if (channel != null) {
            Text(
                channelDisplayName(channel.name), Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** The channels found for [game]: a click tunes one, focus previews it. */
@Composable
internal fun GameChannelsPane(game: MatchedGame, onDismiss: () -> Unit, onTune: (Channel) -> Unit, onFocus: (Channel?) -> Unit) {
    // Tapping outside the dialog or pressing back calls onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.clip(RoundedCornerShape(20.dp)).background(NavyMid).padding(24.dp).widthIn(min = 320.dp, max = 460.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Title is home team – away team.
            Text("${game.game.home} – ${game.game.away}", style = MaterialTheme.typography.titleLarge, color = Color.White)
            Text(
                stringResource(R.string.sports_channels_count, game.channels.size),
                style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            for (ch in game.channels) {
                // Variant 1 passes the channel as it is; it runs when the row gains focus.
                val focused = SportsChannelAction(onFocus, ch)
                // Variant 0 calls onTune only for a non-null channel.
                ListRowCard(false, SportsChannelAction(ch, onTune), Modifier.onFocusChanged { if (it.isFocused) focused() }) {
                    Text(channelDisplayName(ch.name), style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/**
 * One row of the sports lane: the icon, and while the lane is open ([laneOpen]) the label and
 * count. Gaining focus calls [onLaneRight], which opens the lane.
 */
@Composable
internal fun SportRowItem(
    main: String,
    sub: String,
    count: Int,
    activeRow: Boolean,
    laneOpen: Boolean,
    rowRequester: FocusRequester?,
    onLaneRight: () -> Unit,
    onClick: () -> Unit,
) {
    // Local focus flag drives the row's colours.
    var focused by remember { mutableStateOf(false) }
    // Focus wins over the active state: a focused active row is amber.
    val background = when {
        focused -> AccentAmber
        activeRow -> MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
        else -> Color.Transparent
    }
    // focusRequester and onFocusChanged come before clickable, so they reach the focus target that
    // clickable adds.
    Row(
        Modifier.fillMaxWidth()
            .then(if (rowRequester != null) Modifier.focusRequester(rowRequester) else Modifier)
            .onFocusChanged {
                focused = it.isFocused
                // Every focus gain calls onLaneRight, not only the first one.
                if (it.isFocused) onLaneRight()
            }
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(main, style = MaterialTheme.typography.titleMedium)
        // A collapsed lane shows only the icon; label and count need the lane open.
        if (laneOpen) {
            Spacer(Modifier.width(12.dp))
            Text(
                sub, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis,
                color = if (focused) Color.Black else Color.White, style = MaterialTheme.typography.titleMedium,
            )
            Text(
                count.toString(), color = if (focused) Color.Black else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
