/*
 * Builds the playback settings screen, reading a settings state from the view model and drawing
 * each value as a card: choice cards for fixed lists of integers, toggle cards for on/off flags,
 * and editor rows that open a dialog for free text. Every tap calls one setter on the view model.
 * The new state then comes back through the collected flow and redraws the cards, so no card keeps
 * its own copy of a setting. Only focus and dialog state live in the composables, and a header row
 * with a back button stays above a single scrolling column of cards.
 */
package com.dorvivio.apptv.ui.playback

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.AppFilterChip
import com.dorvivio.apptv.ui.common.AppTextButton
import com.dorvivio.apptv.ui.common.focusedRowColor
import com.dorvivio.apptv.ui.theme.ScreenGradient

/**
 * Playback tuning screen.
 */
@Composable
fun PlaybackSettingsScreen(
    onBack: () -> Unit,
    viewModel: PlaybackSettingsViewModel = hiltViewModel(),
) {
    // The state is collected only while the lifecycle is active. Each emission recomposes the
    // screen, so what the cards show is always the latest stored state rather than the last button
    // pressed.
    val settingsState = viewModel.state.collectAsStateWithLifecycle()
    val settings by settingsState
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenGradient),
    ) {
        // The header sits outside the scrolling column, so the title and back button stay put
        // while the cards scroll beneath them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the title take all free width and pushes the back button to the
            // row's end.
            Text(
                text = stringResource(R.string.playback_title),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineMedium,
            )
            // The button's label comes from a top-level composable lambda declared further down
            // rather than an inline block.
            AppButton(onClick = onBack, modifier = Modifier.height(56.dp), content = appButtonContent)
        }

        // The whole list of cards scrolls vertically as one column, with 12dp between cards and
        // 16dp side padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // --- Performance ---
            ChoiceCard(
                title = stringResource(R.string.playback_buffer),
                subtitle = stringResource(R.string.playback_buffer_help),
                choices = PlaybackSettings.BUFFER_CHOICES,
                selected = settings.bufferSeconds,
                label = { secs -> stringResource(R.string.playback_seconds, secs) },
                onSelect = viewModel::setBufferSeconds,
            )
            // The selected button is found by plain equality against the list. If the stored retry
            // count is not one of RETRY_CHOICES, no button is highlighted, though the value itself
            // is kept.
            ChoiceCard(
                title = stringResource(R.string.playback_retries),
                subtitle = stringResource(R.string.playback_retries_help),
                choices = PlaybackSettings.RETRY_CHOICES,
                selected = settings.maxRetries,
                label = { n -> stringResource(R.string.playback_count, n) },
                onSelect = viewModel::setMaxRetries,
            )
            // This works the same way as the buffer card; both format their labels through the
            // shared seconds string with the raw integer.
            ChoiceCard(
                title = stringResource(R.string.playback_stall),
                subtitle = stringResource(R.string.playback_stall_help),
                choices = PlaybackSettings.STALL_CHOICES,
                selected = settings.stallTimeoutSeconds,
                label = { secs -> stringResource(R.string.playback_seconds, secs) },
                onSelect = viewModel::setStallTimeoutSeconds,
            )

            // --- Live rewind (only available with DVR) ---
            val dvrSupported by viewModel.dvrEnabled.collectAsStateWithLifecycle()
            // checked is ANDed with dvrSupported, so without DVR the badge reads off even when
            // liveRewindEnabled is stored as true. The stored value is not changed; it shows again
            // once DVR support reports true. enabled also dims the card and blocks clicks.
            ToggleCard(
                title = stringResource(R.string.playback_live_rewind),
                subtitle =
                    if (dvrSupported) stringResource(R.string.playback_live_rewind_help)
                    else stringResource(R.string.playback_live_rewind_needs_dvr),
                checked = dvrSupported && settings.liveRewindEnabled,
                onCheckedChange = viewModel::setLiveRewindEnabled,
                enabled = dvrSupported,
            )

            // --- Series ---
            ChoiceCard(
                title = stringResource(R.string.playback_auto_next),
                subtitle = stringResource(R.string.playback_auto_next_help),
                choices = PlaybackSettings.AUTO_NEXT_CHOICES,
                selected = settings.autoNextEpisodes,
                label = { episodes -> formatAutoNextEpisodes(episodes) },
                onSelect = viewModel::setAutoNextEpisodes,
            )

            // --- Recovery ---
            ToggleCard(
                title = stringResource(R.string.playback_live_preview),
                subtitle = stringResource(R.string.playback_live_preview_help),
                checked = settings.livePreviewFollowFocus,
                onCheckedChange = viewModel::setLivePreviewFollowFocus,
                enabled = true,
            )
            // Like every ToggleCard, the setter receives the negation of the checked value passed
            // in here, not a value read back from the view model.
            ToggleCard(
                title = stringResource(R.string.playback_aggressive),
                subtitle = stringResource(R.string.playback_aggressive_help),
                checked = settings.aggressiveAntiFreeze,
                onCheckedChange = viewModel::setAggressiveAntiFreeze,
                enabled = true,
            )

            // --- Compatibility ---
            ToggleCard(
                title = stringResource(R.string.playback_match_fps),
                subtitle = stringResource(R.string.playback_match_fps_help),
                checked = settings.matchFrameRate,
                onCheckedChange = viewModel::setMatchFrameRate,
                enabled = true,
            )
            // This is an independent flag. Nothing on this screen links it to the frame-rate or
            // fallback toggles, so each one is stored separately.
            ToggleCard(
                title = stringResource(R.string.playback_tunneling),
                subtitle = stringResource(R.string.playback_tunneling_help),
                checked = settings.tunneling,
                onCheckedChange = viewModel::setTunneling,
                enabled = true,
            )
            // This is another plain boolean card; it is always enabled and flips
            // settings.formatFallback on each click.
            ToggleCard(
                title = stringResource(R.string.playback_format_fallback),
                subtitle = stringResource(R.string.playback_format_fallback_help),
                checked = settings.formatFallback,
                onCheckedChange = viewModel::setFormatFallback,
                enabled = true,
            )

            // --- Diagnostics ---
            ToggleCard(
                title = stringResource(R.string.playback_stats),
                subtitle = stringResource(R.string.playback_stats_help),
                checked = settings.showStats,
                onCheckedChange = viewModel::setShowStats,
                enabled = true,
            )
            // This toggle is separate from the stats overlay above it; the two flags are set by
            // different setters.
            ToggleCard(
                title = stringResource(R.string.playback_diagnostics),
                subtitle = stringResource(R.string.playback_diagnostics_help),
                checked = settings.diagnostics,
                onCheckedChange = viewModel::setDiagnostics,
                enabled = true,
            )

            // --- Network ---
            ToggleCard(
                title = stringResource(R.string.playback_wifi_lock),
                subtitle = stringResource(R.string.playback_wifi_lock_help),
                checked = settings.wifiLock,
                onCheckedChange = viewModel::setWifiLock,
                enabled = true,
            )

            // --- Free-form values (dialog editors) ---
            SettingCard(
                title = stringResource(R.string.playback_live_format),
                subtitle = stringResource(R.string.playback_live_format_help),
            ) {
                // One chip per live format.
                PlaybackSettingsScreenContent(viewModel, settingsState, 0)()
            }
            SettingCard(
                title = stringResource(R.string.playback_video_output),
                subtitle = stringResource(R.string.playback_video_output_help),
            ) {
                // One chip per video output.
                PlaybackSettingsScreenContent(viewModel, settingsState, 1)()
            }
            SettingCard(
                title = stringResource(R.string.playback_user_agent),
                subtitle = stringResource(R.string.playback_user_agent_help),
            ) {
                // An empty userAgent is displayed with the player-default label, which is separate
                // from the generic default label used above.
                ValueEditor(
                    label = stringResource(R.string.playback_user_agent),
                    current = settings.userAgent.ifEmpty { stringResource(R.string.playback_player_default) },
                    fieldLabel = stringResource(R.string.playback_user_agent),
                    hint = stringResource(R.string.playback_user_agent_hint),
                    allowEmpty = true,
                    onSave = viewModel::setUserAgent,
                )
            }

            // This single call replaces every setting. All cards, including the editors' current
            // values, update from the next state emission.
            AppTextButton(
                onClick = viewModel::resetToRecommended,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                content = appTextButtonContent,
            )
            // Bottom padding keeps the reset button off the screen edge when the list is scrolled
            // to the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * These are stored as top-level vals so the same lambda instance is passed on every recomposition.
 * Each reads its string resource only when invoked inside the button's RowScope.
 */
