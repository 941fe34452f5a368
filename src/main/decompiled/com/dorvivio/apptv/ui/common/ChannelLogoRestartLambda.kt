/*
 * Stores the arguments of one WidgetsKt.ChannelLogo call and calls ChannelLogo again with them
 * whenever it is invoked with a composer. The second invoke argument is not read. The two options
 * and defaults are kept as Byte, so they come back intact only within -128..127.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/** Calls [WidgetsKt.ChannelLogo] again with the captured arguments. */
class ChannelLogoRestartLambda(
    logoUrl: String,
    modifier: Modifier,
    firstOption: Int,
    secondOption: Int,
    changed: Int,
    defaults: Int,
) : (Any?, Any?) -> Any? {
    @JvmField val logoUrl: String = logoUrl
    @JvmField val modifier: Modifier = modifier
    @JvmField val firstOption: Byte = firstOption.toByte()
    @JvmField val secondOption: Byte = secondOption.toByte()
    @JvmField val changed: Int = changed
    @JvmField val defaults: Byte = defaults.toByte()

    override fun invoke(composerObject: Any?, changedObject: Any?): Any? {
        val composer = composerObject as GapComposer
        // Bit 0 is set on the stored changed value before it goes through updateChangedFlags.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        WidgetsKt.ChannelLogo(logoUrl, modifier, firstOption.toInt(), secondOption.toInt(), composer,
            updateChangedFlags, defaults.toInt())
        return Unit
    }
}
