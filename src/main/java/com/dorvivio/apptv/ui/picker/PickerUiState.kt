package com.dorvivio.apptv.ui.picker

/**
 * Immutable picker state; derive changes with copy(), since data-class equality compares every
 * listed field.
 */
data class PickerUiState(
    val loading: Boolean,
    val channels: List<ChannelEntity>,
    val regions: List<RegionEntity>,
    val subs: List<SubcategoryEntity>,
    val groups: List<GroupEntity>,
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
