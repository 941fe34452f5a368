package com.dorvivio.apptv.ui.catalog

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.media3.ui.PlayerView

/** Click listener storing the player's duration in [totalMs] once it
 *  is known. */
internal class VodPlayerDurationListener(
    private val playerView: PlayerView,
    private val totalMs: MutableState<Long?>,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no player this reads 0, and an unknown duration is negative. Both leave `totalMs`
        // unchanged.
        val d = playerView.player?.duration ?: 0L
        if (d > 0) totalMs.value = d
    }
}
