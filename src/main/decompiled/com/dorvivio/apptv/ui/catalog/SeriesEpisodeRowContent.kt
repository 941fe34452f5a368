/*
 * Composes the body of one episode row as a full-width horizontal layout node: a play icon, the
 * episode title, an optional watched check mark and an optional restart button. The composer
 * drives everything: the skip check comes first, then the layout node is started or reused, its
 * properties are written, and the children are emitted in order. The node stays open until the
 * closing end(true).
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Start
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.foundation.layout.width_3ABfNKs
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon_ww6aTOc_2
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.material3.Typography
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.playArrow
import androidx.compose.ui.unit.restartAlt
import androidx.core.app.NavUtils
import kotlin.math.stringResource

import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.FocusIconButton_M8YrEPQ

/**
 * The column scope passed to invoke is not read; only the captured episode, flags and onRestart
 * shape the output.
 */
class SeriesEpisodeRowContent(
    private val episode: Episode,
    private val watched: Boolean,
    private val canRestart: Boolean,
    private val onRestart: Function0<Unit>,
) : Function3<ColumnScopeInstance, GapComposer, Int, Unit> {
    override fun invoke(scope: ColumnScopeInstance, composer: GapComposer, changed: Int) {
        // The second argument is false only when changed and 17 equals 16 (for example, changed =
        // 16); changed = 0 or 17 makes it true.
        if (composer.shouldExecute(changed and 1, (changed and 17) != 16)) {
            val companion = Modifier
            // Full width first, then 14 horizontal and 10 vertical padding.
            val modifier = padding_VpY3zN4(fillMaxWidth(companion, 1.0f), 14.0f, 10.0f)
            val vertical = Alignment.CenterVertically
            // Children are placed from start to end and centred vertically.
            val policy = rowMeasurePolicy(Start, vertical, composer, 48)
            // The key hash, composition locals and materialized modifier are gathered here and
            // written onto the node after it is created or reused.
            val hashCode = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalScope()
            val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
            // Row layout node
            composer.startReusableNode()
            // On first composition a new LayoutNode is created; on later passes the existing node
            // is reused.
            if (composer.inserting) {
                composer.createNode(LayoutNode.Constructor)
            } else {
                composer.useNode()
            }
            // The measure policy, locals and key hash are written before reconcile_impl, and the
            // modifier is written last.
            Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            Updater.set_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
            Updater.reconcile_impl(composer)
            Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
            // This same colour-scheme local is read three times: for the icon tint and for both
            // title colours.
            val local = LocalColorScheme
            val primary = (composer.consume(local) as ColorScheme).primary
            Icon_ww6aTOc_2(playArrow, null, size_3ABfNKs(companion, 30.0f), primary, composer, 432, 0)
            Spacer(composer, width_3ABfNKs(companion, 12.0f))
            val title = episode.title
            val titleMedium = (composer.consume(LocalTypography) as Typography).titleMedium
            val titleColor: Long
            // Watched titles use onSurfaceVariant at 0.6 alpha, and unwatched titles use
            // onSurface. Each branch has its own replace-group key, so their slots stay separate.
            if (watched) {
                composer.startReplaceGroup(668232236)
                titleColor = Color.`copy_wmQWz5c$default`(0.6f, (composer.consume(local) as ColorScheme).onSurfaceVariant)
                composer.end(false)
            } else {
                composer.startReplaceGroup(668234467)
                titleColor = (composer.consume(local) as ColorScheme).onSurface
                composer.end(false)
            }
            // A weight of 1 with fill set makes the title take the remaining width, so the
            // trailing icons keep their space.
            Text_Nvy7gAk(
                title, LayoutWeightElement(1.0f, true), titleColor, 0L, null, 0L, null, null, 0L, 2, false,
                1, 0, titleMedium, composer, 0, 24960, 110584,
            )
            // The empty else group keeps the group structure the same whether or not the check
            // mark is shown.
            if (watched) {
                composer.startReplaceGroup(-759366687)
                val checkCircle = NavUtils.getCheckCircle()
                val description = stringResource(R.string.series_watched, composer)
                // A fixed green tint, not a theme colour.
                val tint = Color(0xFF57C878)
                Icon_ww6aTOc_2(checkCircle, description, size_3ABfNKs(companion, 24.0f), tint, composer, 3456, 0)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-759100056)
                composer.end(false)
            }
            // When canRestart is true, an 8-wide gap and a focusable restart button are added;
            // pressing the button calls onRestart.
            if (canRestart) {
                composer.startReplaceGroup(-759060004)
                Spacer(composer, width_3ABfNKs(companion, 8.0f))
                FocusIconButton_M8YrEPQ(
                    restartAlt, stringResource(R.string.detail_from_start, composer), onRestart, null, null,
                    composer, 0, 24,
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(-758679448)
                composer.end(false)
            }
            // Closes the row layout node started above.
            composer.end(true)
        } else {
            // The skipped path keeps the row emitted by the previous composition.
            composer.skipToGroupEnd()
        }
    }
}
