/*
 * Repeats a call to AppButton (id 0) or PadKey (id 1) using arguments captured at construction, so
 * the composer can re-run just that widget. The two constructors fill shared slots differently:
 * f$2 holds the colors or the label, and f$4 holds the content lambda or the icon. The class id
 * tells invoke how to cast them back. Changed flags are kept as an Int, while defaults is narrowed
 * to a Byte.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Recomposition callback that calls AppButton (class id 0) or PadKey (class id 1) again.
 */
class WidgetsKtExternalSyntheticLambda11 : Function2<Any?, Any?, Any?> {
    @JvmField
    val `$r8$classId`: Byte

    @JvmField
    val `f$0`: Function0<*>

    @JvmField
    val `f$1`: Modifier

    @JvmField
    val `f$2`: Any?

    @JvmField
    val `f$3`: Boolean

    @JvmField
    val `f$4`: Any?

    @JvmField
    val `f$5`: Int

    @JvmField
    val `f$6`: Byte

    constructor(onClick: Function0<*>, modifier: Modifier, colors: ButtonColors, enabled: Boolean,
            content: Function3<*, *, *, *>, changed: Int, defaults: Int) {
        this.`$r8$classId` = 0
        this.`f$0` = onClick
        this.`f$1` = modifier
        this.`f$2` = colors
        this.`f$3` = enabled
        this.`f$4` = content
        this.`f$5` = changed
        // Narrowing keeps only the low eight bits of the defaults mask; toInt widens it back in
        // invoke.
        this.`f$6` = defaults.toByte()
    }

    constructor(onClick: Function0<*>, modifier: Modifier, label: String, icon: ImageVector,
            enabled: Boolean, changed: Int, defaults: Int) {
        this.`$r8$classId` = 1
        this.`f$0` = onClick
        this.`f$1` = modifier
        this.`f$2` = label
        this.`f$4` = icon
        this.`f$3` = enabled
        this.`f$5` = changed
        this.`f$6` = defaults.toByte()
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        val changed = `f$5`
        val fourth = `f$4`
        val second = `f$2`
        when (classId.toInt()) {
            0 -> {
                val colors = second as ButtonColors
                val content = fourth as Function3<*, *, *, *>
                val composer = o as GapComposer
                o1 as Int
                // The incoming o1 is cast and dropped. The stored flags, with their lowest bit
                // set, go through updateChangedFlags before the widget is called again.
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                WidgetsKt.AppButton(`f$0`, `f$1`, colors, `f$3`, content, composer, updateChangedFlags, `f$6`.toInt())
                return unit
            }
            else -> {
                val label = second as String
                val icon = fourth as ImageVector
                val composer = o as GapComposer
                o1 as Int
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                // Same flag handling as the AppButton branch, with the label and icon cast back
                // from the shared slots.
                WidgetsKt.PadKey(`f$0`, `f$1`, label, icon, `f$3`, composer, updateChangedFlags, `f$6`.toInt())
                return unit
            }
        }
    }
}
