package com.dorvivio.apptv.data.repo

import android.content.Context
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.flow.first

/**
 * Short history of crash summaries, newest first, kept in the stored last-crash text that the
 * setup screen shows.
 */
object CrashHistory {
    private const val KEEP = 5

    suspend fun append(context: Context, summary: String) {
        val settings = SettingsStore(context)
        val older = settings.lastCrash.first().lines().filter { it.isNotBlank() }
        settings.setLastCrash((listOf(summary) + older).take(KEEP).joinToString("\n"))
    }
}
