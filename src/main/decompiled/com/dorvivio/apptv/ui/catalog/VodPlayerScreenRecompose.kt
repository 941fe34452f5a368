/*
 * Re-invokes VodPlayerScreen with the captured onBack and model when its scope recomposes, passing
 * fixed flags rather than the incoming changed value.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recompose lambda forwarding `(composer, $changed =
 *  updateChangedFlags(1))`. */
internal class VodPlayerScreenRecompose(
    private val onBack: () -> Unit,
    private val model: VodPlayerViewModel,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        VodPlayerScreen(
            onBack,
            model,
            composer,
            updateChangedFlags(1),
        )
    }
}
