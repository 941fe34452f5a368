/*
 * Draws the DVR screens for a TV app: the recordings list, a channel picker, the start/end time
 * form for scheduling or editing a recording, the dialogs for acting on an entry, and a separate
 * storage screen that picks internal, document-tree or SMB storage. DvrScreen holds local flags
 * such as showChannelPick, pickedChannel, editing, selected and deleting, and these flags decide
 * which step its main column shows and which dialog sits on top. Every data change goes through
 * DvrViewModel, and its state flow drives what is drawn. TimeStep and SmbForm take a suspend save
 * callback that returns null on success or an error message to show. The top-level channel
 * variable lets another screen preselect a channel, and DvrScreen reads and clears it once when it
 * first composes.
 */
package com.dorvivio.apptv.ui.dvr

import android.content.ActivityNotFoundException
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.dvr.SmbEntry
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.AppFilterChip
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.common.AppSidebar
import com.dorvivio.apptv.ui.common.ExitDialog
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.SearchField
import com.dorvivio.apptv.ui.theme.ScreenGradient
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Channel to preselect for a new recording when the DVR screen opens.
var channel: Channel? = null

/**
 * Modal menu for one list entry. It shows the title, an optional main action, an optional
 * play-from-start action, a delete icon button and a cancel button, in that order. A null
 * actionLabel or fromStartLabel hides that button completely, so a caller can offer only delete
 * and cancel. Every button only calls back; closing the dialog is left to the caller, which clears
 * whatever state made it appear.
 */
@Composable
fun ActionsDialog(
    title: String,
    actionLabel: String?,
    onAction: () -> Unit,
    onDelete: () -> Unit,
    onDismiss: () -> Unit,
    fromStartLabel: String? = null,
    onFromStart: () -> Unit = {},
) {
    // Tapping outside the dialog or pressing back calls onDismiss. The same callback is wired to
    // the cancel button, so both paths close the dialog the same way.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            // When actionLabel is null the main action button is not created at all, so onAction
            // can never fire in that case.
            actionLabel?.let { label ->
                AppButton(onClick = onAction, modifier = Modifier.fillMaxWidth()) { Text(label) }
            }
            // onFromStart defaults to a no-op, but that never matters because the button only
            // exists when the caller also passes a label.
            fromStartLabel?.let { label ->
                AppButton(onClick = onFromStart, modifier = Modifier.fillMaxWidth()) { Text(label) }
            }
            // The delete button shows only an icon with no text or content description.
            AppButton(onClick = onDelete, modifier = Modifier.fillMaxWidth()) {
                Icon(Icons.Filled.Delete, contentDescription = null)
            }
            CancelButton(onDismiss)
        }
    }
}

/**
 * Secondary button with a translucent white fill and white content. It is used wherever a step or
 * dialog needs a way out, so all of them share one look.
 */
@Composable
fun CancelButton(onClick: () -> Unit) {
    AppButton(
        onClick = onClick,
        modifier = Modifier.height(50.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White.copy(alpha = 0.1f),
            contentColor = Color.White,
        ),
    ) {
        // Uses the platform's own cancel string, so the label follows the device language without
        // an app resource.
        Text(stringResource(android.R.string.cancel))
    }
}

/**
 * First step of scheduling: search, then tap a channel. It is an extension on ColumnScope so the
 * list can take weight(1f) and fill the height left between the search field and the cancel
 * button. The caller's parent column supplies that scope.
 */
