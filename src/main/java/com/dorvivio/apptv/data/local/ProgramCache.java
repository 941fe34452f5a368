/*
 * Keeps a list of Program entries on disk in a binary file, together with a timestamp the caller
 * supplies. save keeps only programs in a time window around now and trims their strings. It then
 * writes version 1, the timestamp, the count and one record per program to a temporary file, which
 * afterwards takes the cache's name. load reads the same layout back in the same order. Both
 * methods swallow every error: load then returns null, and save leaves the existing cache file in
 * place.
 */
package com.dorvivio.apptv.data.local;

import android.content.Context;

import com.dorvivio.apptv.data.model.Program;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

import kotlin.io.CloseableKt;

public final class ProgramCache {
    public final Context context;

    public ProgramCache(Context context) {
        this.context = context;
    }

    public final File getFile() {
        // The file sits in the app's internal files directory under one fixed name, which load and
        // save share.
        return new File(this.context.getFilesDir(), "programs_cache.bin");
    }

    // Reads the cached (timestamp, programs) pair; returns null if absent, of another format version or unreadable
    public final Pair<Long, List<Program>> load() {
        Object result;
        try {
            if (!getFile().exists()) {
                return null;
            }
            DataInputStream stream = new DataInputStream(new BufferedInputStream(new FileInputStream(getFile()), 8192));
            try {
                // The version must equal the 1 that save writes; any other leading int rejects the
                // file.
                if (stream.readInt() != 1) {
                    stream.close();
                    return null;
                }
                long timestamp = stream.readLong();
                int count = stream.readInt();
                // A negative count makes this constructor throw, and the outer catch turns that
                // into null.
                ArrayList programs = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    String channelTvgId = stream.readUTF();
                    channelTvgId.getClass();
                    String title = stream.readUTF();
                    title.getClass();
                    String rawDescription = stream.readUTF();
                    rawDescription.getClass();
                    // Descriptions are stored as "" when missing
                    String description = !StringsKt.isBlank(rawDescription) ? rawDescription : null;
                    Instant start = Instant.ofEpochMilli(stream.readLong());
                    start.getClass();
                    Instant stop = Instant.ofEpochMilli(stream.readLong());
                    stop.getClass();
                    programs.add(new Program(channelTvgId, title, description, start, stop));
                }
                result = new Pair(timestamp, programs);
            } catch (Throwable e) {
                // closeFinally closes the stream without hiding the original error, which is then
                // rethrown to the outer catch.
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
        } catch (Throwable e) {
            result = null;
        }
        return (Pair<Long, List<Program>>) result;
    }

    // Writes the programs to a temporary file that then replaces the cache; failures are ignored
    public final void save(long timestamp, List programs) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            ArrayList kept = new ArrayList<>();
            Iterator iterator = programs.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                Program program = (Program) next;
                // Keep programs that ended less than 2 hours ago and start within the next 36 hours
                if (program.getStop().toEpochMilli() > currentTimeMillis - 7200000L
                        && program.getStart().toEpochMilli() < 129600000L + currentTimeMillis) {
                    kept.add(next);
                }
            }
            // The temporary file sits next to the cache as programs_cache.bin.tmp, so load never
            // reads a half-written file.
            File tmpFile = new File(getFile().getParentFile(), getFile().getName() + ".tmp");
            DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile), 8192));
            try {
                stream.writeInt(1);
                stream.writeLong(timestamp);
                stream.writeInt(kept.size());
                int size = kept.size();
                int i = 0;
                while (i < size) {
                    Object o = kept.get(i);
                    i++;
                    Program program = (Program) o;
                    // take caps the lengths at 500, 500 and 2000 chars, which keeps each string
                    // well under the 65535-byte encoded limit of writeUTF.
                    stream.writeUTF(StringsKt.take(program.getChannelTvgId(), 500));
                    stream.writeUTF(StringsKt.take(program.getTitle(), 500));
                    String description = program.getDescription();
                    if (description == null) {
                        // A null description is written as an empty string, and load turns it back
                        // into null.
                        description = "";
                    }
                    stream.writeUTF(StringsKt.take(description, 2000));
                    stream.writeLong(program.getStart().toEpochMilli());
                    stream.writeLong(program.getStop().toEpochMilli());
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(stream, e);
                throw e;
            }
            stream.close();
            // The rename only runs after the stream has closed cleanly; any earlier error skips
            // it.
            tmpFile.renameTo(getFile());
        } catch (Throwable e) {
        }
    }
}
