package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.util.Telemetry
import kotlinx.coroutines.launch

/**
 * Player.Listener for the player screen: playback state, error recovery and audio track selection.
 */
internal class PlayerListener(
    private val firstFrameShown: MutableState<Boolean>,
    private val playing: MutableState<Boolean>,
    private val vm: PlayerViewModel,
    private val player: ExoPlayer,
    private val buffering: MutableState<Boolean>,
    private val ready: MutableState<Boolean>,
    private val httpRefusals: MutableState<Int>,
    private val attempts: MutableState<Int>,
    private val failed: MutableState<Boolean>,
    private val everReadySinceTune: MutableState<Boolean>,
    private val tunedChannelId: MutableState<String?>,
    private val tunedUrl: MutableState<String?>,
    private val tunedIsPrimary: MutableState<Boolean>,
    private val retryRequest: MutableState<Int>,
    private val statsEvents: SnapshotStateList<String>,
    private val state: State<PlayerUiState>,
) : Player.Listener {
    /**
     * playing mirrors ExoPlayer's isPlaying, which is false while buffering even if playWhenReady
     * is set.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) { playing.value = isPlaying }
    /**
     * buffering and ready never both hold; IDLE and ENDED leave both false.
     */
    override fun onPlaybackStateChanged(s: Int) {
        buffering.value = s == Player.STATE_BUFFERING
        ready.value = s == Player.STATE_READY
        if (s == Player.STATE_READY) {
            // Reaching READY clears the failure counters, so the next error starts counting from
            // zero.
            httpRefusals.value = 0
            attempts.value = 0
            failed.value = false
            everReadySinceTune.value = true
            val channelId = tunedChannelId.value
            val url = tunedUrl.value
            if (channelId != null && url != null) {
                // Remember a working non-primary source for this channel.
                if (!tunedIsPrimary.value && vm.sourceMemory.value[channelId] != url) {
                    // A new map is assigned rather than altered in place, so observers of the
                    // value see the change.
                    vm.sourceMemory.value = vm.sourceMemory.value + (channelId to url)
                    vm.viewModelScope.launch { vm.persistSourceMemory(channelId, url) }
                }
            }
        } else if (s == Player.STATE_ENDED) {
            Telemetry.log(
                "stream_ended",
                mapOf(
                    "channel" to tunedChannelId.value,
                    "bufferedMs" to player.totalBufferedDuration,
                ),
            )
            // Ending is treated as a failure: each increment is a new value, so a retry is
            // requested even if one was just requested.
            retryRequest.value++
        }
    }
    override fun onPlayerError(e: PlaybackException) {
        // httpRefusals counts consecutive bad-HTTP-status errors; any other error resets it.
        val http = e.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS
        // Three bad-status errors in a row give 3; any other error then gives 0.
        val dead = if (http) httpRefusals.value + 1 else 0
        httpRefusals.value = dead
        // This error is recovered in place without requesting a retry, and httpRefusals has
        // already been reset to 0.
        if (e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // Live-edge snap: jump back to the default position and prepare again.
            player.seekToDefaultPosition()
            player.prepare()
        } else {
            retryRequest.value++
        }
    }
    override fun onRenderedFirstFrame() { firstFrameShown.value = true }

    override fun onTracksChanged(tracks: Tracks) {
        // When no audio group is selected, force-pick the first supported
        // audio track (or the first audio group if none is supported).
        val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        if (audioGroups.isNotEmpty()) {
            // If ANY audio group already has a selected track, don't touch it.
            val anySelected = audioGroups.any { it.isSelected }
            if (!anySelected) {
                val firstSupported = audioGroups.firstOrNull { it.isSupported }
                val target = firstSupported ?: audioGroups.first()
                // Find the first supported TRACK INDEX inside that group —
                // setOverrideForType needs an explicit (group, trackIndex) pair.
                val trackIndex = (0 until target.length).firstOrNull { target.isTrackSupported(it) } ?: 0
                // setOverrideForType replaces any earlier audio override, so only one audio
                // override is kept.
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .setOverrideForType(
                        TrackSelectionOverride(target.mediaTrackGroup, trackIndex)
                    )
                    .build()
            }
        }
        // If EVERY audio group is unsupported, log which codec is missing.
        val anyAudioSupported = audioGroups.any { g ->
            (0 until g.length).any { g.isTrackSupported(it) }
        }
        // This check runs on every track change, after any override, so the event can be logged
        // repeatedly; streams without audio groups never log.
        if (audioGroups.isNotEmpty() && !anyAudioSupported) {
            // A MIME type such as "audio/ac3" becomes "ac3"; an empty group or null MIME type
            // gives "?".
            val codec = audioGroups.first().mediaTrackGroup.let { tg ->
                if (tg.length > 0) tg.getFormat(0).sampleMimeType else null
            }?.substringAfterLast('/') ?: "?"
            logStatEvent(statsEvents, "no audio decoder: $codec")
            Telemetry.log(
                "no_audio",
                mapOf(
                    "acodec" to codec,
                    "channel" to tunedChannelId.value,
                    "chName" to state.value.current?.name,
                ),
            )
        }
    }
}