@Composable
fun ColumnScope.ChannelPickStep(
    state: DvrState,
    onQueryChange: (String) -> Unit,
    onSelect: (Channel) -> Unit,
    onCancel: () -> Unit,
) {
    Text(stringResource(R.string.dvr_channel_step), style = MaterialTheme.typography.headlineMedium)
    Spacer(Modifier.height(8.dp))
    // The typed text is kept here so the field can show it, starting from the query the list is
    // filtered by. Each change is also forwarded through onQueryChange, and the list below shows
    // state.channels exactly as the caller supplies it.
    var query by remember { mutableStateOf(state.channelQuery) }
    val searchHint = stringResource(R.string.live_search_channels)
    SearchField(
        query,
        { query = it; onQueryChange(it) },
        searchHint,
        Modifier.fillMaxWidth(),
        true,
    )
    Spacer(Modifier.height(8.dp))
    LazyColumn(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Each channel row passes the whole Channel to onSelect. The rows are never drawn as
        // selected, because the choice ends this step right away.
        items(state.channels) { item ->
            ListRowCard(false, { onSelect(item) }) {
                Text(item.name, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
    Spacer(Modifier.height(8.dp))
    CancelButton(onCancel)
}

/**
 * Asks for confirmation before deleting. The delete icon calls onConfirm and cancel calls
 * onDismiss; neither one hides the dialog by itself.
 */
@Composable
fun ConfirmDeleteDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                .padding(20.dp),
        ) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                AppButton(onClick = onConfirm, modifier = Modifier.height(50.dp)) {
                    Icon(Icons.Filled.Delete, contentDescription = null)
                }
                CancelButton(onDismiss)
            }
        }
    }
}

/**
 * Main DVR screen. It switches its content column between the channel picker, the new-recording
 * form, the edit form and the recordings list, and it layers the sidebar and any open dialogs on
 * top. Selecting an entry opens ActionsDialog, and deleting from there swaps it for
 * ConfirmDeleteDialog. Playback is started in the view model first and then onPlay is called.
 */
