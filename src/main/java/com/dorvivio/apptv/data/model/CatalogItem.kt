package com.dorvivio.apptv.data.model

/**
 * A VOD title (a movie, or a series): the shared shape of catalogue items.
 */
interface CatalogItem {

    val id: String

    val name: String

    val posterUrl: String?

    val groupTitle: String?

    /**
     * Returned as a long, so items can be sorted or compared by it.
     */
    val added: Long
}
