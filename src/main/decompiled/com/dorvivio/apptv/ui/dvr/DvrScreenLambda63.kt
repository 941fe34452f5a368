/*
 * Redraws StatusDot_ek8zF_U with the stored color, passing the stored flags with the lowest bit
 * set and ignoring the changedFlags argument.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Recomposes the status dot with the captured [color]. */
class DvrScreenLambda63(changed: Int, val color: Long) : Function2<GapComposer, Int, Unit> {
    val changed: Byte = changed.toByte()

    override fun invoke(composer: GapComposer, changedFlags: Int) {
        val updateChangedFlags = Updater.updateChangedFlags(changed.toInt() or 1)
        StatusDot_ek8zF_U(color, composer, updateChangedFlags)
    }
}
