package com.dorvivio.apptv.data.model;

/**
 * A VOD title (a movie, or a series): the shared shape of catalogue items.
 */
public interface CatalogItem {

    String getId();

    String getName();

    String getPosterUrl();

    String getGroupTitle();

    /**
     * Returned as a long, so items can be sorted or compared by it.
     */
    long getAdded();
}
