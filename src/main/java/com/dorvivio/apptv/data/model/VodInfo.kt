package com.dorvivio.apptv.data.model

/** Details of a movie (get_vod_info); every field may be missing. */
data class VodInfo(
    val plot: String? = null,
    val cast: String? = null,
    val genre: String? = null,
    val rating: String? = null,
    val year: String? = null,
    val durationMinutes: Int? = null,
    val backdropUrl: String? = null
)
