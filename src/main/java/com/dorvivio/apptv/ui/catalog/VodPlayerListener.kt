/*
 * Forwards ExoPlayer callbacks into Compose state shared with the screen. buffering, failed and
 * ended follow the playback state and errors. User-requested play/pause changes and seeks go to
 * noteActivity with episodeStartMs and userActive. The controller is shown through playerViewRef
 * whenever playback starts. On each track change, an audio track is forced when audio groups exist
 * but none is selected; player is used only to write these track selection parameters.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Player listener of [VodPlayerScreen]: mirrors buffering, ready,
 * ended and error states into Compose state, notes user activity on
 * play/pause and seeks, and picks a supported audio track when none
 * is selected.
 */
internal class VodPlayerListener(
    private val buffering: MutableState<Boolean>,
    private val failed: MutableState<Boolean>,
    private val ended: MutableState<Boolean>,
    private val episodeStartMs: MutableState<Long>,
    private val userActive: MutableState<Boolean>,
    private val playerViewRef: MutableState<PlayerView?>,
    private val player: ExoPlayer,
) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        // buffering is recomputed on every state change, so it clears as soon as any other state
        // arrives.
        buffering.value = state == Player.STATE_BUFFERING
        if (state == Player.STATE_READY) {
            // Recovered — drop any prior error.
            failed.value = false
        }
        if (state == Player.STATE_ENDED) {
            // This listener only ever sets ended and never clears it.
            ended.value = true
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // Does nothing when no PlayerView has been stored yet.
            val pv = playerViewRef.value ?: return
            pv.showController()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        failed.value = true
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // A user play/pause counts as activity.
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
            noteActivity(episodeStartMs, userActive)
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            noteActivity(episodeStartMs, userActive)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        val audioGroups = tracks.groups.toList()
            .filter { it.type == C.TRACK_TYPE_AUDIO }
            .toMutableList()
        if (audioGroups.isNotEmpty()) {
            // Don't change a selection already in place.
            if (audioGroups.any { it.isSelected }) return
            // Prefers the first supported group and, within it, the first supported track; with
            // none supported, it falls back to track 0 of the first audio group.
            val group = audioGroups.firstOrNull { it.isSupported } ?: audioGroups.first()
            val trackIndex = (0 until group.length)
                .firstOrNull { group.isTrackSupported(it) } ?: 0
            // setOverrideForType replaces any existing audio override and keeps the other
            // selection parameters as they are.
            player.trackSelectionParameters = player.trackSelectionParameters
                .buildUpon()
                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
                .build()
        }
    }
}
