package com.dorvivio.apptv.dvr;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Transport-stream aligner: forwards whole 188-byte packets to the sink and,
 * after a reset, drops packets until the PCR confirms a resume point. */
public final class TsAligner {

    private static final int PKT = 188;
    /** Byte budget to drop while resyncing before giving up. */
    private static final long RESYNC_BUDGET = 64L * 1024 * 1024;
    /** Max 90 kHz ticks of PCR time to scan for a resume point (60 s). */
    private static final long RESYNC_TIME_WINDOW = 5400000L;

    public final BufferedOutputStream sink;
    public final TsProgramTracker program = new TsProgramTracker();
    public byte[] pend = new byte[0];
    /** Highest PCR written so far. */
    public long lastPcr = -1;

    /** True while dropping packets until a resume point is found. */
    public boolean resyncing;
    /** First PCR seen during resync, to bound the scan by media time. */
    public long resyncFirstPcr = -1;
    public long resyncDropped;
    /** After a resync, drop payload packets until the video PID starts a new PES unit (PUSI). */
    public boolean awaitingPes;

    public TsAligner(BufferedOutputStream sink) { this.sink = sink; }

    /** Set once the program tracker reports a program change; afterwards packets are only skipped. */
    public boolean sourceChanged;

    /**
     * Returns bytes written by this call, always a multiple of 188. A trailing partial packet
     * waits in pend for the next call. len must not exceed data.length.
     */
    public long feed(int len, byte[] data) {
        byte[] buf;
        if (pend.length == 0) {
            buf = Arrays.copyOf(data, len);
        } else {
            buf = new byte[pend.length + len];
            System.arraycopy(pend, 0, buf, 0, pend.length);
            System.arraycopy(data, 0, buf, pend.length, len);
        }
        int i = 0;
        long written = 0;
        while (buf.length - i >= PKT) {
            // Sync byte here, and at the next packet when it is inside the buffer.
            boolean sync = buf[i] == 0x47
                    && (buf.length - i < PKT + 1 || buf[i + PKT] == 0x47);
            // Steps one byte at a time to find sync again. Bytes skipped this way are dropped, not
            // carried over.
            if (!sync) { i++; continue; }

            // After a program change, packets are skipped without being written.
            if (sourceChanged) { i += PKT; continue; }

            int pid = ((buf[i + 1] & 0x1f) << 8) | (buf[i + 2] & 0xff);
            // Payload Unit Start Indicator: a new PES packet or
            // PSI section begins in this TS packet.
            boolean pusi = (buf[i + 1] & 0x40) != 0;

            // reset() leaves sourceChanged set, so every later packet is skipped.
            if (program.onPacket(i, buf)) {
                // The tracker reports a different program: stop writing.
                sourceChanged = true;
                i += PKT;
                continue;
            }
            int afc = (buf[i + 3] >> 4) & 0x3;        // adaptation_field_control
            long pcr = -1;
            // An adaptation_field_length of 7 or more means the flags byte and all six PCR bytes
            // are present.
            if ((afc == 2 || afc == 3) && (buf[i + 4] & 0xff) >= 7
                    && (buf[i + 5] & 0x10) != 0) {    // PCR_flag
                // 33-bit PCR base in 90 kHz ticks. The 9-bit extension is ignored. Bytes 00 00 00
                // 01 80 give (1<<1)|1 = 3.
                pcr = ((buf[i + 6] & 0xffL) << 25) | ((buf[i + 7] & 0xffL) << 17)
                    | ((buf[i + 8] & 0xffL) << 9) | ((buf[i + 9] & 0xffL) << 1)
                    | ((buf[i + 10] & 0xffL) >> 7);
            }
            if (resyncing) {
                // Resume once the PCR passes lastPcr or runs more than
                // RESYNC_TIME_WINDOW past the first PCR seen; otherwise drop
                // the packet until the byte budget is spent.
                if (pcr >= 0 && resyncFirstPcr < 0) resyncFirstPcr = pcr;
                // reset() starts resync only once lastPcr is set, so this needs a PCR strictly
                // later than anything written.
                if (pcr >= 0 && pcr > lastPcr) {
                    resyncing = false;
                    awaitingPes = true;
                } else if (pcr >= 0 && pcr - resyncFirstPcr > RESYNC_TIME_WINDOW) {
                    resyncing = false;
                    awaitingPes = true;
                } else if ((resyncDropped += PKT) < RESYNC_BUDGET) {
                    i += PKT;
                    continue;
                } else {
                    // Byte budget spent: resume anyway.
                    resyncing = false;
                    awaitingPes = true;
                }
            }
            // Bit 0 of adaptation_field_control marks a payload. Packets with only an adaptation
            // field still pass.
            if (awaitingPes && pid != 0 && pid != 1 && pid != 17
                    && pid != program.getPmtPid() && ((buf[i + 3] >> 4) & 0x1) != 0) {
                // Drop payload packets (other than PAT, CAT, SDT and PMT)
                // until a PUSI on the video PID, or on any PID if none is known.
                if (pusi) {
                    int videoPid = program.getVideoPid();
                    if (videoPid < 0 || pid == videoPid) awaitingPes = false;
                }
                if (awaitingPes) { i += PKT; continue; }
            }
            try {
                sink.write(buf, i, PKT);
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            written += PKT;
            // lastPcr only rises. A PCR that jumps backward is written but never lowers it.
            if (pcr >= 0 && pcr > lastPcr) lastPcr = pcr;
            i += PKT;
        }
        // The loop stops with fewer than 188 bytes left, so pend is always shorter than one
        // packet.
        pend = Arrays.copyOfRange(buf, i, buf.length);
        return written;
    }

    /** Drop carry-over and start a fresh resync. */
    public void reset() {
        pend = new byte[0];
        // Without a written PCR there is nothing to compare, so packets flow at once with no PES
        // gating.
        resyncing = lastPcr >= 0;   // only resync once a PCR has been written
        resyncFirstPcr = -1;
        resyncDropped = 0;
        awaitingPes = false;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
