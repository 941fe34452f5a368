package com.dorvivio.apptv.ui.viewer

import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.Program

/** UI-ready snapshot of everything the channel-list screen needs to render. */
data class ViewerUiState(
    val loading: Boolean,
    val appMode: AppMode,
    val channels: List<Channel>,
    val totalCount: Int,
    val regions: List<String>,
    val subs: List<String>,
    val groups: List<String>,
    val query: String,
    /** Active filter selections. */
    val activeRegion: String?,
    val activeSub: String?,
    val activeGroup: String?,
    val currentChannelId: String?,
    /** What's airing now, keyed by tvgId. */
    val nowByTvgId: Map<String, Program>,
    val error: String?
)
