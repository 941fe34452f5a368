/*
 * Tracks a seven-day trial and a license flag in a preferences DataStore. checkIn stores the
 * earliest known trial start and the latest clock reading seen, and status derives the days left
 * from them. Until checkIn has stored a start, status measures from the current time and reports
 * all seven days.
 */
package com.dorvivio.apptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.math.min

class TrialManager(private val context: Context) {
    private val keyTrialStart = longPreferencesKey("trial_start")
    private val keyMaxSeen = longPreferencesKey("max_seen")
    private val keyLicensed = booleanPreferencesKey("licensed")

    val status: Flow<TrialStatus> = context.licenseStore.data.map { prefs ->
        val licensed = prefs[keyLicensed] ?: false
        val start = prefs[keyTrialStart] ?: System.currentTimeMillis()
        val expiresAt = start + TRIAL_DAYS * DAY_MS
        // The largest time seen so far guards against the clock being set back
        val now = maxOf(System.currentTimeMillis(), prefs[keyMaxSeen] ?: 0L)
        // Integer division truncates, so 2.5 days remaining shows as 2, and once past expiry the
        // value is clamped to 0.
        val daysLeft = ((expiresAt - now).coerceAtLeast(0L) / DAY_MS).toInt()
        TrialStatus(licensed, daysLeft, expiresAt)
    }

    suspend fun checkIn() {
        val now = System.currentTimeMillis()
        val firstInstall = runCatching {
            val pm = context.packageManager
            val info = pm.getPackageInfo(context.packageName, 0)
            info.firstInstallTime
        }.getOrElse { now }
        context.licenseStore.edit { prefs ->
            // The trial start only ever moves back to the earliest known time
            val start = prefs[keyTrialStart] ?: Long.MAX_VALUE
            prefs[keyTrialStart] = min(start, min(firstInstall, now))
            val seen = prefs[keyMaxSeen] ?: 0L
            // status uses this reading so the computed time never falls below a time already seen.
            prefs[keyMaxSeen] = maxOf(seen, now)
        }
    }

    /**
     * Only sets the flag: nothing here clears it or changes the trial dates.
     */
    suspend fun setLicensed() {
        context.licenseStore.edit { prefs ->
            prefs[keyLicensed] = true
        }
    }

    data class TrialStatus(
        val licensed: Boolean,
        val daysLeft: Int,
        val expiresAtMs: Long
    )

    private companion object {
        const val TRIAL_DAYS = 7L
        const val DAY_MS = 24L * 60L * 60L * 1000L
    }
}
