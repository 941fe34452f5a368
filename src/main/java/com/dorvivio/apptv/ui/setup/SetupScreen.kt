/*
 * Builds the settings screens of the app in Jetpack Compose: a settings hub, a provider connection
 * form with the saved playlists above it, an XMLTV URL editor, a language filter list, and the row
 * widgets and PIN dialog they share. Each screen reads StateFlows from a Hilt-provided ViewModel
 * through collectAsStateWithLifecycle. It sends user actions back as ViewModel calls, and it moves
 * to another screen only by calling the callbacks it was given. Form text, dialog flags and
 * one-shot prefill guards are plain remember state, so they belong to the current composition and
 * are not saved. The prefill effects copy a loaded value into a field once, and a boolean flag
 * keeps later emissions from overwriting what the user has typed.
 */
package com.dorvivio.apptv.ui.setup

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockPerson
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.AppTextButton
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.focusedRowColor
import com.dorvivio.apptv.ui.theme.ScreenGradient
import com.dorvivio.apptv.ui.trial.TrialViewModel
import java.text.DateFormat
import java.util.Date
import android.Manifest
import android.os.Build
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.dorvivio.apptv.data.local.PlaylistEntity
import com.dorvivio.apptv.ui.common.NumberPad
import com.dorvivio.apptv.ui.theme.NavyMid

/** Asks for a new PIN and hands it to [onDone]. */
@Composable
private fun ChangePinDialog(title: String, onDismiss: () -> Unit, onDone: (String) -> Unit) {
    // The typed digits live only inside this dialog. The callers compose it only while their flag
    // is set, so each time it opens it starts empty.
    var pin by remember { mutableStateOf("") }
    // A dismiss request from the dialog window, such as the back key, calls onDismiss and drops
    // whatever digits were typed.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.width(400.dp).clip(RoundedCornerShape(24.dp)).background(NavyMid.copy(alpha = 0.97f))
                .padding(horizontal = 28.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                Modifier.size(56.dp).background(MaterialTheme.colorScheme.primary.copy(alpha = 0.2f), CircleShape),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Lock, null, Modifier.size(30.dp), tint = MaterialTheme.colorScheme.primary) }
            Spacer(Modifier.height(10.dp))
            Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            // A blank keeps the line height before the first digit.
            Text(pin.ifEmpty { " " }, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.headlineMedium)
            Text(
                stringResource(R.string.setup_new_pin),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(Modifier.height(14.dp))
            // Input stops at 8 digits. The PIN is handed over as entered; the caller decides
            // whether it is long enough.
            NumberPad(
                onDigit = { if (pin.length < 8) pin += it },
                onBackspace = { pin = pin.dropLast(1) },
                onSubmit = { onDone(pin) },
                submitLabel = stringResource(R.string.save),
            )
            Spacer(Modifier.height(16.dp))
            // Cancel calls the same onDismiss as the window's own dismiss request, so both ways of
            // closing behave the same and never call onDone.
            AppButton(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.1f), contentColor = Color.White),
            ) { Text(stringResource(R.string.action_cancel)) }
        }
    }
}

