package com.dorvivio.apptv.ui.catalog

import android.view.View
import androidx.media3.ui.PlayerView

/** Jump-button click listener: seeks by -5 min, -30 s, +30 s or
 *  +5 min depending on [step]. */
internal class VodPlayerJumpListener(
    private val playerView: PlayerView,
    private val step: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Step 0 gives -300000 ms, 1 gives -30000 ms and 2 gives +30000 ms. Any other value,
        // including negatives, gives +300000 ms.
        when (step) {
            0 -> jump(playerView, -5 * 60_000L)
            1 -> jump(playerView, -30_000L)
            2 -> jump(playerView, 30_000L)
            else -> jump(playerView, 5 * 60_000L)
        }
    }
}
