/*
 * Wraps a PinDots call for count and wrong in the two-argument composer lambda shape, passing
 * flags built from updateChangedFlags(1).
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.Unit

internal class PinDialogLambda4(
    private val wrong: Boolean,
    private val count: Int,
    changed: Int
):Function2<Any?, Any?, Unit> {override fun invoke(
    composerArg: Any?,
    changedArg: Any?
) {
    val composer = composerArg as GapComposer
    changedArg as Int
    val changedFlags: Int = Updater.updateChangedFlags(1)
    WidgetsKt.PinDots(this.count, changedFlags, composer, this.wrong)
}
}
