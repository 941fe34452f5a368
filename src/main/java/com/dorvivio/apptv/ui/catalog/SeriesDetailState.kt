/*
 * Immutable snapshot of a series detail screen, combining load progress and error with episode
 * data and the keys marking watched or resumable episodes.
 */
package com.dorvivio.apptv.ui.catalog

import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.data.model.SeriesItem

data class SeriesDetailState(
    val series: SeriesItem?,
    val loading: Boolean,
    val plot: String?,
    val episodes: List<Episode>,
    val isFavorite: Boolean,
    val watchedKeys: Set<String>,
    val resumeKeys: Set<String>,
    val error: String?,
)
