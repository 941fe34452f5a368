package com.dorvivio.apptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Persists the resume position of [key] (an edit lambda run inside [androidx.datastore.preferences.core.edit]).
 */
internal fun SettingsStore.saveProgressEdit(
    p: MutablePreferences,
    durationMs: Long,
    positionMs: Long,
    key: String,
) {
        val current = p[keyResumePoints] ?: emptySet()
        // Remove this key's old entry first so each key keeps at most one resume point; the "|"
        // keeps key "ab" from matching "abc|…".
        val filtered = current.filter { !it.startsWith("$key|") }.toMutableSet()
        // For a 60000 ms duration, 48000 ms or more counts as watched; that branch stores no new
        // resume point.
        when {
            // Almost finished: watched, so stop resuming and count it.
            durationMs > 0 && positionMs >= durationMs * 8 / 10 ->
                p[keyWatchedVod] = (p[keyWatchedVod] ?: emptySet()) + key
            // A position of 10 s or less stores nothing, so the old point stays cleared.
            positionMs > 10_000 -> filtered.add("$key|$positionMs")
        }
        // Keep only the 100 most recently added resume points.
        p[keyResumePoints] =
            if (filtered.size > 100) filtered.drop(filtered.size - 100).toSet() else filtered
}