@Composable
fun DvrScreen(
    onNavigate: (AppSection) -> Unit,
    onSettings: () -> Unit,
    onPlay: () -> Unit,
    model: DvrViewModel = hiltViewModel(),
) {
    val state by model.state.collectAsStateWithLifecycle()
    val adminPin by model.adminPin.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // Each dialog or step is driven by its own remembered flag or entity. Setting one and clearing
    // another in a callback is how the screen moves from one dialog to the next.
    var showPin by remember { mutableStateOf(false) }
    var showExit by remember { mutableStateOf(false) }
    var showChannelPick by remember { mutableStateOf(false) }
    var pickedChannel by remember { mutableStateOf<Channel?>(null) }
    var editing by remember { mutableStateOf<RecordingEntity?>(null) }
    var selected by remember { mutableStateOf<RecordingEntity?>(null) }
    var deleting by remember { mutableStateOf<RecordingEntity?>(null) }
    var selectedSmb by remember { mutableStateOf<SmbEntry?>(null) }
    var deletingSmb by remember { mutableStateOf<SmbEntry?>(null) }

    // Runs once per entry into composition. It copies a channel preselected from elsewhere into
    // pickedChannel, which opens the new-recording form directly. Clearing the global afterwards
    // keeps the form from opening again the next time this screen is shown.
    LaunchedEffect(Unit) {
        channel?.let { pickedChannel = it }
        channel = null
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenGradient),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 68.dp)
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // Branch order sets priority. The channel picker wins, then the edit form or the list
            // when no channel is picked, and the new-recording form only when a channel is picked.
            if (showChannelPick) {
                ChannelPickStep(
                    state,
                    model::setChannelQuery,
                    { pickedChannel = it; showChannelPick = false },
                    { showChannelPick = false },
                )
            } else if (pickedChannel == null) {
                // The edit form replaces the list while a recording is being edited. onDone and
                // onCancel both clear editing, which brings the list back.
                if (editing != null) {
                    val recording = editing!!
                    // Keyed on the recording id, so the calendars are rebuilt only when a
                    // different recording is edited, not on every recomposition.
                    val start = remember(recording.id) {
                        Calendar.getInstance().apply { timeInMillis = recording.startMs }
                    }
                    val end = remember(recording.id) {
                        Calendar.getInstance().apply { timeInMillis = recording.endMs }
                    }
                    val now = Calendar.getInstance()
                    // Fills the form from the stored recording. The day is 0 when the start falls
                    // on the same day of the year as now, otherwise 1. For example, a recording
                    // starting today at 21:30 and ending at 23:00 gives day 0, start 21:30, end
                    // 23:00.
                    TimeStep(
                        recording.channelName,
                        recording.title,
                        if (start.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) 0 else 1,
                        start.get(Calendar.HOUR_OF_DAY),
                        start.get(Calendar.MINUTE),
                        end.get(Calendar.HOUR_OF_DAY),
                        end.get(Calendar.MINUTE),
                        recording.repeatMode,
                        onSave = { day, startHour, startMinute, endHour, endMinute, title, repeatMode ->
                            model.update(
                                recording, day, startHour, startMinute, endHour, endMinute, title, repeatMode,
                            )
                        },
                        onDone = { editing = null },
                        onCancel = { editing = null },
                    )
                } else {
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The add button opens the channel picker. Once a channel is chosen there,
                        // pickedChannel is set and the new-recording branch below takes over.
                        RecordingsHeader(state) { showChannelPick = true }
                        Spacer(Modifier.height(8.dp))
                        RecordingsList(state, { selected = it }, { selectedSmb = it })
                    }
                }
            } else {
                // This branch is reached only when pickedChannel is non-null, so the assertion
                // holds. The form starts with an empty title and default times.
                val picked = pickedChannel!!
                TimeStep(
                    picked.name,
                    "",
                    onSave = { day, startHour, startMinute, endHour, endMinute, title, repeatMode ->
                        model.create(
                            picked, day, startHour, startMinute, endHour, endMinute, title, repeatMode,
                        )
                    },
                    onDone = { pickedChannel = null },
                    onCancel = { pickedChannel = null },
                )
            }
        }
        // The sidebar is drawn after the content column so it sits over it on the left edge. The
        // column's 68dp start padding keeps the content clear of it.
        val sportsEnabled by model.sportsEnabled.collectAsStateWithLifecycle()
        AppSidebar(
            AppSection.DVR,
            onNavigate,
            { showPin = true },
            { showExit = true },
            dvrEnabled = true,
            sportsEnabled = sportsEnabled,
            modifier = Modifier.align(Alignment.CenterStart),
        )
    }

    if (showPin) {
        // PinDialog gets the current admin PIN. Its second callback closes the dialog, and the
        // third closes it and then opens settings.
        PinDialog(adminPin, { showPin = false }, {
            showPin = false
            onSettings()
        })
    }
    if (showExit) {
        ExitDialog({ showExit = false })
    }

    // For a tapped recording, the dialog's buttons depend on its status. Only DONE recordings look
    // up a saved resume position, stored under "dvr:" plus the id, and a missing position counts
    // as 0.
    selected?.let { recording ->
        val status = recording.status
        val resumeMs = if (status == "DONE") {
            model.vodRepo.resumePositionsMs["dvr:" + recording.id] ?: 0L
        } else {
            0L
        }
        // Turns the resume position into a clock label. For example, 3,725,000 ms is 3725 s, which
        // gives 1 h, 2 min and 5 s and shows "1:02:05". 125,000 ms has no hours and shows "2:05".
        val actionLabel = if (status == "DONE" && resumeMs > 0L) {
            val totalSeconds = resumeMs / 1000L
            val hours = totalSeconds / 3600L
            val minutes = totalSeconds % 3600L / 60L
            val seconds = totalSeconds % 60L
            val position = if (hours > 0L) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%d:%02d", minutes, seconds)
            }
            stringResource(R.string.detail_resume) + "  (" + position + ")"
        } else if (status == "DONE") {
            stringResource(R.string.dvr_play)
        } else if (status == "SCHEDULED") {
            stringResource(R.string.dvr_edit)
        } else {
            null
        }
        // resumeMs is non-zero only for DONE recordings, so the play-from-start button appears
        // only next to a resume action.
        val fromStartLabel = if (resumeMs > 0L) stringResource(R.string.detail_from_start) else null
        ActionsDialog(
            recording.title,
            actionLabel,
            onAction = {
                selected = null
                if (recording.status == "SCHEDULED") {
                    // Only SCHEDULED recordings open the edit form. Every other status that shows
                    // this button plays the recording, resuming rather than restarting, because
                    // false is passed.
                    editing = recording
                } else {
                    // Playback is prepared in the view model before onPlay navigates away, so the
                    // player has the recording by the time it opens.
                    model.play(recording, false)
                    onPlay()
                }
            },
            onDelete = {
                deleting = recording
                selected = null
            },
            onDismiss = { selected = null },
            fromStartLabel = fromStartLabel,
            onFromStart = {
                selected = null
                model.play(recording, true)
                onPlay()
            },
        )
    }

    // The confirm dialog replaces the actions dialog, because onDelete sets deleting and clears
    // selected in the same step.
    deleting?.let { recording ->
        ConfirmDeleteDialog(
            recording.title,
            {
                model.delete(recording)
                deleting = null
            },
            { deleting = null },
        )
    }

    // Network-share files have no status or resume position, so their dialog always offers play
    // and delete only.
    selectedSmb?.let { entry ->
        ActionsDialog(
            entry.name,
            stringResource(R.string.dvr_play),
            onAction = {
                selectedSmb = null
                model.playSmb(entry)
                onPlay()
            },
            onDelete = {
                deletingSmb = entry
                selectedSmb = null
            },
            onDismiss = { selectedSmb = null },
        )
    }

    deletingSmb?.let { entry ->
        ConfirmDeleteDialog(
            entry.name,
            {
                model.deleteSmb(entry)
                deletingSmb = null
            },
            { deletingSmb = null },
        )
    }
}

