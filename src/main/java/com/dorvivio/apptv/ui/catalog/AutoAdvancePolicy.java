package com.dorvivio.apptv.ui.catalog;

/** What the player does when an item with a queue ends; vodPlayerAutoAdvance decides. */
public final class AutoAdvancePolicy {

/**
 * Outcomes of AutoAdvancePolicy. Declaration order fixes each constant's ordinal().
 */
public enum Decision {
    LEAVE,
    ASK,
    COUNTDOWN,
    STILL_WATCHING
}
}
