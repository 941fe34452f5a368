package com.dorvivio.apptv.ui.catalog;

/**
 * Outcomes of AutoAdvancePolicy. Declaration order fixes each constant's ordinal().
 */
public enum AutoAdvancePolicy$Decision {
    LEAVE,
    ASK,
    COUNTDOWN,
    STILL_WATCHING
}
