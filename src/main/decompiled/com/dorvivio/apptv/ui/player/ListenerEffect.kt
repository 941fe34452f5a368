/*
 * Builds a screen listener from the player, the view model and a set of Compose state holders,
 * then attaches it to the ExoPlayer. Its return value ties the listener's lifetime to the effect.
 * The removal on dispose targets the exact instance that was added.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.exoplayer.ExoPlayer

// Registers the screen's player listener while the effect is active and
// removes it again when the effect is disposed.
internal class ListenerEffect(
    private val player: ExoPlayer,
    private val loading: MutableState<Boolean>,
    private val buffering: MutableState<Boolean>,
    private val model: PlayerViewModel,
    private val paused: MutableState<Boolean>,
    private val muted: MutableState<Boolean>,
    private val errorVisible: MutableState<Boolean>,
    private val fullscreen: MutableState<Boolean>,
    private val bannerVisible: MutableState<Boolean>,
    private val channelIndex: MutableState<Int>,
    private val categoryIndex: MutableState<Int>,
    private val lastTapped: MutableState<Channel?>,
    private val seekNonce: MutableState<Any?>,
    private val seekPillVisible: MutableState<Boolean>,
    private val recentChannels: SnapshotStateList<Channel>,
    private val sleepTimer: State<SleepTimerController.Active?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(
        disposableEffectScope: DisposableEffectScope
    ): DisposableEffectResult {
        // Arguments are positional and do not follow this class's field order (player goes
        // fourth), so they must keep matching the PlayerScreenListener constructor's parameter
        // order.
        val listener = PlayerScreenListener(
            loading,
            buffering,
            model,
            player,
            paused,
            muted,
            errorVisible,
            fullscreen,
            bannerVisible,
            channelIndex,
            categoryIndex,
            lastTapped,
            seekNonce,
            seekPillVisible,
            recentChannels,
            sleepTimer,
        )
        player.addListener(listener)
        // The dispose lambda captures this invocation's listener object, so each add is paired
        // with removing that same instance rather than a newly built one.
        return disposableEffectScope.onDispose {
            player.removeListener(listener)
        }
    }
}
