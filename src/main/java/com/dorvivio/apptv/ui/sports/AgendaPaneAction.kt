package com.dorvivio.apptv.ui.sports

/** Toggles the agenda sport filter: selects [sport], or clears the filter when it is already active. */
internal class AgendaPaneAction(
    private val state: SportsState,
    private val onSportFilter: (String?) -> Unit,
    private val sport: SportRow,
) : Function0<Unit> {
    /**
     * Choosing the active sport again clears the filter. A row with a null id always sends null.
     */
    override fun invoke() {
        onSportFilter(if (state.activeAgendaSport == sport.id) null else sport.id)
    }
}
