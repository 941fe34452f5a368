/*
 * Seven SettingsStore setters, each writing one string value into the MutablePreferences the
 * caller passes in, so they can run inside a preferences edit block; they only assign keys and
 * read nothing back.
 */
package com.dorvivio.apptv.data.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun SettingsStore.setEpgUrlValue(p: MutablePreferences, url: String) { p[keyEpgUrl] = url.trim() }

/**
 * The PINs and the other values below are stored exactly as given.
 */
internal fun SettingsStore.setAdminPinValue(p: MutablePreferences, pin: String) { p[keyAdminPin] = pin }

internal fun SettingsStore.setAdultPinValue(p: MutablePreferences, pin: String) { p[keyAdultPin] = pin }

internal fun SettingsStore.setDvrStorageValue(p: MutablePreferences, mode: String) { p[keyDvrStorage] = mode }

internal fun SettingsStore.setDvrTreeUriValue(p: MutablePreferences, uri: String) { p[keyDvrTreeUri] = uri }

internal fun SettingsStore.setLastChannelIdValue(p: MutablePreferences, id: String) { p[keyLastChannelId] = id }

internal fun SettingsStore.setLastCrashValue(p: MutablePreferences, text: String) { p[keyLastCrash] = text }
