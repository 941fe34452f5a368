/*
 * Keeps every argument of one FocusIconButton call so that invoke can repeat it with whatever
 * composer it is given. The tint may be null, and defaults is narrowed to a byte at construction
 * and widened back on each call.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Recomposition callback that calls FocusIconButton again.
 */
class WidgetsKtExternalSyntheticLambda14(
        icon: ImageVector,
        description: String,
        onClick: Function0<*>,
        modifier: Modifier,
        tint: Color?,
        changed: Int,
        defaults: Int
) : Function2<Any?, Any?, Any?> {
    @JvmField
    val `f$0`: ImageVector = icon

    @JvmField
    val `f$1`: String = description

    @JvmField
    val `f$2`: Function0<*> = onClick

    @JvmField
    val `f$3`: Modifier = modifier

    @JvmField
    val `f$4`: Color? = tint

    @JvmField
    val `f$5`: Int = changed

    @JvmField
    val `f$6`: Byte = defaults.toByte()

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        o1 as Int
        // The incoming int is cast and ignored. The stored changed flags, with their lowest bit
        // set, are passed on instead.
        val updateChangedFlags = Updater.updateChangedFlags(`f$5` or 1)
        WidgetsKt.FocusIconButton_M8YrEPQ(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags, `f$6`.toInt())
        return Unit
    }
}
