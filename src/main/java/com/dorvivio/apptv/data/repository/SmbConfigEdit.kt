package com.dorvivio.apptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/** The SMB-configuration write: URL, user, password mode, SMBv1 switch. */
internal class SmbConfigEdit(
    private val url: String,
    private val store: SettingsStore,
    private val user: String,
    private val encrypted: Boolean,
    private val pass: String,
    private val allowV1: Boolean,
) {
    suspend operator fun invoke(p: MutablePreferences) {
        // A non-blank URL is stored with a trailing slash.
        val u = url.trim()
        p[store.keySmbUrl] = if (u.isBlank() || u.endsWith("/")) u else "$u/"
        // Only the user is trimmed; the password is stored with its spaces kept.
        p[store.keySmbUser] = user.trim()
        // Persist plaintext ONLY when credential encryption is off; when on, never write the
        // password here and drop any prior plaintext.
        if (encrypted) p.remove(store.keySmbPass) else p[store.keySmbPass] = pass
        // SMBv1 fallback switch.
        p[store.keySmbV1] = allowV1
    }
}