/**
 * Storage settings screen. It has three options: internal storage, a folder picked with the system
 * document-tree picker ("saf" mode), and an SMB share. The option matching state.storageMode is
 * drawn as selected. The SMB option swaps the option list for SmbForm until that form finishes or
 * is cancelled.
 */
@Composable
fun DvrStorageScreen(onBack: () -> Unit, model: DvrViewModel = hiltViewModel()) {
    val state by model.state.collectAsStateWithLifecycle()
    var showSmb by remember { mutableStateOf(false) }
    var noPicker by remember { mutableStateOf(false) }
    // The picker returns null when the user backs out. In that case the storage mode is left as it
    // was, and a chosen tree is passed to setStorageSaf.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) model.setStorageSaf(uri)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenGradient),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Width is capped at 640dp and centred by the outer column, and the content scrolls
        // vertically.
        Column(
            modifier = Modifier
                .widthIn(max = 640.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                FocusIconButton(Icons.AutoMirrored.Filled.ArrowBack, null, onBack)
                Spacer(Modifier.width(12.dp))
                Text(stringResource(R.string.dvr_storage_title), style = MaterialTheme.typography.headlineMedium)
            }
            Spacer(Modifier.height(14.dp))
            if (!showSmb) {
                StorageOption(
                    stringResource(R.string.dvr_storage_internal),
                    stringResource(R.string.dvr_free, gb(state.freeBytes)),
                    state.storageMode == "internal",
                    model::setStorageInternal,
                )
                StorageOption(
                    stringResource(R.string.dvr_storage_usb),
                    if (state.storageMode == "saf") {
                        stringResource(R.string.dvr_storage_usb_active)
                    } else {
                        stringResource(R.string.dvr_storage_usb_pick)
                    },
                    state.storageMode == "saf",
                    {
                        // On a device with no app to handle the document-tree intent, launch
                        // throws. The error message below is then shown, and the flag is not
                        // cleared again while this screen stays composed.
                        try {
                            launcher.launch(null)
                        } catch (e: ActivityNotFoundException) {
                            noPicker = true
                        }
                    },
                )
                if (noPicker) {
                    Text(
                        stringResource(R.string.dvr_storage_no_picker),
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Shows the saved SMB URL, or a prompt when none is set. A URL made only of spaces
                // counts as none.
                val smbLabel = if (state.smbUrl.isBlank()) {
                    stringResource(R.string.dvr_storage_net_pick)
                } else {
                    state.smbUrl
                }
                StorageOption(
                    stringResource(R.string.dvr_storage_net),
                    smbLabel,
                    state.storageMode == "smb",
                    { showSmb = true },
                )
            } else {
                // The form starts from the saved URL, user and SMB1 flag. The password is not
                // passed in, so it must be typed on every save.
                SmbForm(
                    state.smbUrl,
                    state.smbUser,
                    state.smbV1,
                    onSave = { url, user, password, smbV1 -> model.saveSmb(url, user, password, smbV1) },
                    onDone = { showSmb = false },
                    onCancel = { showSmb = false },
                )
            }
        }
    }
}

/**
 * Title row for the recordings list with an add button. The subtitle shows where recordings go:
 * "saf" and "smb" show their own text, the SMB one including the URL. Any other mode, "internal"
 * included, shows free space through gb, cut to one line.
 */
@Composable
fun RecordingsHeader(state: DvrState, onAdd: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(R.string.dvr_title), style = MaterialTheme.typography.headlineMedium)
            val storageMode = state.storageMode
            val label = when (storageMode) {
                "saf" -> stringResource(R.string.dvr_storage_usb_active)
                "smb" -> stringResource(R.string.dvr_storage_net_active, state.smbUrl)
                else -> stringResource(R.string.dvr_free, gb(state.freeBytes))
            }
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        AppButton(
            onClick = onAdd,
            modifier = Modifier.height(48.dp),
        ) {
            Icon(Icons.Filled.Add, contentDescription = null)
        }
    }
}

