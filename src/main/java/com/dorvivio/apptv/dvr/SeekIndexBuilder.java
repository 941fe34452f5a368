package com.dorvivio.apptv.dvr;

/** Accumulates a recording's duration from PCR / wall-clock ticks and keeps a "ms:bytes" point
 *  about every 5 s of recording. */
public final class SeekIndexBuilder {
    public long lastWallMs, lastPcr = -1, durationMs;
    public long lastPointMs, lastPointBytes;
    public final StringBuilder sb = new StringBuilder("0:0");  // ';'-separated "ms:bytes" points

    /** Feed one TS packet/PES: wall-clock time, PCR/PTS in 90 kHz ticks (<0 = none), current file
     *  size. */
    public final void tick(long wallMs, long pcr, long bytes) {
        // The first call only sets baselines; a lastWallMs of 0 counts as not started.
        if (lastWallMs == 0) { lastWallMs = wallMs; lastPcr = pcr; return; }
        // Prefer the PCR delta; fall back to the wall-clock gap when there is no PCR or the delta
        // exceeds the wall gap by more than 3 s.
        long wallGap = wallMs - lastWallMs;
        // Dividing 90 kHz ticks by 90 gives ms, e.g. a 450000-tick gap is 5000 ms; a negative
        // delta from a PCR reset falls back to the wall gap.
        long pcrGap = (pcr >= 0 && lastPcr >= 0) ? (pcr - lastPcr) / 90 : -1;
        durationMs += (pcrGap >= 0 && pcrGap <= wallGap + 3000) ? pcrGap : wallGap;
        lastWallMs = wallMs; lastPcr = pcr;
        // Byte-boundary point every ~5 s of recording.
        if (durationMs - lastPointMs >= 5000 && bytes > lastPointBytes) {
            lastPointMs = durationMs; lastPointBytes = bytes;
            sb.append(';').append(durationMs).append(':').append(bytes);
        }
    }
}
