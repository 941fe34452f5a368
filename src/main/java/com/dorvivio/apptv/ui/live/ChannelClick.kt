package com.dorvivio.apptv.ui.live

import androidx.compose.runtime.State
import com.dorvivio.apptv.data.model.Channel

/**
 * Click on a channel: when following focus the channel is selected and shown fullscreen;
 * otherwise a click on the previewed channel goes fullscreen and any other click selects it.
 */
internal fun onChannelClick(
    followFocus: Boolean,
    vm: LiveBrowserViewModel,
    channel: Channel,
    onFullscreen: () -> Unit,
    state: State<LiveBrowserState>,
) {
    // With focus following, one click selects and goes fullscreen; otherwise fullscreen needs the
    // channel to already be the preview, matched by id.
    if (followFocus) {
        vm.select(channel)
        onFullscreen()
    } else if (channel.id == state.value.preview?.id) {
        onFullscreen()
    } else {
        vm.select(channel)
    }
}
