/*
 * Immutable snapshot with the playlist to seed, a connecting flag, an error message and two
 * counts, all defaulting to null, false or zero.
 */
package com.dorvivio.apptv.ui.setup

import com.dorvivio.apptv.data.model.PlaylistConfig

data class SetupUiState(
    val initial: PlaylistConfig? = null,
    val connecting: Boolean = false,
    val error: String? = null,
    val channelCount: Int = 0,
    val allowedCount: Int = 0,
)
