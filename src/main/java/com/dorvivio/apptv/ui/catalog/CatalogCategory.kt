package com.dorvivio.apptv.ui.catalog

/** A catalog category with its item count. */
data class CatalogCategory(val name: String, val count: Int)
