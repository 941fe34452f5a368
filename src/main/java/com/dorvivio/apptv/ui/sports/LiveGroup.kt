/*
 * Pairs a label with a read-only list of matched games, compared by value.
 */
package com.dorvivio.apptv.ui.sports

import com.dorvivio.apptv.data.model.MatchedGame

data class LiveGroup(
    val label: String,
    val games: List<MatchedGame>
)
