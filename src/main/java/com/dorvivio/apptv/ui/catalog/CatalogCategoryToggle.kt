/*
 * When invoked for a category, toggles its hidden flag if hide mode is on; otherwise it selects or
 * deselects the category.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.State
import kotlinx.coroutines.launch

class CatalogCategoryToggle(
    private val isPseudo: Boolean,
    private val browser: CatalogBrowser,
    private val category: CatalogCategory,
    private val state: State<Any?>,
) : () -> Unit {
    override fun invoke() {
        val name = category.name
        // In hide mode, pseudo categories are skipped, so they can never be hidden.
        if (!(state.value as CatalogUiState).hideMode || !isPseudo) {
            if ((state.value as CatalogUiState).hideMode) {
                browser.scope.launch { browser.toggleHidden("g:$name") }
            } else {
                // Invoking it on the already active category clears the selection.
                browser.activeCategory.value = if ((state.value as CatalogUiState).activeCategory == name) null else name
            }
        }
    }
}
