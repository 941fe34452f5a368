/*
 * Runs one of a dozen small suspending tasks, picked by classId: loading DVR channels, loading and
 * saving playback settings, polling the player's live offset, deleting a playlist, setting the app
 * mode, offering a sports channel, and moving values between flows, collectors and producer
 * channels. The constructor fixes classId, a mutable captured slot and thisRef. invoke builds a
 * fresh instance and runs invokeSuspend on it, so the original object's captured slot is never
 * touched by a run. Each branch casts captured and thisRef to the types it needs, so a mismatched
 * pair fails with ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.data.local.PlaylistEntity
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.ui.playback.PlaybackSettingsViewModel
import com.dorvivio.apptv.ui.setup.SetupViewModel
import com.dorvivio.apptv.ui.sports.SportsViewModel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.flow.internal.SendingCollector
import kotlinx.coroutines.withContext

/**
 * classId selects the branch; captured and thisRef carry that branch's inputs, and captured is
 * cleared by the branches that must not keep it after use.
 */
class DvrViewModelLambda(
    private val classId: Byte,
    private var captured: Any?,
    private val thisRef: Any?
) {

    suspend fun invoke(receiver: Any?) {
        // Receiver-taking variants keep their receiver as the first captured value
        val id = classId.toInt()
        // For example, id 3 keeps its captured PlaybackSettingsViewModel, while id 8 puts the
        // receiver (its ProducerScope) into the captured slot.
        val first = if (id in 1..7 || id == 11) captured else receiver
        DvrViewModelLambda(classId, first, thisRef).invokeSuspend(Unit)
    }

    suspend fun invokeSuspend(value: Unit) {
        val id: Byte = classId

        when (id.toInt()) {
            0 -> {
                val viewModel = thisRef as DvrViewModel
                // Load failures are ignored
                try {
                    val repo = viewModel.channelRepo
                    // The captured slot is cleared before the load starts, so this instance holds
                    // no reference while loadChannels suspends.
                    captured = null
                    repo.loadChannels()
                } catch (e: Throwable) {
                }
                return Unit
            }
            1 -> {
                val viewModel = thisRef as PlaybackSettingsViewModel
                val uiState = viewModel._state

                // first() suspends until the settings flow emits once, then that single value
                // becomes the UI state; later emissions are not followed.
                val settings = viewModel.settings.playbackSettings.first()
                uiState.value = settings
                return Unit
            }
            2 -> {
                val inputFlow = captured as Flow<Any?>
                val outputState = thisRef as MutableStateFlow<Any?>

                inputFlow.collect { value ->
                    outputState.value = value
                }
                return Unit
            }
            3 -> {
                val viewModel = captured as PlaybackSettingsViewModel
                val settings = viewModel.settings

                // The callback runs only after setPlaybackSettings returns, and it does not run if
                // the save throws.
                settings.setPlaybackSettings(viewModel._state.value)
                val callback = thisRef as () -> Unit
                callback()
                return Unit
            }
            4 -> {
                delay(500L)
                // The loop has no exit; it polls every 500 ms after the first 500 ms wait and
                // stops only when the coroutine is cancelled.
                while (true) {
                    val player = captured as ExoPlayer
                    val liveMs: Long = player.currentLiveOffset

                    val stateHolder = thisRef as MutableState<Long>
                    // Offsets below 1.5 s count as being at the live edge
                    val finalMs = if (liveMs == -9223372036854775807L || liveMs < 1500L) 0L else liveMs
                    stateHolder.value = finalMs

                    delay(500L)
                }
            }
            5 -> {
                val viewModel = captured as SetupViewModel
                val dao = viewModel.playlistsDao
                val playlistEntity = thisRef as PlaylistEntity

                dao.delete(playlistEntity)
                return Unit
            }
            6 -> {
                val viewModel = captured as SetupViewModel
                val settings = viewModel.settings
                val appMode = thisRef as AppMode

                settings.setAppMode(appMode)
                return Unit
            }
            7 -> {
                val context = NonCancellable

                // With NonCancellable, the offer call runs to its end even if the calling
                // coroutine was cancelled meanwhile.
                withContext(context) {
                    val viewModel = captured as SportsViewModel
                    viewModel.offer(thisRef as Channel)
                }
                return Unit
            }
            8 -> {
                val producerScope = captured as ProducerScope<Any?>
                val stateFlow = thisRef as StateFlow<Any?>

                // Each StateFlow value is sent into the producer's channel, so send suspends while
                // that channel has no room.
                stateFlow.collect { value ->
                    producerScope.send(value)
                }
                return Unit
            }
            9 -> {
                val producerScope = captured as ProducerScope<Any?>
                val channelFlow = thisRef as ChannelFlow<Any?>

                // collectTo feeds this ChannelFlow's items into producerScope's channel.
                channelFlow.collectTo(producerScope)
                return Unit
            }
            10 -> {
                val collector = captured as FlowCollector<Any?>
                @Suppress("UNCHECKED_CAST")
                val channelFlowOperator = thisRef as ChannelFlowOperator<Any?, Any?>

                channelFlowOperator.flowCollect(collector)
                return Unit
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val sendingCollector = thisRef as SendingCollector<Any?>
                val upstreamFlow = captured as Flow<Any?>

                // The SendingCollector forwards every upstream item to its own channel.
                upstreamFlow.collect(sendingCollector)
                return Unit
            }
            else -> {
                val item = captured
                // The item is taken out and the slot cleared before emit, so the emitted value is
                // not kept here while the collector suspends.
                captured = null
                val actor = thisRef as FlowCollector<Any?>
                actor.emit(item)
                return Unit
            }
        }
    }
}
