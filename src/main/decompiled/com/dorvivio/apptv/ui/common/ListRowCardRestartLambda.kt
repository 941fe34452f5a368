/*
 * Stores one WidgetsKt.ListRowCard call (selection flag, click handler, modifier, content lambda
 * and flags) and makes that call again with the composer passed to invoke. invoke's second
 * argument is ignored.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

/** Calls [WidgetsKt.ListRowCard] again with the captured arguments. */
class ListRowCardRestartLambda(
    selected: Boolean,
    onClick: Function0<*>,
    modifier: Modifier,
    content: ComposableLambdaImpl,
    changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    @JvmField val selected: Boolean = selected
    @JvmField val onClick: Function0<*> = onClick
    @JvmField val modifier: Modifier = modifier
    @JvmField val content: ComposableLambdaImpl = content
    @JvmField val changed: Int = changed
    @JvmField val defaults: Byte = defaults.toByte()

    override fun invoke(composerObject: Any?, changedObject: Any?): Any? {
        val composer = composerObject as GapComposer
        // Bit 0 is added to the stored changed value before updateChangedFlags. defaults is
        // widened back from the Byte it was stored as, so only values from -128 to 127 return
        // unchanged.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        WidgetsKt.ListRowCard(selected, onClick, modifier, content, composer, updateChangedFlags, defaults.toInt())
        return Unit
    }
}
