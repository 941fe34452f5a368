/*
 * Maps remote-control key presses to player and overlay actions as a (KeyEvent) -> Boolean
 * callback whose result says whether the key was consumed. Only key-down events are acted on; the
 * key is rebuilt from the native keyCode and matched by the when branches in order, so the
 * Simple-mode Up/Down branch must stay ahead of the general Up/Down branch. Opening the overlay
 * sets overlayVisible and bumps focusOverlayNonce, a counter other code can observe, and seeks
 * likewise bump seekNonce. Keys with no matching branch, or whose branch does nothing, return
 * false.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaybackSettings

internal class PlayerKeyHandler(
    private val vm: PlayerViewModel,
    private val player: ExoPlayer,
    private val mode: MutableState<AppMode>,
    private val overlayVisible: MutableState<Boolean>,
    private val focusOverlayNonce: MutableState<Int>,
    private val pb: MutableState<PlaybackSettings>,
    private val behindMs: MutableState<Long>,
    private val seekNonce: MutableState<Int>,
    private val statsVisible: MutableState<Boolean>
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean = run {
        val e = event.nativeKeyEvent
        var handled = false
        // Key-up and other event types skip the when entirely, so handled stays false and they are
        // never consumed.
        if (event.type == KeyEventType.KeyDown) {
            val k = Key(e.keyCode)
            when {
                // Simple Mode uses Up/Down as channel step. Regular mode
                // uses Up/Down to show the overlay.
                (k == Key.DirectionUp || k == Key.DirectionDown) && mode.value == AppMode.SIMPLE -> {
                    // Up maps to step(-1) and Down to step(1), the same directions ChannelUp and
                    // ChannelDown use below.
                    vm.step(if (k == Key.DirectionUp) -1 else 1); handled = true
                }
                k == Key.DirectionUp || k == Key.DirectionDown -> {
                    // With the overlay already open the key is left unhandled and the handler
                    // returns false.
                    if (!overlayVisible.value) {
                        overlayVisible.value = true
                        focusOverlayNonce.value += 1
                        handled = true
                    }
                }
                k == Key.ChannelUp    -> { vm.step(-1); handled = true }
                k == Key.ChannelDown  -> { vm.step(1);  handled = true }
                k == Key.DirectionCenter || k == Key.Enter || k == Key.NumPadEnter -> {
                    if (!overlayVisible.value) {
                        overlayVisible.value = true
                        focusOverlayNonce.value += 1
                        handled = true
                    }
                }
                k == Key.DirectionLeft || k == Key.DirectionRight -> {
                    // With the overlay closed, Left/Right seek when live
                    // rewind is enabled and otherwise open the overlay.
                    // With the overlay open they are left unhandled.
                    if (!overlayVisible.value) {
                        if (pb.value.liveRewindEnabled) {
                            // Rewind steps use `player.seekBack/seekForward`,
                            // i.e. the player's configured `seekBackIncrementMs`
                            // / `seekForwardIncrementMs`. Forward only seeks
                            // while playback is behind the live edge.
                            if (Key(e.keyCode) == Key.DirectionLeft) player.seekBack() else if (behindMs.value > 0) player.seekForward()
                            // Bumped even when Right does nothing because behindMs is zero, so
                            // every Left/Right press with live rewind counts as a seek attempt.
                            seekNonce.value += 1
                        } else {
                            overlayVisible.value = true
                            focusOverlayNonce.value += 1
                        }
                        handled = true
                    }
                }
                // Each Info press flips the stats flag, whether or not the overlay is open.
                k == Key.Info -> { statsVisible.value = !statsVisible.value; handled = true }
                k == Key.MediaPlayPause || k == Key.MediaPause || k == Key.MediaPlay -> {
                    if (pb.value.liveRewindEnabled) {
                        // Toggles playWhenReady and shows the overlay; without live rewind these
                        // media keys return false.
                        player.playWhenReady = !player.playWhenReady
                        overlayVisible.value = true
                        handled = true
                    }
                }
            }
        }
        handled
    }
}
