package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

// Releases the preview player when the effect leaves the composition.
class SportsPreviewOnDispose(
    @JvmField val player: ExoPlayer,
    @JvmField val classId: Byte
) : DisposableEffectResult {
    /**
     * Both classId values release the player, which must not be used afterwards.
     */
    override fun dispose() {
        when (classId) {
            0.toByte() -> player.release()
            else -> player.release()
        }
    }
}
