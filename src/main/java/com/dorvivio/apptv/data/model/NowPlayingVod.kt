package com.dorvivio.apptv.data.model

import com.dorvivio.apptv.dvr.DvrSeekIndex

data class NowPlayingVod(
    val resumeKey: String,
    val title: String,
    val streamUrl: String,
    /** Play from position 0 instead of resuming. */
    val fromStart: Boolean = false,
    /** Seek index used when the media is played as a DVR recording; null otherwise. */
    val dvrIndex: DvrSeekIndex? = null,
    /** Id of the DVR recording this playback corresponds to, or null. */
    val recordingId: Long? = null,
    /** Offset of the audio relative to the video, in ms (0 by default). */
    val audioOffsetMs: Int = 0,
    /**
     * For continuous series playback: the ordered episode list of the show
     * and the index of the current episode in it. Null when there is no
     * queue. [seriesName] labels the titles of chained episodes.
     */
    val queue: List<Episode>? = null,
    val queueIndex: Int = -1,
    val seriesName: String = "",
    /** True when this request comes from auto-advancing (see [next]). */
    val autoStarted: Boolean = false
) {
    /**
     * The episode after the current one, as a new playback request — or null
     * if there's no queue or we're at the end.
     */
    fun next(autoStarted: Boolean): NowPlayingVod? {
        val q = queue ?: return null
        // With the default queueIndex of -1 and a queue set, this yields 0, so next() returns the
        // first episode.
        val i = queueIndex + 1
        // getOrNull returns null past the last episode, so the end of the queue gives null instead
        // of throwing.
        val ep = q.getOrNull(i) ?: return null
        // fromStart, dvrIndex, recordingId and audioOffsetMs fall back to their defaults; the
        // "ep:<id>" key gives each episode its own resume position.
        return NowPlayingVod(
            resumeKey = "ep:${ep.id}",
            title = "$seriesName — ${ep.title}",
            streamUrl = ep.streamUrl,
            queue = q,
            queueIndex = i,
            seriesName = seriesName,
            autoStarted = autoStarted
        )
    }
}
