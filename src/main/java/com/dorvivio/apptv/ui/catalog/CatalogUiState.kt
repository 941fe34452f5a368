package com.dorvivio.apptv.ui.catalog

/** Aggregated UI state for the catalog screen. */
public data class CatalogUiState(
    val loading: Boolean,
    val items: List<Any?>,
    val totalCount: Int,
    val categories: List<Any?>,
    val activeCategory: String?,
    val categoryQuery: String,
    val query: String,
    val sort: SortMode,
    val hideMode: Boolean,
    val hiddenTokens: Set<String?>,
    val adultUnlocked: Boolean,
    val hasAdultContent: Boolean,
    val error: String?,
)