/**
 * Lists scheduled and finished recordings first, then files from the network share. Like
 * ChannelPickStep, it takes weight(1f) from the caller's column.
 */
@Composable
fun ColumnScope.RecordingsList(
    state: DvrState,
    onOpen: (RecordingEntity) -> Unit,
    onSmbOpen: (SmbEntry) -> Unit,
) {
    // The list is empty only when both sources are empty. In that case a centred message takes the
    // space and the function returns before the formatters or the list are created.
    if (state.recordings.isEmpty() && state.smbFiles.isEmpty()) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(
                stringResource(R.string.dvr_none),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        return
    }
    // Remembered so each recomposition does not build new formatters. Both use the device locale
    // and time zone.
    val dateTimeFormat = remember { SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault()) }
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    LazyColumn(
        modifier = Modifier.weight(1f),
        contentPadding = PaddingValues(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Each recording gets a status dot. DONE and SCHEDULED each have their own colour, and
        // every other status shares a third.
        items(state.recordings) { recording ->
            ListRowCard(false, { onOpen(recording) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    StatusDot(
                        when (recording.status) {
                            "DONE" -> Color(0xFF4CAF50)
                            "SCHEDULED" -> Color(0xFF2196F3)
                            else -> Color(0xFFFF4D4D)
                        },
                    )
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            recording.title,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        // The status leads the line (a failure shows its reason) and the size
                        // follows once something is written.
                        val status = when (recording.status) {
                            "RECORDING" -> stringResource(R.string.dvr_recording)
                            "DONE" -> stringResource(R.string.dvr_done)
                            "FAILED" -> recording.error ?: stringResource(R.string.dvr_failed)
                            else -> stringResource(R.string.dvr_scheduled_editable)
                        }
                        // The start shows weekday, day, month and time, but the end shows only its
                        // time. So a recording that ends after midnight shows just the end's clock
                        // time.
                        Text(
                            status + "  ·  " + recording.channelName + "  " +
                                dateTimeFormat.format(Date(recording.startMs)) + " - " +
                                timeFormat.format(Date(recording.endMs)) +
                                if (recording.sizeBytes > 0L) "  ·  " + gb(recording.sizeBytes) else "",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
            }
        }
        // Share files show their name and size and open a separate actions dialog through onSmbOpen.
        items(state.smbFiles) { entry ->
            ListRowCard(false, { onSmbOpen(entry) }) {
                DvrSlotContent(entry)(this)
            }
        }
    }
}

/**
 * Form for the SMB share's URL, user, password and SMB1 flag. Save runs the suspend onSave in a
 * coroutine tied to this composable. A null result calls onDone, and a message is shown as the
 * error with the form left open.
 */
@Composable
fun SmbForm(
    url: String,
    user: String,
    smbV1: Boolean,
    onSave: suspend (String, String, String, Boolean) -> String?,
    onDone: () -> Unit,
    onCancel: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var urlValue by remember { mutableStateOf(if (url.isBlank()) "smb://" else url) }
    var userValue by remember { mutableStateOf(user) }
    var password by remember { mutableStateOf("") }
    var v1 by remember { mutableStateOf(smbV1) }
    var saving by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    Text(stringResource(R.string.dvr_smb_title), style = MaterialTheme.typography.titleLarge)
    Text(
        stringResource(R.string.dvr_smb_help),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
    Spacer(Modifier.height(12.dp))
    OutlinedTextField(
        value = urlValue,
        onValueChange = { urlValue = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("URL") },
        placeholder = { Text("smb://nas.example/share") },
        singleLine = true,
    )
    Spacer(Modifier.height(8.dp))
    OutlinedTextField(
        value = userValue,
        onValueChange = { userValue = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("User") },
        singleLine = true,
    )
    Spacer(Modifier.height(8.dp))
    OutlinedTextField(
        value = password,
        onValueChange = { password = it },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Password") },
        singleLine = true,
    )
    Spacer(Modifier.height(10.dp))
    // The whole row toggles the flag. The checkbox has no handler of its own and only reflects v1.
    ListRowCard(false, { v1 = !v1 }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = v1, onCheckedChange = null)
            Spacer(Modifier.width(8.dp))
            Text("SMB1")
        }
    }
    error?.let {
        Spacer(Modifier.height(8.dp))
        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
    }
    Spacer(Modifier.height(14.dp))
    Row {
        AppButton(
            onClick = {
                if (!saving) {
                    saving = true
                    // Clears the previous error before each attempt, so an old message does not
                    // stay visible during a new save.
                    error = null
                    scope.launch {
                        val result = onSave(urlValue, userValue, password, v1)
                        saving = false
                        if (result == null) onDone() else error = result
                    }
                }
            },
            modifier = Modifier.height(50.dp),
        ) {
            if (saving) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
        }
        Spacer(Modifier.width(12.dp))
        AppButton(
            onClick = onCancel,
            modifier = Modifier.height(50.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White.copy(alpha = 0.1f),
                contentColor = Color.White,
            ),
        ) {
            Text(stringResource(android.R.string.cancel))
        }
    }
}

/**
 * Small filled circle in the given colour, used as a status marker.
 */
@Composable
fun StatusDot(color: Color) {
    Box(modifier = Modifier.size(14.dp).background(color, CircleShape))
}

/**
 * Minus button, value text and plus button. It only reports presses; the caller decides how the
 * value changes.
 */
@Composable
fun Stepper(value: String, onMinus: () -> Unit, onPlus: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        FocusIconButton(Icons.Filled.Remove, null, onMinus)
        Text(
            value,
            modifier = Modifier.padding(horizontal = 10.dp),
            style = MaterialTheme.typography.headlineMedium,
        )
        FocusIconButton(Icons.Filled.Add, null, onPlus)
    }
}

