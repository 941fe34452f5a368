package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** `onDispose` result of [VodPlayerScreen]'s player effect. */
internal class VodPlayerDisposeEffect(
    private val model: VodPlayerViewModel,
    private val key: String,
    private val player: ExoPlayer,
    private val listener: VodPlayerListener,
) : DisposableEffectResult {
    override fun dispose() {
        // Save the resume position, then detach and free the player.
        model.savePosition(
            player.currentPosition,
            player.duration,
            key,
        )
        // The listener is removed before release, so its state writes stop first.
        player.removeListener(listener)
        player.release()
    }
}
