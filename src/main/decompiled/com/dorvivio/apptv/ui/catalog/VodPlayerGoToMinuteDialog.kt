/*
 * Re-invokes GoToMinuteDialog with the captured minute bounds and callbacks whenever Compose
 * recomposes this scope, casting the untyped composer argument and passing fixed flags instead of
 * the incoming changed value.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Recompose lambda forwarding `(composer, $changed =
 * updateChangedFlags(3073))` to [GoToMinuteDialog].
 */
internal class VodPlayerGoToMinuteDialog(
    private val minMinute: Long,
    private val maxMinute: Long,
    private val onSelect: (Long) -> Unit,
    private val onDismiss: () -> Unit,
) : Function2<Any, Any, Any> {

    override fun invoke(composer: Any, changed: Any): Any {
        GoToMinuteDialog(
            minMinute,
            maxMinute,
            onSelect,
            onDismiss,
            composer as Composer,
            updateChangedFlags(3073),
        )
        // Unit is returned as Any to fit the untyped Function2 signature.
        return Unit
    }
}
