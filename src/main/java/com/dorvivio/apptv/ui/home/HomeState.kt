/*
 * Holds home-screen content as one immutable value whose defaults describe a first load.
 */
package com.dorvivio.apptv.ui.home

import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodInfo
import com.dorvivio.apptv.data.model.VodItem

/**
 * By default nothing is featured, both lists are empty and both sections report loading.
 */
data class HomeState(
    val featured: VodItem? = null,
    /** Metadata for [featured]. */
    val featuredInfo: VodInfo = VodInfo(),
    val latestMovies: List<VodItem> = emptyList(),
    val latestSeries: List<SeriesItem> = emptyList(),
    val loadingMovies: Boolean = true,
    val loadingSeries: Boolean = true,
)
