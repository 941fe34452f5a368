/*
 * Pairs a series' optional plot text with its episode list.
 */
package com.dorvivio.apptv.data.model

data class SeriesDetails(
    val plot: String?,
    val episodes: List<Episode>
)
