/*
 * Mirrors ExoPlayer analytics callbacks into Compose state objects that the caller creates and
 * passes in. Each callback either overwrites one stat value, passes a short text line to
 * logStatEvent on the event list, or does both. Only onPlayerError also sends a telemetry event,
 * tagged with the currently tuned channel. No call order is assumed beyond the order in which the
 * player delivers events.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.dorvivio.apptv.util.Telemetry

/** Feeds PlayerScreen's stats state and event log, and reports player errors to telemetry. */
internal class PlayerScreenAnalyticsListener(
    private val statsCodec: MutableState<Any?>,
    private val statsRes: MutableState<Any?>,
    private val statsFps: MutableState<Any?>,
    private val statsEvents: SnapshotStateList<String>,
    private val statsAudio: MutableState<Any?>,
    private val statsDropped: MutableState<Any?>,
    private val statsBandwidth: MutableState<Any?>,
    private val tunedChannelId: MutableState<Any?>,
) : AnalyticsListener {
    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {
        val fps = format.frameRate
        val height = format.height
        val width = format.width
        // Prefers the codecs string, then the MIME subtype after the last slash (for example
        // "video/avc" gives "avc"), and otherwise "?".
        statsCodec.value = format.codecs ?: format.sampleMimeType?.substringAfterLast('/') ?: "?"
        statsRes.value = "${width}x$height"
        statsFps.value = fps
        statsEvents.logStatEvent("format ${width}x$height@$fps")
    }

    override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {
        statsAudio.value = format.sampleMimeType?.substringAfterLast('/') ?: "?"
        // Reads statsAudio back right after setting it, so the log line matches the stored value,
        // for example "audio mp4a-latm 2ch".
        statsEvents.logStatEvent("audio ${statsAudio.value as String} ${format.channelCount}ch")
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int) {
        // Accumulates a running total: 5 already stored plus 12 reported gives 17, so the state
        // must already hold a Number before the first report.
        statsDropped.value = (statsDropped.value as Number).toLong() + droppedFrames
        // The counter includes every report, but only bursts of more than 10 frames are written to
        // the event log.
        if (droppedFrames > 10) statsEvents.logStatEvent("dropped $droppedFrames frames")
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long,
    ) {
        // Stores the raw estimate exactly as the player reports it, with no unit conversion here.
        statsBandwidth.value = bitrateEstimate
    }

    override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String) {
        statsEvents.logStatEvent("adec $decoderName")
    }

    /**
     * Every state not matched below, including Player.STATE_IDLE, is logged as "idle".
     */
    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, playbackState: Int) {
        statsEvents.logStatEvent(
            when (playbackState) {
                Player.STATE_BUFFERING -> "buffering"
                Player.STATE_READY -> "ready"
                Player.STATE_ENDED -> "ended"
                else -> "idle"
            },
        )
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
        statsEvents.logStatEvent("error ${error.errorCodeName}")
        // The channel id is cast to String?, so a null id goes into the telemetry map as null.
        Telemetry.log(
            "player_error",
            mapOf(Pair("code", error.errorCodeName), Pair("channel", tunedChannelId.value as String?)),
        )
    }
}
