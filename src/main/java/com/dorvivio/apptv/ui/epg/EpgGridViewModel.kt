package com.dorvivio.apptv.ui.epg

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class EpgGridViewModel(
    private val repo: ChannelRepository,
    val settings: SettingsStore
) : ViewModel() {

    private val _state = MutableStateFlow(EpgGridState(true, 0L, emptyList(), false))
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Two passes: build from the cached programs first, then reload the
            // programs and rebuild. A failure in either pass is ignored.
            // The rows wait for channels, so they are loaded here when none are held yet.
            if (repo.channels.value.isEmpty()) runCatching { repo.loadChannels() }
            runCatching { build(repo.loadCachedPrograms()) }
            // An empty reload keeps the rows built from the cache.
            runCatching { repo.loadPrograms().takeIf { it.isNotEmpty() }?.let { build(it) } }
            // Cleared even when both passes fail or find no programs.
            _state.value = _state.value.copy(loading = false)
        }
    }

    private suspend fun build(programs: List<Program>) {
        if (programs.isEmpty()) return
        // Suspends until the channel flow emits a non-empty list, so neither pass finishes, and
        // loading stays true, before that.
        val channels = repo.viewerChannels.first { it.isNotEmpty() }
        val now = Instant.now()

        // Window: 30 min in the past + 6 h in the future.
        val start = now.minusSeconds(30 * 60L)
        val end = now.plusSeconds(6 * 3600L)
        val windowed = programs.asSequence()
            .filter { it.stop.isAfter(start) && it.start.isBefore(end) }
            .groupBy { it.channelTvgId }

        // Cap to 400 rows.
        val maxRows = 400
        val rows = ArrayList<EpgRow>(256)
        var truncated = false
        for (ch in channels) {
            val key = ch.tvgId ?: continue
            val pl = windowed[key] ?: continue
            if (pl.isEmpty()) continue
            // Checked before adding, so truncated is set only when a 401st channel with programs
            // exists; exactly 400 rows leave it false.
            if (rows.size >= maxRows) { truncated = true; break }
            rows += EpgRow(ch, pl.sortedBy { it.start })
        }
        _state.value = _state.value.copy(
            loading = false,
            windowStartMs = start.toEpochMilli(),
            rows = rows,
            truncated = truncated
        )
    }
}
