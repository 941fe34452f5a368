/*
 * Re-invokes TimeStep with the captured labels, times, step, suffix, content and callbacks so the
 * composable can be redrawn on its own from the stored arguments. The changed argument of invoke
 * is ignored, and flags are rebuilt from the stored ones.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recomposes [TimeStep] with the captured arguments. */
class DvrScreenLambda41(
    val startLabel: String,
    val endLabel: String,
    val startHour: Int,
    val startMinute: Int,
    val endHour: Int,
    val endMinute: Int,
    val step: Int,
    val suffix: String,
    val content: Function8<*, *, *, *, *, *, *, *, *>,
    val onPrev: Function0<Unit>,
    val onNext: Function0<Unit>,
    val flags: Int,
    defaultFlags: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * Kept as a Short and widened back with toInt() when TimeStep is called.
     */
    val defaultFlags: Short = defaultFlags.toShort()

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: GapComposer, changed: Int) {
        val updateChangedFlags = Updater.updateChangedFlags(flags or 1)
        TimeStep(
            startLabel, endLabel, startHour, startMinute, endHour, endMinute, step, suffix,
            content as Function8<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
            onPrev, onNext, composer, updateChangedFlags, defaultFlags.toInt()
        )
    }
}
