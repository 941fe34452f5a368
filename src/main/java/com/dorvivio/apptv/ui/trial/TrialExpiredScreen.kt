/*
 * Shows the page for an ended trial and leaves it once the trial status reports a licence. It
 * collects the view model's status with lifecycle awareness, and an effect calls onActivated when
 * the licensed flag becomes true. The page stacks the app name, the explanatory line and an
 * activation button on the screen gradient. The button hands the current Activity to the view
 * model.
 */
package com.dorvivio.apptv.ui.trial

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.theme.ScreenGradient

/** Shown by the launcher once the 7-day trial is over; [onActivated] runs when a licence is in place. */
@Composable
fun TrialExpiredScreen(
    onActivated: () -> Unit,
    vm: TrialViewModel = hiltViewModel(),
) {
    // The status may be null before its first value, so every check below treats null like
    // unlicensed.
    val status by vm.status.collectAsStateWithLifecycle()
    // The cast gives null when the hosting context is not an Activity; the button tap then does
    // nothing.
    val activity = LocalContext.current as? Activity
    // Keyed on the flag itself, the effect reruns only when it changes (null, then false, then
    // true), so onActivated fires once per switch to true and not on each recomposition.
    LaunchedEffect(status?.licensed) {
        if (status?.licensed == true) onActivated()
    }
    Column(
        modifier = Modifier.fillMaxSize().background(ScreenGradient),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineLarge)
        Spacer(Modifier.height(14.dp))
        Text(
            stringResource(R.string.trial_expired_sub),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(24.dp))
        // The activity is needed by onActivate, so a tap without one is dropped instead of passing
        // null.
        AppButton(onClick = { activity?.let { vm.onActivate(it) } }, modifier = Modifier.height(58.dp)) {
            Text(stringResource(R.string.trial_activation_title))
        }
    }
}
