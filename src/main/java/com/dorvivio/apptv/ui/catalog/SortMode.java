package com.dorvivio.apptv.ui.catalog;

/** Sort order for catalog rows. */
public enum SortMode { RECENT, NAME, YEAR }
