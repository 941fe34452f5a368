package com.dorvivio.apptv.dvr;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

import jcifs.CIFSContext;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;

/**
 * Media3 DataSource that reads a file straight off an SMB share via jcifs, with a small
 * read-ahead queue. Opening at a position seeks the file there before reading.
 */
public final class SmbDataSource extends BaseDataSource {
    public final String user, pass;
    public final boolean allowV1;

    public SmbDataSource(String user, String pass, boolean allowV1) {
        // true marks this as a network source for BaseDataSource.
        super(true);
        this.user = user; this.pass = pass; this.allowV1 = allowV1;
    }

    public Uri uri;
    public SmbFile file;
    public SmbRandomAccessFile raf;
    public long remaining;
    // Read-ahead: [pump] keeps up to PREFETCH reads queued on a single worker thread; completed
    // chunks are consumed in submission order in read().
    public java.util.concurrent.ExecutorService exec;
    public final ArrayDeque<java.util.concurrent.Future<Pair>> inFlight = new ArrayDeque<>();
    public long toSchedule;            // bytes left to carve into prefetch tasks
    public byte[] cur = new byte[0]; public int curPos = 0, curLen = 0;

    @Override public Uri getUri() { return uri; }

    /** Schedule more prefetch reads until [inFlight] reaches PREFETCH (or we've queued enough work). */
    public void pump() {
        java.util.concurrent.ExecutorService e = exec; if (e == null) return;
        // At most 3 reads of 1 MiB, so about 3 MiB, are outstanding at once.
        while (inFlight.size() < PREFETCH && toSchedule > 0) {
            // The last chunk is short, e.g. 2.5 MiB to schedule becomes 1 MiB, 1 MiB and 0.5 MiB.
            int c = (int) Math.min(CHUNK, toSchedule);
            toSchedule -= c;
            final byte[] buf = new byte[c];
            // The single-thread executor runs tasks in submission order on the shared file
            // pointer, so chunks arrive in file order.
            inFlight.addLast(e.submit(new SmbReadTask(buf, this, c)));
        }
    }

    @Override public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        transferInitializing(dataSpec);
        String url = uri.toString();
        CIFSContext ctx = SmbStorage.INSTANCE.context(user, pass, allowV1);
        SmbFile f = new SmbFile(url, ctx);
        SmbRandomAccessFile r = new SmbRandomAccessFile(f, "r");
        long total = r.length();
        long pos = dataSpec.position;
        // The seek must happen before pump queues any task, because tasks read from the current
        // pointer.
        if (pos > 0) r.seek(pos);
        file = f; raf = r; curPos = curLen = 0;
        // An unset length means the rest of the file, clamped to 0 when pos is past the end.
        remaining = dataSpec.length != -1 ? dataSpec.length : Math.max(0, total - pos);
        toSchedule = remaining;
        // Each open makes its own executor, which close shuts down.
        exec = java.util.concurrent.Executors.newSingleThreadExecutor();
        pump();
        transferStarted(dataSpec);
        return remaining;
    }

    @Override public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        // remaining counts bytes not yet handed out, so it reaches 0 exactly at the requested end.
        if (remaining == 0) return C.RESULT_END_OF_INPUT;
        if (curPos == curLen) {
            // An empty queue here means everything scheduled has been consumed.
            java.util.concurrent.Future<Pair> fut = inFlight.isEmpty() ? null : inFlight.removeFirst();
            if (fut == null) return C.RESULT_END_OF_INPUT;
            Pair got;
            // Each chunk gets 12 s; on timeout the task is interrupted and the read fails with
            // IOException.
            try { got = fut.get(12, java.util.concurrent.TimeUnit.SECONDS); }
            catch (java.util.concurrent.TimeoutException te) { fut.cancel(true); throw new IOException("SMB read timed out", te); }
            catch (InterruptedException | java.util.concurrent.ExecutionException ex) { throw sneakyThrow(ex); }
            byte[] b = (byte[]) got.getFirst();
            int n = ((Number) got.getSecond()).intValue();
            // A failed or empty chunk ends the input even if remaining is still above 0.
            if (n <= 0) return C.RESULT_END_OF_INPUT;
            cur = b; curLen = n; curPos = 0;
            // Consuming a chunk frees a slot, so the queue is refilled to PREFETCH.
            pump();
        }
        int n = Math.min(length, curLen - curPos);
        System.arraycopy(cur, curPos, buffer, offset, n);
        curPos += n; remaining -= n;
        bytesTransferred(n);
        return n;
    }

    @Override public void close() {
        // Cancel queued reads and shut the worker down without blocking; the file handles are
        // closed on a daemon thread so a stuck read can't hold up close().
        while (!inFlight.isEmpty()) {
            // cancel(true) also interrupts a read that is already running.
            try { inFlight.removeFirst().cancel(true); } catch (Throwable ignore) {}
        }
        java.util.concurrent.ExecutorService e = exec; exec = null;
        if (e != null) e.shutdownNow();
        SmbRandomAccessFile r = raf; SmbFile f = file;
        raf = null; file = null;
        if (r != null) {
            // Closing may block on the network, so it runs on a daemon thread that cannot keep the
            // process alive.
            Thread reaper = new Thread(() -> {
                try { f.close(); } catch (Throwable ignore) {}
                try { r.close(); } catch (Throwable ignore) {}
            }, "smb-close");
            reaper.setDaemon(true);
            reaper.start();
            // Runs only when open reached the point of storing the file, pairing with
            // transferStarted.
            transferEnded();
        }
        uri = null;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so a checked exception escapes undeclared.
        throw (T) thrown;
    }

    private static final int PREFETCH = 3;        // queued SMB reads
    private static final int CHUNK = 1 << 20;     // 1 MiB per read
}
