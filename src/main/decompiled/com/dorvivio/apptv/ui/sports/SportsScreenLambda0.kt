/*
 * Puts three unrelated one-argument callbacks behind one class and picks one by classId, which
 * each secondary constructor sets. Id 0 fills a lazy list with the agenda row followed by one row
 * per sport. Id 1 places measured children inside a box. Id 2 inflates and sets up the video
 * player view. Each branch casts its slots and its argument back to the types its constructor
 * took, so any change to a constructor's slot order must be made in the matching branch as well.
 */
package com.dorvivio.apptv.ui.sports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.BoxMeasurePolicy
import androidx.compose.foundation.layout.placeInBox
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.media3.ui.PlayerView
import coil.util.ContinuationCallback
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.VodPlayerLambda23
import com.dorvivio.apptv.ui.catalog.VodPlayerLambda27
import com.dorvivio.apptv.ui.catalog.VodPlayerLambda28
import com.dorvivio.apptv.ui.catalog.VodPlayerLambda30
import com.dorvivio.apptv.ui.home.HomeRailItemsLambda3
import okhttp3.internal.`LinkedTags$$ExternalSyntheticLambda0`
import kotlin.jvm.internal.Ref

/** Shared body of several one-argument lambdas; [classId] selects which one runs. */
class SportsScreenLambda0 private constructor(val classId: Byte, val slot0: Any?, val slot1: Any?, val slot2: Any?, val slot3: Any?, val slot4: Any?, val slot5: Any?) : (Any?) -> Any? {
    /**
     * Stores the states out of argument order: secondListenerState goes to slot0, gotoState to
     * slot1, thirdListenerState to slot2, nextState to slot3, syncState to slot4 and
     * firstListenerState to slot5. The else branch reads them back by the same map.
     */
    constructor(
        gotoState: MutableState<*>,
        nextState: MutableState<*>,
        syncState: MutableState<*>,
        firstListenerState: MutableState<*>,
        secondListenerState: MutableState<*>,
        thirdListenerState: MutableState<*>,
    ) : this(2.toByte(), secondListenerState, gotoState, thirdListenerState, nextState, syncState, firstListenerState)
    constructor(
        requester: FocusRequester,
        state: MutableState<SportsState>,
        model: SportsViewModel,
        pinAuthed: MutableState<Boolean>,
        pinDialogFor: MutableState<String?>,
        dateMenuFor: MutableState<String?>,
    ) : this(0.toByte(), requester, state, model, pinAuthed, pinDialogFor, dateMenuFor)
    /**
     * policy is stored in slot2 and scope in slot3, the reverse of their argument order; branch 1
     * reads them from those slots.
     */
    constructor(
        placeables: Array<Placeable>,
        measurables: List<*>,
        scope: MeasureScope,
        boxWidth: Ref.IntRef,
        boxHeight: Ref.IntRef,
        policy: BoxMeasurePolicy,
    ) : this(1.toByte(), placeables, measurables, policy, scope, boxWidth, boxHeight)

