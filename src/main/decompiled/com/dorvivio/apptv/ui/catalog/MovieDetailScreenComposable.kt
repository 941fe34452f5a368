/*
 * Adapts MovieDetailScreen to a function of Composer and Int, so the screen can be called again
 * with the stored back and play callbacks and the view model.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

public class MovieDetailScreenComposable(
    private val onBack: Function0<Unit>,
    private val onPlay: Function0<Unit>,
    private val model: MovieDetailViewModel,
    changed: Int,
    private val id: Byte,
) : Function2<Composer, Int, Unit> {
    public override operator fun invoke(composer: Composer, changed: Int) {
        when (id) {
            // Each id value makes the same call, with changed flags built from 1.
            0.toByte() -> MovieDetailScreen(onBack, onPlay, model, composer, updateChangedFlags(1))
            else -> MovieDetailScreen(onBack, onPlay, model, composer, updateChangedFlags(1))
        }
    }
}
