/*
 * Produces the results of DisposableEffect blocks and the update step of the PlayerView, all tied
 * to one ExoPlayer.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** Binds [player] to a preview: disposal results for ids 0 and 1, view attachment otherwise. */
class SportsPreviewBinding(val player: ExoPlayer, val classId: Byte) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (classId.toInt()) {
        0 -> {
            it as DisposableEffectScope
            // Returned as the block's result, built with the same player and the matching id.
            SportsPreviewOnDispose(player, 0.toByte())
        }
        1 -> {
            it as DisposableEffectScope
            SportsPreviewOnDispose(player, 1.toByte())
        }
        2 -> {
            it as PlayerView
            // Setting the player on every call keeps the view bound to this player instance.
            it.player = player
            Unit
        }
        else -> {
            it as PlayerView
            it.player = player
            Unit
        }
    }
}
