/*
 * Wraps a channel and a callback into an action that takes no argument, and the constructor used
 * picks the id. Id 0 skips the call when the channel is null, while id 1 passes the channel
 * through even when it is null.
 */
package com.dorvivio.apptv.ui.sports

import com.dorvivio.apptv.data.model.Channel

class SportsChannelAction private constructor(val channel: Channel?, val function: (Channel?) -> Unit, val classId: Byte) : () -> Unit {

    constructor(channel: Channel?, function: (Channel) -> Unit) : this(channel, function as (Channel?) -> Unit, 0.toByte())
    constructor(function: (Channel?) -> Unit, channel: Channel?) : this(channel, function, 1.toByte())

    override fun invoke() {
        when (classId.toInt()) {
            0 -> if (channel != null) {
                function(channel)
            }
            else -> {
                function(channel)
            }
        }
    }
}
