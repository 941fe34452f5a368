/*
 * Renders the setup form for adding a list, letting the user pick an M3U link or an Xtream server
 * with login, and passes the typed values to the view model when the connect button is pressed.
 * Every field value lives in a MutableState handed in from outside, so this class reads and writes
 * those values but does not own them. The two chips flip m3uSelected through
 * SetupScreenStateAction, and that flag decides both which fields are shown and which branch
 * connect takes. The uiState from the view model drives the error line, the spinner and whether
 * the button can be pressed.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.theme.SharedLambdas

import com.dorvivio.apptv.demo.R

/**
 * Text typed here lasts only as long as the caller keeps these states; uiState is only read here,
 * never written.
 */
class SetupScreenContent(private val model: SetupViewModel, private val onContinue: () -> Unit,
                         private val m3uSelected: MutableState<Boolean>, private val name: MutableState<String>,
                         private val m3uUrl: MutableState<String>, private val serverUrl: MutableState<String>,
                         private val username: MutableState<String>, private val password: MutableState<String>,
                         private val passwordVisible: MutableState<Boolean>, private val epgUrl: MutableState<String>,
                         private val uiState: State<SetupUiState>) {
    @Composable
    fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            androidx.compose.foundation.layout.Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Action code 3 writes false into m3uSelected (Xtream) and code 4 on the next chip
                // writes true; remember keeps one action instance per chip across recompositions.
                com.dorvivio.apptv.ui.common.AppFilterChip(selected = !m3uSelected.value, onClick = remember { SetupScreenStateAction(m3uSelected, 3.toByte()) }, label = stringResource(R.string.setup_source_xtream))
                com.dorvivio.apptv.ui.common.AppFilterChip(selected = m3uSelected.value, onClick = remember { SetupScreenStateAction(m3uSelected, 4.toByte()) }, label = stringResource(R.string.setup_source_m3u))
            }
            // The list name is shown for both sources and is always the first argument to
            // model.connect.
            OutlinedTextField(value = name.value, onValueChange = { name.value = it }, label = SharedLambdas.listNameLabel, singleLine = true, modifier = Modifier.fillMaxWidth(), textStyle = MaterialTheme.typography.bodyLarge)
            // Only the chosen source's fields are composed, but the hidden fields keep their
            // states, so switching chips back shows the earlier text again.
            if (m3uSelected.value) {
                // The Uri keyboard type only hints at the on-screen keyboard layout; no URL check
                // is made here.
                OutlinedTextField(value = m3uUrl.value, onValueChange = { m3uUrl.value = it }, label = SharedLambdas.m3uUrlLabel, placeholder = SharedLambdas.m3uUrlPlaceholder, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri), singleLine = true, modifier = Modifier.fillMaxWidth(), textStyle = MaterialTheme.typography.bodyLarge)
                Text(stringResource(R.string.setup_m3u_help), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                OutlinedTextField(value = serverUrl.value, onValueChange = { serverUrl.value = it }, label = SharedLambdas.baseUrlLabel, placeholder = SharedLambdas.baseUrlPlaceholder, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri), singleLine = true, modifier = Modifier.fillMaxWidth(), textStyle = MaterialTheme.typography.bodyLarge)
                OutlinedTextField(value = username.value, onValueChange = { username.value = it }, label = SharedLambdas.setupUsernameLabel, singleLine = true, modifier = Modifier.fillMaxWidth(), textStyle = MaterialTheme.typography.bodyLarge)
                // The text is masked unless passwordVisible is true, and the trailing icon toggles
                // that flag, showing VisibilityOff while the password is readable.
                OutlinedTextField(value = password.value, onValueChange = { password.value = it }, label = SharedLambdas.setupPasswordLabel, visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password), singleLine = true, modifier = Modifier.fillMaxWidth(), textStyle = MaterialTheme.typography.bodyLarge, trailingIcon = { FocusIconButton(if (passwordVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, null, { passwordVisible.value = !passwordVisible.value }) })
            }
            // The EPG field is shown for both sources; connect saves its value before it starts
            // connecting.
            OutlinedTextField(value = epgUrl.value, onValueChange = { epgUrl.value = it }, label = SharedLambdas.epgUrlLabel, placeholder = SharedLambdas.epgUrlPlaceholder, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri), singleLine = true, modifier = Modifier.fillMaxWidth(), textStyle = MaterialTheme.typography.bodyLarge)
            // The error line appears only while uiState holds a non-null error, and the next line
            // reads it from uiState again.
            if (uiState.value.error != null) {
                Text(uiState.value.error!!, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            }
            // The action reads the field states when pressed. The button stays disabled while
            // connecting is true, so it cannot be pressed again until that flag clears.
            com.dorvivio.apptv.ui.common.AppButton(onClick = ::connect, modifier = Modifier.fillMaxWidth().height(60.dp), enabled = !uiState.value.connecting) {
                // A spinner while connecting, else the connect label.
                if (uiState.value.connecting) {
                    // Drawn in onPrimary so the spinner stands out on the button's primary fill.
                    CircularProgressIndicator(Modifier.size(28.dp), color = MaterialTheme.colorScheme.onPrimary, strokeWidth = 3.dp)
                } else {
                    Text(stringResource(R.string.setup_connect), style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }

    /** Saves the EPG URL, then connects with the M3U link or the Xtream server and login. */
    private fun connect() {
        // The EPG URL is saved before either connect branch runs, so it stays saved even if
        // connecting then fails.
        model.saveEpgUrl(epgUrl.value)
        if (m3uSelected.value) {
            // For M3U the link goes in the server URL slot, username and password are empty, and
            // true marks the source as M3U; onContinue is passed on for the model to call.
            model.connect(name.value, m3uUrl.value, "", "", true, onContinue)
        } else {
            // For Xtream the server URL, username and password go through as typed, with false for
            // the M3U flag.
            model.connect(name.value, serverUrl.value, username.value, password.value, false, onContinue)
        }
    }
}
