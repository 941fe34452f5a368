/*
 * Builds one ExoPlayer per now-playing item and shows it in an inflated PlayerView. The view's
 * extra buttons seek, open the go-to-minute and audio sync dialogs, or move to the next item.
 * Remembered MutableStates are the shared surface: they go to the player listener, the click
 * listeners and the effects. The Compose layer reads them to draw the spinner, the error with
 * Retry, the dialogs and the end-of-item prompts. A new item rebuilds the player, audio offset and
 * sync control, and every effect keyed on item or player restarts with them.
 */
package com.dorvivio.apptv.ui.catalog

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.IndexSeekMap
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import androidx.media3.ui.PlayerView
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.dvr.IndexedTsExtractor
import com.dorvivio.apptv.dvr.SmbDataSource
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.AppTextButton
import com.dorvivio.apptv.ui.common.StateClickHandler
import com.dorvivio.apptv.ui.dvr.SmbFormCoroutine
import com.dorvivio.apptv.ui.theme.SharedLambdas
import com.dorvivio.apptv.util.AudioSyncControl
import com.dorvivio.apptv.util.PlayerFactory
import com.dorvivio.apptv.util.Telemetry
import kotlinx.coroutines.delay

/** Seconds the next episode waits before it starts by itself. */
private const val NEXT_COUNTDOWN_S = 10

/** Player events this soon after an item starts are the player's own start and resume seek, not the user. */
private const val START_GRACE_MS = 5_000L

