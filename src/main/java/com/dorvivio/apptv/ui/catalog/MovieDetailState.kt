package com.dorvivio.apptv.ui.catalog

import com.dorvivio.apptv.data.model.VodInfo
import com.dorvivio.apptv.data.model.VodItem

/** State for the movie detail screen. */
public data class MovieDetailState(
    val movie: VodItem?,
    val info: VodInfo,
    val loadingInfo: Boolean,
    val isFavorite: Boolean,
    val resumeMs: Long,
)
