package com.dorvivio.apptv.ui.sports

import com.dorvivio.apptv.data.model.Channel

/** UI state of the sports screen. */
internal data class SportsState(
    val loading: Boolean,
    val sports: List<SportRow>,
    val activeSport: String?,
    val competitions: List<Competition>,
    val activeComp: String?,
    val channels: List<Channel>,
    val agendaLoading: Boolean,
    val liveGroups: List<LiveGroup>,
    val feedChecked: Boolean,
    val agenda: List<AgendaGroup>,
    val agendaCount: Int,
    val agendaSports: List<SportRow>,
    val activeAgendaSport: String?,
    val recordMsg: String?,
)
