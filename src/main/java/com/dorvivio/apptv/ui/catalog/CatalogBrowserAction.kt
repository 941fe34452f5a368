/*
 * A callback whose kind selects the browser's sort mode: 0 is recent, 1 is name and 2 is year.
 */
package com.dorvivio.apptv.ui.catalog

class CatalogBrowserAction(
    private val browser: CatalogBrowser,
    private val kind: Byte,
) : () -> Unit {
    override fun invoke() {
        // Any kind above 2 does not sort; it clears the active category instead.
        when (kind.toInt()) {
            0 -> browser.sort.value = SortMode.RECENT
            1 -> browser.sort.value = SortMode.NAME
            2 -> browser.sort.value = SortMode.YEAR
            else -> browser.activeCategory.value = null
        }
    }
}
