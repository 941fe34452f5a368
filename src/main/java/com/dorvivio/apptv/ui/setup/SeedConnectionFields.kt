/*
 * Copies the initial playlist from the UI state into the form fields once, returning early when
 * there is no initial playlist or fieldsSeeded is already true, and then sets fieldsSeeded.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.runtime.MutableState

internal fun seedConnectionFields(
    state: SetupUiState,
    fieldsSeeded: MutableState<Boolean>,
    name: MutableState<String>,
    m3uMode: MutableState<Boolean>,
    m3uUrl: MutableState<String>,
    baseUrl: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
) {
    val playlist = state.initial ?: return
    val url = playlist.baseUrl
    val useM3u = playlist.m3u
    if (fieldsSeeded.value) return
    name.value = playlist.name
    m3uMode.value = useM3u
    // An M3U playlist fills only m3uUrl; otherwise baseUrl, username and password are filled, and
    // the other mode's fields keep their values.
    if (useM3u) {
        m3uUrl.value = url
    } else {
        baseUrl.value = url
        username.value = playlist.username
        password.value = playlist.password
    }
    fieldsSeeded.value = true
}
