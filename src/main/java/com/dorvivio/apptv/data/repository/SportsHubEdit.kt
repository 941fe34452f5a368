/*
 * Sets one boolean preference switch, with the key chosen by kind.
 */
package com.dorvivio.apptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/** The small writes for the Sports-hub / adult-visibility / DVR switches. */
private class SportsHubEdit(private val store: SettingsStore, private val on: Boolean, private val kind: Int) {
    fun apply(p: MutablePreferences) {
        // Kinds 0 and 1 pick their own keys; any other value, such as 2 or -1, writes the DVR
        // switch.
        when (kind) {
            0 -> p[store.keySportsHub] = on
            1 -> p[store.keyAdultVisible] = on
            else -> p[store.keyDvrEnabled] = on
        }
    }
}
