/*
 * Copies each track update from the player into Compose state, so any composable reading it
 * recomposes.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.Tracks

internal class TracksChangedListener(
    private val tracksState: MutableState<Tracks>,
) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) {
        tracksState.value = tracks
    }
}
