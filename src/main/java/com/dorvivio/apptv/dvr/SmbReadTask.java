/*
 * Callable that reads up to length bytes from the source's current file pointer into its own
 * buffer, and returns that buffer paired with the byte count.
 */
package com.dorvivio.apptv.dvr;

import java.util.concurrent.Callable;

import jcifs.smb.SmbException;
import jcifs.smb.SmbRandomAccessFile;

import kotlin.Pair;

/** Reads one chunk from the source's open file; yields (buffer, bytes read or -1). */
public final class SmbReadTask implements Callable<Pair> {
    public final byte[] buf;
    public final SmbDataSource source;
    public final int length;

    public SmbReadTask(byte[] buf, SmbDataSource source, int length) {
        this.buf = buf;
        this.source = source;
        this.length = length;
    }

    @Override
    public final Pair call() throws SmbException {
        int count;
        SmbRandomAccessFile raf = this.source.raf;
        byte[] bytes = this.buf;
        // The file is read when call runs, not when the task is made; once close has cleared it,
        // the count is -1, which the reader treats as end of input.
        if (raf != null) {
            count = raf.read(bytes, 0, this.length);
        } else {
            count = -1;
        }
        return new Pair(bytes, count);
    }
}
