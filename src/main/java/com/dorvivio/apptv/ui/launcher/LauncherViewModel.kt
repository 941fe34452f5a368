package com.dorvivio.apptv.ui.launcher

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.TrialManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LauncherViewModel(
    settings: SettingsStore,
    trials: TrialManager,
) : ViewModel() {

    /**
     * Starts at Loading, which navigateToDestination treats as a no-op until the resolved value
     * arrives.
     */
    private val _destination = MutableStateFlow<LauncherDestination>(LauncherDestination.Loading.INSTANCE)
    val destination: StateFlow<LauncherDestination> = _destination.asStateFlow()

    init {
        // Decides the first screen once trial and settings state are known.
        viewModelScope.launch {
            // This is the only write, and it runs once per view model instance.
            _destination.value = resolveLauncherDestination(trials, settings)
        }
    }
}

/**
 * The first screen. The trial is checked in first, so a first run stores its start and the 7 days
 * count from the install. An unlicensed trial with no day left goes to TrialExpired (the same test
 * as the Setup screen's trial row), no saved provider to Setup, simple app mode to the Player, and
 * anything else to Home.
 */
internal suspend fun resolveLauncherDestination(trials: TrialManager, settings: SettingsStore): LauncherDestination {
    trials.checkIn()
    val status = trials.status.first()
    return when {
        !status.licensed && status.daysLeft <= 0 -> LauncherDestination.TrialExpired.INSTANCE
        !settings.hasSavedConfig.first() -> LauncherDestination.Setup.INSTANCE
        settings.appMode.first() == AppMode.SIMPLE -> LauncherDestination.Player.INSTANCE
        else -> LauncherDestination.Home.INSTANCE
    }
}
