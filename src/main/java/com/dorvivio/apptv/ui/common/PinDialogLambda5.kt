package com.dorvivio.apptv.ui.common

import kotlin.Unit

internal class PinDialogLambda5(
    private val onKey: (Char) -> Unit,
    private val key: Char
):() -> Unit {override fun invoke() {
    // Each button holds its own key, so a press reports that character.
    onKey(key)
}
}
