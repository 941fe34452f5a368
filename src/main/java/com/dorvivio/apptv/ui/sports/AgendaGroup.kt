/*
 * Groups sport events under a label with a separate integer count; equality covers all three
 * fields, including the mutable events list.
 */
package com.dorvivio.apptv.ui.sports

data class AgendaGroup(
    val label: String,
    val events: ArrayList<SportEvent>,
    val moreCount: Int
)
