/*
 * Holds one suspend lambda class whose kind byte picks one of twelve numbered bodies (0 to 11) or
 * a fallback body. invoke calls create, which builds a fresh instance and stores the lambda's
 * argument (for some kinds) in receiver, then runs invokeSuspend on it. Each body uses the label
 * flag as a two-state resume point: it is false on first entry and set true just before the body's
 * suspending call, so a resumed call jumps to the code after that call. The four value fields
 * carry captured objects, and bodies 2, 10 and the fallback also write their locals into them so
 * those values survive a suspension.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.flow

import android.graphics.Rect
import android.view.ScrollCaptureSession
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.ForEachGestureKt
import androidx.compose.foundation.gestures.PressGestureScopeImpl
import androidx.compose.foundation.gestures.ScrollableNode
import androidx.compose.foundation.gestures.`TapGestureDetectorKt$detectTapGestures$2$1`
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.LegacyAdaptingPlatformTextInputModifierNode
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.`Recomposer$runRecomposeAndApplyChanges$2`
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.AndroidPlatformTextInputSession
import androidx.compose.ui.platform.MotionDurationScaleImpl
import androidx.compose.ui.platform.`WindowRecomposer_androidKt$createLifecycleAwareWindowRecomposer$2`
import androidx.compose.ui.scrollcapture.ComposeScrollCaptureCallback
import androidx.compose.ui.unit.IntRect
import androidx.datastore.core.`DataStoreImpl$data$1`
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.`RepeatOnLifecycleKt$repeatOnLifecycle$3$1`
import coil.`RealImageLoader$executeMain$result$1`
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaybackSettings.VideoOutput
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel
import com.dorvivio.apptv.ui.player.PlayerViewModel
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.function.Consumer
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.text.StringsKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.flow.internal.CombineKt
import kotlinx.coroutines.internal.MainDispatcherLoader
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * Several suspend lambdas sharing one class: [kind] selects the body, [receiver] holds the
 * lambda's argument and [initialValue], [upstream] and [shared] hold its captured values.
 */