/** Provider connection form, with the saved playlists listed above it. */
@Composable
fun ConnectionScreen(
    onDone: () -> Unit,
    onBack: () -> Unit,
    vm: SetupViewModel = hiltViewModel(),
) {
    // The State object is kept as well as its delegated value because SetupScreenContent is handed
    // the State itself; this function reads it through state.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val state by uiState
    // The form fields are MutableState objects rather than delegated properties, so the same
    // instances can be handed to seedConnectionFields and SetupScreenContent by reference.
    val m3uSelected = remember { mutableStateOf(false) }
    val name = remember { mutableStateOf("") }
    val m3uUrl = remember { mutableStateOf("") }
    val url = remember { mutableStateOf("") }
    val user = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val epgUrl = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    val prefilled = remember { mutableStateOf(false) }
    // This flag guards only the XMLTV prefill below; prefilled above is the one handed to
    // seedConnectionFields.
    var epgPrefilled by remember { mutableStateOf(false) }
    // Prefill the form from the saved connection once.
    val initial = state.initial
    // The effect runs on first composition and again whenever state.initial changes, and each run
    // gets the whole current state together with the prefilled flag.
    LaunchedEffect(initial) {
        seedConnectionFields(state, prefilled, name, m3uSelected, m3uUrl, url, user, pass)
    }
    // Prefill the optional XMLTV URL once it has loaded.
    val currentEpg by vm.epgUrl.collectAsStateWithLifecycle()
    LaunchedEffect(currentEpg) {
        // A blank value is skipped, so an empty first emission does not use up the one-shot
        // prefill. For example, emissions "" then "a" fill the field with "a" and set the flag,
        // and a later "b" is ignored so the user's edits stay.
        if (!epgPrefilled && currentEpg.isNotBlank()) {
            epgUrl.value = currentEpg
            epgPrefilled = true
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        contentAlignment = Alignment.TopCenter,
    ) {
        // widthIn before fillMaxWidth caps the column at 560dp and lets it shrink on narrower
        // screens, while the Box centres it. verticalScroll comes before padding, so the padding
        // scrolls with the content.
        Column(
            modifier =
                Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                FocusIconButton(Icons.Filled.ArrowBack, null, onBack)
                Column {
                    Text(
                        text = stringResource(R.string.setup_connection),
                        style = MaterialTheme.typography.headlineMedium,
                    )
                    Text(
                        text = stringResource(R.string.setup_subtitle),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // Saved playlists: select / swap.
            val playlists by vm.playlists.collectAsStateWithLifecycle()
            // The active playlist is matched by name against the saved connection. When initial is
            // null, activeName is null and no row matches, because a playlist name passed to Text
            // is a non-null String.
            val activeName = state.initial?.name
            // With no saved playlists, both section headers and the list are skipped, and only the
            // form card is shown.
            if (playlists.isNotEmpty()) {
                SectionHeader(stringResource(R.string.playlists_title))
                playlists.forEach { p ->
                    val active = p.name == activeName
                    // Selecting a row calls selectPlaylist and then onDone in the same click
                    // handler, so the screen is left right after the selection call returns.
                    ListRowCard(
                        selected = active,
                        onClick = {
                            vm.selectPlaylist(p)
                            onDone()
                        },
                        modifier = Modifier.padding(vertical = 3.dp),
                    ) {
                        // PlaylistRowContent is a RowScope extension, so it lays out its name
                        // column, check mark and delete button inside the card's row.
                        PlaylistRowContent(vm = vm, p = p, activeName = activeName)
                    }
                }
                Spacer(Modifier.height(14.dp))
                SectionHeader(stringResource(R.string.playlists_add))
            }

            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                // SetupScreenContent returns a function that takes the column scope. It is invoked
                // right away with the Card's scope, so its content is laid out as the card's body
                // with the same field states used above.
                SetupScreenContent(vm, onDone, m3uSelected, name, m3uUrl, url, user, pass, showPassword, epgUrl, uiState)
                    .invoke(this)
            }
        }
    }
}

/** Edits the XMLTV (EPG) URL. */
@Composable
fun EpgUrlScreen(
    onDone: () -> Unit,
    vm: SetupViewModel = hiltViewModel(),
) {
    // The field starts blank and is filled from the saved value by the effect below, not from its
    // initial state.
    val saved by vm.epgUrl.collectAsStateWithLifecycle()
    var url by remember { mutableStateOf("") }
    var prefilled by remember { mutableStateOf(false) }
    // Prefill the saved XMLTV URL once it has loaded.
    LaunchedEffect(saved) {
        // A blank saved value leaves the flag unset, so the first non-blank emission still fills
        // the field. After that, later emissions no longer replace the text being edited.
        if (!prefilled && saved.isNotBlank()) {
            url = saved
            prefilled = true
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(Modifier.widthIn(max = 640.dp).fillMaxWidth().padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Back leaves without saving, so any text typed since the last save is discarded.
                FocusIconButton(Icons.Filled.ArrowBack, null, onDone)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(stringResource(R.string.setup_epg_url), style = MaterialTheme.typography.headlineMedium)
                    Text(
                        stringResource(R.string.setup_epg_help),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            Spacer(Modifier.height(18.dp))
            // Edits change only the local text; nothing reaches the ViewModel until Save or Clear
            // is pressed.
            OutlinedTextField(
                value = url,
                onValueChange = { url = it },
                label = { Text(stringResource(R.string.setup_epg_url_hint)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(14.dp))
            Row {
                // Save hands the text to saveEpgUrl exactly as typed and leaves the screen in the
                // same click.
                AppButton(
                    onClick = {
                        vm.saveEpgUrl(url)
                        onDone()
                    },
                    modifier = Modifier.height(52.dp),
                ) { Text(stringResource(R.string.action_save)) }
                Spacer(Modifier.width(12.dp))
                // Clear empties the field, saves an empty string through the same call as Save,
                // and then leaves.
                AppButton(
                    onClick = {
                        url = ""
                        vm.saveEpgUrl("")
                        onDone()
                    },
                    modifier = Modifier.height(52.dp),
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = Color.White.copy(alpha = 0.1f),
                            contentColor = Color.White,
                        ),
                ) { Text(stringResource(R.string.action_clear)) }
            }
        }
    }
}

/** Filters the channels by language. */
@Composable
fun LanguageFilterScreen(
    onDone: () -> Unit,
    vm: LanguageFilterViewModel = hiltViewModel(),
) {
    // Toggling a language goes through vm.toggle, and the new rows come back through this
    // collected state.
    val state by vm.state.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            Modifier.widthIn(max = 640.dp).fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FocusIconButton(Icons.Filled.ArrowBack, null, onDone)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(stringResource(R.string.lang_filter_title), style = MaterialTheme.typography.headlineMedium)
                Text(
                    stringResource(R.string.lang_filter_help),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        // The spinner shows only while loading with no rows yet. A reload that already has rows
        // keeps the list on screen, and a finished load with no rows shows an empty list.
        if (state.loading && state.rows.isEmpty()) {
            Column(Modifier.padding(top = 60.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
                Spacer(Modifier.padding(8.dp))
                Text(stringResource(R.string.catalog_loading), style = MaterialTheme.typography.bodyLarge)
            }
        } else {
            LazyColumn(
                modifier = Modifier.widthIn(max = 640.dp).fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // A click hides or shows the row's language. The switch moves only when state.rows
                // changes.
                items(state.rows) { row ->
                    ListRowCard(selected = false, onClick = { vm.toggle(row.code) }) {
                        // A LanguageFilterScreenRowContent is built for the row and the ViewModel
                        // on each composition of the item, and its Content is called inside the
                        // card.
                        with(LanguageFilterScreenRowContent(row, vm)) { Content() }
                    }
                }
            }
        }
    }
}

/** A saved playlist: its name and address, a check when it is the active one, and delete. */
@Composable
private fun RowScope.PlaylistRowContent(vm: SetupViewModel, p: PlaylistEntity, activeName: String?) {
    // The weighted text column takes the remaining width, so the check mark and delete button keep
    // their size at the end, while a long address is cut to one line with an ellipsis.
    Column(Modifier.weight(1f)) {
        Text(p.name, style = MaterialTheme.typography.titleMedium)
        Text(
            p.baseUrl,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelMedium,
        )
    }
    // This uses the same name-based match as ConnectionScreen, so the check mark and the card's
    // selected state agree.
    if (p.name == activeName) Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF57C878))
    // Delete calls deletePlaylist only; it does not select the playlist or leave the screen. Its
    // description reuses the action_clear string.
    FocusIconButton(Icons.Filled.Delete, stringResource(R.string.action_clear), { vm.deletePlaylist(p) })
}

/**
 * A tappable settings row that draws a 3dp border and a different background while it has focus,
 * so the row in focus stands out during key or D-pad navigation.
 */
@Composable
private fun MenuRow(icon: ImageVector, title: String, subtitle: String?, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val bg = if (focused) focusedRowColor() else MaterialTheme.colorScheme.surface
    val stroke = if (focused) BorderStroke(3.dp, MaterialTheme.colorScheme.secondary) else null
    // onFocusChanged comes before clickable so it sees the focus target that clickable adds;
    // placed after it, it would not report that row's focus.
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp)
                .onFocusChanged { focused = it.isFocused }
                .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = bg),
        border = stroke,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.secondary)
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                )
                // A null subtitle leaves out the second line entirely, so the row keeps a single
                // line of text.
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}

