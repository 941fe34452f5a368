package com.dorvivio.apptv.data.model

/** A movie of the VOD catalogue; [id] is "vod:<stream_id>", [ext] the container extension. */
data class VodItem(
    override val id: String,
    override val name: String,
    override val posterUrl: String?,
    override val groupTitle: String?,
    /** Epoch seconds the server gives as "added". */
    override val added: Long,
    val ext: String = "mp4",
    /** The first of the server's "backdrop_path". */
    val backdropUrl: String? = null
) : CatalogItem
