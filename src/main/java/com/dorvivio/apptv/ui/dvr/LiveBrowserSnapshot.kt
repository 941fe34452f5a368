package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel

/**
 * Arguments pass positionally, so their order must match the Aux constructor's parameter order.
 */
internal suspend fun liveBrowserSnapshot(
    loading: Boolean,
    loadErr: String?,
    byCat: Map<String, List<Program>>,
    nowPlaying: Channel?,
): LiveBrowserViewModel.Aux = LiveBrowserViewModel.Aux(loading, loadErr, byCat, nowPlaying)
