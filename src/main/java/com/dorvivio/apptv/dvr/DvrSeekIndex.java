package com.dorvivio.apptv.dvr;

/** Seek index of a recording: byte positions with their times, plus the total duration. */
public final class DvrSeekIndex {
    public long[] positions;
    public long[] timesUs;
    public long durationUs;

    /**
     * The arrays are stored as passed, not copied.
     */
    public DvrSeekIndex(long durationUs, long[] positions, long[] timesUs) {
        this.positions = positions;
        this.timesUs = timesUs;
        this.durationUs = durationUs;
    }
}
