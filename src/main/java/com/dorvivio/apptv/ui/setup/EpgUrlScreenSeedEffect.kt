package com.dorvivio.apptv.ui.setup

// Copies the saved EPG URL into the text field once, the first time it is non-blank.
class EpgUrlScreenSeedEffect(
    private val seeded: androidx.compose.runtime.MutableState<Boolean>,
    private val saved: androidx.compose.runtime.State<String>,
    private val fieldState: androidx.compose.runtime.MutableState<String>,
) {
    fun seedField() {
        // The flag is set only after a non-blank copy. Later changes to the saved value never
        // overwrite edits.
        if (!seeded.value && saved.value.isNotBlank()) {
            fieldState.value = saved.value
            seeded.value = true
        }
    }
}
