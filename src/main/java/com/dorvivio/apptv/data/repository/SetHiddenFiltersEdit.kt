/*
 * Four setters, each replacing one whole string-set preference in the caller's MutablePreferences
 * with the given tokens.
 */
package com.dorvivio.apptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsStore.setHiddenFiltersValue(p: MutablePreferences, tokens: Set<String>) {
    // Overwrites rather than merges, so passing an empty set clears the stored tokens.
    p[keyHiddenFilters] = tokens
}

internal fun SettingsStore.setAllowedChannelsValue(p: MutablePreferences, tokens: Set<String>) {
    p[keyAllowedChannels] = tokens
}

internal fun SettingsStore.setHiddenFiltersSeriesValue(p: MutablePreferences, tokens: Set<String>) {
    p[keyHiddenFiltersSeries] = tokens
}

internal fun SettingsStore.setHiddenFiltersVodValue(p: MutablePreferences, tokens: Set<String>) {
    p[keyHiddenFiltersVod] = tokens
}
