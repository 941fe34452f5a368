/*
 * Calls onPick with the stored channel; both classId branches do the same, so classId does not
 * change the result.
 */
package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.data.model.Channel

/** Hands the captured channel to [onPick]. */
class ChannelPickCallback(
    val onPick: Function1<Channel, Unit>,
    val ch: Channel,
    val classId: Byte,
) : Function0<Unit> {

    override fun invoke() {
        when (classId.toInt()) {
            0 -> onPick.invoke(ch)
            else -> onPick.invoke(ch)
        }
    }
}
