package com.dorvivio.apptv.ui.launcher

import androidx.compose.runtime.MutableState

/** Sends the user to the screen the launcher resolved; does nothing while still loading. */
internal suspend fun navigateToDestination(
    onGoToSetup: () -> Unit,
    onGoToPlayer: () -> Unit,
    onGoToHome: () -> Unit,
    onGoToTrialExpired: () -> Unit,
    destination: MutableState<LauncherDestination>,
) {
    when (destination.value) {
        // Loading has no callback, so a call made before the view model resolves leaves the user
        // on the launcher.
        LauncherDestination.Loading -> Unit
        LauncherDestination.Setup -> onGoToSetup()
        LauncherDestination.Player -> onGoToPlayer()
        LauncherDestination.Home -> onGoToHome()
        LauncherDestination.TrialExpired -> onGoToTrialExpired()
    }
}
