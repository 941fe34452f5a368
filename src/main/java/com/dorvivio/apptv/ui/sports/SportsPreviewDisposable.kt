package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl

// Releases the preview player when the effect leaves the composition.
class `SportsScreenKt$SportsPreviewPane$lambda$1$0$$inlined$onDispose$1`(
    @JvmField val player: ExoPlayer,
    @JvmField val classId: Byte
) : DisposableEffectResult {
    /**
     * Both classId values release the player, which must not be used afterwards. A player that is
     * not an ExoPlayerImpl throws ClassCastException.
     */
    override fun dispose() {
        when (classId) {
            0.toByte() -> (player as ExoPlayerImpl).release()
            else -> (player as ExoPlayerImpl).release()
        }
    }
}
