package com.dorvivio.apptv.data.parser

/** Pieces of M3U playlist parsing shared with [com.dorvivio.apptv.data.remote.IptvClient]. */
object M3uParser {
    /** One `key="value"` attribute of an #EXTINF line: group 1 is the name, group 2 the value. */
    val attrRegex = Regex("""([A-Za-z0-9_-]+)="([^"]*)"""")
}
