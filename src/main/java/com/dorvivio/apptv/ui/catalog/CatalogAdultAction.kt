/*
 * A no-argument callback on the catalog browser; kind picks either the adult unlock or a hide-mode
 * flip.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

class CatalogAdultAction(
    private val browser: CatalogBrowser,
    private val state: MutableState<Any?>,
    private val kind: Byte,
) : () -> Unit {
    override fun invoke() {
        when (kind.toInt()) {
            0 -> {
                // Sets state to false, marks adult content unlocked, then launches lockAdult in
                // the browser's scope without waiting for it.
                state.value = false
                browser.adultUnlocked.value = true
                browser.scope.launch { browser.lockAdult() }
            }
            else -> {
                // Sets hideMode to the opposite of the current value; state must hold a
                // CatalogUiState here, or the cast throws.
                browser.hideMode.value = !(state.value as CatalogUiState).hideMode
            }
        }
    }
}
