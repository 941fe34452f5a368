package com.dorvivio.apptv.dvr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import kotlin.text.StringsKt;

/**
 * SMB storage for DVR recordings, backed by jcifs-ng. One CIFSContext is
 * cached per (SMB1 flag, user, password hash) so repeated file ops reuse it.
 */
public final class SmbStorage {
    public static final SmbStorage INSTANCE = new SmbStorage();

    /**
     * Only context() reads or adds entries in this file, under its lock. Nothing here removes one,
     * so each key's context lasts as long as the class.
     */
    public static final HashMap<String, CIFSContext> contexts = new HashMap<>();

    public synchronized CIFSContext context(String user, String pass, boolean smb1) {
        // pass must be non-null. Only its hash goes into the key, so a new password for the same
        // user makes a new context.
        String key = smb1 + "|" + user + "|" + pass.hashCode();
        CIFSContext cached = contexts.get(key);
        if (cached != null) return cached;
        Properties p = new Properties();
        // SMB1 only when requested; otherwise SMB 2.0.2 and up.
        p.setProperty("jcifs.smb.client.minVersion", smb1 ? "SMB1" : "SMB202");
        p.setProperty("jcifs.smb.client.maxVersion", "SMB311");
        p.setProperty("jcifs.smb.client.useLargeReadWrite", "true");
        // Timeouts are in milliseconds: 15 s per response, 10 s to connect.
        p.setProperty("jcifs.smb.client.responseTimeout", "15000");
        p.setProperty("jcifs.smb.client.connTimeout", "10000");
        p.setProperty("jcifs.smb.client.dfs.disabled", "true");
        BaseContext base;
        try {
            base = new BaseContext(new PropertyConfiguration(p));
        } catch (Exception e) {
            // Configuration errors reach callers as the original exception, unwrapped.
            throw sneakyThrow(e);
        }
        CIFSContext ctx;
        // A blank or whitespace-only user logs in anonymously, and pass is then unused.
        if (StringsKt.isBlank(user)) {
            ctx = base.withAnonymousCredentials();
        } else {
            ctx = base.withCredentials(new NtlmPasswordAuthenticator(null, user, pass));
        }
        contexts.put(key, ctx);
        return ctx;
    }

    /** Open one recording for writing. Caller closes it. */
    public SmbFileOutputStream openOut(String fileUrl, String user, String pass,
                                      boolean smb1) {
        try {
            SmbFile f = new SmbFile(fileUrl, context(user, pass, smb1));
            // A failed open releases the file's handle; an open stream keeps it until closed.
            try { return f.openOutputStream(); } catch (Exception e) { f.close(); throw e; }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public void delete(String fileUrl, String user, String pass, boolean smb1) {
        // try-with-resources releases the handle even when delete fails.
        try (SmbFile f = new SmbFile(fileUrl, context(user, pass, smb1))) { f.delete(); }
        catch (Exception e) { throw sneakyThrow(e); }
    }

    /** List .ts files directly under the root. */
    public List<SmbEntry> listRecordings(String rootUrl, String user, String pass,
                                         boolean smb1) {
        List<SmbEntry> out = new ArrayList<>();
        try (SmbFile dir = new SmbFile(rootUrl, context(user, pass, smb1))) {
            // Each listed file is closed once read, so no handle stays held after the listing.
            for (SmbFile f : dir.listFiles()) try (f) {
                if (!f.isFile()) continue;
                String name = f.getName();
                // Locale.US keeps the case fold the same on every device locale, so ".TS" matches
                // too.
                if (!name.toLowerCase(java.util.Locale.US).endsWith(".ts")) continue;
                // Any trailing slash is stripped from the name. The url is kept as listed.
                out.add(new SmbEntry(name.replaceAll("/$", ""), f.getURL().toString(), f.length()));
            }
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        out.sort((a, b) -> b.name.compareToIgnoreCase(a.name)); // descending by name
        return out;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast does not wrap the exception. The return type only lets callers write
        // "throw sneakyThrow(e)" to end a branch.
        throw (T) thrown;
    }
}
