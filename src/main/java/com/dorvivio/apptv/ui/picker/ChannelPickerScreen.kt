/*
 * Builds a channel-picking screen that draws ChannelPickerViewModel's state and sends user actions
 * back as method calls or writes to the model's mutable fields. A header shows the selected count,
 * a hide-mode toggle, an adult-lock toggle and a save button. Below it come a search field, up to
 * three chip rows (region, country, category) whose visibility depends on the picks above them,
 * bulk select buttons and the channel list. ChipRow either picks a filter or, in hide mode,
 * toggles hidden tokens. PickerRow draws one channel as a card that is highlighted when focused.
 */
package com.dorvivio.apptv.ui.picker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppFilterChip
import com.dorvivio.apptv.ui.common.ChipRowLabel
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.SearchField
import com.dorvivio.apptv.ui.theme.ScreenGradient
import androidx.compose.ui.res.stringResource

@Composable
fun ChannelPickerScreen(
    onBack: () -> Unit,
    model: ChannelPickerViewModel = hiltViewModel(),
) {
    // Each new state emission recomposes the screen; collection pauses while the lifecycle is
    // below STARTED.
    val s by model.state.collectAsStateWithLifecycle()
    val adultPin by model.adultPin.collectAsStateWithLifecycle()
    // Plain remember, not rememberSaveable, so an open PIN dialog closes if the activity is
    // recreated.
    var pinDialog by remember { mutableStateOf(false) }

    MaterialTheme.colorScheme.let { c ->
        Column(Modifier.fillMaxSize().background(ScreenGradient)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1 takes the leftover width, which pushes the icon buttons and the save
                // button to the right edge.
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.picker_title), style = MaterialTheme.typography.headlineMedium)
                    Text(
                        stringResource(R.string.picker_selected_count, s.selectedIds.size),
                        color = c.secondary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Eye toggles hide mode.
                IconButton(
                    onClick = { model.hideMode.value = !s.hideMode },
                    modifier = Modifier.background(
                        if (s.hideMode) c.secondary else Color.White.copy(alpha = 0.07f),
                        CircleShape,
                    ),
                ) { Text("👁") }
                Spacer(Modifier.width(8.dp))
                // Lock toggles the adult unlock.
                if (s.hasAdultContent || s.adultUnlocked) {
                    // The lock stays visible while unlocked even if no adult content remains, so
                    // the user can lock it again. Relocking needs no PIN; only unlocking opens the
                    // dialog.
                    IconButton(
                        onClick = {
                            if (s.adultUnlocked) model.adultUnlocked.value = false
                            else pinDialog = true
                        },
                        modifier = Modifier.background(
                            if (s.adultUnlocked) c.error else Color.White.copy(alpha = 0.07f),
                            CircleShape,
                        ),
                    ) { Text("🔒") }
                }
                Spacer(Modifier.width(6.dp))
                // save receives onBack, so navigation away is left to the model rather than
                // triggered here.
                Button(onClick = { model.save(onBack) }, modifier = Modifier.height(56.dp)) { Text("✓") }
            }

            if (s.hideMode) {
                Text(
                    stringResource(R.string.picker_hide_hint),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = c.secondary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }

            // s.query seeds the field once. After that the field shows the local value and pushes
            // each edit to model.query, so later changes to s.query made elsewhere do not reach
            // the field.
            var search by rememberSaveable { mutableStateOf(s.query) }
            SearchField(search, {
                search = it; model.query.value = it
            }, stringResource(R.string.picker_search), Modifier.fillMaxWidth().padding(horizontal = 20.dp))

            // ── Hierarchical filters ──────────────────────────────────
            if (s.regions.isNotEmpty()) {
                ChipRow(stringResource(R.string.picker_level_region), s.regions, s.activeRegion,
                    onPick = { model.setRegion(it) }, hideMode = s.hideMode, hiddenTokens = s.hiddenTokens,
                    tokenFor = { model.regionToken(it) }, onToggleHide = { model.toggleHidden(it) })
            }
            // The country row appears only after a region is picked, and only when there is a real
            // choice. For example, subs = ["DE"] hides it, while subs = ["DE", "FR"] shows it.
            if (s.activeRegion != null && s.subs.size > 1) {
                ChipRow(stringResource(R.string.picker_level_country), s.subs, s.activeSub,
                    onPick = { model.setSub(it) }, hideMode = s.hideMode, hiddenTokens = s.hiddenTokens,
                    tokenFor = { model.subToken(it) }, onToggleHide = { model.toggleHidden(it) })
            }
            // Categories wait until the levels above are settled. With regions ["EU", "Asia"] and
            // none active, the row is hidden. After picking EU with subs ["DE", "FR"], it stays
            // hidden until a country is chosen. With no regions at all, it shows at once.
            if (s.groups.isNotEmpty() && (s.regions.isEmpty() || s.activeRegion != null)
                && (s.subs.size <= 1 || s.activeSub != null)) {
                ChipRow(stringResource(R.string.picker_level_category), s.groups, s.activeGroup,
                    onPick = { model.setGroup(it) }, hideMode = s.hideMode, hiddenTokens = s.hiddenTokens,
                    tokenFor = { model.groupToken(it) }, onToggleHide = { model.toggleHidden(it) },
                    labelFor = { it })
            }

            Spacer(Modifier.height(4.dp))
            // Select / deselect all visible channels.
            Row(
                Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top,
            ) {
                // true selects and false deselects the channels the model treats as visible.
                OutlinedButton(onClick = { model.selectVisible(true) }) { Text("✓") }
                OutlinedButton(onClick = { model.selectVisible(false) }) { Text("✗") }
            }

            when {
                // Loading takes precedence over everything else. An error replaces the list only
                // when there are no channels to show, so an error that arrives alongside channels
                // still shows the list.
                s.loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                s.error != null && s.channels.isEmpty() ->
                    Box(Modifier.fillMaxSize(), Alignment.Center) {
                        // The branch condition has already checked s.error against null.
                        Text(s.error!!, style = MaterialTheme.typography.bodyLarge)
                    }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Keying by id keeps each row's remembered focus state attached to its channel
                    // when the list changes. LazyColumn requires keys to be unique, so two
                    // channels with the same id would fail here.
                    items(s.channels, key = { it.id }) { ch ->
                        PickerRow(ch, selected = s.selectedIds.contains(ch.id), onClick = { model.toggle(ch) })
                    }
                }
            }
        }

        // The dialog sits outside the Column, inside the let block, so it overlays the whole
        // screen. The model is marked unlocked only from onSuccess.
        if (pinDialog) {
            PinDialog(adultPin, onDismiss = { pinDialog = false },
                onSuccess = { pinDialog = false; model.adultUnlocked.value = true })
        }
    }
}

