/*
 * Immutable player screen snapshot: loading flag, channel list, selected index and channel, now
 * program and any load error.
 */
package com.dorvivio.apptv.ui.player

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.Program

data class PlayerUiState(
    val loading: Boolean = true,
    val channels: List<Channel> = emptyList(),
    val currentIndex: Int = 0,
    val current: Channel? = null,
    val nowProgram: Program? = null,
    val loadError: String? = null,
)
