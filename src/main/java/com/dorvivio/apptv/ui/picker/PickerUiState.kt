/*
 * Holds one immutable snapshot of the channel picker screen: the channels, filter choices and
 * active filters, selection, search text, hiding and adult-content flags, and any error.
 */
package com.dorvivio.apptv.ui.picker

import com.dorvivio.apptv.data.model.Channel

/**
 * Being a data class, it gets copy and value-based equality, so a changed state can be built from
 * an existing one and compared by its fields.
 */
data class PickerUiState(
    val loading: Boolean,
    val channels: List<Channel>,
    val regions: List<String>,
    val subs: List<String>,
    val groups: List<String>,
    val selectedIds: Set<String>,
    val query: String,
    val activeRegion: String?,
    val activeSub: String?,
    val activeGroup: String?,
    val hideMode: Boolean,
    val hiddenTokens: Set<String>,
    val adultUnlocked: Boolean,
    val hasAdultContent: Boolean,
    val error: String?,
)
