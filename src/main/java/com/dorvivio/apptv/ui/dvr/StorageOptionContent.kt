/*
 * Stores a storage option's texts, selection and click handler, and invoke forwards them to
 * StorageOption during composition.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.Composable

class StorageOptionContent(
    private val title: String,
    private val subtitle: String,
    private val selected: Boolean,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() { StorageOption(title, subtitle, selected, onClick) }
}
