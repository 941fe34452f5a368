/*
 * Captures SMB form inputs and callbacks, and calling invoke during composition forwards them
 * unchanged to SmbForm.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.Composable

class SmbFormContent(
    private val url: String,
    private val user: String,
    private val allowV1: Boolean,
    private val onSave: suspend (String, String, String, Boolean) -> String?,
    private val onDone: () -> Unit,
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() { SmbForm(url, user, allowV1, onSave, onDone, onBack) }
}