class `FlowKt__ShareKt$launchSharing$1$2`(
    var receiver: Any?,
    var initialValue: Any?,
    val upstream: Any?,
    val shared: Any?,
    completion: Continuation<Any?>?,
    val kind: Byte,
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>?, Any?> {
    /**
     * False until a body reaches its suspending call and true afterwards. invokeSuspend reads it
     * to tell a first entry from a resume, which is why it is set before the suspending call and
     * never after it. Being a Boolean, it gives each body a single resume point; body 2 suspends
     * inside a loop but always at the same receive call.
     */
    var label: Boolean = false

    /**
     * Leaves receiver null so that create can fill it with the lambda's argument after
     * construction.
     */
    constructor(initialValue: Any?, upstream: Any?, shared: Any?, completion: Continuation<Any?>?, kind: Byte) :
        this(null, initialValue, upstream, shared, completion, kind)

    /**
     * Places the ref in upstream and leaves initialValue null. Body 2 and the fallback later store
     * the ref in initialValue as well, so they can recover it after they resume.
     */
    constructor(ref: Ref.ObjectRef<*>, shared: Any?, completion: Continuation<Any?>?, kind: Byte) :
        this(null, null, ref, shared, completion, kind)

    /**
     * Kind 0 only: the upstream flow goes in upstream, the state flow that receives its values
     * goes in shared, and initialValue is what a reset writes back.
     */
    constructor(flow: Flow<*>, impl: StateFlowImpl<*>, initialValue: Any?, completion: Continuation<Any?>?) :
        this(null, initialValue, flow, impl, completion, 0)

    /**
     * Every call gets its own instance, so label and the saved fields of one run never leak into
     * another. How the argument is stored depends on kind: some kinds put it in receiver, while
     * kinds 1, 5, 6, 8 and 9 drop it and copy the captured receiver instead.
     */
    override fun create(value: Any?, completion: Continuation<*>?): Continuation<*> {
        val continuation = completion as Continuation<Any?>?
        return when (kind.toInt()) {
            // For kind 0 the argument is the SharingCommand that invokeSuspend switches on.
            0 -> `FlowKt__ShareKt$launchSharing$1$2`(upstream as Flow<*>, shared as StateFlowImpl<*>, initialValue, continuation).also {
                it.receiver = value
            }
            // These bodies ignore the argument and keep the captured receiver.
            1, 5, 6, 8, 9 -> `FlowKt__ShareKt$launchSharing$1$2`(receiver, initialValue, upstream, shared, continuation, kind)
            // For kind 2 the argument is the function that each DragDelta is passed to.
            2 -> `FlowKt__ShareKt$launchSharing$1$2`(upstream as Ref.ObjectRef<*>, shared, continuation, kind).also {
                it.receiver = value
            }
            // Kinds 3, 4, 7, 10 and 11 take the argument as receiver and keep their other captures
            // unchanged.
            3, 4, 7, 10, 11 -> `FlowKt__ShareKt$launchSharing$1$2`(initialValue, upstream, shared, continuation, kind).also {
                it.receiver = value
            }
            else -> `FlowKt__ShareKt$launchSharing$1$2`(upstream as Ref.ObjectRef<*>, shared, continuation, 12).also {
                it.receiver = (value as ChannelResult<*>).holder
            }
        }
    }

    /**
     * Creates a fresh coroutine for the argument and runs it at once, so the caller gets either
     * the body's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Continuation<Any?>?): Any? {
        val coroutine = create(p1, p2) as `FlowKt__ShareKt$launchSharing$1$2`
        // For kind 4 the body's own return value is not passed back; the caller always receives
        // COROUTINE_SUSPENDED.
        if (kind.toInt() == 4) {
            coroutine.invokeSuspend(Unit)
            return COROUTINE_SUSPENDED
        }
        return coroutine.invokeSuspend(Unit)
    }

    /**
     * Dispatches on kind. Every branch first calls throwOnFailure, so a failed result passed in on
     * resume is rethrown before any further work.
     */
    override fun invokeSuspend(result: Any?): Any? =
        when (kind.toInt()) {
            // Drives the sharing of upstream into the state flow. START collects upstream with
            // impl as the collector and suspends until that collection ends. STOP does nothing.
            // STOP_AND_RESET_REPLAY_CACHE writes initialValue back into the state flow.
            0 -> {
                val impl = shared as StateFlowImpl<Any?>
                when {
                    label -> {
                        ResultKt.throwOnFailure(result)
                        Unit
                    }
                    else -> {
                        ResultKt.throwOnFailure(result)
                        val command = receiver as SharingCommand
                        when (command) {
                            SharingCommand.START -> {
                                // Clears the command before the collection, which may be long, so
                                // the instance does not keep the command referenced while
                                // suspended.
                                receiver = null
                                label = true
                                if ((upstream as Flow<Any?>).collect(impl, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                                Unit
                            }
                            SharingCommand.STOP -> Unit
                            SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                                // When no initial value was given the state cannot be reset, so
                                // this command throws instead of writing the NO_VALUE marker into
                                // the state.
                                if (initialValue === NO_VALUE) {
                                    throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
                                }
                                impl.value = initialValue
                            }
                        }
                    }
                }
            }
            // Animates the Animatable toward the value in receiver, using the spec read from the
            // upstream State, then passes the final animated value to the callback held in the
            // shared State. When the value already equals targetValue, it returns with neither an
            // animation nor a callback.
            1 -> {
                val value = receiver
                val animatable = initialValue as Animatable<Any?, *>
                when {
                    label -> {
                        ResultKt.throwOnFailure(result)
                        val state = shared as State<*>
                        // The callback is read only after the animation finishes, so the State's
                        // latest value is used. A null callback is skipped.
                        val callback = state.value as Function1<Any?, Unit>?
                        callback?.invoke(animatable.value)
                        Unit
                    }
                    else -> {
                        ResultKt.throwOnFailure(result)
                        if (value == animatable.targetValue) {
                            Unit
                        } else {
                            val state = upstream as State<*>
                            // The spec is read at the moment the animation starts, so a later
                            // change to the State does not affect an animation already running.
                            val animSpec = state.value as AnimationSpec<Any?>
                            label = true
                            if (Animatable.`animateTo$default`(animatable, value, animSpec, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            val state2 = shared as State<*>
                            val callback = state2.value as Function1<Any?, Unit>?
                            callback?.invoke(animatable.value)
                            Unit
                        }
                    }
                }
            }
            // Runs a drag loop. ref.element holds the current event; each DragDelta is passed to
            // the function, then the next event is received from the ScrollableNode's channel. The
            // loop ends on a DragStopped or DragCancelled event.
            2 -> {
                val ref = upstream as Ref.ObjectRef<Any?>
                var function: Function1<Any?, Unit>
                // On resume, the function and ref are read back from the fields where they were
                // saved before the receive call. The received event is written into the ref stored
                // in initialValue, which is the same object as upstream's ref.
                if (label) {
                    val tmp = initialValue as Ref.ObjectRef<Any?>
                    function = receiver as Function1<Any?, Unit>
                    ResultKt.throwOnFailure(result)
                    tmp.element = result as DragEvent
                } else {
                    ResultKt.throwOnFailure(result)
                    function = receiver as Function1<Any?, Unit>
                }
                while (true) {
                    val element = ref.element
                    // The stop check comes before the delta check, so an end event ends the loop
                    // without being passed to the function.
                    if (element is DragEvent.DragStopped || element is DragEvent.DragCancelled) {
                        break
                    }
                    val dragEvent = element as? DragEvent.DragDelta
                    if (dragEvent != null) {
                        function.invoke(dragEvent)
                    }
                    val channel = (shared as ScrollableNode).channel
                    ref.element = if (channel == null) null else {
                        // Locals do not survive a suspension, so the function and the ref are kept
                        // in fields for the resumed branch at the top of this body.
                        this.receiver = function
                        this.initialValue = ref
                        label = true
                        val received = channel.receive(this)
                        if (received == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        received as DragEvent
                    }
                }
                Unit
            }
            // Runs awaitEachGesture on the PointerInputScope. The per-gesture block is built from
            // the receiver's coroutine scope, a new PressGestureScopeImpl wrapping that same
            // pointer scope, and the two captured functions. The body returns Unit once
            // awaitEachGesture returns.
            3 -> {
                val pointerInputScope = (initialValue as PointerInputScope)
                if (label) {
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    val scope = (receiver as CoroutineScope)
                    // One PressGestureScopeImpl is created here and shared by every gesture in
                    // this run.
                    val pressScope = (PressGestureScopeImpl(pointerInputScope))
                    val block = `TapGestureDetectorKt$detectTapGestures$2$1`(
                        scope,
                        pressScope,
                        (upstream as Function3<*, *, *, *>),
                        (shared as Function1<*, *>),
                        null
                    )
                    label = true
                    if (ForEachGestureKt.awaitEachGesture(pointerInputScope, block, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                Unit
            }
            // Runs a block inside coroutineScope, built from the text input session in receiver
            // and the captured function, adapter and node. When that scope finishes, either
            // directly or after a resume, it calls m$4 and returns null.
            4 -> {
                when (label) {
                    false -> {
                        ResultKt.throwOnFailure(result)
                        val session = (receiver as AndroidPlatformTextInputSession)
                        val block = `RealImageLoader$executeMain$result$1`(
                            session,
                            initialValue as Function1<*, *>,
                            upstream as AndroidLegacyPlatformTextInputServiceAdapter,
                            shared as LegacyAdaptingPlatformTextInputModifierNode,
                            null,
                            5.toByte()
                        )
                        label = true
                        if (DelayKt.coroutineScope(block, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    true -> {
                        ResultKt.throwOnFailure(result)
                    }
                }
                `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$4`()
                null
            }
            // Runs the recomposer while it is tied to a lifecycle. It first gives the
            // MotionDurationScaleImpl in the receiver ref, if there is one, a scope built on the
            // recomposer's effect context. It then runs the recompose-and-apply block with the
            // broadcast frame clock in the context. The observer is removed from the owner's
            // lifecycle on every exit path.
            5 -> {
                val observer = shared as `WindowRecomposer_androidKt$createLifecycleAwareWindowRecomposer$2`
                val owner = upstream as LifecycleOwner
                val recomposer = initialValue as Recomposer
                when (label) {
                    false -> {
                        ResultKt.throwOnFailure(result)
                        val scope = (receiver as Ref.ObjectRef<MotionDurationScaleImpl?>).element
                        scope?.coroutineScope = DelayKt.CoroutineScope(recomposer.effectCoroutineContext)
                        try {
                            label = true
                            val block = `Recomposer$runRecomposeAndApplyChanges$2`(recomposer, null)
                            // The frame clock is read from this coroutine's context before
                            // withContext switches the context to the recomposer's clock.
                            val clock: BroadcastFrameClock = Updater.getMonotonicFrameClock(context)
                            val outcome = DelayKt.withContext(
                                recomposer.broadcastFrameClock,
                                `RealImageLoader$executeMain$result$1`(recomposer, block, clock, null, 6.toByte()),
                                this
                            )
                            if (outcome === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        } catch (th: Throwable) {
                            owner.lifecycle.removeObserver(observer)
                            throw th
                        }
                        owner.lifecycle.removeObserver(observer)
                        Unit
                    }
                    true -> {
                        // A resume with a failed result also removes the observer before the
                        // failure goes further.
                        try {
                            ResultKt.throwOnFailure(result)
                        } catch (th: Throwable) {
                            owner.lifecycle.removeObserver(observer)
                            throw th
                        }
                        owner.lifecycle.removeObserver(observer)
                        Unit
                    }
                }
            }
            // Serves a scroll-capture image request. The Android Rect is copied edge by edge into
            // an IntRect, for example Rect(0, 10, 100, 200) becomes IntRect(0, 10, 100, 200). The
            // callback's suspending request gives back an IntRect, which is turned into an Android
            // Rect again and given to the consumer.
            6 -> {
                val composeScrollCaptureCallback = (receiver as ComposeScrollCaptureCallback)
                val session = (initialValue as ScrollCaptureSession)
                val rect = (upstream as android.graphics.Rect)
                val outcome: Any?
                when (label) {
                    false -> {
                        ResultKt.throwOnFailure(result)
                        val rect1 = IntRect(
                            rect.left,
                            rect.top,
                            rect.right,
                            rect.bottom
                        )
                        label = true
                        outcome = composeScrollCaptureCallback.onScrollCaptureImageRequest(
                            session,
                            rect1,
                            this
                        )
                        if (outcome == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    else -> {
                        ResultKt.throwOnFailure(result)
                        // On resume, the result itself is the IntRect that the request returned.
                        outcome = result
                    }
                }
                (shared as Consumer<Rect>).accept(ColorKt.toAndroidRect(outcome as IntRect))
                Unit
            }
            // Switches to the main dispatcher's immediate variant and runs the repeat-on-lifecycle
            // block there. The block is built from the lifecycle, the target state, the receiver
            // scope and the shared block.
            7 -> {
                when (label) {
                    false -> {
                        ResultKt.throwOnFailure(result)
                        val scope = (receiver as CoroutineScope)
                        val immediate = MainDispatcherLoader.dispatcher.immediate
                        val block = `RepeatOnLifecycleKt$repeatOnLifecycle$3$1`(
                            (initialValue as Lifecycle),
                            (upstream as Lifecycle.State),
                            scope,
                            (shared as `DataStoreImpl$data$1`),
                            null,
                            0.toByte()
                        )
                        label = true
                        if (DelayKt.withContext(immediate, block, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        Unit
                    }
                    true -> {
                        ResultKt.throwOnFailure(result)
                        Unit
                    }
                }
            }
            // Starts catch-up playback of a past program. It suspends once to read the first
            // PlaylistConfig from the settings flow, then builds a timeshift URL, but only for a
            // channel that has archive days and whose id has the prefix. If a URL was built, it
            // publishes it as the now-playing item and invokes the shared callback; otherwise
            // nothing happens.
            8 -> {
                val liveChannel: com.dorvivio.apptv.data.model.Channel = upstream as Channel
                val vm: LiveBrowserViewModel = receiver as LiveBrowserViewModel
                val program: Program = initialValue as Program
                val outcome = if (label) {
                    ResultKt.throwOnFailure(result)
                    result
                } else {
                    ResultKt.throwOnFailure(result)
                    val flow = vm.settings.config
                    label = true
                    val first = StateFlowKt.first(flow, this)
                    if (first == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    first
                }
                val config = outcome as PlaylistConfig
                // Whole minutes between the program's start and stop. For example, a program from
                // 20:00 to 21:30 gives 5,400,000 ms / 60000 = 90. Integer division truncates, so a
                // 30-second program gives 0, which is raised to 1 when the URL is built.
                val durationMin: kotlin.Int = ((program.stop.toEpochMilli() - program.start.toEpochMilli()) / 60000L).toInt()
                val startMs: kotlin.Long = program.start.toEpochMilli()
                var url: String? = null
                val clean: String = liveChannel.id
                if (liveChannel.archiveDays > 0 && clean.startsWith("xt:")) {
                    val streamId: String = StringsKt.removePrefix(clean, "xt:")
                    // SimpleDateFormat uses the device's default time zone. Locale.US keeps the
                    // digits in ASCII, so a start at 20:05 ends with "20-05".
                    val startStr: String = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(Date(startMs))
                    // Builds base/timeshift/user/password/minutes/start/streamId.ts. The username
                    // and password are form-encoded with UTF-8, so a space becomes "+".
                    url = buildString {
                        append(config.getNormalizedBaseUrl())
                        append("/timeshift/")
                        append(URLEncoder.encode(config.username, "UTF-8"))
                        append("/")
                        append(URLEncoder.encode(config.password, "UTF-8"))
                        append("/")
                        append(if (durationMin < 1) 1 else durationMin)
                        append("/")
                        append(startStr)
                        append("/")
                        append(streamId)
                        append(".ts")
                    }
                }
                if (url != null) {
                    // The item's key joins the channel id with the start time in epoch seconds, so
                    // the same program on the same channel always gets the same key.
                    vm.vodRepo.nowPlaying.updateState(null, NowPlayingVod(
                        "catchup:" + clean + ":" + program.start.getEpochSecond(),
                        "⏮ ".plus(program.title),
                        url,
                        true,
                    ))
                    (shared as Function0<*>).invoke()
                }
                Unit
            }
            // Waits 6000 ms, then sets the upstream flag, but only if the receiver flag is true,
            // both the upstream and initialValue flags are false, and the video output setting is
            // AUTO. If any of these checks fails, it returns at once without waiting.
            9 -> {
                val mutableState1 = (upstream as MutableState<Boolean>)
                val mutableState2 = initialValue as MutableState<Boolean>
                if (label) {
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    val state2 = shared as MutableState<PlaybackSettings>
                    val playbackSettings: PlaybackSettings = state2.value
                    val active = (receiver as MutableState<Boolean>)
                    if (!active.value || mutableState2.value || mutableState1.value ||
                        playbackSettings.videoOutput != VideoOutput.AUTO) {
                        return Unit
                    }
                    label = true
                    if (DelayKt.delay(6000L, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                // initialValue is checked again after the delay because it can change while the
                // coroutine waits; if it became true, upstream is left unchanged.
                if (!mutableState2.value) {
                    mutableState1.value = true
                }
                Unit
            }
            // Moves focus. If the initialValue flag is false, focus is requested on the shared
            // requester at once. Otherwise the body waits 80 ms and requests focus on the upstream
            // requester. Any exception from requestFocus is caught and ignored in both cases.
            10 -> {
                val uiScope = (receiver as CoroutineScope)
                if (label) {
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    val uiStarted = initialValue as MutableState<Boolean>
                    if (!uiStarted.value) {
                        val immediate = shared as FocusRequester
                        try {
                            immediate.requestFocus()
                        } catch (th: Throwable) {
                        }
                        return Unit
                    }
                    this.receiver = uiScope
                    this.label = true
                    if (DelayKt.delay(80L, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                val requester = upstream as FocusRequester
                try {
                    requester.requestFocus()
                } catch (th: Throwable) {
                }
                Unit
            }
            // Asks the player's settings store to remember the stream URL and title. Any
            // exception, whether thrown by the call itself or delivered later as a failed resume
            // result, is caught and ignored, and the body returns Unit.
            11 -> {
                when {
                    label -> {
                        try {
                            ResultKt.throwOnFailure(result)
                        } catch (th: Throwable) {
                        }
                        Unit
                    }
                    else -> {
                        ResultKt.throwOnFailure(result)
                        val playerViewModel = initialValue as PlayerViewModel
                        val streamUrl = upstream as String
                        val title = shared as String
                        try {
                            val settings: SettingsStore = playerViewModel.settings
                            // receiver is cleared before suspending so the instance does not keep
                            // the argument referenced while the store call runs.
                            receiver = null
                            label = true
                            if (settings.rememberSource(streamUrl, title, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        } catch (th: Throwable) {
                        }
                        Unit
                    }
                }
            }
            else -> {
                // Handles one channel result for a combine-style loop. A received value is stored
                // in the upstream ref, and the body returns. On a failure, a close with a cause
                // rethrows that cause. Otherwise any pending value in the ref is emitted to the
                // shared collector, with the NULL marker turned into a real null, and the ref is
                // then set to DONE.
                val channelResult = receiver
                val objectRef = if (label) {
                    val tmp = initialValue as Ref.ObjectRef<Any?>
                    ResultKt.throwOnFailure(result)
                    tmp
                } else {
                    ResultKt.throwOnFailure(result)
                    val tmp = upstream as Ref.ObjectRef<Any?>
                    // A successful receive only replaces the pending element; nothing is emitted
                    // on this path and DONE is not set.
                    if (channelResult !is ChannelResult.Failed) {
                        tmp.element = channelResult
                        return Unit
                    }
                    tmp
                }
                if (channelResult is ChannelResult.Failed) {
                    val closed = channelResult as? ChannelResult.Closed
                    if (closed != null) {
                        val th3 = closed.cause
                        if (th3 != null) {
                            throw th3
                        }
                    }
                    val element2 = objectRef.element
                    if (element2 != null) {
                        // A value equal to the NULL marker stands for a real null, so the
                        // collector receives null; for example, a pending NULL is emitted as null.
                        val value2 = if (element2 !== CombineKt.NULL) element2 else null
                        val collector = shared as FlowCollector<Any?>
                        // Clearing receiver means that on resume channelResult reads null. The
                        // failure branch is then skipped, and only the DONE write below runs.
                        receiver = null
                        initialValue = objectRef
                        label = true
                        if (collector.emit(value2, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                }
                // Reached only after a failed or closed result, whether or not anything was
                // emitted, so DONE marks that no more values will come.
                objectRef.element = CombineKt.DONE
                Unit
            }
        }
}
