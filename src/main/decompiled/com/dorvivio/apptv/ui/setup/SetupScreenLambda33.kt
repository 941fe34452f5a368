/*
 * Holds five unrelated composable bodies that share one captured MutableState. classId picks the
 * body and fixes the type the state must hold: SetupUiState for 0, MovieDetailState for 1, Boolean
 * for 2 and 3, and a Number for any other value. Branch 2 also writes the state back from a
 * switch; the others only read it to choose a label, icon or spinner. Only branch 2 uses the
 * RowScope, for a weight modifier. A value of the wrong type makes the cast in the chosen branch
 * throw.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.unit.DpKt
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.MovieDetailState
import com.dorvivio.apptv.ui.player.fmtBehind
import kotlin.math.MathKt

class SetupScreenLambda33(
    val state: MutableState<Any?>,
    val classId: Byte
) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * The changed flags describe the call's parameters. Only branch 2 also checks the scope before
     * deciding whether to skip.
     */
    override fun invoke(scope: RowScope, rawComposer: Composer, changed: Int) {
        val companion = Modifier.Companion
        val composer = rawComposer as GapComposer
        when (classId.toInt()) {
            0 -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // connecting chooses between a spinner and the connect label. Each choice sits
                    // in a replace group with its own key, so switching between them swaps the
                    // content instead of reusing the other branch's slots.
                    if ((state.value as SetupUiState).connecting) {
                        composer.startReplaceGroup(-621417153)
                        // A 28 dp spinner tinted with the scheme's onPrimary colour stands in for
                        // the label while connecting is true.
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(SizeKt.size_3ABfNKs(companion, 28.0F),
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onPrimary, 3.0F,
                            0L, 0, 0.0F, composer, 390, 56)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-621110687)
                        // Shows the connect text in labelLarge once connecting is false.
                        TextKt.Text_Nvy7gAk(MathKt.stringResource(R.string.setup_connect, composer), null, 0L, 0L,
                            null, 0L, null, null, 0L, 0, false, 0, 0,
                            (composer.consume(TypographyKt.LocalTypography) as Typography).labelLarge, composer,
                            0, 0, 131070)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // A play icon with no content description, then a 6 dp gap before the label.
                    IconKt.Icon_ww6aTOc_2(DpKt.getPlayArrow(), null, null, 0L, composer, 48, 12)
                    SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0F))
                    val groupKey: Int
                    val textRes: Int
                    // Only a positive resumeMs picks the resume label; 0 or a negative value falls
                    // back to the play label. For example, resumeMs = 90000 shows detail_resume
                    // and resumeMs = 0 shows home_play.
                    if ((state.value as MovieDetailState).resumeMs > 0L) {
                        groupKey = -1199965135
                        textRes = R.string.detail_resume
                    } else {
                        groupKey = -1199962707
                        textRes = R.string.home_play
                    }
                    // Only the string lookup sits inside the keyed group. The Text call after it
                    // keeps a single slot whichever label is chosen.
                    composer.startReplaceGroup(groupKey)
                    val label = MathKt.stringResource(textRes, composer)
                    composer.end(false)
                    TextKt.Text_Nvy7gAk(label,
                        null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium, composer, 0,
                        0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                // When the caller's flags say nothing about the scope, the composer is asked
                // whether it changed, and 4 or 2 is recorded. For example, changed = 0 with the
                // same scope gives dirty = 2.
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (composer.changed(scope)) 4 else 2)
                }
                // Worked through: dirty = 2 gives 2 and 0x13 = 2, which is not 18, so the second
                // argument is true. Passing changed = 18 skips the scope check, because 18 and 6 =
                // 2, and gives 18 and 0x13 = 18, so the second argument is false.
                if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
                    // weight comes from the RowScope receiver. It makes this column take the row
                    // width the switch leaves over.
                    val modifier: Modifier = with(scope) { companion.weight(1.0F) }
                    val policy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(SpacerKt.Top,
                        Alignment.Companion.Start, composer, 0)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val columnModifier: Modifier = AbsoluteAlignment.materializeModifier(composer, modifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, columnModifier, ComposeUiNode.Companion.SetModifier)
                    // Title and help text come from string resources. The help text is drawn in
                    // the muted onSurfaceVariant colour.
                    val title = MathKt.stringResource(R.string.dvr_smb_v1, composer)
                    val local = TypographyKt.LocalTypography
                    TextKt.Text_Nvy7gAk(title, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(local) as Typography).titleMedium, composer, 0, 0, 131070)
                    val help = MathKt.stringResource(R.string.dvr_smb_v1_help, composer)
                    val labelMedium: TextStyle = (composer.consume(local) as Typography).labelMedium
                    TextKt.Text_Nvy7gAk(help, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium, composer, 0, 0, 131066)
                    // Closes the column, so the switch that follows is the row's next child.
                    composer.end(true)
                    // In this branch the state must hold a Boolean. It drives the switch directly.
                    val enabled = state.value as Boolean
                    val empty = Composer.Empty
                    // The toggle lambda is stored on first composition and reused after. It writes
                    // the new value into state, which recomposes every reader of state, including
                    // this switch.
                    var onToggle: Any? = composer.rememberedValue()
                    if (onToggle === empty) {
                        onToggle = { value: Boolean -> state.value = value }
                        composer.updateRememberedValue(onToggle)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val function = onToggle as (Boolean) -> Unit
                    var focusBlock: Any? = composer.rememberedValue()
                    // Stored once like the toggle. It keeps the switch out of focus traversal.
                    if (focusBlock === empty) {
                        focusBlock = { properties: FocusProperties -> properties.canFocus = false }
                        composer.updateRememberedValue(focusBlock)
                    }
                    @Suppress("UNCHECKED_CAST")
                    SwitchKt.Switch(enabled, function,
                        FocusTraversalKt.focusProperties(focusBlock as (FocusProperties) -> Unit), false,
                        null, composer, 48)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val groupKey: Int
                    val textRes: Int
                    // true shows the testing label and false shows the save label. Each choice
                    // gets its own replace-group key, as in branch 1.
                    if (state.value as Boolean) {
                        groupKey = -2118416104
                        textRes = R.string.dvr_smb_testing
                    } else {
                        groupKey = -2118414003
                        textRes = R.string.save
                    }
                    composer.startReplaceGroup(groupKey)
                    val label = MathKt.stringResource(textRes, composer)
                    composer.end(false)
                    TextKt.Text_Nvy7gAk(label,
                        null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium, composer, 0,
                        0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // The state must hold a Number here. It is converted to Long on each read.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Live badge, with how far playback is behind live when positive
                    TextKt.Text_Nvy7gAk(if ((state.value as Number).toLong() > 0L)
                        "\u25cf LIVE  \u2212" + fmtBehind((state.value as Number).toLong())
                    else
                        "\u25cf LIVE", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium, composer, 0,
                        0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
