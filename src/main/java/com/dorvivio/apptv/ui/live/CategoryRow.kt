/*
 * Pairs a category name with a count; LiveBrowserState holds a list of these.
 */
package com.dorvivio.apptv.ui.live

data class CategoryRow(
    val name: String,
    val count: Int,
)