/**
 * Plays [VodPlayerViewModel.repo]'s now-playing item (movie, episode, catch-up, recording or SMB
 * file) in the player_view_vod layout, resuming at its saved position, with go-to-minute, audio
 * sync and the end-of-episode prompts.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun VodPlayerScreen(
    onBack: () -> Unit,
    model: VodPlayerViewModel = hiltViewModel(),
) {
    // With no now-playing item, the screen draws nothing and returns early.
    val item = model.repo.nowPlaying.collectAsStateWithLifecycle().value ?: return
    val playback by model.playback.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // These states outlive recompositions and are handed to the player listener, the View click
    // listeners and the effects; the layout below reads them.
    val buffering = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val ended = remember { mutableStateOf(false) }
    val userActive = remember { mutableStateOf(false) }
    // Start time on the elapsed-realtime clock, which noteActivity compares against
    // START_GRACE_MS.
    val episodeStartMs = remember { mutableStateOf(SystemClock.elapsedRealtime()) }
    val endPrompt = remember { mutableStateOf<EndPrompt?>(null) }
    // Set by the AndroidView factory and cleared on release, so the dialog close handlers can
    // reach the current PlayerView.
    val playerViewRef = remember { mutableStateOf<PlayerView?>(null) }
    // Non-null while the go-to-minute dialog is open; the value is the total length in ms that the
    // dialog offers.
    val gotoTotalMs = remember { mutableStateOf<Long?>(null) }
    val showSync = remember { mutableStateOf(false) }
    // dvr_next plays the episode after the one now playing, if there is one.
    val nextAction = remember { mutableStateOf<Any?>({ model.repo.nowPlaying.value?.next(false)?.let(model::advance) }) }
    // Both are keyed on item, so each new item starts from its own saved audio offset rather than
    // the last one chosen.
    val audioOffset = remember(item) { mutableIntStateOf(item.audioOffsetMs) }
    val audioSync = remember(item) { AudioSyncControl().also { it.offsetMs = item.audioOffsetMs } }

    // One player per item: a new item builds a new player, and the DisposableEffect and
    // LaunchedEffect keyed on player restart for it.
    val player = remember(item) {
        PlayerFactory.create(
            context, playback, PlayerFactory.Role.VOD,
            dataSourceFactory = if (item.streamUrl.startsWith("smb://", ignoreCase = true)) {
                DataSource.Factory {
                    // Credentials are read each time a data source is created, so a change to
                    // smbCreds reaches the next source without rebuilding the player.
                    val (user, pass, allowV1) = model.smbCreds.value
                    SmbDataSource(user, pass, allowV1)
                }
            } else null,
            extractorsFactory = item.dvrIndex?.let { index ->
                ExtractorsFactory {
                    // Same TS flags as PlayerFactory's extractors, with the recording's own seek index.
                    arrayOf(IndexedTsExtractor(
                        TsExtractor(TsExtractor.MODE_SINGLE_PMT, TimestampAdjuster(0), DefaultTsPayloadReaderFactory(25)),
                        IndexSeekMap(index.positions, index.timesUs, index.durationUs),
                    ))
                }
            },
            audioSync = audioSync,
        ).apply {
            setMediaItem(MediaItem.fromUri(item.streamUrl))
            // The saved position is sought before prepare, so loading starts there rather than at
            // zero. fromStart, or no saved position for the resume key, leaves the start position
            // alone.
            if (!item.fromStart) model.repo.resumePositionsMs[item.resumeKey]?.let { seekTo(it) }
            prepare()
            playWhenReady = true
        }
    }
    // Keyed on player, so each new player gets its own listener. The returned
    // VodPlayerDisposeEffect is the dispose result and is given the model, resume key, player and
    // listener.
    DisposableEffect(player) {
        val listener = VodPlayerListener(buffering, failed, ended, episodeStartMs, userActive, playerViewRef, player)
        player.addListener(listener)
        VodPlayerDisposeEffect(model, item.resumeKey, player, listener)
    }
    // Per item: clear the end state, note the start, then save the position every 10 s.
    LaunchedEffect(item) {
        // Runs in the effect's scope, so it is cancelled and restarted when item changes.
        SmbFormCoroutine(item, player, model, ended, userActive, endPrompt, episodeStartMs).run(this)
    }
    // Runs until the player changes or the screen leaves.
    LaunchedEffect(player) { heartbeat(player, item, buffering) }
    // Keyed on the ended flag itself, so the block reruns each time ended flips, to true and back
    // to false.
    LaunchedEffect(ended.value) {
        vodPlayerAutoAdvance(item, player, model, playback.autoNextEpisodes, onBack, ended, userActive, endPrompt)
    }
    // Back always goes through onBack here.
    BackHandler { onBack() }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // factory runs once per view. update reattaches the current player on recomposition, so a
        // new per-item player is swapped into the same view. On release, the reference is cleared
        // only if it still points at this view.
        AndroidView(
            factory = { ctx ->
                (LayoutInflater.from(ctx).inflate(R.layout.player_view_vod, null) as PlayerView).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    useController = true
                    controllerShowTimeoutMs = 5000
                    keepScreenOn = true
                    // The safe calls let a layout that lacks any of these buttons still work. The
                    // four jump buttons differ only in the index given to VodPlayerJumpListener.
                    findViewById<View>(R.id.dvr_back5)?.setOnClickListener(VodPlayerJumpListener(this, 0))
                    findViewById<View>(R.id.dvr_back30)?.setOnClickListener(VodPlayerJumpListener(this, 1))
                    findViewById<View>(R.id.dvr_fwd30)?.setOnClickListener(VodPlayerJumpListener(this, 2))
                    findViewById<View>(R.id.dvr_fwd5)?.setOnClickListener(VodPlayerJumpListener(this, 3))
                    findViewById<View>(R.id.dvr_goto)?.setOnClickListener(VodPlayerDurationListener(this, gotoTotalMs))
                    findViewById<View>(R.id.dvr_next)?.setOnClickListener(VodPlayerClickListener(nextAction))
                    findViewById<View>(R.id.dvr_sync)?.setOnClickListener(VodPlayerFlagListener(showSync))
                    setShowSubtitleButton(true)
                    // Focusable and focused at creation, so remote key presses go to the
                    // PlayerView.
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                    playerViewRef.value = this
                }
            },
            update = { it.player = player },
            onRelease = {
                it.player = null
                if (playerViewRef.value === it) playerViewRef.value = null
            },
            modifier = Modifier.fillMaxSize(),
        )
        // The spinner and error overlay sit above the video inside the same Box.
        if (buffering.value) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        if (failed.value) {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.stream_error), style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                // Retry calls prepare again on the same player and media item.
                Button(onClick = { player.prepare() }, modifier = Modifier.height(56.dp)) { Text(stringResource(R.string.retry)) }
            }
        }
    }

    // Example: at 12 min 34 s of a 90 minute item, the dialog opens at minute 12 with 91 buttons,
    // 0 to 90. Picking 45 seeks to 2,700,000 ms and then closes the dialog through closeGoto.
    gotoTotalMs.value?.let { totalMs ->
        val closeGoto = StateClickHandler(gotoTotalMs as MutableState<Any?>, playerViewRef as MutableState<Any?>, 3)
        GoToMinuteDialog(player.currentPosition / 60_000L, totalMs / 60_000L, { minute ->
            player.seekTo(minute * 60_000L)
            closeGoto()
        }, closeGoto)
    }
    if (showSync.value) {
        // Each change goes through changeAudioOffset.
        AudioSyncDialog(
            audioOffset.intValue,
            { ms -> changeAudioOffset(ms, audioSync, player, item, audioOffset, model) },
            StateClickHandler(showSync as MutableState<Any?>, playerViewRef as MutableState<Any?>, 2),
        )
    }
    // Built on every composition, even when no prompt is shown.
    val closePrompt = StateClickHandler(endPrompt as MutableState<Any?>, playerViewRef as MutableState<Any?>, 1)
    // A null prompt shows nothing. Choosing yes on Still watching resets unattendedRuns to 0
    // before advancing; choosing no leaves through onBack.
    when (val prompt = endPrompt.value) {
        is EndPrompt.Next -> NextEpisodeDialog(prompt, { model.advance(prompt.next) }, closePrompt)
        is EndPrompt.StillWatching -> AlertDialog(
            onDismissRequest = closePrompt,
            title = SharedLambdas.playerStillWatching,
            text = {
                Text(
                    stringResource(R.string.player_still_watching_help, playback.autoNextEpisodes),
                    style = MaterialTheme.typography.bodyLarge,
                )
            },
            confirmButton = {
                AppButton(onClick = {
                    model.unattendedRuns = 0
                    model.advance(prompt.next)
                }) {
                    Text(stringResource(R.string.player_still_watching_yes), style = MaterialTheme.typography.titleMedium)
                }
            },
            dismissButton = {
                AppTextButton(onClick = onBack) { Text(stringResource(R.string.player_still_watching_no)) }
            },
        )
        else -> {}
    }
}

/**
 * Moves the audio by [ms] (kept within ±6000 ms), re-seeks just past the current position so the
 * new offset takes effect, and saves it when a recording is playing.
 */
