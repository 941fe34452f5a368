/*
 * Wraps a NumberPad call with the digit, delete and clear callbacks and the label in the
 * two-argument composer lambda shape. The last constructor argument is stored as a byte, so only
 * its low eight bits reach NumberPad; for example, 300 arrives as 44.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import kotlin.Unit

internal class PinDialogLambda7(
    private val onDigit: (Char) -> Unit,
    private val onDelete: () -> Unit,
    private val onClear: () -> Unit,
    private val label: String,
    i: Int,
    i1: Int
):Function2<Any?, Any?, Unit> {
    private val defaultMask: Byte = i1.toByte()

    override fun invoke(
    composerArg: Any?,
    changedArg: Any?
) {
    val composer = composerArg as GapComposer
    changedArg as Int
    val changedFlags: Int = Updater.updateChangedFlags(55)
    WidgetsKt.NumberPad(
        this.onDigit,
        this.onDelete,
        this.onClear,
        this.label,
        composer,
        changedFlags,
        this.defaultMask.toInt()
    )
}
}
