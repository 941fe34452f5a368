package com.dorvivio.apptv.ui.launcher

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.TrialManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LauncherViewModel(
    settings: SettingsStore,
    trials: TrialManager,
) : ViewModel() {

    /**
     * Starts at Loading, which navigateToDestination treats as a no-op until the resolved value
     * arrives.
     */
    private val _destination = MutableStateFlow<LauncherDestination>(LauncherDestination.Loading)
    val destination: StateFlow<LauncherDestination> = _destination.asStateFlow()

    init {
        // Decides the first screen once trial and settings state are known.
        viewModelScope.launch {
            // This is the only write, and it runs once per view model instance.
            _destination.value = resolveLauncherDestination(trials, settings)
        }
    }
}
