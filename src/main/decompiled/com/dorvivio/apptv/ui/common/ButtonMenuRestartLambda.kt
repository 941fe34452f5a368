/*
 * Stores the arguments of one of two composable calls and makes that call again when invoked with
 * a composer, acting as a restart callback. Each constructor sets classId together with what
 * target and content hold, so invoke can cast them back without checking. classId 0 pairs an
 * onClick function with a composable lambda for WidgetsKt.AppTextButton. classId 1 pairs
 * ContextMenuColors with a builder function for ContextMenuUiKt.ContextMenuColumnBuilder. invoke
 * never reads its second argument and passes fixed values to Updater.updateChangedFlags.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuUiKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

/** Calls [WidgetsKt.AppTextButton] or the context menu column builder again; [classId] selects which. */
class ButtonMenuRestartLambda : (Any?, Any?) -> Any? {
    /**
     * Only the constructors set this: 1 for the context menu form and 0 for the button form.
     * invoke treats every value other than 0 as the menu form.
     */
    @JvmField val classId: Byte
    @JvmField val modifier: Modifier
    @JvmField val target: Any?
    @JvmField val content: Function<*>
    /**
     * This is kept as a Byte, so only values from -128 to 127 come back unchanged through toInt.
     */
    @JvmField val defaults: Byte

    constructor(modifier: Modifier, colors: ContextMenuColors, builder: Function1<*, *>, changed: Int, defaults: Int) {
        classId = 1
        this.modifier = modifier
        target = colors
        content = builder
        this.defaults = defaults.toByte()
    }

    constructor(onClick: Function0<*>, modifier: Modifier, content: ComposableLambdaImpl, changed: Int, defaults: Int) {
        classId = 0
        target = onClick
        this.modifier = modifier
        this.content = content
        this.defaults = defaults.toByte()
    }

    override fun invoke(composerObject: Any?, changedObject: Any?): Any? {
        when (classId.toInt()) {
            0 -> {
                val onClick = target as Function0<*>
                val lambda = content as ComposableLambdaImpl
                val composer = composerObject as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(385)
                WidgetsKt.AppTextButton(onClick, modifier, lambda, composer, updateChangedFlags, defaults.toInt())
            }
            else -> {
                val colors = target as ContextMenuColors
                val builder = content as Function1<*, *>
                val composer = composerObject as GapComposer
                val updateChangedFlags = Updater.updateChangedFlags(1)
                ContextMenuUiKt.ContextMenuColumnBuilder(modifier, colors, builder, composer, updateChangedFlags,
                    defaults.toInt())
            }
        }
        return Unit
    }
}