@Composable
private fun SectionHeader(label: String) {
    // Kotlin's uppercase() applies locale-independent rules, so the header looks the same whatever
    // the device language.
    Text(
        text = label.uppercase(),
        color = MaterialTheme.colorScheme.secondary.copy(alpha = 0.85f),
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.fillMaxWidth().padding(start = 6.dp, bottom = 6.dp),
    )
}

/** Settings hub. */
@Composable
fun SetupScreen(
    onChangeConnection: () -> Unit,
    onSelectChannels: () -> Unit,
    onChangePlayback: () -> Unit,
    onLanguageFilter: () -> Unit,
    onDvrStorage: () -> Unit,
    onChangeEpgUrl: () -> Unit,
    onLaunch: () -> Unit,
    vm: SetupViewModel = hiltViewModel(),
) {
    val state by vm.state.collectAsStateWithLifecycle()
    val appMode by vm.appMode.collectAsStateWithLifecycle()
    // The two PIN dialog flags are MutableState objects so they can be handed to
    // SetupScreenResultHandler, while adultUnlock is a plain delegated flag.
    val changePin = remember { mutableStateOf(false) }
    val changeAdultPin = remember { mutableStateOf(false) }
    var adultUnlock by remember { mutableStateOf(false) }
    // This flag lets the redirect below fire at most once while this composition lives; it is
    // plain remember state, not saved state.
    var openedConnection by remember { mutableStateOf(false) }
    // Without a saved connection, open the connection form once.
    LaunchedEffect(state.initial) {
        // A null initial gives null rather than false, so nothing happens until the connection has
        // loaded. Only a loaded connection that reports isConfigured false opens the form.
        if (state.initial?.isConfigured == false && !openedConnection) {
            openedConnection = true
            onChangeConnection()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        contentAlignment = Alignment.TopCenter,
    ) {
        Column(
            modifier =
                Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(14.dp))
            // ── General ─────────────────────────────────────────────────────────
            SectionHeader(stringResource(R.string.settings_sec_general))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        stringResource(R.string.settings_app_mode),
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.weight(1f),
                    )
                    // The button shows appMode.toString() as its label and switches the mode on
                    // each click.
                    AppTextButton(onClick = { vm.toggleAppMode() }) { Text(appMode.toString()) }
                }
            }
            val dvrEnabled by vm.dvrEnabled.collectAsStateWithLifecycle()
            // The permission result callback is empty, so whether the user grants or denies is not
            // read here.
            val notificationPermission =
                rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
            // Turning DVR on asks for the notification permission (a runtime permission from API
            // 33), which the recorder's notification needs. The setting is saved either way.
            ToggleMenuCard(
                title = stringResource(R.string.dvr_enable),
                subtitle = stringResource(R.string.dvr_enable_help),
                checked = dvrEnabled,
                onChange = { enabled ->
                    if (enabled && Build.VERSION.SDK_INT >= 33) notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                    vm.setDvrEnabled(enabled)
                },
            )
            val sportsEnabled by vm.sportsEnabled.collectAsStateWithLifecycle()
            // The switch state goes straight to setSportsHub, with no confirmation step.
            ToggleMenuCard(
                title = stringResource(R.string.setup_sports_toggle),
                subtitle = stringResource(R.string.setup_sports_toggle_help),
                checked = sportsEnabled,
                onChange = vm::setSportsHub,
            )
            Spacer(Modifier.height(10.dp))
            // ── Conexión ────────────────────────────────────────────────────────
            SectionHeader(stringResource(R.string.settings_sec_connection))
            // A null or blank base URL becomes a null subtitle, so the row then shows its title
            // only.
            MenuRow(
                icon = Icons.Filled.Dns,
                title = stringResource(R.string.setup_connection),
                subtitle = state.initial?.baseUrl?.takeIf { it.isNotBlank() },
                onClick = onChangeConnection,
            )
            val epgUrl by vm.epgUrl.collectAsStateWithLifecycle()
            // ifBlank shows the fallback hint when no XMLTV URL is saved or the saved one is
            // whitespace.
            MenuRow(
                icon = Icons.Filled.CalendarMonth,
                title = stringResource(R.string.setup_epg_url),
                subtitle = epgUrl.ifBlank { stringResource(R.string.setup_epg_menu_sub) },
                onClick = onChangeEpgUrl,
            )
            Spacer(Modifier.height(10.dp))
            // ── Contenido ───────────────────────────────────────────────────────
            SectionHeader(stringResource(R.string.settings_sec_content))
            // The count appears only when both numbers are positive. For example, 12 allowed of
            // 300 channels shows the formatted count, while 0 allowed shows no subtitle.
            MenuRow(
                icon = Icons.Filled.Checklist,
                title = stringResource(R.string.setup_select_channels),
                subtitle =
                    if (state.allowedCount > 0 && state.channelCount > 0) {
                        stringResource(R.string.setup_select_channels_count, state.allowedCount, state.channelCount)
                    } else {
                        null
                    },
                onClick = onSelectChannels,
            )
            MenuRow(
                icon = Icons.Filled.Translate,
                title = stringResource(R.string.lang_filter_title),
                subtitle = stringResource(R.string.lang_filter_menu_sub),
                onClick = onLanguageFilter,
            )
            Spacer(Modifier.height(10.dp))
            // ── Reproducción ────────────────────────────────────────────────────
            SectionHeader(stringResource(R.string.settings_sec_playback))
            MenuRow(
                icon = Icons.Filled.Tune,
                title = stringResource(R.string.playback_title),
                subtitle = stringResource(R.string.playback_menu_sub),
                onClick = onChangePlayback,
            )
            // The storage row follows the collected dvrEnabled value, so switching DVR off removes
            // it on the next recomposition.
            if (dvrEnabled) {
                MenuRow(
                    icon = Icons.Filled.Storage,
                    title = stringResource(R.string.dvr_storage_title),
                    subtitle = stringResource(R.string.dvr_storage_menu_sub),
                    onClick = onDvrStorage,
                )
            }
            Spacer(Modifier.height(10.dp))
            // ── Seguridad ───────────────────────────────────────────────────────
            SectionHeader(stringResource(R.string.settings_sec_security))
            // hiltViewModel here uses the same default ViewModelStoreOwner as the screen's own vm,
            // so the trial status comes from a ViewModel that lives with that owner.
            val trialVm: TrialViewModel = hiltViewModel()
            val trialStatus by trialVm.status.collectAsStateWithLifecycle()
            // When the composition context is not an Activity, activity is null and the activation
            // click does nothing.
            val activity = LocalContext.current as? Activity
            MenuRow(
                icon = Icons.Filled.Key,
                title = stringResource(R.string.trial_activation_title),
                subtitle =
                    trialStatus?.let {
                        when {
                            it.licensed -> stringResource(R.string.trial_licensed)
                            it.daysLeft > 0 -> {
                                val expires =
                                    remember(it.expiresAtMs) {
                                        // The date is formatted with the device's default locale
                                        // and time zone, and the remember key means it is
                                        // formatted again only when the expiry time changes.
                                        DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it.expiresAtMs))
                                    }
                                stringResource(R.string.trial_days_left, it.daysLeft, expires)
                            }
                            else -> stringResource(R.string.trial_expired_sub)
                        }
                    },
                onClick = {
                    if (trialStatus?.licensed != true) activity?.let { trialVm.onActivate(it) }
                },
            )
            MenuRow(
                icon = Icons.Filled.Lock,
                title = stringResource(R.string.setup_change_pin),
                subtitle = null,
                onClick = { changePin.value = true },
            )
            MenuRow(
                icon = Icons.Filled.LockPerson,
                title = stringResource(R.string.setup_change_adult_pin),
                subtitle = null,
                onClick = { changeAdultPin.value = true },
            )
            val adultVisible by vm.adultVisible.collectAsStateWithLifecycle()
            ToggleMenuCard(
                title = stringResource(R.string.setup_adult_toggle),
                subtitle = stringResource(R.string.setup_adult_toggle_help),
                checked = adultVisible,
                onChange = { enabled -> if (enabled) adultUnlock = true else vm.setAdultVisible(false) },
            )
            Spacer(Modifier.height(18.dp))
            AppButton(onClick = onLaunch, modifier = Modifier.fillMaxWidth().height(58.dp)) { Text("Aplicaciones") }
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(R.string.setup_version, "2.0.0-beta25-demo", 82),
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(0.7f),
                style = MaterialTheme.typography.labelMedium,
            )
            val crashMsg by vm.lastCrash.collectAsStateWithLifecycle()
            // The crash text and its clear button appear only while lastCrash is non-blank, and
            // they go away once clearCrash leads to a blank emission.
            if (crashMsg.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.setup_last_crash, crashMsg),
                    color = MaterialTheme.colorScheme.error.copy(0.9f),
                    style = MaterialTheme.typography.labelMedium,
                )
                AppTextButton(onClick = vm::clearCrash) { Text(stringResource(R.string.setup_clear_crash)) }
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    // Each dialog closes by clearing its own flag, on save and on cancel alike. Only a saved PIN
    // of 4 or more digits reaches the ViewModel.
    if (changePin.value) {
        // remember(vm) keeps one handler instance per ViewModel, so recompositions while the
        // dialog is open pass the same onDone.
        ChangePinDialog(
            title = stringResource(R.string.setup_change_pin),
            onDismiss = { changePin.value = false },
            onDone = remember(vm) { SetupScreenResultHandler(vm, changePin, 2) },
        )
    }
    // The adult PIN dialog follows the same pattern with its own flag and handler.
    if (changeAdultPin.value) {
        ChangePinDialog(
            title = stringResource(R.string.setup_change_adult_pin),
            onDismiss = { changeAdultPin.value = false },
            onDone = remember(vm) { SetupScreenResultHandler(vm, changeAdultPin, 0) },
        )
    }
    // Turning the adult toggle on asks for the adult PIN first.
    if (adultUnlock) {
        // The adult PIN is collected only while the gate is shown. PinDialog gets that value, a
        // dismiss lambda that clears the flag, and a trailing lambda that makes adult content
        // visible before clearing the flag.
        val adultPin by vm.adultPin.collectAsStateWithLifecycle()
        PinDialog(
            adultPin,
            { adultUnlock = false },
        ) {
            vm.setAdultVisible(true)
            adultUnlock = false
        }
    }
}

/**
 * A settings row with a switch. It keeps no checked state of its own: both a tap on the card and
 * the Switch report the requested value through onChange, and the switch moves only when the
 * caller passes a new checked value. For example, with the adult toggle off, a tap calls
 * onChange(true), which opens the PIN gate while the switch stays off until adultVisible turns
 * true.
 */
@Composable
private fun ToggleMenuCard(title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val bg = if (focused) focusedRowColor() else MaterialTheme.colorScheme.surface
    val stroke = if (focused) BorderStroke(3.dp, MaterialTheme.colorScheme.secondary) else null
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp)
                .onFocusChanged { focused = it.isFocused }
                .clickable { onChange(!checked) },
        colors = CardDefaults.cardColors(containerColor = bg),
        border = stroke,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                )
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                )
            }
            // The Switch reports its new value to the same onChange as the card, so tapping either
            // one takes the same path.
            Switch(checked = checked, onCheckedChange = onChange)
        }
    }
}
