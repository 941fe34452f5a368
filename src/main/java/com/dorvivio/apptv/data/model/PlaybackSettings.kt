package com.dorvivio.apptv.data.model

data class PlaybackSettings(
    val bufferSeconds: Int = 60,
    val maxRetries: Int = 6,
    val stallTimeoutSeconds: Int = 12,
    val formatFallback: Boolean = true,
    val wifiLock: Boolean = true,
    val userAgent: String = DEFAULT_USER_AGENT,
    val videoOutput: VideoOutput = VideoOutput.AUTO,
    val liveRewindEnabled: Boolean = false,
    /** Whether the live preview follows the focused channel (default ON). */
    val livePreviewFollowFocus: Boolean = true,
    /** More aggressive handling of stalled playback (default OFF). */
    val aggressiveAntiFreeze: Boolean = false,
    /** Let the display switch its mode to match the video frame rate (default ON). */
    val matchFrameRate: Boolean = true,
    /** Use tunneled video playback (default ON). */
    val tunneling: Boolean = true,
    /** Container requested for live channels (default TS). */
    val liveFormat: LiveFormat = LiveFormat.TS,
    /** Show the stats overlay on the player (default OFF). */
    val showStats: Boolean = false,
    /** Master switch for the diagnostics features (default OFF). */
    val diagnostics: Boolean = false,
    /** How many episodes to chain automatically; 0 = off (default 2). */
    val autoNextEpisodes: Int = 2
) {
    enum class VideoOutput { AUTO, SURFACE, TEXTURE }

    enum class LiveFormat { AUTO, TS, HLS }

    companion object {
        /**
         * 0 disables chaining; the default of 2 must stay one of these choices.
         */
        val AUTO_NEXT_CHOICES = listOf(0, 1, 2, 3)
        const val DEFAULT_USER_AGENT = "AppTV/2.0.0-beta25-demo"

        /**
         * Buffer and stall values are in seconds; each default (60, 6, 12) appears in its list.
         */
        val BUFFER_CHOICES = listOf(15, 30, 60, 120)
        val RETRY_CHOICES = listOf(2, 4, 6, 10)
        val STALL_CHOICES = listOf(6, 12, 20, 30)
    }
}
