package com.dorvivio.apptv.ui.launcher

import androidx.compose.runtime.State

/** Sends the user to the screen the launcher resolved; does nothing while still loading. */
internal suspend fun navigateToDestination(
    onGoToSetup: () -> Unit,
    onGoToPlayer: () -> Unit,
    onGoToHome: () -> Unit,
    onGoToTrialExpired: () -> Unit,
    destination: State<LauncherDestination>,
) {
    when (destination.value) {
        // Loading has no callback, so a call made before the view model resolves leaves the user
        // on the launcher.
        LauncherDestination.Loading.INSTANCE -> Unit
        LauncherDestination.Setup.INSTANCE -> onGoToSetup()
        LauncherDestination.Player.INSTANCE -> onGoToPlayer()
        LauncherDestination.Home.INSTANCE -> onGoToHome()
        LauncherDestination.TrialExpired.INSTANCE -> onGoToTrialExpired()
    }
}