    /**
     * The argument is a LazyListIntervalContent for id 0, a Placeable.PlacementScope for id 1 and
     * an Android Context otherwise. The first two branches return Unit, and the third returns the
     * PlayerView.
     */
    override fun invoke(it: Any?): Any? = when (classId.toInt()) {
        0 -> {
            val requester = slot0 as FocusRequester
            val state = slot1 as MutableState<SportsState>
            val model = slot2 as SportsViewModel
            val pinAuthed = slot3 as MutableState<Boolean>
            val pinDialogFor = slot4 as MutableState<String?>
            val dateMenuFor = slot5 as MutableState<String?>
            val lazyListScope = it as LazyListIntervalContent
            val agendaItem = SportsAgendaItemLambda29(requester, state, model, pinAuthed, pinDialogFor, dateMenuFor)
            // The agenda row is added before the sport rows under a fixed key, so it sits above
            // them and keeps its identity when the list changes.
            lazyListScope.item(
                key = "::agenda",
                content = ComposableLambdaImpl(1046767268, true, agendaItem),
            )
            // The sport rows come from the state as it is when this builder runs; three sports
            // yield three items after the agenda row, each given key and content-type callbacks
            // built over the same list.
            val list = state.value.sports
            val keyLambda = `LinkedTags$$ExternalSyntheticLambda0`(20.toByte())
            val size = list.size
            val key = ContinuationCallback(keyLambda, list, 27.toByte())
            val contentType = HomeRailItemsLambda3(list, 15.toByte())
            val itemContent = SportsItemsLambda4(list, requester, state, model, pinAuthed, pinDialogFor, dateMenuFor)
            lazyListScope.items(size, key, contentType, ComposableLambdaImpl(802480018, true, itemContent))
            Unit
        }
        1 -> {
            val placeables = slot0 as Array<Placeable>
            val measurables = slot1 as List<*>
            val scope = slot3 as MeasureScope
            val boxWidth = slot4 as Ref.IntRef
            val boxHeight = slot5 as Ref.IntRef
            val policy = slot2 as BoxMeasurePolicy
            val placementScope = it as Placeable.PlacementScope
            val n = placeables.size
            var yIndex = 0
            // yIndex advances with i, so placeable i is placed using measurable i. measurables
            // must therefore hold at least as many entries as placeables, and each child is placed
            // against the box size held in the two IntRefs at placement time.
            for (i in 0..<n) {
                val placeable = placeables[i]
                placementScope.placeInBox(
                    placeable,
                    measurables[yIndex] as Measurable,
                    scope.layoutDirection,
                    boxWidth.element,
                    boxHeight.element,
                    policy.alignment,
                )
                yIndex++
            }
            Unit
        }
        else -> {
            val gotoState = slot1 as MutableState<*>
            val nextState = slot3 as MutableState<*>
            val syncState = slot4 as MutableState<*>
            val firstListenerState = slot5 as MutableState<*>
            val secondListenerState = slot0 as MutableState<*>
            val thirdListenerState = slot2 as MutableState<*>
            val context = it as Context
            // The view is inflated with no parent, so its layout params are set here by hand to
            // fill the host in both directions.
            val view = LayoutInflater.from(context).inflate(R.layout.player_view_vod, null)
            val playerView = view as PlayerView
            playerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            playerView.useController = true
            playerView.controllerShowTimeoutMs = 5000
            playerView.keepScreenOn = true
            // Each optional DVR button is wired only if the inflated layout contains it, because
            // the safe call skips a missing view. The four seek buttons share one handler class,
            // told apart by ids 0 to 3.
            playerView.findViewById<View>(R.id.dvr_back5)?.setOnClickListener(VodPlayerLambda23(playerView, 0.toByte()))
            playerView.findViewById<View>(R.id.dvr_back30)?.setOnClickListener(VodPlayerLambda23(playerView, 1.toByte()))
            playerView.findViewById<View>(R.id.dvr_fwd30)?.setOnClickListener(VodPlayerLambda23(playerView, 2.toByte()))
            playerView.findViewById<View>(R.id.dvr_fwd5)?.setOnClickListener(VodPlayerLambda23(playerView, 3.toByte()))
            playerView.findViewById<View>(R.id.dvr_goto)?.setOnClickListener(VodPlayerLambda27(playerView, gotoState))
            playerView.findViewById<View>(R.id.dvr_next)?.setOnClickListener(VodPlayerLambda28(nextState, 0.toByte()))
            playerView.findViewById<View>(R.id.dvr_sync)?.setOnClickListener(VodPlayerLambda28(syncState, 1.toByte()))
            playerView.setShowSubtitleButton(true)
            playerView.isFocusable = true
            playerView.isFocusableInTouchMode = true
            playerView.setControllerVisibilityListener(
                VodPlayerLambda30(playerView, firstListenerState, secondListenerState, thirdListenerState)
            )
            // Focus is requested only after the view has been marked focusable, since a view that
            // is not focusable cannot take focus.
            playerView.requestFocus()
            playerView
        }
    }
}
