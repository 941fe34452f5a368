/*
 * Immutable snapshot of a grid of rows starting at a millisecond time.
 */
package com.dorvivio.apptv.ui.epg

data class EpgGridState(
    val loading: Boolean,
    val windowStartMs: Long,
    val rows: List<EpgRow>,
    val truncated: Boolean,
)
