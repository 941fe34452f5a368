/*
 * Holds three stored values and a case number. On invoke it casts the values to the types that
 * case expects and runs one body: the exit confirmation dialog, a nested-scroll step, a coroutine
 * launch for navigation, or a forward to a screen, dialog or layout composable with fixed
 * changed-flags. Composable cases take the composer as the first invoke argument, and those that
 * check skipping take an Int of changed-flags as the second. The scroll and navigation cases take
 * a Float as the first argument instead. The secondary constructors fix which slot each argument
 * lands in and the matching case reads the slots back in that layout, so a constructor and its
 * case must change together.
 */
package com.dorvivio.apptv.ui.common

import android.app.Activity
import androidx.collection.`ArrayMap$$ExternalSyntheticBUOutline0`
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.`FocusableNode$applySemantics$1`
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.layout.SubcomposeLayoutState
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.Owner
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.ComposeViewContext
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.WrappedComposition
import androidx.compose.ui.platform.`WrappedComposition$setContent$1$2$1$1`
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.`NavHostKt$NavHost$21$1$1$1`
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.CatalogScreenKt
import com.dorvivio.apptv.ui.catalog.SeriesDetailViewModel
import com.dorvivio.apptv.ui.dvr.DvrScreenKtLambda4
import com.dorvivio.apptv.ui.epg.EpgGridScreenKt
import com.dorvivio.apptv.ui.epg.EpgGridViewModel
import com.dorvivio.apptv.ui.playback.PlaybackSettingsScreenKt
import com.dorvivio.apptv.ui.player.PlayerScreenKt
import com.dorvivio.apptv.ui.player.PlayerUiState
import com.dorvivio.apptv.ui.player.PlayerViewModel
import com.dorvivio.apptv.ui.setup.SetupScreenKt
import com.dorvivio.apptv.ui.setup.SetupViewModel
import com.dorvivio.apptv.ui.theme.ThemeKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelayKt
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlin.math.MathKt
import org.slf4j.helpers.Util

/** Several composable and callback bodies sharing one class; [classId] selects the one that runs. */
class ExitDialogLambda0(val first: Any?, val second: Any?, val third: Any?, val classId: Byte) : Function2<Any?, Any?, Any?> {

  /**
   * Stores remainingMinutes in first, onDismiss in second and onSelect in third, with case 11;
   * flags is dropped. Case 11 reads the slots back in this layout, so the sleep timer dialog
   * receives its arguments in this constructor's order.
   */
  constructor(remainingMinutes: Long?, onSelect: Function1<*, *>, onDismiss: Function0<*>, flags: Int) : this(remainingMinutes, onDismiss, onSelect, 11.toByte())

  /**
   * Keeps the three values in the order given and passes classId through; flags is not stored.
   */
  constructor(firstValue: Any?, secondValue: Any?, function: Function<*>, flags: Int, classId: Byte) : this(firstValue, secondValue, function, classId)

  /**
   * Swaps the callbacks, so secondCallback goes to first and firstCallback to second; flags is not
   * stored. Cases 8, 9 and 13 read them crosswise, so each screen gets firstCallback as its first
   * argument, as passed here.
   */
  constructor(firstCallback: Function0<*>, secondCallback: Function0<*>, model: ViewModel, flags: Int, classId: Byte) : this(secondCallback, firstCallback, model, classId)

