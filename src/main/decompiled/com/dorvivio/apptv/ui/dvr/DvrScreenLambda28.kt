/*
 * Stores the arguments for an ActionsDialog call and runs that call later as a (Composer, Int)
 * function. Each invoke passes the same captured title, message, labels and callbacks, with the
 * stored default mask.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class DvrScreenLambda28(private val title: String, private val message: String, private val onPlayLast: (() -> Unit), private val onOpenIptvGuide: (() -> Unit), private val onOpenLiveTv: (() -> Unit), private val secondaryLabel: String, private val onSecondary: (() -> Unit), changed: Int, defaultMask: Int) : Function2<Composer, Int, Unit> {
    /**
     * Only the low 8 bits of defaultMask are kept; for example, 0x105 becomes 5.
     */
    private val defaults: Byte = defaultMask.toByte()

    /**
     * Every call draws ActionsDialog again with the same captured arguments.
     */
    override fun invoke(composer: Composer, force: Int) {
        ActionsDialog(title, message, onPlayLast, onOpenIptvGuide, onOpenLiveTv, secondaryLabel, onSecondary, composer, updateChangedFlags(0x6001), defaults.toInt())
    }
}
