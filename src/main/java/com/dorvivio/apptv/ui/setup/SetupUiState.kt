package com.dorvivio.apptv.ui.setup

import com.dorvivio.apptv.data.model.PlaylistConfig

/**
 * A null initial leaves seedConnectionFields doing nothing.
 */
data class SetupUiState(
    val initial: PlaylistConfig?,
    val connecting: Boolean,
    val error: String?,
    val channelCount: Int,
    val allowedCount: Int,
)
