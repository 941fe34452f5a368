package com.dorvivio.apptv.data.model

/** A series of the catalogue; [id] is the bare series_id, [added] its last_modified. */
data class SeriesItem(
    override val id: String,
    override val name: String,
    override val posterUrl: String?,
    override val groupTitle: String?,
    override val added: Long,
    /** The first of the server's "backdrop_path". */
    val backdropUrl: String? = null
) : CatalogItem
