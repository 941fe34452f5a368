/*
 * Holds many small composition callbacks in one class: it captures a selector byte classId, one
 * Int and two untyped references, and invoke casts them back and makes the call that classId
 * picks. Cases 0 to 3 and 5 to 7 repeat a single call: a chip label, a transition animateTo, a
 * lazy list or grid item, a CompositionLocalProvider or a composable lambda. Cases 4 and 8 run as
 * content that the composer may skip. Case 8 builds a column with sync help text, the current
 * offset and two step buttons, and every other classId calls CatalogScreenKt.AudioSyncDialog. What
 * intArg, receiver and argument mean depends on classId, so the constructors and invoke must stay
 * in step.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.style.TextAlign
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.CatalogScreenKt
import com.dorvivio.apptv.ui.catalog.VodPlayerScreenLambda
import kotlin.math.MathKt

/** Composition callbacks sharing one class; [classId] selects which call is made. */
class ComposableCallLambda(
    @JvmField val classId: Byte,
    @JvmField val intArg: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?,
) : (Any?, Any?) -> Any? {

    /**
     * This is the form for case 8. intArg is the current offset, receiver is the callback captured
     * by both button lambdas, and argument is the FocusRequester attached to the first button.
     */
    constructor(offset: Int, onOffsetChange: Function1<*, *>, requester: FocusRequester) :
        this(8, offset, onOffsetChange, requester)

    /**
     * This is the form for case 4: the lazy layout item at index with key, composed as content
     * that can be skipped.
     */
    constructor(index: Int, provider: LazyLayoutItemProvider, key: Any?) : this(4, index, provider, key)

    /**
     * This is the form for the default branch (classId 9), which calls AudioSyncDialog with the
     * offset and both callbacks.
     */
    constructor(offset: Int, onOffsetChange: Function1<*, *>, onDismiss: Function0<*>, changed: Int) :
        this(9, offset, onOffsetChange, onDismiss)

    /**
     * The caller chooses classId, and only cases 2 and 3 read this shape. The provider must then
     * be a LazyListItemProviderImpl or a LazyGridItemProviderImpl respectively, or the cast
     * throws. Note that the parameter order differs from the index-first constructor.
     */
    constructor(provider: LazyLayoutItemProvider, index: Int, key: Any?, changed: Int, classId: Byte) :
        this(classId, index, provider, key)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerObject: Any?, changedObject: Any?): Any? {
        // classId has no bounds check: any value outside 0..8 falls to the default branch. A
        // receiver or argument of the wrong type for the chosen branch throws ClassCastException
        // at its cast.
        when (classId.toInt()) {
            0 -> {
                val text = receiver as String
                val modifier = argument as Modifier
                val composer = composerObject as GapComposer
                WidgetsKt.ChipRowLabel(text, modifier, composer, Updater.updateChangedFlags(intArg or 1))
            }
            1 -> {
                val instance = receiver as TransitionInstance
                val composer = composerObject as GapComposer
                instance.`animateTo$animation_core`(argument, composer, Updater.updateChangedFlags(intArg or 1))
            }
            2 -> {
                val provider = receiver as LazyListItemProviderImpl
                val composer = composerObject as GapComposer
                provider.Item(intArg, argument, composer, Updater.updateChangedFlags(1))
            }
            3 -> {
                val provider = receiver as LazyGridItemProviderImpl
                val composer = composerObject as GapComposer
                provider.Item(intArg, argument, composer, Updater.updateChangedFlags(1))
            }
            4 -> {
                val provider = receiver as LazyLayoutItemProvider
                val composer = composerObject as GapComposer
                val changed = changedObject as Int
                // changedObject must be a boxed Int. The composer receives bit 0 and whether the
                // low two bits differ from 2, and decides whether to run the body. For changed = 2
                // it gets (0, false); for changed = 3 it gets (1, true). When it declines,
                // skipToGroupEnd keeps what was composed before.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    provider.Item(intArg, argument, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val values = receiver as Array<ProvidedValue<*>>
                val content = argument as Function2<*, *, *>
                val composer = composerObject as GapComposer
                Updater.CompositionLocalProvider(values, content, composer, Updater.updateChangedFlags(intArg or 1))
            }
            6 -> {
                val value = receiver as ProvidedValue<*>
                val content = argument as Function2<*, *, *>
                val composer = composerObject as GapComposer
                Updater.CompositionLocalProvider(value, content, composer, Updater.updateChangedFlags(intArg or 1))
            }
            7 -> {
                val lambda = receiver as ComposableLambdaImpl
                val composer = composerObject as GapComposer
                // argument is passed as the lambda's single parameter.
                lambda.invoke(argument, composer, Updater.updateChangedFlags(intArg) or 1)
            }
            8 -> {
                val onOffsetChange = receiver as Function1<*, *>
                val requester = argument as FocusRequester
                val composer = composerObject as GapComposer
                val changed = changedObject as Int
                // This uses the same skip test as case 4. Everything below runs only when the
                // composer agrees, and it emits two layout nodes: a column that holds a row.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Column: help text, current offset, then a row with the two step buttons
                    val horizontal = Alignment.CenterHorizontally
                    val columnPolicy = ColumnKt.columnMeasurePolicy(SpacerKt.Top, horizontal, composer, 48)
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val companion = Modifier
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    val inserting = composer.inserting
                    val nodeConstructor = LayoutNode.Constructor
                    // On first composition the composer is inserting and must create a LayoutNode;
                    // on recomposition it reuses the existing node. This keeps the node tree in
                    // step with the slot table.
                    if (inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    // The measure policy, composition locals and key hash are applied before
                    // reconcile_impl, and the modifier after it. The row below repeats the same
                    // order.
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater.set_impl(composer, columnKeyHash, setKeyHash)
                    Updater.reconcile_impl(composer)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, columnModifier, setModifier)
                    val helpText = MathKt.stringResource(R.string.player_sync_help, composer)
                    val localTypography = TypographyKt.LocalTypography
                    val bodyMedium = (composer.consume(localTypography) as Typography).bodyMedium
                    TextKt.Text_Nvy7gAk(helpText, null, 0L, 0L, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0,
                        bodyMedium, composer, 0, 0, 130046)
                    SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 18.0f))
                    val valueText: String
                    // A positive offset uses the later string with the value, and a negative one
                    // uses the earlier string with the sign dropped (-120 shows 120). Zero uses
                    // the in-sync string. Each branch sits in its own replace group with its own
                    // key, so a change of sign replaces the group instead of mismatching slots.
                    if (intArg > 0) {
                        composer.startReplaceGroup(430213328)
                        valueText = MathKt.stringResource(R.string.player_sync_value_later, arrayOf<Any>(intArg), composer)
                        composer.end(false)
                    } else if (intArg < 0) {
                        composer.startReplaceGroup(430216499)
                        valueText = MathKt.stringResource(R.string.player_sync_value_earlier, arrayOf<Any>(-intArg), composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(430219490)
                        valueText = MathKt.stringResource(R.string.player_sync_in_sync, composer)
                        composer.end(false)
                    }
                    val headlineSmall = (composer.consume(localTypography) as Typography).headlineSmall
                    TextKt.Text_Nvy7gAk(valueText, null, 0L, 0L, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0,
                        headlineSmall, composer, 0, 0, 130046)
                    SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 18.0f))
                    // This is the second node, a row for the two buttons, built with the same node
                    // steps as the column.
                    val rowPolicy = RowKt.rowMeasurePolicy(SpacerKt.Start, Alignment.Top, composer, 0)
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setLocals)
                    Updater.set_impl(composer, rowKeyHash, setKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, rowModifier, setModifier)
                    // The click lambda is rebuilt only when onOffsetChange or the offset changed,
                    // or when the slot still holds Composer.Empty on first composition. Otherwise
                    // the button keeps the same instance. The changed checks are joined with or,
                    // not ||, so both always run and the composer reads its slots in the same
                    // order each time.
                    val firstChanged = composer.changed(onOffsetChange) or composer.changed(intArg)
                    var firstClick = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (firstChanged || firstClick === empty) {
                        // Selector byte 0 sets this lambda apart from the second button's, which
                        // is built with 1. Both capture the current offset.
                        firstClick = VodPlayerScreenLambda(onOffsetChange, intArg, 0.toByte())
                        composer.updateRememberedValue(firstClick)
                    }
                    // Only the first button gets focusRequester(requester), so requesting focus
                    // through requester lands on it.
                    WidgetsKt.AppButton(firstClick as Function0<*>, FocusTraversalKt.focusRequester(companion, requester),
                        null, false, CatalogScreenKt.audioSyncLeftButtonLabel, composer, 24576, 12)
                    SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 16.0f))
                    val secondChanged = composer.changed(onOffsetChange) or composer.changed(intArg)
                    // Each rememberedValue reads the next slot, so the two remember blocks must
                    // keep this order and count.
                    var secondClick = composer.rememberedValue()
                    if (secondChanged || secondClick === empty) {
                        secondClick = VodPlayerScreenLambda(onOffsetChange, intArg, 1.toByte())
                        composer.updateRememberedValue(secondClick)
                    }
                    WidgetsKt.AppButton(secondClick as Function0<*>, null, null, false,
                        CatalogScreenKt.audioSyncRightButtonLabel, composer, 24576, 14)
                    // These close the row node and then the column node, matching the two
                    // startReusableNode calls. Dropping either one leaves the groups unbalanced.
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // This default branch is reached for classId 9 from the four-argument constructor,
                // and for any other unknown classId.
                val onOffsetChange = receiver as Function1<*, *>
                val onDismiss = argument as Function0<*>
                val composer = composerObject as GapComposer
                CatalogScreenKt.AudioSyncDialog(intArg, onOffsetChange, onDismiss, composer, Updater.updateChangedFlags(385))
            }
        }
        return Unit
    }
}