private val appButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.action_back))
}

private val appTextButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.playback_reset_button))
}

/**
 * Lays out a surface-coloured full-width card with the title, a muted subtitle and an 8dp gap,
 * then the caller's content. ChoiceCard and the editor rows wrap their controls in it.
 */
@Composable
fun SettingCard(
    title: String,
    subtitle: String,
    content: @Composable () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(
                subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
}

/**
 * Draws one filter chip per entry in choices inside a horizontally scrolling row, so long lists stay
 * reachable with the D-pad. Clicking calls onSelect with that entry's value; the highlight moves
 * only when the caller passes a new selected value. Duplicate entries give duplicate chips, all
 * highlighted when they match.
 */
@Composable
fun ChoiceCard(
    title: String,
    subtitle: String,
    choices: List<Int>,
    selected: Int,
    label: @Composable (Int) -> String,
    onSelect: (Int) -> Unit,
) {
    SettingCard(title = title, subtitle = subtitle) {
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            choices.forEach { value ->
                AppFilterChip(selected = value == selected, onClick = { onSelect(value) }, label = label(value))
            }
        }
    }
}

/**
 * A tappable toggle row: the whole card is clickable and flips the value,
 * the status badge carries the actual state so on/off never relies on colour
 * alone.
 */
@Composable
fun ToggleCard(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
) {
    // Local focus flag used only for the highlight; it is not hoisted, so each card tracks its own
    // focus.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged comes before clickable so it observes the focus target that clickable adds.
    // When enabled is false the card cannot take focus or clicks, and alpha 0.45 dims it as a
    // whole.
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .alpha(if (enabled) 1f else 0.45f)
                .onFocusChanged { focused = it.isFocused }
                .clickable(enabled = enabled) { onCheckedChange(!checked) },
        colors =
            CardDefaults.cardColors(
                containerColor =
                    if (focused && enabled) {
                        // Both the highlight colour and the border also require enabled. A card
                        // that turns disabled while its focused flag is still true therefore draws
                        // in plain surface colour.
                        focusedRowColor()
                    } else {
                        MaterialTheme.colorScheme.surface
                    },
            ),
        border =
            if (focused && enabled) {
                // The 3dp secondary border is the focus cue drawn on top of the container colour
                // change.
                BorderStroke(
                    3.dp,
                    MaterialTheme.colorScheme.secondary,
                )
            } else {
                null
            },
    ) {
        // The text column takes the remaining width, so long subtitles wrap instead of pushing the
        // status badge off the card.
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Spacer(Modifier.width(12.dp))
            // The badge spells out on or off and also changes colour, so the state never relies on
            // colour alone.
            Text(
                text =
                    if (checked) {
                        stringResource(R.string.playback_toggle_on)
                    } else {
                        stringResource(R.string.playback_toggle_off)
                    },
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                color =
                    if (checked) {
                        MaterialTheme.colorScheme.secondary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
            )
        }
    }
}

