/*
 * Bundles twelve unrelated callback bodies into one Function1, where classId picks the branch that
 * invoke runs. The five captured values sit in first through fifth, and each branch casts them
 * back to its own types. The branches cover several jobs: filling lazy lists for the recordings
 * and live-category screens, registering an activity result callback, summing mouse-wheel deltas,
 * drawing a text cursor, filling an IME request, attaching a popup, splitting a navigation back
 * stack, applying an audio offset, dispatching on an app section, and attaching network and player
 * listeners. The two typed constructors fix classId themselves, while the general one takes it
 * from its last argument and stores its arguments in a different slot order. Most branches return
 * Unit; branch 2 returns a Boolean, and branches 1, 5, 10 and the last one return a new object
 * built from what they registered.
 */
package com.dorvivio.apptv.ui.dvr

import android.app.UiModeManager
import android.content.Context
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import androidx.activity.`ComponentActivity$activityResultRegistry$1`
import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.activity.compose.ActivityResultLauncherHolder
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.`ActivityResultRegistry$register$3`
import androidx.compose.foundation.gestures.ForEachGestureKt
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.material3.`TextKt$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.node.HitTestResultKt
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.DpKt
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.core.os.BundleCompat
import androidx.datastore.core.`SimpleActor$$ExternalSyntheticLambda0`
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.`NavHostKt$NavHost$lambda$28$0$$inlined$onDispose$1`
import androidx.navigation.internal.NavControllerImpl

import coil.disk.`DiskLruCache$$ExternalSyntheticLambda1`
import coil.util.ContinuationCallback
import coil.util.`_Utils$$ExternalSyntheticBUOutline0`

import com.dorvivio.apptv.MainActivityLambda
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.ui.catalog.VodPlayerViewModel
import com.dorvivio.apptv.ui.catalog.VodPlayerViewModelSaveAudioOffset
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.common.WidgetsLambda
import com.dorvivio.apptv.ui.home.RailItemsLambda3
import com.dorvivio.apptv.ui.home.RailItemsLambda4
import com.dorvivio.apptv.ui.live.LiveBrowserState
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel
import com.dorvivio.apptv.ui.player.PlayerCallback
import com.dorvivio.apptv.ui.player.PlayerListener
import com.dorvivio.apptv.ui.sports.AgendaItemsLambda
import com.dorvivio.apptv.util.AudioSyncControl

import java.text.SimpleDateFormat

import kotlin.ExceptionsKt
import kotlin.jvm.internal.Ref
import kotlin.sequences.ConstrainedOnceSequence
import kotlin.sequences.DistinctSequence

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelayKt

import okhttp3.internal.`LinkedTags$$ExternalSyntheticLambda0`
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * Shared function object for several screen callbacks; [classId] selects the one that runs.
 */
class DvrScreenLambda : Function1<Any?, Any?> {
    /**
     * These are untyped slots whose meaning depends entirely on classId. A value stored for one
     * branch is cast to a different type by any other branch, so a mismatched slot fails at the
     * cast.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val classId: Byte

    /**
     * This constructor takes classId from b and does not store its arguments in order. obj4 goes
     * to third, obj5 to fourth and obj3 to fifth, so a branch that reads third gets the caller's
     * fourth argument.
     */
    constructor(obj: Any?, obj2: Any?, obj3: Any?, obj4: Any?, obj5: Any?, b: Byte) {
        this.first = obj
        this.second = obj2
        this.third = obj4
        this.fourth = obj5
        this.fifth = obj3
        this.classId = b
    }

    /**
     * Builds the recordings-list callback with classId 0. Branch 0 passes state, function and both
     * date formats to the recording rows, and passes function1 to the SMB file rows.
     */
    constructor(
        state: DvrState,
        function: Function1<*, *>,
        format: SimpleDateFormat,
        format1: SimpleDateFormat,
        function1: Function1<*, *>
    ) {
        this.classId = 0
        this.first = state
        this.second = function
        this.third = format
        this.fourth = format1
        this.fifth = function1
    }

    /**
     * Builds the IME request filler with classId 4. Here the adapter lands in fifth and the action
     * callback in second, which is exactly where branch 4 reads them.
     */
    constructor(
        value: TextFieldValue,
        adapter: AndroidLegacyPlatformTextInputServiceAdapter,
        options: ImeOptions,
        editCommand: `SimpleActor$$ExternalSyntheticLambda0`,
        function: Function1<*, *>
    ) {
        this.classId = 4
        this.first = value
        this.fifth = adapter
        this.third = options
        this.fourth = editCommand
        this.second = function
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun invoke(obj: Any?): Any? {
        // Ids 0 through 10 each have a branch, and every other id falls into the final else
        // branch. A new id therefore needs both a constructor call that fills the slots its branch
        // reads and a new case here.
        return when (classId.toInt()) {
            0 -> {
                val dvrState = first as DvrState
                val function1 = second as Function1<Any?, Any?>
                val simpleDateFormat = third as SimpleDateFormat
                val simpleDateFormat2 = fourth as SimpleDateFormat
                val function12 = fifth as Function1<Any?, Any?>
                // The receiver is the lazy list scope. Items appear in call order, so recordings
                // always come before the SMB section.
                val lazyListIntervalContent = obj as LazyListIntervalContent
                val list = dvrState.recordings
                val mainActivityLambda = MainActivityLambda(28)
                val size = list.size
                // Declares one row per recording. The same list is passed to the two per-index
                // callbacks and to the row content, so all three read the list captured from
                // dvrState.
                lazyListIntervalContent.items(size, ContinuationCallback(mainActivityLambda, list, 12), RailItemsLambda3(list, 5), ComposableLambdaImpl(802480018, true, RecordingsListItemsLambda(list, function1, simpleDateFormat, simpleDateFormat2, 0)))
                val list2 = dvrState.smbFiles
                // The SMB header and its rows are added only when at least one SMB file exists, so
                // an empty list produces neither a header nor rows.
                if (!list2.isEmpty()) {
                    // The fixed key smb-header gives the header item a stable identity within the
                    // lazy list.
                    LazyListIntervalContent.`item$default`(lazyListIntervalContent, "smb-header", DvrScreenKt.smbHeaderContent, 2)
                    val mainActivityLambda2 = MainActivityLambda(29)
                    val size2 = list2.size
                    lazyListIntervalContent.items(size2, ContinuationCallback(mainActivityLambda2, list2, 13), RailItemsLambda3(list2, 6), ComposableLambdaImpl(802480018, true, RailItemsLambda4(list2, function12, 3)))
                }
                Unit
            }
            1 -> {
                // Registers a result callback under the key held in fifth. It then hands over any
                // result that was already waiting for that key.
                val activityResultLauncherHolder = first as ActivityResultLauncherHolder
                val componentActivityRegistry = second as `ComponentActivity$activityResultRegistry$1`
                val str = fifth as String
                val activityResultContract = third as DpKt
                val mutableState = fourth as MutableState<*>
                val backPressedLambda = `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(mutableState, 1)
                val stateRememberUpdatedState = backPressedLambda.`f$0` as MutableState<*>
                val bundle = componentActivityRegistry.pendingResults
                val biMap = componentActivityRegistry.rcToKey
                val map = componentActivityRegistry.parsedPendingResults
                val biMap2 = componentActivityRegistry.keyToRc
                // A request code is picked only when the key has none yet. A key that is
                // registered again keeps its earlier code.
                if (biMap2[str] == null) {
                    // Take the first generated request code that is not in use yet.
                    val textLambda = `TextKt$$ExternalSyntheticLambda0`(5)
                    val iterator = ConstrainedOnceSequence(DistinctSequence(textLambda, `DiskLruCache$$ExternalSyntheticLambda1`(textLambda, 8), 2)).iterator()
                    var number: Number
                    do {
                        if (!iterator.hasNext()) {
                            // If the sequence runs out with every code taken, the helper is called
                            // with this message and the branch returns null without registering
                            // anything.
                            `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$5`("Sequence contains no element matching the predicate.")
                            return null
                        }
                        number = iterator.next() as Number
                    } while (biMap.containsKey(number.toInt()))
                    val iIntValue = number.toInt()
                    // Both maps are written together, so the code-to-key and key-to-code lookups
                    // stay inverse to each other.
                    biMap.put(iIntValue, str)
                    biMap2.put(str, iIntValue)
                }
                // The callback entry for the key is replaced on every call, so later results go to
                // the newest callback.
                componentActivityRegistry.keyToCallback.put(str, ActivityResultRegistry.CallbackAndContract(backPressedLambda, activityResultContract))
                // An already parsed result is delivered once and then removed, so it cannot reach
                // the callback twice.
                if (map.containsKey(str)) {
                    val obj2 = map.get(str)
                    map.remove(str)
                    (stateRememberUpdatedState.value as Function1<Any?, Any?>).invoke(obj2)
                }
                val parcelable: Any?
                if (Build.VERSION.SDK_INT >= 34) {
                    parcelable = BundleCompat.Api33Impl.getParcelable(str, bundle)
                } else {
                    val cls = ActivityResult::class.java
                    val parcelable2: Parcelable? = bundle.getParcelable(str)
                    parcelable = if (cls.isInstance(parcelable2)) parcelable2 else null
                }
                val activityResult = parcelable as ActivityResult?
                if (activityResult != null) {
                    // The raw result is removed before delivery. The contract's parseResult turns
                    // its data and resultCode into the value the callback receives.
                    bundle.remove(str)
                    (stateRememberUpdatedState.value as Function1<Any?, Any?>).invoke(activityResultContract.parseResult(activityResult.data, activityResult.resultCode))
                }
                // The holder gets its launcher only after pending results have been handled. The
                // object built from the holder becomes this branch's return value.
                activityResultLauncherHolder.launcher = `ActivityResultRegistry$register$3`(componentActivityRegistry, str, activityResultContract)
                `AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`(activityResultLauncherHolder, 1)
            }
            2 -> {
                // Folds the mouse-wheel deltas that are waiting into a running total. The result
                // says whether anything was waiting.
                val mouseWheelScrollingLogic = first as MouseWheelScrollingLogic
                val objectRef = second as Ref.ObjectRef<Any?>
                val floatRef = fifth as Ref.FloatRef
                val scrollingLogic = third as ScrollingLogic
                val booleanRef = fourth as Ref.BooleanRef
                val fFloatValue = obj as Float
                // Combines everything queued in the channel into one delta. A null result means
                // nothing was queued, and it also becomes this branch's false result.
                val mouseWheelScrollDeltaSumOrNull = MouseWheelScrollingLogic.sumOrNull(mouseWheelScrollingLogic.channel)
                if (mouseWheelScrollDeltaSumOrNull != null) {
                    val velocityTracker = mouseWheelScrollingLogic.velocityTracker
                    val timeMillis = mouseWheelScrollDeltaSumOrNull.timeMillis
                    // value packs two floats: the high 32 bits hold the first axis and the low 32
                    // bits the second. Each axis feeds its own one-dimensional tracker with the
                    // same timestamp.
                    val value = mouseWheelScrollDeltaSumOrNull.value
                    (velocityTracker.values as VelocityTracker1D).addDataPoint(Float.fromBits((value shr 32).toInt()), timeMillis)
                    (velocityTracker.referenceQueue as VelocityTracker1D).addDataPoint(Float.fromBits((value and 0xffffffffL).toInt()), timeMillis)
                    // objectRef keeps the running total across calls. floatRef is recomputed from
                    // that total after any reversal and after projection onto a single axis.
                    val mouseWheelScrollDeltaPlus = (objectRef.element as MouseWheelScrollingLogic.MouseWheelScrollDelta).plus(mouseWheelScrollDeltaSumOrNull)
                    objectRef.element = mouseWheelScrollDeltaPlus
                    floatRef.element = scrollingLogic.toSingleAxisDeltaFromAngle_k_4lQ0M(scrollingLogic.reverseIfNeeded_MK_Hz9U(mouseWheelScrollDeltaPlus.value))
                    // booleanRef records whether the gap between the new total and the incoming
                    // float is more than what isLowScrollingDelta treats as low.
                    booleanRef.element = !ForEachGestureKt.isLowScrollingDelta(floatRef.element - fFloatValue)
                }
                mouseWheelScrollDeltaSumOrNull != null
            }
            3 -> {
                // Draws the node's content first and then a vertical cursor line over it, faded by
                // the animated cursor alpha.
                val cursorAnimationState = first as CursorAnimationState
                val offsetMapping = second as OffsetMapping
                val textFieldValue = fifth as TextFieldValue
                val legacyTextFieldState = third as LegacyTextFieldState
                val solidColor = fourth as SolidColor
                val layoutNodeDrawScope = obj as LayoutNodeDrawScope
                layoutNodeDrawScope.drawContent()
                val canvasDrawScope = layoutNodeDrawScope.canvasDrawScope
                val fFloatValue2 = cursorAnimationState.`cursorAlpha$delegate`.getFloatValue()
                // When the alpha is zero, no layout lookup or painting is done at all.
                if (fFloatValue2 != 0.0f) {
                    // The selection's high 32 bits give the offset, which is mapped into
                    // transformed text before the cursor rectangle is looked up. Without a layout
                    // result, an empty rectangle at the origin is used.
                    val iOriginalToTransformed = offsetMapping.originalToTransformed((textFieldValue.selection shr 32).toInt())
                    val value = legacyTextFieldState.getLayoutResult()
                    val cursorRect = if (value != null) value.value.getCursorRect(iOriginalToTransformed) else Rect(0.0f, 0.0f, 0.0f, 0.0f)
                    // The stroke width is 2 dp converted to pixels, floored, and never below 1. At
                    // density 1.5 that is 3.0; at density 0.4 it is 0.8, which floors to 0 and is
                    // raised to 1.
                    var fFloor = Math.floor(layoutNodeDrawScope.toPx_0680j_4(2.0f).toDouble()).toFloat()
                    if (fFloor < 1.0f) {
                        fFloor = 1.0f
                    }
                    // Keep the cursor line inside the bounds and snap it to the pixel grid.
                    var left = cursorRect.left + fFloor / 2
                    // The right limit is the canvas width, taken from the packed size's high 32
                    // bits, minus half the stroke.
                    val fIntBitsToFloat = Float.fromBits((canvasDrawScope.getSize_NH_jbRc() shr 32).toInt()) - fFloor / 2
                    if (left > fIntBitsToFloat) {
                        left = fIntBitsToFloat
                    }
                    // The x position is also kept at least half a stroke from the left edge. For
                    // example, a left of 10 with width 3 gives 11.5, and a canvas 100 wide would
                    // cap it at 98.5.
                    val cursorX = if (left < fFloor / 2) fFloor / 2 else left
                    // Odd widths are centred on a half pixel and even widths on a whole pixel.
                    // Width 3 at 11.5 stays 11.5, width 2 at 11.0 stays 11.0, and width 1 at 7.3
                    // becomes 7.5.
                    val fFloor2 = if (fFloor.toInt() % 2 == 1) Math.floor(cursorX.toDouble()).toFloat() + 0.5f else Math.rint(cursorX.toDouble()).toFloat()
                    // Each point packs x into the high 32 bits and y into the low 32 bits. Both
                    // points share x, so the line runs straight down from the rectangle's top to
                    // its bottom.
                    val jFloatToRawIntBits = (fFloor2.toRawBits().toLong() shl 32) or (cursorRect.top.toRawBits().toLong() and 0xffffffffL)
                    val jFloatToRawIntBits2 = (fFloor2.toRawBits().toLong() shl 32) or (cursorRect.bottom.toRawBits().toLong() and 0xffffffffL)
                    val canvas = canvasDrawScope.drawParams.canvas
                    // The stroke paint is cached on the draw scope. It is created and set to
                    // stroke style only the first time, and later frames reuse it.
                    var paint = canvasDrawScope.strokePaint
                    if (paint == null) {
                        paint = ColorKt.Paint()
                        paint.setStyle_k9PVt8s(1)
                        canvasDrawScope.strokePaint = paint
                    }
                    val paintAsFrameworkPaint = paint.internalPaint as Paint
                    // The colour is applied with the current alpha on every draw. Each setting
                    // after that is written only when the cached paint differs from the required
                    // value.
                    solidColor.applyTo_Pq9zytI(fFloatValue2, canvasDrawScope.getSize_NH_jbRc(), paint)
                    if ((paint.internalColorFilter as BlendModeColorFilter?) != null) {
                        paint.setColorFilter(null)
                    }
                    if (paint._blendMode != 3) {
                        paint.setBlendMode_s9anfk8(3)
                    }
                    if (paintAsFrameworkPaint.getStrokeWidth() != fFloor) {
                        paint.setStrokeWidth(fFloor)
                    }
                    if (paintAsFrameworkPaint.getStrokeMiter() != 4.0f) {
                        paintAsFrameworkPaint.setStrokeMiter(4.0f)
                    }
                    if (paint.getStrokeCap_KaPHkGw() != 0) {
                        paint.setStrokeCap_BeK7IIE(0)
                    }
                    if (paint.getStrokeJoin_LxFBmk8() != 0) {
                        paint.setStrokeJoin_Ww9F2mQ(0)
                    }
                    if (!paintAsFrameworkPaint.isFilterBitmap()) {
                        paint.setFilterQuality_vDHp3xo(1)
                    }
                    canvas.drawLine_Wko1d7g(jFloatToRawIntBits, jFloatToRawIntBits2, paint)
                }
                Unit
            }
            4 -> {
                // Copies the field value, IME options, edit callback and action callback into the
                // request passed in.
                val textFieldValue2 = first as TextFieldValue
                val function13 = second as Function1<Any?, Any?>
                val imeOptions = third as ImeOptions
                val simpleActorLambda = fourth as `SimpleActor$$ExternalSyntheticLambda0`
                val androidLegacyPlatformTextInputServiceAdapter = fifth as AndroidLegacyPlatformTextInputServiceAdapter
                val legacyTextInputMethodRequest = obj as LegacyTextInputMethodRequest
                val legacyAdaptingPlatformTextInputModifierNode = androidLegacyPlatformTextInputServiceAdapter.textInputModifierNode
                legacyTextInputMethodRequest.state = textFieldValue2
                legacyTextInputMethodRequest.imeOptions = imeOptions
                legacyTextInputMethodRequest.onEditCommand = simpleActorLambda
                legacyTextInputMethodRequest.onImeActionPerformed = function13
                // When the adapter has no modifier node, the text field state, selection manager
                // and view configuration are all set to null rather than kept from before.
                legacyTextInputMethodRequest.legacyTextFieldState = if (legacyAdaptingPlatformTextInputModifierNode != null) legacyAdaptingPlatformTextInputModifierNode.legacyTextFieldState else null
                legacyTextInputMethodRequest.textFieldSelectionManager = if (legacyAdaptingPlatformTextInputModifierNode != null) legacyAdaptingPlatformTextInputModifierNode.textFieldSelectionManager else null
                legacyTextInputMethodRequest.viewConfiguration = if (legacyAdaptingPlatformTextInputModifierNode != null) HitTestResultKt.currentValueOf(legacyAdaptingPlatformTextInputModifierNode, CompositionLocalsKt.LocalViewConfiguration) as ViewConfiguration else null
                Unit
            }
            5 -> {
                // Adds the popup to the window manager with its stored params. It then applies
                // function0, the properties from fifth, the optional string and the layout
                // direction.
                val popupLayout = first as PopupLayout
                val obj3 = second
                val function0 = obj3 as Function0<Any?>
                val str2 = third as String?
                val layoutDirection = fourth as LayoutDirection
                popupLayout.windowManager.addView(popupLayout, popupLayout.params)
                popupLayout.updateParameters(function0, fifth as PopupProperties, str2, layoutDirection)
                // The object built from the popup is what this branch returns.
                `AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`(popupLayout, 0)
            }
            6 -> {
                val booleanRef2 = first as Ref.BooleanRef
                val arrayList = second as ArrayList<Any?>
                val intRef = fifth as Ref.IntRef
                val navControllerImpl = third as NavControllerImpl
                val bundle2 = fourth as Bundle?
                val navBackStackEntry = obj as NavBackStackEntry
                // Marks that this callback ran for at least one entry.
                booleanRef2.element = true
                // Entries are taken in consecutive slices that end at the given entry. With a list
                // A, B, C, D and intRef at 0, entry B yields A and B and moves intRef to 2; then D
                // yields C and D and moves it to 4.
                val iIndexOf = arrayList.indexOf(navBackStackEntry)
                val objSubList: List<Any?>
                if (iIndexOf != -1) {
                    objSubList = arrayList.subList(intRef.element, iIndexOf + 1)
                    intRef.element = iIndexOf + 1
                } else {
                    // An entry missing from the list gets an empty slice and leaves intRef
                    // unchanged.
                    objSubList = emptyList()
                }
                // Every entry is added with the same, possibly null, Bundle from fourth, together
                // with its own slice.
                navControllerImpl.addEntryToBackStack(navBackStackEntry.destination, bundle2, navBackStackEntry, objSubList)
                Unit
            }
            7 -> {
                val audioSyncControl = first as AudioSyncControl
                val exoPlayer = second as ExoPlayer
                val vodPlayerViewModel = fifth as VodPlayerViewModel
                val nowPlayingVod = third as NowPlayingVod
                val mutableState2 = fourth as MutableState<Any?>
                // The incoming Int is limited by coerceIn to the range -6000 to 6000. The state
                // and the audio control both get the limited value.
                val iCoerceIn = ExceptionsKt.coerceIn(obj as Int, -6000, 6000)
                mutableState2.value = iCoerceIn
                audioSyncControl.offsetMs = iCoerceIn
                val exoPlayerImpl = exoPlayer as ExoPlayerImpl
                val duration = exoPlayerImpl.getDuration()
                val currentPosition = exoPlayerImpl.getCurrentPosition()
                // Re-seek just past the current position so the new audio offset takes effect.
                val target = (if (currentPosition < 0L) 0L else currentPosition) + 1L
                // The target stays at least 1000 below a known duration. For example, position
                // 5000 with duration 60000 seeks to 5001, while position 59500 seeks to 59000. A
                // duration of 0 or less applies no cap.
                exoPlayerImpl.seekToCurrentItem(if (duration > 0L) Math.min(target, duration - 1000L) else target)
                val recordingId = nowPlayingVod.recordingId
                // The offset is saved in the view model's scope only when the item has a
                // recordingId; otherwise it is applied but not stored.
                if (recordingId != null) {
                    DelayKt.`launch$default`(Lifecycle.getViewModelScope(vodPlayerViewModel), null, VodPlayerViewModelSaveAudioOffset(vodPlayerViewModel, recordingId, iCoerceIn, null), 3)
                }
                Unit
            }
            8 -> {
                val function02 = first as Function0<*>
                val function03 = second as Function0<*>
                val function04 = fifth as Function0<*>
                val function05 = third as Function0<*>
                val function06 = fourth as Function0<*>
                // Ordinal 0 does nothing. Ordinals 1 to 5 call first, second, fifth, third and
                // fourth in that order, and any other ordinal calls the helper and returns null.
                when ((obj as AppSection).ordinal) {
                    0 -> {
                    }
                    1 -> function02.invoke()
                    2 -> function03.invoke()
                    3 -> function04.invoke()
                    4 -> function05.invoke()
                    5 -> function06.invoke()
                    else -> {
                        `_Utils$$ExternalSyntheticBUOutline0`.m()
                        return null
                    }
                }
                Unit
            }
            9 -> {
                val liveBrowserViewModel = first as LiveBrowserViewModel
                val focusRequester = second as FocusRequester
                val mutableState3 = fifth as MutableState<*>
                val mutableState4 = third as MutableState<*>
                val focusRequester2 = fourth as FocusRequester
                val lazyListIntervalContent2 = obj as LazyListIntervalContent
                // One leading item is built from the view model, the first focus requester and the
                // state in fifth. One row per category follows it.
                LazyListIntervalContent.`item$default`(lazyListIntervalContent2, null, ComposableLambdaImpl(-852950827, true, WidgetsLambda(liveBrowserViewModel, focusRequester, mutableState3, 2)), 3)
                // The category list is read from the state at the moment the list is built.
                val list3 = (mutableState3.value as LiveBrowserState).categories
                val linkedTagsLambda = `LinkedTags$$ExternalSyntheticLambda0`(6)
                val size3 = list3.size
                // Each category row gets both focus requesters, the view model and both states.
                lazyListIntervalContent2.items(size3, ContinuationCallback(linkedTagsLambda, list3, 17), RailItemsLambda3(list3, 8), ComposableLambdaImpl(802480018, true, AgendaItemsLambda(list3, focusRequester, liveBrowserViewModel, mutableState4, mutableState3, focusRequester2, 1)))
                Unit
            }
            10 -> {
                val context = first as Context
                val mutableState5 = second as MutableState<*>
                val mutableState6 = fifth as MutableState<*>
                val mutableState7 = third as MutableState<*>
                val mutableState8 = fourth as MutableState<*>
                // Looks up the connectivity service and registers a default-network callback that
                // writes into the four states held here.
                val systemService = context.getSystemService("connectivity")
                val connectivityManager = systemService as ConnectivityManager
                val playerCallback = PlayerCallback(mutableState5, mutableState6, mutableState7, mutableState8)
                connectivityManager.registerDefaultNetworkCallback(playerCallback)
                // The returned object holds the manager and the callback that was just registered.
                `NavHostKt$NavHost$lambda$28$0$$inlined$onDispose$1`(connectivityManager, playerCallback, 13)
            }
            else -> {
                // Any classId other than 0 through 10 runs this branch, which attaches a listener
                // to the player.
                val context2 = first as Context
                val exoPlayer2 = second as ExoPlayer
                val coroutineScope = fifth as CoroutineScope
                val mutableState9 = third as MutableState<*>
                val mutableState10 = fourth as MutableState<*>
                val systemService = context2.getSystemService("uimode")
                // The current mode type is compared with 4, and the result is passed to the
                // listener as its isTelevision flag.
                val isTelevision = (systemService as UiModeManager).getCurrentModeType() == 4
                val playerListener = PlayerListener(isTelevision, context2, coroutineScope, mutableState9, mutableState10, exoPlayer2)
                val exoPlayerImpl2 = exoPlayer2 as ExoPlayerImpl
                val analyticsCollector = exoPlayerImpl2.analyticsCollector
                // The listener is added straight to the analytics collector's listener set of the
                // ExoPlayerImpl, so the player must be that implementation.
                analyticsCollector.listeners.add(playerListener)
                // The returned object holds the player and the listener that was just added.
                `NavHostKt$NavHost$lambda$28$0$$inlined$onDispose$1`(exoPlayerImpl2, playerListener, 14)
            }
        }
    }
}
