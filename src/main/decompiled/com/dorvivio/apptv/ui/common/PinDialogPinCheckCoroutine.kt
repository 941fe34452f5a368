/*
 * Runs one of five coroutine bodies chosen by kind, none of which suspends. They are a PIN check,
 * starting two pointer-handling jobs, updating a bounded set of saved entries in preferences, and
 * two ways of restarting live playback on an ExoPlayer. The four slots entered, onSuccess, wrong
 * and correctPin hold different values for each kind, and each public constructor fixes that
 * layout. create rebuilds an instance from the same slots and can store the coroutine receiver in
 * one of them. invoke runs create and then invokeSuspend at once with a successful Unit result,
 * and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.dorvivio.apptv.ui.common

import androidx.compose.foundation.text.`CoreTextFieldKt$TextFieldCursorHandle$2$1$1$1`
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.datastore.preferences.core.MutablePreferences
import androidx.media3.exoplayer.ExoPlayer
import coil.`RealImageLoader$execute$3`
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.ui.live.LiveBrowserState
import com.dorvivio.apptv.util.PlayerFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Coroutine bodies launched from the PIN dialog and related screens; [kind] selects which one runs.
 */
internal class PinDialogPinCheckCoroutine private constructor(
    private val kind: Byte,
    private var entered: Any?,
    private val onSuccess: Any?,
    private val wrong: Any?,
    private var correctPin: Any?,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    /**
     * Kind 0 stores the PIN in correctPin, the entered-text state in entered, the success callback
     * in onSuccess and the wrong-flag state in wrong.
     */
    constructor(
        correctPin: String,
        entered: MutableState<String>,
        onSuccess: () -> Unit,
        wrong: MutableState<Boolean>,
        continuation: Continuation<Any?>?
    ) : this(0, entered, onSuccess, wrong, correctPin, continuation)

    /**
     * Kind 1 stores the pointer scope in entered, the selection manager in onSuccess and the drag
     * observer in wrong. create later fills correctPin with the coroutine scope.
     */
    constructor(
        scope: PointerInputScope,
        observer: TextDragObserver,
        manager: TextFieldSelectionManager,
        continuation: Continuation<Any?>?
    ) : this(1, scope, manager, observer, null, continuation)

    /**
     * Kind 4 stores the player in onSuccess, the channel in wrong and settingValue in correctPin.
     */
    constructor(
        channel: Channel?,
        player: ExoPlayer,
        settingValue: String,
        continuation: Continuation<Any?>?
    ) : this(4, null, player, channel, settingValue, continuation)

    /**
     * Kind 2 stores entryValue in onSuccess, the store in wrong and entryKey in correctPin. create
     * puts the preferences receiver in entered.
     */
    constructor(
        store: SettingsStore,
        entryKey: String,
        entryValue: String,
        continuation: Continuation<Any?>?
    ) : this(2, null, entryValue, store, entryKey, continuation)

    /**
     * Kind 3 stores the browser state in entered, the player in onSuccess and the settings state
     * in wrong. create puts the scope in correctPin.
     */
    constructor(
        state: MutableState<*>,
        player: ExoPlayer,
        settings: MutableState<*>,
        continuation: Continuation<Any?>?
    ) : this(3, state, player, settings, null, continuation)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        // Each copy keeps the captured slots and gets the new completion. Kind 0 ignores value
        // because its body needs no receiver.
        val copy = when (kind.toInt()) {
            0 -> PinDialogPinCheckCoroutine(
                correctPin as String,
                entered as MutableState<String>,
                onSuccess as () -> Unit,
                wrong as MutableState<Boolean>,
                continuation
            )
            1 -> PinDialogPinCheckCoroutine(
                entered as PointerInputScope,
                wrong as TextDragObserver,
                onSuccess as TextFieldSelectionManager,
                continuation
            ).also { it.correctPin = value }
            2 -> PinDialogPinCheckCoroutine(
                wrong as SettingsStore,
                correctPin as String,
                onSuccess as String,
                continuation
            ).also { it.entered = value }
            3 -> PinDialogPinCheckCoroutine(
                entered as MutableState<*>,
                onSuccess as ExoPlayer,
                wrong as MutableState<*>,
                continuation
            ).also { it.correctPin = value }
            else -> PinDialogPinCheckCoroutine(
                wrong as Channel?,
                onSuccess as ExoPlayer,
                correctPin as String,
                continuation
            ).also { it.entered = value }
        }
        return copy as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kind 2 is called with MutablePreferences as its receiver, and every other kind with a
        // CoroutineScope. A receiver of the wrong type throws ClassCastException here.
        if (kind.toInt() == 2) {
            (create(p1 as MutablePreferences, p2 as Continuation<*>) as PinDialogPinCheckCoroutine)
                .invokeSuspend(Result.success(Unit))
        } else {
            (create(p1 as CoroutineScope, p2 as Continuation<*>) as PinDialogPinCheckCoroutine)
                .invokeSuspend(Result.success(Unit))
        }
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind.toInt()) {
            0 -> {
                val pin = correctPin as String
                result.throwOnFailure()
                val enteredState = entered as MutableState<Any?>
                // The check runs only when the entry is non-empty and exactly as long as the PIN.
                // With PIN "1234", entry "12" does nothing, "1235" sets wrong and clears the
                // entry, and "1234" calls onSuccess. An empty PIN is never checked.
                if ((enteredState.value as String).length > 0 && (enteredState.value as String).length == pin.length) {
                    val success = onSuccess as Function0<*>
                    val wrongState = wrong as MutableState<Any?>
                    if (enteredState.value as String == pin) {
                        success.invoke()
                    } else {
                        wrongState.value = true
                        enteredState.value = ""
                    }
                }
            }
            1 -> {
                result.throwOnFailure()
                val scope = correctPin as CoroutineScope
                val pointerScope = entered as PointerInputScope
                // Both jobs start in the receiver scope on the same pointer scope and run
                // concurrently, and this body returns without waiting for either.
                scope.launch(
                    block = `CoreTextFieldKt$TextFieldCursorHandle$2$1$1$1`(
                        pointerScope, wrong as TextDragObserver, null, 0
                    ) as suspend CoroutineScope.() -> Unit
                )
                scope.launch(
                    block = `RealImageLoader$execute$3`(
                        pointerScope, onSuccess as TextFieldSelectionManager, null, 9
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            2 -> {
                val entryKey = correctPin as String
                val preferences = entered as MutablePreferences
                result.throwOnFailure()
                val keySourceMemory = (wrong as SettingsStore).keySourceMemory
                val stored = preferences[keySourceMemory]
                val entries: Iterable<String> = stored ?: emptySet()
                val kept = ArrayList<String>()
                for (entry in entries) {
                    if (!entry.startsWith(entryKey + "\u0001")) {
                        kept.add(entry)
                    }
                }
                // A missing stored set counts as empty. toMutableSet keeps iteration order, so the
                // new entry, added last, survives the trim. With 201 entries, drop(1) removes only
                // the first one in that order.
                val updated = kept.toMutableSet()
                updated.add(entryKey + "\u0001" + (onSuccess as String))
                // Only the latest 200 entries are kept.
                preferences[keySourceMemory] =
                    if (updated.size > 200) updated.drop(updated.size - 200).toSet() else updated
            }
            3 -> {
                result.throwOnFailure()
                // Nothing happens unless the browser state has a preview with a stream URL. The
                // settings state's value is read at the moment this body runs.
                val preview = ((entered as MutableState<*>).value as LiveBrowserState).preview
                if (preview != null) {
                    val streamUrl = preview.streamUrl
                    if (streamUrl != null) {
                        val player = onSuccess as ExoPlayer
                        val settings = wrong as MutableState<*>
                        // Stop, set item, prepare and play run in this order. Any Throwable is
                        // caught and dropped, including a failed cast of the settings value, so
                        // the body still returns Unit.
                        try {
                            player.stop()
                            player.setMediaItem(PlayerFactory.liveMediaItem(streamUrl, settings.value as PlaybackSettings))
                            player.prepare()
                            player.playWhenReady = true
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
            else -> {
                result.throwOnFailure()
                val channel = wrong as Channel?
                if (channel != null) {
                    val streamUrl = channel.streamUrl
                    if (streamUrl != null) {
                        val player = onSuccess as ExoPlayer
                        val settingValue = correctPin as String
                        try {
                            player.stop()
                            // Performs the same restart as kind 3 but for the given channel. Its
                            // settings are built from settingValue and a fixed second argument
                            // rather than read from a shared state.
                            player.setMediaItem(PlayerFactory.liveMediaItem(streamUrl, PlaybackSettings(settingValue, 65503)))
                            player.prepare()
                            player.playWhenReady = true
                        } catch (e: Throwable) {
                        }
                    }
                }
            }
        }
        return Unit
    }
}
