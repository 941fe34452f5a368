/*
 * Adapts twelve different calls to the two-argument (composer, changed) function shape, so one
 * class can stand in wherever such a lambda is needed. Each instance holds up to three captured
 * arguments, an Int and a kind byte. The constructors place their arguments in first, second and
 * third in the order the matching branch of invoke reads them, and invoke casts them back to the
 * types that branch needs. Kinds 0 through 10 each forward to one call that takes the composer and
 * flags. Any other kind, including 11 from the list constructor, emits a row of filter chips
 * directly.
 */
package com.dorvivio.apptv.ui.common

import androidx.collection.`ArrayMap$$ExternalSyntheticBUOutline0`
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuUiKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.composer.gapbuffer.changelist.ChangeList
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.core.app.NavUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import kotlin.ExceptionsKt

/**
 * Composable content lambdas shared by several screens; [kind] selects which body runs.
 */
internal class PinDialogLambda1(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val intArg: Int,
    private val kind: Byte
) : Function2<Any?, Any?, Unit> {

    /**
     * Builds kind 11. The list goes to first, the selection callback to second and the label
     * function to third. i becomes intArg, which the else branch compares with each list value to
     * mark the selected chip.
     */
    constructor(
        list: List<*>,
        i: Int,
        function: Function1<*, *>,
        function1: Function3<*, *, *, *>
    ) : this(list, function, function1, i, 11)

    /**
     * Kind 4 stores the function in second and the provider in third, which is the slot order
     * branch 4 reads back.
     */
    constructor(
        session: TextContextMenuSession,
        provider: TextContextMenuDataProvider,
        function: Function0<*>,
        i: Int
    ) : this(session, function, provider, i, 4)

    /**
     * Kind 2 makes index the intArg and puts extra in third. Branch 2 can then pass provider,
     * value, index and extra to SkippableItem_JVlU9Rs in that order.
     */
    constructor(
        provider: LazyLayoutItemProvider,
        value: Any?,
        index: Int,
        extra: Any?,
        i1: Int
    ) : this(provider, value, extra, index, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?) {
        // Every branch casts composerArg to GapComposer and changedArg to Int, so any other
        // Composer implementation fails with ClassCastException. Only the else branch reads the
        // changed value; the other branches build their flags from intArg or a constant.
        when (kind.toInt()) {
            0 -> {
                val correctPin = first as String
                val onSuccess = second as Function0<*>
                val onDismiss = third as Function0<*>
                val composer = composerArg as GapComposer
                changedArg as Int
                // intArg or 1 sets the lowest bit before updateChangedFlags, so an intArg of 6
                // becomes 7. Branches 1, 3 to 7, 9 and 10 build their flags the same way.
                WidgetsKt.PinDialog(correctPin, onSuccess, onDismiss, composer, Updater.updateChangedFlags(intArg or 1))
            }
            1 -> {
                val colors = first as ContextMenuColors
                val modifier = second as Modifier
                val content = third as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                changedArg as Int
                ContextMenuUiKt.ContextMenuColumn(colors, modifier, content, composer,
                    Updater.updateChangedFlags(intArg or 1))
            }
            2 -> {
                val provider = first as LazyLayoutItemProvider
                val composer = composerArg as GapComposer
                changedArg as Int
                // Here intArg holds the item index, so the flags come from the constant 1.
                val changedFlags = Updater.updateChangedFlags(1)
                LazyLayoutKt.SkippableItem_JVlU9Rs(provider, second, intArg, third, composer, changedFlags)
            }
            3 -> {
                val holder = first as LazySaveableStateHolder
                val content = third as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                changedArg as Int
                holder.SaveableStateProvider(second, content, composer, Updater.updateChangedFlags(intArg or 1))
            }
            4 -> {
                val session = first as TextContextMenuSession
                val provider = third as TextContextMenuDataProvider
                val function = second as Function0<*>
                val composer = composerArg as GapComposer
                changedArg as Int
                DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu(session, provider, function,
                    composer, Updater.updateChangedFlags(intArg or 1))
            }
            5 -> {
                val modifier = first as Modifier
                val local = second as ProvidableCompositionLocal<*>
                val content = third as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                changedArg as Int
                NavUtils.ProvideBasicTextContextMenu(modifier, local, content, composer,
                    Updater.updateChangedFlags(intArg or 1))
            }
            6 -> {
                val provider = first as OffsetProvider
                val alignment = second as Alignment
                val content = third as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                changedArg as Int
                ChangeList.HandlePopup(provider, alignment, content, composer, Updater.updateChangedFlags(intArg or 1))
            }
            7 -> {
                val scheme = first as ColorScheme
                val shapes = second as Shapes
                val typography = third as Typography
                val composer = composerArg as GapComposer
                changedArg as Int
                MaterialThemeKt.MaterialTheme(scheme, shapes, typography, composer,
                    Updater.updateChangedFlags(intArg or 1))
            }
            8 -> {
                val content = first as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                changedArg as Int
                // Here the lowest bit is set after updateChangedFlags rather than before. second
                // and third are passed uncast as the two arguments of content.
                content.invoke(second, third, composer, Updater.updateChangedFlags(intArg) or 1)
            }
            9 -> {
                val holder = first as SaveableStateHolderImpl
                val content = third as ComposableLambdaImpl
                val composer = composerArg as GapComposer
                changedArg as Int
                holder.SaveableStateProvider(second, content, composer, Updater.updateChangedFlags(intArg or 1))
            }
            10 -> {
                val owner = first as LifecycleOwner
                val scope = second as LifecycleStartStopEffectScope
                val effects = third as Function1<*, *>
                val composer = composerArg as GapComposer
                changedArg as Int
                ExceptionsKt.LifecycleStartEffectImpl(owner, scope, effects, composer,
                    Updater.updateChangedFlags(intArg or 1))
            }
            else -> {
                // Every element of values must be a Number, since each one is cast and truncated
                // with toInt. onSelect receives the tapped value, and labelOf must return a String
                // for the chip text.
                val values = first as List<*>
                val onSelect = second as Function1<Any?, Any?>
                val labelOf = third as Function3<Any?, Any?, Any?, Any?>
                val composer = composerArg as GapComposer
                val changed = changedArg as Int
                // The body runs or skips based on bit 0 of changed and on whether its low two bits
                // differ from 2. For changed = 2 both inputs are off. When the body is skipped,
                // skipToGroupEnd keeps the row emitted earlier.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Row of filter chips, one per value, spaced 10 apart.
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(10.0f, `ArrayMap$$ExternalSyntheticBUOutline0`(5)),
                        Alignment.Top, composer, 6)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
                    // A new LayoutNode is created only while the composer is inserting. On
                    // recomposition the existing node is reused, and the set_impl calls below
                    // update its policy, locals, key hash and modifier in place.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // The chips are emitted inside a replace group with a fixed key. end(false)
                    // below closes that group, and end(true) then closes the row node opened by
                    // startReusableNode.
                    composer.startReplaceGroup(-375748656)
                    for (number in values) {
                        val value = (number as Number).toInt()
                        // Selection is by value equality with intArg. With values [1, 2, 3] and
                        // intArg 2, only the second chip is selected, and a repeated 2 would be
                        // selected as well.
                        val selected = value == intArg
                        // The click lambda is remembered per chip and rebuilt only when onSelect
                        // or this value changed, or when nothing is remembered yet, so each chip's
                        // callback captures its own value. The non-short-circuit or makes both
                        // changed calls always run and record their inputs.
                        val inputsChanged = composer.changed(onSelect) or composer.changed(value)
                        var onClick = composer.rememberedValue()
                        if (inputsChanged || onClick === Composer.Empty) {
                            onClick = { onSelect.invoke(value) }
                            composer.updateRememberedValue(onClick)
                        }
                        WidgetsKt.AppFilterChip(selected, onClick as Function0<*>,
                            labelOf.invoke(value, composer, 0) as String, null, false, composer, 0, 24)
                    }
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
