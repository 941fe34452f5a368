/*
 * Holds everything the live browser draws; by default it is loading, with empty lists and no
 * preview.
 */
package com.dorvivio.apptv.ui.live

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.Program

/**
 * Both queries default to empty strings, and activeCategory, preview and error default to null.
 */
data class LiveBrowserState(
    val loading: Boolean = true,
    val categories: List<CategoryRow> = emptyList(),
    val channels: List<Channel> = emptyList(),
    val favoriteIds: Set<String> = emptySet(),
    val activeCategory: String? = null,
    val categoryQuery: String = "",
    val channelQuery: String = "",
    val preview: Channel? = null,
    val programs: List<Program> = emptyList(),
    val error: String? = null,
)