/**
 * Tappable card with a title and a subtitle, drawn as selected when selected is true.
 */
@Composable
fun StorageOption(title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    ListRowCard(
        selected,
        onClick,
        Modifier.padding(vertical = 4.dp),
    ) {
        Column {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(
                subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Label followed by hour and minute steppers, each shown with two digits, so 7 shows as "07".
 */
@Composable
fun TimeRow(
    label: String,
    hour: Int,
    minute: Int,
    onHourChange: (Int) -> Unit,
    onMinuteChange: (Int) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 4.dp)) {
        Text(label, modifier = Modifier.width(90.dp), style = MaterialTheme.typography.titleMedium)
        // The steppers report a step, the caller applies it to its current value.
        Stepper(String.format("%02d", hour), {
            onHourChange(-1)
        }, {
            onHourChange(1)
        })
        Text(
            ":",
            modifier = Modifier.padding(horizontal = 6.dp),
            style = MaterialTheme.typography.headlineMedium,
        )
        Stepper(String.format("%02d", minute), {
            // Minutes move in steps of five, and hours (above) in steps of one.
            onMinuteChange(-5)
        }, {
            onMinuteChange(5)
        })
    }
}

/**
 * Time form for a new or edited recording: today or tomorrow, start and end time, repeat mode and
 * title. The defaults are the current hour, the current minute rounded down to a multiple of five,
 * and an end two hours later. At 23:47 that gives a start of 23:45 and an end of 01:45. The values
 * are remembered on first composition only, so later argument changes do not reset the form. The
 * save contract matches SmbForm: null means done, text is an error to show.
 */
@Composable
fun TimeStep(
    title: String,
    initialName: String,
    day: Int = 0,
    startHour: Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
    startMinute: Int = Calendar.getInstance().get(Calendar.MINUTE) / 5 * 5,
    endHour: Int = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24,
    endMinute: Int = Calendar.getInstance().get(Calendar.MINUTE) / 5 * 5,
    repeatMode: String = "NONE",
    onSave: suspend (Int, Int, Int, Int, Int, String, String) -> String?,
    onDone: () -> Unit,
    onCancel: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var selectedDay by remember { mutableStateOf(day) }
    var fromHour by remember { mutableStateOf(startHour) }
    var fromMinute by remember { mutableStateOf(startMinute) }
    var toHour by remember { mutableStateOf(endHour) }
    var toMinute by remember { mutableStateOf(endMinute) }
    var repeat by remember { mutableStateOf(repeatMode) }
    var name by remember { mutableStateOf(initialName) }
    var saving by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.FiberManualRecord,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color(0xFFFF4D4D),
            )
            Spacer(Modifier.width(8.dp))
            Text(
                title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.headlineMedium,
            )
        }
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Day is sent as 0 for today and 1 for tomorrow, the same values DvrScreen derives
            // when editing.
            AppFilterChip(selectedDay == 0, { selectedDay = 0 }, stringResource(R.string.dvr_today))
            AppFilterChip(selectedDay == 1, { selectedDay = 1 }, stringResource(R.string.dvr_tomorrow))
        }
        Spacer(Modifier.height(10.dp))
        TimeRow(
            stringResource(R.string.dvr_start),
            fromHour,
            fromMinute,
            { fromHour = Math.floorMod(fromHour + it, 24) },
            { fromMinute = Math.floorMod(fromMinute + it, 60) },
        )
        TimeRow(
            stringResource(R.string.dvr_end),
            toHour,
            toMinute,
            { toHour = Math.floorMod(toHour + it, 24) },
            { toMinute = Math.floorMod(toMinute + it, 60) },
        )
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.dvr_repeat),
                modifier = Modifier.width(90.dp),
                style = MaterialTheme.typography.titleMedium,
            )
            // Repeat mode is kept as one of the strings NONE, DAILY, WEEKDAYS or WEEKLY and passed
            // to onSave unchanged.
            AppFilterChip(repeat == "NONE", { repeat = "NONE" }, stringResource(R.string.dvr_repeat_once))
            AppFilterChip(repeat == "DAILY", { repeat = "DAILY" }, stringResource(R.string.dvr_repeat_daily))
            AppFilterChip(
                repeat == "WEEKDAYS",
                { repeat = "WEEKDAYS" },
                stringResource(R.string.dvr_repeat_weekdays),
            )
            AppFilterChip(repeat == "WEEKLY", { repeat = "WEEKLY" }, stringResource(R.string.dvr_repeat_weekly))
        }
        Spacer(Modifier.height(10.dp))
        // The channel name is only a placeholder. An untouched field is sent as an empty title, or
        // as the existing title when editing.
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Title") },
            placeholder = { Text(title) },
            singleLine = true,
        )
        error?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }
        Spacer(Modifier.height(14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AppButton(
                onClick = {
                    // A press while the save runs is ignored, so the recording is saved once.
                    if (!saving) {
                        saving = true
                        scope.launch {
                            // All current values are sent together. A returned message is shown above
                            // the buttons and the form stays open, while null calls onDone.
                            val result = onSave(selectedDay, fromHour, fromMinute, toHour, toMinute, name, repeat)
                            saving = false
                            if (result == null) onDone() else error = result
                        }
                    }
                },
                modifier = Modifier.height(50.dp),
            ) {
                Icon(Icons.Filled.Check, contentDescription = null)
            }
            CancelButton(onCancel)
        }
    }
}

/**
 * Formats a byte count in units of 2^30 bytes with one decimal place. For example, 1,610,612,736
 * gives "1.5 GB". String.format uses the default locale, so the decimal separator can be a comma.
 */
fun gb(bytes: Long): String {
    return String.format("%.1f GB", bytes / 1_073_741_824.0)
}
