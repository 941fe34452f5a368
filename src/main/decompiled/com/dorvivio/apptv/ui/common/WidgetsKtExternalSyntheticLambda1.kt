/*
 * Provides composable content for two uses, picked by which constructor ran: the three-argument
 * form draws a label and the four-argument form installs a back handler. The two forms share
 * slots. f$0 holds bold or enabled, f$1 holds struck-through or whether defaults was nonzero, and
 * f$2 holds the label text or the back callback. invoke receives the composer and the changed
 * flags in the order Compose passes them.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import kotlin.math.MathKt

/**
 * Composable content of the widgets: a label text (class id 0) or a back handler (class id 1).
 */
class WidgetsKtExternalSyntheticLambda1 : Function2<Any?, Any?, Any?> {
    @JvmField
    val `$r8$classId`: Byte

    @JvmField
    val `f$0`: Boolean

    @JvmField
    val `f$1`: Boolean

    @JvmField
    val `f$2`: Any?

    constructor(label: String, bold: Boolean, struckThrough: Boolean) {
        this.`$r8$classId` = 0
        this.`f$0` = bold
        this.`f$1` = struckThrough
        this.`f$2` = label
    }

    /**
     * The changed argument is not stored. Defaults is reduced to a boolean, so BackHandler only
     * ever sees 1 or 0 for it.
     */
    constructor(enabled: Boolean, onBack: Function0<*>, changed: Int, defaults: Int) {
        this.`$r8$classId` = 1
        this.`f$0` = enabled
        this.`f$2` = onBack
        this.`f$1` = defaults != 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?, o1: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        // Holds struck-through for id 0 and the nonzero-defaults bit for id 1.
        val flagBit = if (`f$1`) 1 else 0
        val value = `f$2`
        val firstFlag = `f$0`
        when (classId.toInt()) {
            0 -> {
                val label = value as String
                val composer = o as GapComposer
                val changed = o1 as Int
                // The lowest bit of changed, and whether its low two bits differ from 2, go to
                // shouldExecute. When it declines, the group is skipped and the earlier output is
                // kept.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val labelLarge = (composer.consume(TypographyKt.LocalTypography) as Typography).labelLarge
                    val weight = if (firstFlag) FontWeight.Bold else null
                    val decoration = if (flagBit != 0) TextDecoration.LineThrough else null
                    // A struck-through label is also drawn at 0.4 alpha, so it looks dimmed as
                    // well as crossed out.
                    val alpha = if (flagBit != 0) 0.4f else 1.0f
                    TextKt.Text_Nvy7gAk(label,
                            SpacerKt.`padding_VpY3zN4$default`(ClipKt.alpha(Modifier.Companion, alpha), 0.0f,
                            10.0f, 1), 0L, 0L, weight, 0L, decoration, null, 0L, 0, false, 1, 0, labelLarge,
                            composer, 0, 24576, 114108)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val onBack = value as Function0<Unit>
                val composer = o as GapComposer
                o1 as Int
                // Fixed changed flags are passed rather than the incoming o1, which is cast but
                // otherwise ignored.
                MathKt.BackHandler(firstFlag, onBack, composer, Updater.updateChangedFlags(49), flagBit)
                return unit
            }
        }
    }
}
