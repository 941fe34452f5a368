/*
 * Holds two untyped slots plus a duration, filled in one of three ways. The byte constructor sets
 * either an empty Media3 timeline with no period uid, or two one-dimensional velocity trackers.
 * The three-argument constructor stores long arrays, and the no-argument constructor leaves
 * everything null or zero. addPosition_Uv8p0NA writes into the trackers, while build reads the
 * timeline slot before wrapping this object in stream metadata.
 */
package com.dorvivio.apptv.dvr;

import androidx.compose.ui.input.pointer.util.VelocityTracker1D;
import androidx.media3.common.Timeline;
import androidx.media3.common.audio.AudioProcessor$StreamMetadata;

import okhttp3.Credentials;

/** Seek index of a recording: byte positions with their times, plus the total duration. */
public final class DvrSeekIndex {
    public Object positions;
    public Object timesUs;
    public long durationUs;

    /**
     * Kind 2 selects the timeline form. Any other value selects the tracker form and leaves
     * durationUs at 0.
     */
    public DvrSeekIndex(byte kind) {
        switch (kind) {
            case 2:
                durationUs = 0L;
                positions = Timeline.EMPTY;
                timesUs = null;
                return;
            default:
                positions = new VelocityTracker1D();
                timesUs = new VelocityTracker1D();
                return;
        }
    }

    /**
     * Both trackers receive the same timestamp. The casts require an object built in the tracker
     * form.
     */
    public void addPosition_Uv8p0NA(long timeMillis, long position) {
        // The position packs x (high 32 bits) and y (low 32 bits) as float bits.
        ((VelocityTracker1D) positions).addDataPoint(Float.intBitsToFloat((int) (position >> 32)), timeMillis);
        ((VelocityTracker1D) timesUs).addDataPoint(Float.intBitsToFloat((int) (position & 0xffffffffL)), timeMillis);
    }

    public AudioProcessor$StreamMetadata build() {
        // An empty timeline skips the check. Otherwise a non-null timesUs is passed to
        // checkArgument with whether the timeline finds it as a period.
        if (!((Timeline) positions).isEmpty()) {
            Object periodUid = this.timesUs;
            if (periodUid != null) {
                Credentials.checkArgument(((Timeline) positions).getIndexOfPeriod(periodUid) != -1);
            }
        }
        return new AudioProcessor$StreamMetadata(this);
    }

    public DvrSeekIndex(long durationUs, long[] positions, long[] timesUs) {
        this.positions = positions;
        this.timesUs = timesUs;
        this.durationUs = durationUs;
    }

    public DvrSeekIndex() {}
}
