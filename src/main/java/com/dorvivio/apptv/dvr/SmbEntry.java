/*
 * Holds one .ts recording found by listRecordings: its file name with any trailing slash removed,
 * its full SMB URL and its length in bytes.
 */
package com.dorvivio.apptv.dvr;

/** One .ts recording found on a remote SMB share. */
public final class SmbEntry {
    public final String name;
    public final String url;
    public final long sizeBytes;

    public SmbEntry(String name, String url, long sizeBytes) {
        this.name = name; this.url = url; this.sizeBytes = sizeBytes;
    }

    /**
     * Two entries are equal only when name, URL and size all match; name and url must be non-null,
     * because equals and hashCode call their methods directly.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SmbEntry)) return false;
        SmbEntry smbEntry = (SmbEntry) o;
        return name.equals(smbEntry.name) && url.equals(smbEntry.url) && sizeBytes == smbEntry.sizeBytes;
    }

    @Override public int hashCode() {
        return 31 * (31 * name.hashCode() + url.hashCode()) + Long.hashCode(sizeBytes);
    }

    @Override public String toString() {
        return "SmbEntry(name=" + name + ", url=" + url + ", sizeBytes=" + sizeBytes + ")";
    }
}