private fun changeAudioOffset(
    ms: Int,
    audioSync: AudioSyncControl,
    player: ExoPlayer,
    item: NowPlayingVod,
    state: MutableState<Int>,
    model: VodPlayerViewModel,
) {
    // Example: 6,050 becomes 6,000 and -7,000 becomes -6,000. The clamped value is what the dialog
    // shows, the sync control uses and the model saves.
    val offset = ms.coerceIn(-6000, 6000)
    state.value = offset
    audioSync.offsetMs = offset
    val duration = player.duration
    // A negative current position counts as 0, so the target is at least 1 ms.
    val target = player.currentPosition.coerceAtLeast(0L) + 1L
    // Example: at 3,599,500 ms of a 3,600,000 ms item, the target 3,599,501 is capped to
    // 3,599,000, one second before the end. When the duration is not positive, the plain target is
    // used.
    player.seekTo(if (duration > 0L) minOf(target, duration - 1000L) else target)
    model.saveAudioOffset(item.recordingId, offset)
}

/** Every 5 minutes while playing or buffering, a "hb" telemetry event with the VOD playback state. */
private suspend fun heartbeat(player: ExoPlayer, vod: NowPlayingVod, buffering: MutableState<Boolean>) {
    // The loop ends only when the effect's coroutine is cancelled, which delay reports by
    // throwing.
    while (true) {
        delay(5 * 60_000L)
        // Paused or ended playback logs nothing, but the five-minute wait still restarts each
        // round.
        if (player.isPlaying || buffering.value) {
            // ext is the text after the last dot, cut to six characters, for example "mkv" for a
            // URL ending in .mkv. With no dot, it is the first six characters of the whole URL.
            Telemetry.log("hb", mapOf(
                "vod" to true, "playing" to player.isPlaying,
                "bufferedMs" to player.totalBufferedDuration,
                "posMin" to player.currentPosition / 60_000L,
                "ext" to vod.streamUrl.substringAfterLast('.', vod.streamUrl).take(6),
            ))
        }
    }
}

/** Seeks the view's player by [deltaMs], kept within 0 and the duration, and shows the controls. */
internal fun jump(playerView: PlayerView, deltaMs: Long) {
    // Without an attached player, the jump does nothing.
    val player = playerView.player ?: return
    val duration = player.duration
    val target = player.currentPosition + deltaMs
    // Example: at 10,000 ms, a -30,000 ms jump gives -20,000 and lands on 0. With a non-positive
    // duration, only the lower bound applies.
    player.seekTo(maxOf(if (duration > 0L) minOf(target, duration) else target, 0L))
    playerView.showController()
}

/** A play/pause or seek counts as the user's own once the item has been playing a few seconds. */
internal fun noteActivity(episodeStartMs: MutableState<Long>, userActive: MutableState<Boolean>) {
    // Example: an action 3 s after the start leaves userActive as it is, while one at 5 s or later
    // sets it. It is only ever set to true here.
    if (SystemClock.elapsedRealtime() - episodeStartMs.value >= START_GRACE_MS) userActive.value = true
}

