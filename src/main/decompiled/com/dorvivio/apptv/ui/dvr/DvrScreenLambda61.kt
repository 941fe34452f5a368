/*
 * Draws label as Text in the current theme's labelMedium style, read from LocalTypography, inside
 * a row scope. Both classId branches run identical code, so classId does not change the output.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.text.TextStyle

/** Button content showing [label] in the label-medium style. */
class DvrScreenLambda61(val label: String, val classId: Byte) :
    Function3<RowScopeInstance, GapComposer, Int, Unit> {

    override fun invoke(scope: RowScopeInstance, composer: GapComposer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                // When the composer reports that the content need not run, skipToGroupEnd skips
                // this group and keeps what was drawn before.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // The style is looked up again on each run, so a change to the theme's
                    // typography reaches this text.
                    val labelMedium: TextStyle =
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                    TextKt.Text_Nvy7gAk(label, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium,
                        composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val labelMedium: TextStyle =
                        (composer.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                    TextKt.Text_Nvy7gAk(label, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium,
                        composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
