/*
 * Draws one settings row: a padded, full-width row whose weighted column shows the title above the
 * subtitle, followed by a switch driven by checked and onCheckedChange. The class is the content
 * lambda of a column, and classId picks one of two layouts on every call. With 0 the texts and the
 * switch sit flush; any other value adds a 4 dp gap under the title and a 16 dp gap before the
 * switch. Nodes are opened and closed on one composer in strict order, so the text column and the
 * switch both become children of the row.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.TextStyle

/**
 * The five fields are fixed at construction and read on every composition. classId only chooses
 * the layout branch.
 */
class SetupScreenLambda20(
    val checked: Boolean,
    val onCheckedChange: Function1<Boolean, Unit>,
    val title: String,
    val subtitle: String,
    val classId: Byte
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * The scope argument is never read. Casting the composer to GapComposer assumes that
     * implementation; any other composer throws ClassCastException.
     */
    override fun invoke(scope: ColumnScope, rawComposer: Composer, changed: Int) {
        // rememberedValue returns this sentinel when nothing has been stored in the current slot
        // yet. The checks below compare against it by identity.
        val empty = Composer.Empty
        val setModifier = ComposeUiNode.Companion.SetModifier
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        val nodeConstructor = LayoutNode.Constructor
        val companion = Modifier.Companion
        val composer = rawComposer as GapComposer
        // Only 0 selects the compact layout. Every other byte, negative ones included, takes the
        // spaced layout in the else branch.
        when (classId.toInt()) {
            0 -> {
                // shouldExecute reads the changed flags to decide whether the body runs. When it
                // returns false, skipToGroupEnd keeps the previous output untouched.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Row: title/subtitle column followed by the switch
                    val modifier: Modifier = SpacerKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0F), 18.0F)
                    val vertical = Alignment.Companion.CenterVertically
                    // Arranges children from the start and centres them vertically, so the text
                    // column and the switch share one centre line whatever their heights.
                    val rowPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(SpacerKt.Start, vertical, composer, 48)
                    // These three values are read from the composer before the node opens, then
                    // written into it by the Updater calls below.
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val rowModifier: Modifier = AbsoluteAlignment.materializeModifier(composer, modifier)
                    // Opens the row node. It stays open until the end(true) after the switch, so
                    // everything emitted in between becomes a child of the row.
                    composer.startReusableNode()
                    // The first composition creates a new LayoutNode here. Later compositions
                    // reuse the node already in this slot and only update its properties.
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Each set_impl writes one value into the current node. The modifier goes
                    // last, after reconcile_impl, in the same order as for the column below.
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, map, setResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, rowModifier, setModifier)
                    // Weight 1 with fill true gives the column all the width left after the
                    // unweighted switch is measured. This keeps the switch at the row's end edge.
                    val element = LayoutWeightElement(1.0F, true)
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(SpacerKt.Top,
                        Alignment.Companion.Start, composer, 0)
                    val columnHashCode = composer.compositeKeyHashCode.hashCode()
                    val columnMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val columnModifier: Modifier = AbsoluteAlignment.materializeModifier(composer, element)
                    // Opens the column node as the row's first child. It is closed before the
                    // switch is emitted.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnMap, setResolvedCompositionLocals)
                    Updater.set_impl(composer, columnHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    val local = TypographyKt.LocalTypography
                    // The title uses the titleMedium style of the theme typography in effect here,
                    // with the default text colour.
                    val titleMedium: TextStyle = (composer.consume(local) as Typography).titleMedium
                    TextKt.Text_Nvy7gAk(title, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium,
                        composer, 0, 0, 131070)
                    val labelMedium: TextStyle = (composer.consume(local) as Typography).labelMedium
                    // The subtitle is drawn smaller and muted, in labelMedium with the scheme's
                    // onSurfaceVariant colour, under the title.
                    val onSurfaceVariant = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    TextKt.Text_Nvy7gAk(subtitle, null, onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        labelMedium, composer, 0, 0, 131066)
                    // Closes the column, so the switch emitted next is the row's second child
                    // rather than another line in the column.
                    composer.end(true)
                    // The focus block is created once, stored in this slot, and handed back on
                    // every later composition. focusProperties therefore gets the same lambda each
                    // time.
                    var focusBlock: Any? = composer.rememberedValue()
                    if (focusBlock === empty) {
                        // canFocus = false removes the switch itself from focus traversal.
                        focusBlock = { properties: FocusProperties -> properties.canFocus = false }
                        composer.updateRememberedValue(focusBlock)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val switchModifier: Modifier = FocusTraversalKt.focusProperties(focusBlock as (FocusProperties) -> Unit)
                    // The switch only shows the checked field. Toggling calls onCheckedChange with
                    // the new value, and the display changes only once the caller composes this
                    // again with a new checked.
                    SwitchKt.Switch(checked, onCheckedChange, switchModifier, false, null, composer, 0)
                    // Closes the row node opened at the top of this branch.
                    composer.end(true)
                } else {
                    // Nothing needs redrawing, so the whole group from the last composition is
                    // reused.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Same row, column and switch as branch 0, with a spacer added inside the column
                // and another between the column and the switch.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Row: title/subtitle column followed by the switch
                    val modifier: Modifier = SpacerKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0F), 18.0F)
                    val vertical = Alignment.Companion.CenterVertically
                    val rowPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(SpacerKt.Start, vertical, composer, 48)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val rowModifier: Modifier = AbsoluteAlignment.materializeModifier(composer, modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, map, setResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, rowModifier, setModifier)
                    val element = LayoutWeightElement(1.0F, true)
                    val columnPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(SpacerKt.Top,
                        Alignment.Companion.Start, composer, 0)
                    val columnHashCode = composer.compositeKeyHashCode.hashCode()
                    val columnMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val columnModifier: Modifier = AbsoluteAlignment.materializeModifier(composer, element)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnMap, setResolvedCompositionLocals)
                    Updater.set_impl(composer, columnHashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, columnModifier, setModifier)
                    val local = TypographyKt.LocalTypography
                    val titleMedium: TextStyle = (composer.consume(local) as Typography).titleMedium
                    TextKt.Text_Nvy7gAk(title, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium,
                        composer, 0, 0, 131070)
                    // A 4 dp gap between title and subtitle. It is a child of the column, so it
                    // adds height, not width.
                    SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 4.0F))
                    val labelMedium: TextStyle = (composer.consume(local) as Typography).labelMedium
                    val onSurfaceVariant = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    TextKt.Text_Nvy7gAk(subtitle, null, onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        labelMedium, composer, 0, 0, 131066)
                    // Closes the column. The spacer that follows belongs to the row.
                    composer.end(true)
                    // A 16 dp unweighted row child placed before the switch. It takes its width
                    // out of the space the weighted column would otherwise fill.
                    SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 16.0F))
                    // Remembered exactly as in branch 0, so the switch again cannot take focus.
                    var focusBlock: Any? = composer.rememberedValue()
                    if (focusBlock === empty) {
                        focusBlock = { properties: FocusProperties -> properties.canFocus = false }
                        composer.updateRememberedValue(focusBlock)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val switchModifier: Modifier = FocusTraversalKt.focusProperties(focusBlock as (FocusProperties) -> Unit)
                    SwitchKt.Switch(checked, onCheckedChange, switchModifier, false, null, composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
