package com.dorvivio.apptv.data.model

/** A live channel. [archiveDays] > 0 when catch-up is available. */
data class Channel(
    val id: String,
    val number: String?,
    val name: String,
    val logoUrl: String?,
    val groupTitle: String?,      // category
    val streamUrl: String,
    val tvgId: String?,           // matches Program.channelTvgId
    val archiveDays: Int          // 0 = no catch-up
) {
    /** Region of the channel's group, e.g. "UK"; [OTHER] when the group names none. */
    val group: String get() = regionOf(groupTitle) ?: OTHER

    companion object { const val OTHER = "OTHER" }
}

// --- Adult-group detection ---------------------------------------------------
private val adultMarkers = listOf("ADULT", "XXX", "PORN", "18+", "EROTIC")

fun isAdultGroup(groupTitle: String?): Boolean {
    if (groupTitle == null) return false
    // Groups under the XX region are always treated as adult
    if (regionOf(groupTitle) == "XX") return true
    val g = groupTitle.uppercase()
    return adultMarkers.any { g.contains(it) }
}

// --- Language / region / sub-group parsing -----------------------------------

private val sectionTokens = setOf(
    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
)

fun isHiddenGroup(groupTitle: String?, hidden: Set<String>): Boolean {
    if (groupTitle == null || hidden.isEmpty()) return false
    if ("" + groupTitle in hidden) return true
    langOf(groupTitle)?.let { if ("" + it in hidden) return true }
    val r = regionOf(groupTitle) ?: return false
    if ("" + r in hidden) return true
    val sub = subGroupOf(groupTitle) ?: return false
    return "" + r + "/" + sub in hidden
}

/** language code of a group, e.g. "AR" — or null if group has no lang prefix */
fun langOf(groupTitle: String?): String? {
    if (groupTitle == null) return null
    val t = groupTitle.trim()
    if (t.startsWith("[")) {
        val end = t.indexOf(']')
        if (end > 1) {
            val lang = t.substring(1, end).trim().uppercase()
            return lang.ifBlank { null }
        }
    }
    val sep = t.indexOfFirst { it == '|' || it == ':' || it == '-' }
    if (sep < 0) return null
    val parts = t.split('|', ':', '-').map { it.trim().uppercase() }
        .filter { it.isNotBlank() }.take(3)
    val lang = parts.firstOrNull { it !in sectionTokens } ?: return null
    return if (lang.length in 2..12 && ' ' !in lang) lang else null
}

/** region key e.g. "UK" — first segment of a 2+ part group, null otherwise */
fun regionOf(groupTitle: String?): String? {
    if (groupTitle == null) return null
    val sep = groupTitle.indexOfFirst { it == '|' || it == ':' }
    if (sep <= 0) return null
    val r = groupTitle.take(sep).trim().uppercase()
    return if (r.isNotBlank() && r.length <= 12) r else null
}

/** sub-group key e.g. "SPORTS" — first non-blank segment after the region */
fun subGroupOf(groupTitle: String?): String? {
    if (groupTitle == null) return null
    val sep = groupTitle.indexOfFirst { it == '|' || it == ':' }
    val rest = if (sep >= 0) groupTitle.substring(sep + 1) else groupTitle
    return rest.trim().split('|', ':', '-')
        .firstOrNull { it.isNotBlank() }?.trim()?.uppercase()
}

/**
 * Display form of a channel name: drops a short prefix that ends in '|' or ':'
 * and keeps the text after it.
 * Returns [name] unchanged when it has no such prefix.
 */
fun channelDisplayName(name: String): String {
    val i = name.indexOfFirst { it == '|' || it == ':' }
    if (i in 1..8) {
        val right = name.substring(i + 1).trim()
        if (right.isNotBlank()) return right
    }
    return name
}
