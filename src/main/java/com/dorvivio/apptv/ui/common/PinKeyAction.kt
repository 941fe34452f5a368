/*
 * Passes its fixed key character to onKey on every invocation.
 */
package com.dorvivio.apptv.ui.common

import kotlin.Unit

internal class PinKeyAction(
    private val onKey: (Char) -> Unit,
    private val key: Char
):() -> Unit {override fun invoke() {
    onKey(key)
}
}
