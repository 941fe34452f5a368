/*
 * Repeats a SearchField call with the captured query, change handler, hint, modifier and enabled
 * flag. Both class id branches make the identical call, so the id does not alter behaviour.
 * Changed flags are narrowed to a Short and defaults to a Byte, and both are widened back to Int
 * on each call.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/**
 * Recomposition callback that calls SearchField again.
 */
class WidgetsKtExternalSyntheticLambda17(
        query: String,
        onQueryChange: Function1<*, *>,
        hint: String,
        modifier: Modifier,
        enabled: Boolean,
        changed: Int,
        defaults: Int,
        classId: Byte
) : Function2<Any?, Any?, Any?> {
    @JvmField
    val `$r8$classId`: Byte = classId

    @JvmField
    val `f$0`: String = query

    @JvmField
    val `f$1`: Function1<*, *> = onQueryChange

    @JvmField
    val `f$2`: String = hint

    @JvmField
    val `f$3`: Modifier = modifier

    @JvmField
    val `f$4`: Boolean = enabled

    /**
     * Narrowing keeps only the low 16 bits of the changed flags; any higher bits are lost before
     * the call is repeated.
     */
    @JvmField
    val `f$5`: Short = changed.toShort()

    @JvmField
    val `f$6`: Byte = defaults.toByte()

    override fun invoke(o: Any?, o1: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        val changed = `f$5`
        when (classId.toInt()) {
            0 -> {
                val composer = o as GapComposer
                o1 as Int
                // Sets the lowest bit of the stored flags before updateChangedFlags; the o1
                // argument is cast and otherwise unused.
                val updateChangedFlags = Updater.updateChangedFlags(changed.toInt() or 1)
                WidgetsKt.SearchField(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags, `f$6`.toInt())
                return unit
            }
            else -> {
                val composer = o as GapComposer
                o1 as Int
                val updateChangedFlags = Updater.updateChangedFlags(changed.toInt() or 1)
                WidgetsKt.SearchField(`f$0`, `f$1`, `f$2`, `f$3`, `f$4`, composer, updateChangedFlags, `f$6`.toInt())
                return unit
            }
        }
    }
}