/**
 * Draws one labeled, horizontally scrolling row of chips for a single filter level. In normal
 * mode, a leading "all" chip clears the pick, and the active item is shown as selected. In hide
 * mode, taps go to onToggleHide with the item's token from tokenFor instead of changing the pick,
 * and chips whose token is in hiddenTokens are drawn as hidden.
 */
@Composable
fun ChipRow(
    label: String,
    list: List<String>,
    active: String?,
    onPick: (String?) -> Unit,
    hideMode: Boolean,
    hiddenTokens: Set<String>,
    tokenFor: (String) -> String,
    onToggleHide: (String) -> Unit,
    labelFor: (String) -> String = { it },
) {
    Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The fixed 92 dp label width makes the chips of all three levels start at the same x
        // position.
        ChipRowLabel(label, Modifier.padding(start = 20.dp, end = 10.dp).width(92.dp))
        LazyRow(
            contentPadding = PaddingValues(end = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Leading chip that clears the current pick; not shown in hide mode.
            if (!hideMode) {
                item {
                    AppFilterChip(
                        selected = active == null,
                        onClick = { onPick(null) },
                        label = stringResource(R.string.picker_all),
                        hidden = false,
                    )
                }
            }
            items(list) { item ->
                val sel = !hideMode && active == item
                // Tapping the active item again clears it. With active = "EU", tapping "EU" sends
                // onPick(null) and tapping "Asia" sends onPick("Asia").
                AppFilterChip(
                    selected = sel,
                    hidden = hideMode && hiddenTokens.contains(tokenFor(item)),
                    onClick = {
                        if (hideMode) onToggleHide(tokenFor(item))
                        else onPick(if (active != item) item else null)
                    },
                    label = labelFor(item),
                )
            }
        }
    }
}

/**
 * Shows one channel name on a card. The selected state changes the container color, and keyboard
 * or D-pad focus adds a 3 dp border.
 */
@Composable
fun PickerRow(channel: Channel, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(14.dp)
    val c = MaterialTheme.colorScheme
    val bg = if (selected) c.surfaceVariant else c.surface
    // onFocusChanged sits before clickable in the chain, so it observes the focus target that
    // clickable adds, and focused tracks the card's own focus.
    Card(
        colors = CardDefaults.cardColors(containerColor = bg),
        shape = shape,
        border = if (focused) BorderStroke(3.dp, c.secondary) else null,
        modifier = Modifier.fillMaxWidth().onFocusChanged { focused = it.isFocused }.clickable(onClick = onClick),
    ) {
        Text(channel.name)
    }
}
