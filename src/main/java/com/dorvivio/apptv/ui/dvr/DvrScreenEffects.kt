package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.util.Telemetry

/** Adopts a channel handed over before entering the screen, then clears the hand-off. */
@Composable
internal fun PendingChannelEffect(channelState: MutableState<Channel?>) {
    // Runs once each time this effect enters composition.
    LaunchedEffect(Unit) {
        val pending = channel
        if (pending != null) {
            channelState.value = pending
            // Cleared so a later entry does not adopt the same channel again.
            channel = null
        }
    }
}

/** Pushes the session's diagnostics flag into telemetry. */
@Composable
internal fun SyncTelemetryVerboseEffect(settingsState: MutableState<PlaybackSettings>) {
    // Keyed on the flag, so telemetry follows every change of diagnostics.
    LaunchedEffect(settingsState.value.diagnostics) {
        Telemetry.verbose = settingsState.value.diagnostics
    }
}
