/*
 * Shows a centred loading content while it collects the view model's destination. It hands each
 * value, with the four navigation callbacks, to navigateToDestination.
 */
package com.dorvivio.apptv.ui.launcher

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.ui.theme.ScreenGradient
import com.dorvivio.apptv.ui.theme.SharedLambdas

/** First destination: shows a loading indicator until the view model decides, then leaves for that screen. */
@Composable
fun LauncherScreen(
    onGoToSetup: () -> Unit,
    onGoToPlayer: () -> Unit,
    onGoToHome: () -> Unit,
    onGoToTrialExpired: () -> Unit,
    vm: LauncherViewModel = hiltViewModel(),
) {
    val destination = vm.destination.collectAsStateWithLifecycle()
    // The effect is keyed on the destination value, so it runs for the first value and restarts,
    // cancelling the previous run, each time the value changes. It receives the State rather than
    // the value, so it reads the latest destination.
    LaunchedEffect(destination.value) {
        navigateToDestination(onGoToSetup, onGoToPlayer, onGoToHome, onGoToTrialExpired, destination)
    }
    Column(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SharedLambdas.loadingContent()
    }
}
