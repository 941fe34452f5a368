package com.dorvivio.apptv.data.model

data class PlaylistConfig(
    val name: String,
    val baseUrl: String,
    val username: String,
    val password: String,
    val m3u: Boolean
) {
    /** baseUrl trimmed, without a trailing slash, with "http://" added when it
     *  carries no scheme. */
    val normalizedBaseUrl: String
        get() {
            // Trimming first lets a trailing slash before whitespace be removed; only one trailing
            // slash goes.
            val trimmed = baseUrl.trim().removeSuffix("/")
            return if (trimmed.isNotEmpty() && !trimmed.startsWith("http://") && !trimmed.startsWith("https://"))
                "http://$trimmed" else trimmed
        }

    /**
     * An M3U playlist needs only a URL, not a username.
     */
    val isConfigured: Boolean get() = baseUrl.isNotBlank() && (m3u || username.isNotBlank())
}
