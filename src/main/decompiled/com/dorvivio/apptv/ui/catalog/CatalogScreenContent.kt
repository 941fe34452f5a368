/*
 * Holds the values for CatalogScreen and calls it with whatever composer it is invoked with,
 * forwarding the stored fields unchanged in the same order.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import com.dorvivio.apptv.ui.common.AppSection

class CatalogScreenContent(
    private val section: AppSection,
    private val title: String,
    private val browser: CatalogBrowser,
    private val subtitle: String,
    private val tag: String,
    private val onCategory: (String?) -> Unit,
    private val onCategoryLong: (String?) -> Unit,
    private val onBack: () -> Unit,
    private val onRetry: () -> Unit,
    private val showHeader: Boolean,
    private val compact: Boolean,
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The flags are computed from a fixed constant, not from changed, so every invocation
        // passes the same value.
        val updateChangedFlags = Updater.updateChangedFlags(519)
        CatalogScreen(section, title, browser, subtitle, tag, onCategory, onCategoryLong, onBack, onRetry, showHeader, compact, composer, updateChangedFlags)
    }
}
