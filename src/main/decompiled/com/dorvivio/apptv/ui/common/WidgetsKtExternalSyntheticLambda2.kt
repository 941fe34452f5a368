/*
 * Keeps the selected state, click handler, label, modifier and enabled flag of one AppFilterChip
 * call so that invoke can repeat it with the given composer. Defaults is narrowed to a byte when
 * stored.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/**
 * Recomposition callback that calls AppFilterChip again.
 */
class WidgetsKtExternalSyntheticLambda2(
        selected: Boolean,
        onClick: Function0<*>,
        label: String,
        modifier: Modifier,
        enabled: Boolean,
        changed: Int,
        defaults: Int
) : Function2<Any?, Any?, Any?> {
    @JvmField
    val `f$0`: Boolean = selected

    @JvmField
    val `f$1`: Function0<*> = onClick

    @JvmField
    val `f$2`: String = label

    @JvmField
    val `f$3`: Modifier = modifier

    @JvmField
    val `f$4`: Boolean = enabled

    @JvmField
    val `f$5`: Int = changed

    @JvmField
    val `f$6`: Byte = defaults.toByte()

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        o1 as Int
        // The o1 argument is ignored. The stored changed flags, with their lowest bit set, go to
        // updateChangedFlags for the repeated call.
        val updateChangedFlags = Updater.updateChangedFlags(`f$5` or 1)
        WidgetsKt.AppFilterChip(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags, `f$6`.toInt())
        return Unit
    }
}
