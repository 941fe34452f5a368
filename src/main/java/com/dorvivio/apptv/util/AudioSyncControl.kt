package com.dorvivio.apptv.util

import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink

/** The user's audio offset for the player built with it: positive plays the sound later. */
class AudioSyncControl {
    @Volatile var offsetMs: Int = 0
}

/**
 * Audio sink whose clock runs [AudioSyncControl.offsetMs] ahead of the sound it plays, so the
 * video (timed by this clock) moves that much against the sound.
 */
class ClockSynchronizedAudioSink(base: DefaultAudioSink, private val sync: AudioSyncControl) :
    ForwardingAudioSink(base) {

    override fun getCurrentPositionUs(sourceEnded: Boolean): Long {
        val position = super.getCurrentPositionUs(sourceEnded)
        if (position == AudioSink.CURRENT_POSITION_NOT_SET) return position
        return (position + sync.offsetMs * 1000L).coerceAtLeast(0L)
    }
}