@Composable
private fun ValueEditor(
    label: String,
    current: String,
    fieldLabel: String,
    hint: String,
    allowEmpty: Boolean,
    onSave: (String) -> Unit,
) {
    // editing controls whether the dialog is shown. value holds the text typed in the dialog and
    // is unrelated to the current value shown in the row.
    var editing by remember { mutableStateOf(false) }
    var value by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = stringResource(R.string.playback_value_current, current),
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Each press clears value before opening, so the dialog always starts empty rather than
        // prefilled with current.
        AppButton(
            onClick = {
                value = ""
                editing = true
            },
            modifier = Modifier.height(44.dp),
            content = { Text(stringResource(R.string.playback_edit)) },
        )
    }
    // The dialog exists only while editing is true. Both dismiss and save clear the flag; save
    // first passes the typed text to onSave.
    if (editing) {
        // saveEnabled is true whenever allowEmpty is set, which every caller here does, so an
        // empty field can be saved. For liveFormat and userAgent, an empty stored value is then
        // shown as the default labels.
        SettingsTextEditDialog(
            label = fieldLabel,
            value = value,
            onValueChange = { value = it },
            onDismiss = { editing = false },
            onSave = {
                onSave(value)
                editing = false
            },
            singleLine = true,
            saveEnabled = allowEmpty || value.isNotBlank(),
            hint = hint,
        )
    }
}

/**
 * The value is a count of episodes: 0 gets the "off" label, any other count is shown as the number.
 */
@Composable
private fun formatAutoNextEpisodes(episodes: Int): String =
    when (episodes) {
        0 -> stringResource(R.string.playback_auto_next_off)
        else -> episodes.toString()
    }

/** A dialog with one text field, [hint] as its placeholder, and Cancel / Save. */
@Composable
private fun SettingsTextEditDialog(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    singleLine: Boolean,
    saveEnabled: Boolean,
    hint: String,
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
            Column(Modifier.padding(20.dp)) {
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueChange,
                    label = { Text(label) },
                    placeholder = { Text(hint) },
                    singleLine = singleLine,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(14.dp))
                Row {
                    AppTextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
                    Spacer(Modifier.width(12.dp))
                    AppButton(onClick = onSave, enabled = saveEnabled) { Text(stringResource(R.string.action_save)) }
                }
            }
        }
    }
}
