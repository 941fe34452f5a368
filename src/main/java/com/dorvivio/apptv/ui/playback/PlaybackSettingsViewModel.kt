/*
 * Holds the playback settings for the screen by mirroring the stored settings from SettingsStore
 * into a StateFlow and writing every change back. Each setter goes through update, which applies a
 * copy-based transform to the in-memory value first, so the UI sees the change at once, and then
 * launches a save. The collector started in init overwrites the state whenever the store emits.
 * dvrEnabled mirrors the store's DVR flag in the same way.
 */
package com.dorvivio.apptv.ui.playback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlaybackSettingsViewModel(
    private val settings: SettingsStore,
) : ViewModel() {

    /**
     * Holds default PlaybackSettings until the store's first emission replaces them.
     */
    private val _state = MutableStateFlow(PlaybackSettings())
    val state: StateFlow<PlaybackSettings> = _state.asStateFlow()

    /**
     * Starts as false until the store emits; the collection is launched inside also, so it begins
     * as soon as this property is initialized.
     */
    val dvrEnabled =
        MutableStateFlow(false).also { flow ->
            viewModelScope.launch {
                settings.dvrEnabled.collect { enabled -> flow.value = enabled }
            }
        }

    init {
        viewModelScope.launch { settings.playbackSettings.collect { _state.value = it } }
    }

    /**
     * Each setter replaces one field through copy and keeps every other field as it was.
     */
    fun setLiveFormat(format: PlaybackSettings.LiveFormat) = update { it.copy(liveFormat = format) }

    fun setVideoOutput(output: PlaybackSettings.VideoOutput) = update { it.copy(videoOutput = output) }

    fun setUserAgent(userAgent: String) = update { it.copy(userAgent = userAgent) }

    fun setBufferSeconds(v: Int) = update { it.copy(bufferSeconds = v) }
    fun setMaxRetries(v: Int) = update { it.copy(maxRetries = v) }
    fun setStallTimeoutSeconds(v: Int) = update { it.copy(stallTimeoutSeconds = v) }
    fun setLiveRewindEnabled(v: Boolean) = update { it.copy(liveRewindEnabled = v) }
    fun setAutoNextEpisodes(v: Int) = update { it.copy(autoNextEpisodes = v) }
    fun setLivePreviewFollowFocus(v: Boolean) = update { it.copy(livePreviewFollowFocus = v) }
    fun setAggressiveAntiFreeze(v: Boolean) = update { it.copy(aggressiveAntiFreeze = v) }
    fun setMatchFrameRate(v: Boolean) = update { it.copy(matchFrameRate = v) }
    fun setTunneling(v: Boolean) = update { it.copy(tunneling = v) }
    fun setFormatFallback(v: Boolean) = update { it.copy(formatFallback = v) }
    fun setShowStats(v: Boolean) = update { it.copy(showStats = v) }
    fun setDiagnostics(v: Boolean) = update { it.copy(diagnostics = v) }
    fun setWifiLock(v: Boolean) = update { it.copy(wifiLock = v) }

    /** Every setting back to its recommended (default) value. */
    fun resetToRecommended() = update { PlaybackSettings() }

    // Applies the change locally, then persists the current settings.
    private fun update(transform: (PlaybackSettings) -> PlaybackSettings) {
        // The transform reads the latest value, so consecutive setters add up: setMaxRetries(3)
        // followed by setTunneling(true) leaves both fields changed.
        _state.value = transform(_state.value)
        // _state.value is read when the coroutine runs, so this saves whatever is current at that
        // moment.
        viewModelScope.launch { settings.setPlaybackSettings(_state.value) }
    }

}
