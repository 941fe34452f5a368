/*
 * Renders a season heading as one lazy-list item. The localized label is formatted with the season
 * number and styled with the theme's titleMedium and secondary colour.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.layout.`padding_qDBjuR0$default`
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.material3.Typography
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import kotlin.math.stringResource

import com.dorvivio.apptv.demo.R

class SeriesSeasonLabel(private val season: Int) : Function3<LazyItemScopeImpl, GapComposer, Int, Unit> {
    override fun invoke(scope: LazyItemScopeImpl, composer: GapComposer, changed: Int) {
        // The body is skipped only when the composer allows it and changed and 17 equals 16.
        if (composer.shouldExecute(changed and 1, (changed and 17) != 16)) {
            // The season is the label's single format argument, so season 2 fills the resource's
            // placeholder with 2.
            val label = stringResource(R.string.series_season, arrayOf<Any>(season), composer)
            val titleMedium = (composer.consume(LocalTypography) as Typography).titleMedium
            val secondary = (composer.consume(LocalColorScheme) as ColorScheme).secondary
            // Padding: start 4, top 14, bottom 6 (end left at its default).
            Text_Nvy7gAk(
                label,
                `padding_qDBjuR0$default`(Modifier, 4.0f, 14.0f, 0.0f, 6.0f, 4),
                secondary, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, composer, 0, 0, 131064,
            )
        } else {
            // Keeps the previously composed label.
            composer.skipToGroupEnd()
        }
    }
}