/** A grid of minute buttons from 0 to [totalMinutes]; the one for [currentMinute] takes the focus. */
@Composable
fun GoToMinuteDialog(currentMinute: Long, totalMinutes: Long, onSelect: (Long) -> Unit, onDismiss: () -> Unit) {
    val firstFocus = remember { FocusRequester() }
    // An inclusive range, so a 90 minute total gives 91 buttons; the list is remembered per total
    // length.
    val minutes = remember(totalMinutes) { (0L..totalMinutes).toList() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = SharedLambdas.playerGotoTitle,
        text = {
            LaunchedEffect(Unit) { runCatching { firstFocus.requestFocus() } }
            LazyVerticalGrid(
                GridCells.Fixed(4),
                Modifier.heightIn(max = 360.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Only the button equal to currentMinute gets the requester and the filled
                // colours. If that minute is past the total, or its cell is not composed yet in
                // the 360 dp grid, nothing holds the requester and runCatching swallows the failed
                // focus request.
                items(minutes) { m ->
                    val isInitial = m == currentMinute
                    Button(
                        onClick = { onSelect(m) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .then(if (isInitial) Modifier.focusRequester(firstFocus) else Modifier),
                        colors = if (isInitial) ButtonDefaults.buttonColors() else ButtonDefaults.filledTonalButtonColors(),
                    ) {
                        Text(stringResource(R.string.player_goto_min, m), style = MaterialTheme.typography.titleMedium)
                    }
                }
            }
        },
        confirmButton = {
            AppTextButton(onClick = onDismiss) { Text(stringResource(R.string.player_goto_cancel)) }
        },
    )
}

/** Audio delay in 50 ms steps: earlier, later, reset and done. */
@Composable
fun AudioSyncDialog(offsetMs: Int, onOffsetChange: (Int) -> Unit, onDismiss: () -> Unit) {
    // Focus starts on the earlier button.
    val requester = remember { FocusRequester() }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = SharedLambdas.playerSyncTitle,
        text = {
            LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.player_sync_help), style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                Spacer(Modifier.height(18.dp))
                // Positive offsets read as later, negative ones as earlier with the sign dropped,
                // and zero as in sync.
                val value = when {
                    offsetMs > 0 -> stringResource(R.string.player_sync_value_later, offsetMs)
                    offsetMs < 0 -> stringResource(R.string.player_sync_value_earlier, -offsetMs)
                    else -> stringResource(R.string.player_sync_in_sync)
                }
                Text(value, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
                Spacer(Modifier.height(18.dp))
                Row {
                    // Both step buttons build VodPlayerStepAction from the offset shown now and
                    // differ only in the last argument, 0 or 1. Reset sends 0 through the same
                    // callback.
                    AppButton(VodPlayerStepAction(onOffsetChange, offsetMs, 0)::invoke, Modifier.focusRequester(requester)) {
                        Text(stringResource(R.string.player_sync_earlier))
                    }
                    Spacer(Modifier.width(16.dp))
                    AppButton(VodPlayerStepAction(onOffsetChange, offsetMs, 1)::invoke) {
                        Text(stringResource(R.string.player_sync_later))
                    }
                }
            }
        },
        confirmButton = {
            AppButton(onClick = onDismiss) { Text(stringResource(R.string.player_sync_done)) }
        },
        dismissButton = {
            AppTextButton(onClick = { onOffsetChange(0) }) { Text(stringResource(R.string.player_sync_reset)) }
        },
    )
}

/** The next episode's title with, when counting down, the seconds left; at zero it plays. */
@Composable
private fun NextEpisodeDialog(prompt: EndPrompt.Next, onPlay: () -> Unit, onStay: () -> Unit) {
    // Reset to NEXT_COUNTDOWN_S for each new prompt.
    val secondsLeft = remember(prompt) { mutableIntStateOf(NEXT_COUNTDOWN_S) }
    if (prompt.countdown) {
        // One-second ticks until zero, then onPlay. Leaving the composition, or a new prompt,
        // cancels the countdown before it fires.
        LaunchedEffect(prompt) {
            while (secondsLeft.intValue > 0) {
                delay(1_000)
                secondsLeft.intValue--
            }
            onPlay()
        }
    }
    // Dismissing the dialog or choosing Stay calls onStay. Play now calls onPlay at once, without
    // waiting for the count.
    AlertDialog(
        onDismissRequest = onStay,
        title = SharedLambdas.playerNextTitle,
        text = {
            Column {
                Text(prompt.next.title, style = MaterialTheme.typography.titleMedium)
                if (prompt.countdown) {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        stringResource(R.string.player_next_starts_in, secondsLeft.intValue),
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.secondary,
                    )
                }
            }
        },
        confirmButton = {
            AppButton(onClick = onPlay) {
                Text(stringResource(R.string.player_next_play_now), style = MaterialTheme.typography.titleMedium)
            }
        },
        dismissButton = {
            AppTextButton(onClick = onStay) { Text(stringResource(R.string.player_next_stay)) }
        },
    )
}
