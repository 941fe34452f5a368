/*
 * Single episode of a series, with season, number and stream URL.
 */
package com.dorvivio.apptv.data.model

data class Episode(
    val id: String,
    val title: String,
    val streamUrl: String,
    val season: Int,
    val episodeNum: Int,
    val posterUrl: String?
)
