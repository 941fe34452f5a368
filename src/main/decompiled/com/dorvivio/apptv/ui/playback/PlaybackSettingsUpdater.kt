/*
 * Routes one untyped value into the playback settings held by PlaybackSettingsViewModel. The Byte
 * given at construction picks which state field receives the value. The instance itself is the
 * (Any) -> Unit callback, so each updater serves a single field. Each call swaps in a changed copy
 * of the state, then starts updateSettings in the view model's scope.
 */
package com.dorvivio.apptv.ui.playback

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Applies a new value to the setting selected by [clazz] and persists the settings. */
class PlaybackSettingsUpdater(
    private val model: PlaybackSettingsViewModel,
    private val clazz: Byte,
) : (Any) -> Unit {
    /**
     * The value must have the type the chosen branch casts to: Boolean for 0, 4, 6, 8 to 12 and
     * the else branch, Int for 1, 2, 3 and 5, and String for 7. Any other type throws
     * ClassCastException before the state changes.
     */
    override fun invoke(value: Any) {
        val model = model
        // Only 0 through 12 are matched; any other byte, such as 20 or -1, falls to the else
        // branch and sets visibilityListHome.
        when (clazz) {
            0 -> {
                val newValue = value as Boolean
                // copy keeps every other field as it was, so clazz 0 with true changes only
                // resumePlayback.
                model._state.value = model._state.value.copy(resumePlayback = newValue)
                // The state is assigned before launch, so updateSettings starts only after _state
                // holds the change, and invoke returns without waiting for it.
                model.viewModelScope.launch { model.updateSettings() }
            }
            1 -> {
                val newValue = value as Int
                model._state.value = model._state.value.copy(subtitleTextColor = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            2 -> {
                val newValue = value as Int
                model._state.value = model._state.value.copy(subtitleBackgroundColor = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            3 -> {
                val newValue = value as Int
                model._state.value = model._state.value.copy(subtitleWindowColor = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            4 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(refreshRateSwitch = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            5 -> {
                val newValue = value as Int
                model._state.value = model._state.value.copy(defaultZoom = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            6 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(enableSkipTime = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            7 -> {
                // Example: clazz 7 with "10" stores "10" as skipTime, with no parsing or range
                // check here.
                val newValue = value as String
                model._state.value = model._state.value.copy(skipTime = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            8 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(enableHardwareDecoder = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            9 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(enablePause = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            10 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(autoPlay = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            11 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(subtitleEnable = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            12 -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(player = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
            else -> {
                val newValue = value as Boolean
                model._state.value = model._state.value.copy(visibilityListHome = newValue)
                model.viewModelScope.launch { model.updateSettings() }
            }
        }
    }
}
