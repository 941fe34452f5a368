/*
 * Models one EPG entry along with the time window it airs in.
 */
package com.dorvivio.apptv.data.model

import java.time.Instant

/** EPG entry for a channel. */
data class Program(
    val channelTvgId: String,
    val title: String,
    val description: String?,
    val start: Instant,
    val stop: Instant
) {
    /**
     * Start is inclusive and stop exclusive, so back-to-back programs never both count as live.
     */
    fun isLiveAt(instant: Instant) = !instant.isBefore(start) && instant.isBefore(stop)
}