  /**
   * Any classId outside 0 to 13 falls through to the PIN dialog branch at the end.
   */
  override fun invoke(p1: Any?, p2: Any?): Any {
    // These Compose handles are read once up front so every branch that emits layout nodes can
    // share them.
    val companion = Modifier.Companion
    val setModifier = ComposeUiNode.Companion.SetModifier
    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
    val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
    val constructor = LayoutNode.Constructor
    // Composer.Empty is the marker rememberedValue yields when its slot holds nothing yet; the
    // remember blocks below compare against it to build their callback on first composition.
    val policy = Composer.Companion.Empty
    val unit = Unit
    // Each branch casts these slots to its own types, so a classId paired with the wrong
    // constructor arguments fails with a ClassCastException at the first cast.
    val thirdValue = third
    val secondValue = second
    val firstValue = first
    when (classId.toInt()) {
        // Exit confirmation card: a column 400 wide with 24 rounded corners, NavyMid background at
        // 0.97 alpha and 28 by 26 padding, holding the icon, title, message and a two-button row.
        0 -> {
            val requester = firstValue as FocusRequester
            val onDismiss = secondValue as Function0<*>
            val activity = thirdValue as Activity
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            // shouldExecute receives the lowest flag bit and whether the low two bits differ from
            // 2; for flags 6 the low bits are 2, so the second argument is false. When it returns
            // false, skipToGroupEnd keeps the earlier output instead of emitting the dialog again.
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              val horizontal = Alignment.CenterHorizontally
              val modifier = SpacerKt.padding_VpY3zN4(ScrollKt.background_bw27NRU(ClipKt.clip(SizeKt.width_3ABfNKs(companion, 400f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24f)), Color.`copy_wmQWz5c$default`(0.97f, ThemeKt.NavyMid), ColorKt.RectangleShape), 28f, 26f)
              // Children are stacked from the top and centred horizontally; each node emitted
              // below gets its own measure policy, composition locals, key hash and modifier
              // written in this same order.
              val policy2 = ColumnKt.columnMeasurePolicy(SpacerKt.Top, horizontal, composer, 48)
              val hashCode = composer.compositeKeyHashCode.hashCode()
              val map = composer.currentCompositionLocalScope()
              val modifier2 = AbsoluteAlignment.materializeModifier(composer, modifier)
              // Emit the column node holding the dialog content
              composer.startReusableNode()
              // inserting is true on first composition, when a fresh LayoutNode is created; on
              // recomposition the existing node is reused and only its properties are updated.
              if (composer.inserting) composer.createNode(constructor) else composer.useNode()
              Updater.set_impl(composer, policy2, setMeasurePolicy)
              Updater.set_impl(composer, map, setResolvedCompositionLocals)
              Updater.set_impl(composer, hashCode, setCompositeKeyHash)
              Updater.reconcile_impl(composer)
              Updater.set_impl(composer, modifier2, setModifier)
              // A 64-square circle centres the 34-square icon, which is tinted with the theme's
              // error colour.
              val modifier3 = ScrollKt.background_bw27NRU(SizeKt.size_3ABfNKs(companion, 64f), ColorKt.Color(872377195), RoundedCornerShapeKt.CircleShape)
              val policy3 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
              val hashCode2 = composer.compositeKeyHashCode.hashCode()
              val map2 = composer.currentCompositionLocalScope()
              val modifier4 = AbsoluteAlignment.materializeModifier(composer, modifier3)
              // Emit the round box around the power icon
              composer.startReusableNode()
              if (composer.inserting) composer.createNode(constructor) else composer.useNode()
              Updater.set_impl(composer, policy3, setMeasurePolicy)
              Updater.set_impl(composer, map2, setResolvedCompositionLocals)
              Updater.set_impl(composer, hashCode2, setCompositeKeyHash)
              Updater.reconcile_impl(composer)
              Updater.set_impl(composer, modifier4, setModifier)
              val powerSettingsNew = Util.getPowerSettingsNew()
              val localColorScheme = ColorSchemeKt.LocalColorScheme
              val error = (composer.consume(localColorScheme) as ColorScheme).error
              IconKt.Icon_ww6aTOc_2(powerSettingsNew, null, SizeKt.size_3ABfNKs(companion, 34f), error, composer, 432, 0)
              // Closes the icon box; each startReusableNode needs exactly one end(true), and the
              // outer column stays open until the last end call.
              composer.end(true)
              SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 14f))
              // Title and message are read from string resources, so they follow the device
              // locale; the title is white and the message uses onSurfaceVariant.
              val s = MathKt.stringResource(R.string.exit_title, composer)
              val typography = TypographyKt.LocalTypography
              val headlineMedium = (composer.consume(typography) as Typography).headlineMedium
              val white = Color.White
              TextKt.Text_Nvy7gAk(s, null, white, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, headlineMedium, composer, 384, 0, 131066)
              SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 6f))
              val s2 = MathKt.stringResource(R.string.exit_message, composer)
              val bodyMedium = (composer.consume(typography) as Typography).bodyMedium
              TextKt.Text_Nvy7gAk(s2, null, (composer.consume(localColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 130042)
              SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 20f))
              // The buttons are spaced 12 apart, and each takes weight 1 of the row, so they split
              // its width equally at a height of 54.
              val arrangement = Arrangement.SpacedAligned(12f, `ArrayMap$$ExternalSyntheticBUOutline0`(5))
              val policy4 = RowKt.rowMeasurePolicy(arrangement, Alignment.Top, composer, 6)
              val hashCode3 = composer.compositeKeyHashCode.hashCode()
              val map3 = composer.currentCompositionLocalScope()
              val modifier5 = AbsoluteAlignment.materializeModifier(composer, companion)
              // Emit the row holding the two buttons
              composer.startReusableNode()
              if (composer.inserting) composer.createNode(constructor) else composer.useNode()
              Updater.set_impl(composer, policy4, setMeasurePolicy)
              Updater.set_impl(composer, map3, setResolvedCompositionLocals)
              Updater.set_impl(composer, hashCode3, setCompositeKeyHash)
              Updater.reconcile_impl(composer)
              Updater.set_impl(composer, modifier5, setModifier)
              val contentPadding = ButtonDefaults.ContentPadding
              // Dismiss button colours: white content on white at 10 percent alpha.
              val buttonColors = ButtonDefaults.buttonColors_ro_MJ88(Color.`copy_wmQWz5c$default`(0.1f, white), white, composer, 12)
              val row = RowScopeInstance.INSTANCE
              // Attaching the caller's FocusRequester to the dismiss button lets the caller move
              // focus onto it; the exit button carries no requester.
              val dismissModifier = FocusTraversalKt.focusRequester(SizeKt.height_3ABfNKs(RowScopeInstance.`weight$default`(row, companion, 1f), 54f), requester)
              WidgetsKt.AppButton(onDismiss, dismissModifier, buttonColors, false, WidgetsKt.`_lambda$_405476335`, composer, 24576, 8)
              // Exit button colours: the theme error colour behind white content.
              val buttonColors2 = ButtonDefaults.buttonColors_ro_MJ88((composer.consume(localColorScheme) as ColorScheme).error, white, composer, 12)
              val exitModifier = SizeKt.height_3ABfNKs(RowScopeInstance.`weight$default`(row, companion, 1f), 54f)
              // The exit callback is built from the activity and cached in the slot table. It is
              // rebuilt only on first composition or when a different Activity instance arrives,
              // so recompositions hand AppButton the same lambda.
              val changedInstance = composer.changedInstance(activity)
              var onExit = composer.rememberedValue()
              if (changedInstance || onExit == policy) {
                onExit = `RoomDatabase$$ExternalSyntheticLambda1`(activity, 25)
                composer.updateRememberedValue(onExit)
              }
              WidgetsKt.AppButton(onExit as Function0<*>, exitModifier, buttonColors2, false, WidgetsKt.`lambda$329307144`, composer, 24576, 8)
              // The first end closes the button row and the second closes the outer column,
              // matching the two nodes still open.
              composer.end(true)
              composer.end(true)
            } else {
              composer.skipToGroupEnd()
            }
            unit
        }
        1 -> {
            // Scroll step: the Float argument is a running target, and ref.element holds how much
            // has been scrolled so far in the caller's direction, so only the difference is
            // requested.
            val ref = firstValue as Ref.FloatRef
            val logic = secondValue as ScrollingLogic
            val nestedScope = thirdValue as `ScrollingLogic$nestedScrollScope$1`
            val floatValue = p1 as Float
            // With ref at 10 and a target of 25 the request is 15; reverseIfNeeded flips its sign
            // when the orientation is reversed, and toOffset then turns it into an Offset.
            val toOffset = logic.toOffset_tuRUvjQ(logic.reverseIfNeeded(floatValue - ref.element))
            val logic2 = nestedScope.`this$0`
            val outerStateScope = logic2.outerStateScope
            // performScroll runs through the outer state scope and returns the consumed amount;
            // converting that to a Float and reversing again brings it back into the caller's
            // direction.
            val reverseIfNeeded = logic.reverseIfNeeded(logic.toFloat_k_4lQ0M(logic2.performScroll_3eAAhYA(outerStateScope, toOffset, 1)))
            // Only the consumed part is added: if 12 of the 15 were taken, ref becomes 22 and a
            // next target of 30 asks for 8.
            ref.element = ref.element + reverseIfNeeded
            unit
        }
        2 -> {
            val modifier = firstValue as Modifier
            val manager = secondValue as TextFieldSelectionManager
            val content = thirdValue as ComposableLambdaImpl
            val composer = p1 as GapComposer
            // The constant flags go through updateChangedFlags before forwarding. Cases 4, 5, 8 to
            // 11 and 13 and the final branch do the same, and none of them read the second invoke
            // argument.
            val updateChangedFlags = Updater.updateChangedFlags(385)
            BasicTextKt.CoreTextFieldRootBox(modifier, manager, content, composer, updateChangedFlags)
            unit
        }
        3 -> {
            val modifier = firstValue as Modifier
            val state = secondValue as MutableState<*>
            val content = thirdValue as ComposableLambdaImpl
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              // The positioning callback is built from state on first composition only, since no
              // key is compared, and the same instance is reused afterwards.
              var onPositioned = composer.rememberedValue()
              if (onPositioned == policy) {
                onPositioned = WidgetsKtLambda0(state, 3)
                composer.updateRememberedValue(onPositioned)
              }
              val modifier2 = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<*, *>)
              // Content is aligned to the top start, and the true argument passes the box's
              // minimum constraints on to its children.
              val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
              val hashCode = composer.compositeKeyHashCode.hashCode()
              val map = composer.currentCompositionLocalScope()
              val modifier3 = AbsoluteAlignment.materializeModifier(composer, modifier2)
              composer.startReusableNode()
              if (composer.inserting) composer.createNode(constructor) else composer.useNode()
              Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
              Updater.set_impl(composer, map, setResolvedCompositionLocals)
              Updater.set_impl(composer, hashCode, setCompositeKeyHash)
              Updater.reconcile_impl(composer)
              Updater.set_impl(composer, modifier3, setModifier)
              // Content is composed with flags 0 inside the box node, before end closes it.
              content.invoke(composer, 0)
              composer.end(true)
            } else {
              composer.skipToGroupEnd()
            }
            unit
        }
        4 -> {
            val state = firstValue as SubcomposeLayoutState
            val modifier = secondValue as Modifier
            val measurePolicy = thirdValue as Function2<*, *, *>
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(9)
            RulerKt.SubcomposeLayout(state, modifier, measurePolicy, composer, updateChangedFlags)
            unit
        }
        5 -> {
            val owner = firstValue as Owner
            val handler = secondValue as AndroidUriHandler
            val content = thirdValue as ComposableLambdaImpl
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(1)
            CompositionLocalsKt.ProvideCommonCompositionLocals(owner, handler, content, composer, updateChangedFlags)
            unit
        }
        6 -> {
            val composition = firstValue as WrappedComposition
            val context = secondValue as ComposeViewContext
            val content = thirdValue as ComposableLambdaImpl
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              // owner is the key of both effects, so a new owner cancels and restarts them.
              val owner = composition.owner
              // Each effect body is cached and rebuilt only when a different WrappedComposition
              // instance arrives; the two bodies differ only in their last constructor argument, 0
              // versus 1.
              val changedInstance = composer.changedInstance(composition)
              var firstEffect = composer.rememberedValue()
              if (changedInstance || firstEffect == policy) {
                firstEffect = `WrappedComposition$setContent$1$2$1$1`(composition, null, 0)
                composer.updateRememberedValue(firstEffect)
              }
              Updater.LaunchedEffect(composer, owner, firstEffect as Function2<*, *, *>)
              val changedInstance2 = composer.changedInstance(composition)
              var secondEffect = composer.rememberedValue()
              if (changedInstance2 || secondEffect == policy) {
                secondEffect = `WrappedComposition$setContent$1$2$1$1`(composition, null, 1)
                composer.updateRememberedValue(secondEffect)
              }
              Updater.LaunchedEffect(composer, owner, secondEffect as Function2<*, *, *>)
              // Both effects are registered before the content is composed under the provided
              // composition locals.
              context.`ProvideCompositionLocals$ui`(owner, content, composer, 0)
            } else {
              composer.skipToGroupEnd()
            }
            unit
        }
        7 -> {
            val scope = firstValue as CoroutineScope
            val transitionState = secondValue as SeekableTransitionState<*>
            val entry = thirdValue as NavBackStackEntry
            val floatValue = p1 as Float
            // Each Float call launches a separate coroutine on scope and returns at once without
            // waiting; the coroutine receives the Float, the transition state and the back stack
            // entry.
            DelayKt.`launch$default`(scope, null, `NavHostKt$NavHost$21$1$1$1`(floatValue, transitionState, entry, null), 3)
            unit
        }
        8 -> {
            // Reads first and second crosswise, undoing the swap made by the ViewModel
            // constructor.
            val firstCallback = secondValue as Function0<*>
            val secondCallback = firstValue as Function0<*>
            val model = thirdValue as SeriesDetailViewModel
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(1)
            CatalogScreenKt.SeriesDetailScreen(firstCallback, secondCallback, model, composer, updateChangedFlags)
            unit
        }
        9 -> {
            val firstCallback = secondValue as Function0<*>
            val secondCallback = firstValue as Function0<*>
            val model = thirdValue as EpgGridViewModel
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(1)
            EpgGridScreenKt.EpgGridScreen(firstCallback, secondCallback, model, composer, updateChangedFlags)
            unit
        }
        10 -> {
            val title = firstValue as String
            val subtitle = secondValue as String
            val content = thirdValue as ComposableLambdaImpl
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(385)
            PlaybackSettingsScreenKt.SettingCard(title, subtitle, content, composer, updateChangedFlags)
            unit
        }
        11 -> {
            // The slots follow the Long? constructor: remaining minutes in first, onDismiss in
            // second and onSelect in third; a null remainingMin is passed on unchanged.
            val remainingMin = firstValue as Long?
            val onSelect = thirdValue as Function1<*, *>
            val onDismiss = secondValue as Function0<*>
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(433)
            PlayerScreenKt.SleepTimerDialog(remainingMin, onSelect, onDismiss, composer, updateChangedFlags)
            unit
        }
        12 -> {
            // Error panel: the load error text, a 16 spacer, then a row holding a retry button and
            // a second button, both 56 tall and 12 apart.
            val uiState: State<*> = firstValue as MutableState<*>
            val vm = secondValue as PlayerViewModel
            val showSleepDialog = thirdValue as MutableState<*>
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              // The !! throws a NullPointerException when loadError is null, so this body must
              // only be composed while the UI state holds an error.
              val loadError = (uiState.value as PlayerUiState).loadError!!
              val bodyLarge = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
              TextKt.Text_Nvy7gAk(loadError, null, 0L, 0L, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0, bodyLarge, composer, 0, 0, 130046)
              SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 16f))
              val arrangement = Arrangement.SpacedAligned(12f, `ArrayMap$$ExternalSyntheticBUOutline0`(5))
              val rowPolicy = RowKt.rowMeasurePolicy(arrangement, Alignment.Top, composer, 6)
              val hashCode = composer.compositeKeyHashCode.hashCode()
              val map = composer.currentCompositionLocalScope()
              val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
              composer.startReusableNode()
              if (composer.inserting) composer.createNode(constructor) else composer.useNode()
              Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
              Updater.set_impl(composer, map, setResolvedCompositionLocals)
              Updater.set_impl(composer, hashCode, setCompositeKeyHash)
              Updater.reconcile_impl(composer)
              Updater.set_impl(composer, modifier, setModifier)
              // The retry callback is a bound reference to retryLoad on vm. It is rebuilt only on
              // first composition or when a different view model instance arrives.
              val changedInstance = composer.changedInstance(vm)
              var onRetry = composer.rememberedValue()
              if (changedInstance || onRetry == policy) {
                // Reference to PlayerViewModel.retryLoad()
                onRetry = `FocusableNode$applySemantics$1`(0, vm, PlayerViewModel::class.java, "retryLoad", "retryLoad()V", 0, 15)
                composer.updateRememberedValue(onRetry)
              }
              CardKt.Button(onRetry as Function0<*>, SizeKt.height_3ABfNKs(companion, 56f), false, null, null, null, null, null, PlayerScreenKt.`_lambda$_39370528`, composer, 805306416, 508)
              val contentPadding = ButtonDefaults.ContentPadding
              // The second button uses surfaceVariant as its container colour and keeps the
              // default content colour.
              val buttonColors = ButtonDefaults.buttonColors_ro_MJ88((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceVariant, 0L, composer, 14)
              val modifier2 = SizeKt.height_3ABfNKs(companion, 56f)
              // Built from showSleepDialog on first composition only; no key is compared, so the
              // same callback is reused afterwards.
              var onSecondClick = composer.rememberedValue()
              if (onSecondClick == policy) {
                onSecondClick = DvrScreenKtLambda4(showSleepDialog, 27)
                composer.updateRememberedValue(onSecondClick)
              }
              CardKt.Button(onSecondClick as Function0<*>, modifier2, false, null, buttonColors, null, null, null, PlayerScreenKt.`lambda$1186829463`, composer, 805306422, 492)
              // Closes the button row; the text and spacer above were emitted straight into the
              // caller's container, so nothing else is closed here.
              composer.end(true)
            } else {
              composer.skipToGroupEnd()
            }
            unit
        }
        13 -> {
            // Uses the same crosswise read as cases 8 and 9, so ConnectionScreen gets its
            // callbacks in the constructor's order.
            val firstCallback = secondValue as Function0<*>
            val secondCallback = firstValue as Function0<*>
            val model = thirdValue as SetupViewModel
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(1)
            SetupScreenKt.ConnectionScreen(firstCallback, secondCallback, model, composer, updateChangedFlags)
            unit
        }
        else -> {
            // Reached for every classId outside 0 to 13.
            val pin = firstValue as String
            val onDismiss = secondValue as Function0<*>
            val onConfirm = thirdValue as Function1<*, *>
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(49)
            SetupScreenKt.ChangePinDialog(pin, onDismiss, onConfirm, composer, updateChangedFlags)
            unit
        }
    }
    // Every branch already yields Unit, and invoke returns it whichever case ran.
    return unit
  }
}
