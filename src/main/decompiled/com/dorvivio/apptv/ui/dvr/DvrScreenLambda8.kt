/*
 * Six no-argument actions share this class, picked by classId. Branch 0 plays a recording and then
 * runs onPlay, 1 restarts a float animation when its bounds change, and 2 updates a DialogWrapper.
 * Branch 3 publishes an SMB entry as now playing, 4 launches a coroutine in the live browser's
 * view model, and any other value resets a group of states. The constructors fill the four untyped
 * slots in varying orders, and each branch casts them back to the types it expects.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWrapper
import androidx.room.util.`KClassUtil$$ExternalSyntheticOutline1`
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.`FlowKt__ShareKt$launchSharing$1$2`
import kotlinx.coroutines.launch

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.dvr.SmbEntry
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel

/** Several lambdas sharing one class; [classId] selects which body runs. */
class DvrScreenLambda8(
    val vm: Any?,
    val item: Any?,
    val onPlay: Any?,
    val viewing: Any?,
    val classId: Byte,
) : Function0<Unit> {

    /**
     * The fields receive indexState, flagState, counterState and state, in that order, with
     * classId 5, which reaches the reset branch.
     */
    constructor(
        state: MutableState<*>,
        indexState: MutableState<*>,
        flagState: MutableState<*>,
        counterState: MutableState<*>,
    ) : this(indexState, flagState, counterState, state, 5)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                val model = vm as DvrViewModel
                val entity = item as RecordingEntity
                val function = onPlay as Function0<*>
                val state = viewing as MutableState<Any?>
                // Passes true, where the recording branch of DvrScreenLambda5 passes false. onPlay
                // runs only after play returns, and the viewing state is cleared last.
                model.play(entity, true)
                function.invoke()
                state.value = null
            }
            1 -> {
                val initial = vm as Float
                val animationState = item as TransitionAnimationState<Float, AnimationVector1D>
                val target = onPlay as Float
                val spec = viewing as InfiniteRepeatableSpec<Float>
                // Acts only when initial or target differs from the current pair, so repeated
                // calls with the same values leave a running animation alone. When it does act, it
                // rebuilds the TargetBasedAnimation from the spec, marks the parent transition as
                // needing a refresh and lets the animation start on the next frame.
                if (initial != animationState.initialValue || target != animationState.targetValue) {
                    animationState.initialValue = initial
                    animationState.targetValue = target
                    animationState.animation =
                        TargetBasedAnimation(spec, Float.VectorConverter, initial, target, null)
                    animationState.`this$0`.`refreshChildNeeded$delegate`.value = true
                    animationState.isFinished = false
                    animationState.startOnTheNextFrame = true
                }
            }
            2 -> (vm as DialogWrapper).updateParameters(
                onPlay as Function0<Unit>,
                item as DialogProperties,
                viewing as LayoutDirection
            )
            3 -> {
                val model = vm as DvrViewModel
                val entry = item as SmbEntry
                val function = onPlay as Function0<*>
                val state = viewing as MutableState<Any?>
                val nowPlaying = model.vodRepo.nowPlaying
                val name = entry.name
                // The first field of NowPlayingVod is "smb:" plus the entry name; for example,
                // name "a.ts" gives "smb:a.ts". The URL is taken from the entry unchanged.
                val vod = NowPlayingVod("smb:" + name, name, entry.url)
                nowPlaying.value = vod
                function.invoke()
                state.value = null
            }
            4 -> {
                val model = vm as LiveBrowserViewModel
                val channel = item as Channel
                val program = viewing as Program
                val function = onPlay as Function0<*>
                // The work runs in viewModelScope, so invoke returns before it completes. The
                // model, program, channel and onPlay are all handed to the coroutine body.
                model.viewModelScope.launch(
                    block = `FlowKt__ShareKt$launchSharing$1$2`(model, program, channel, function, null, 8)
                        as suspend CoroutineScope.() -> Unit
                )
            }
            else -> {
                val state = viewing as MutableState<Any?>
                val indexState = vm as MutableState<Any?>
                val flagState = item as MutableState<Any?>
                val counterState = onPlay as MutableState<Any?>
                // state and indexState go back to 0 and flagState to false, and then
                // counterState's number is passed with 1 to the shared helper.
                state.value = 0
                indexState.value = 0
                flagState.value = false
                `KClassUtil$$ExternalSyntheticOutline1`.m(counterState.value as Number, 1, counterState)
            }
        }
    }

    /**
     * properties land in item and onDismissRequest in onPlay, which matches what branch 2 reads.
     */
    constructor(
        wrapper: DialogWrapper,
        onDismissRequest: Function0<Unit>,
        properties: DialogProperties,
        layoutDirection: LayoutDirection,
    ) : this(wrapper, properties, onDismissRequest, layoutDirection, 2)

    constructor(
        model: LiveBrowserViewModel,
        channel: Channel,
        program: Program,
        function: Function0<Unit>,
    ) : this(model, channel, function, program, 4)
}
