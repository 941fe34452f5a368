/*
 * Builds the rows for a language filter screen by counting live channels, movies and series under
 * each resolved language code, and hides or shows a language in all three content kinds at once.
 * The state flow combines the three content flows, the three hidden-filter sets and the loading
 * flag, then recomputes every row on Dispatchers.Default whenever any input emits. The toggle
 * method reads each hidden set once and writes all three back, so the state flow re-emits with the
 * new hidden flags.
 */
package com.dorvivio.apptv.ui.setup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.LanguageUtils
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * "Language Filtering" screen: for each [PopularLanguages] code, counts how many
 * live channels, movies and series are listed under that language, letting
 * the user hide unwanted languages. Hidden state is shared across all 3 content
 * kinds at once: toggling a language hides or shows it in Live, VOD movies and
 * series together.
 */
class LanguageFilterViewModel(
    private val channels: ChannelRepository,
    private val settings: SettingsStore,
    private val vod: VodRepository,
) : ViewModel() {
    /**
     * Starts true and is set to false by the coroutine launched in init; its value becomes the
     * loading field of each emitted state.
     */
    val loading = MutableStateFlow(true)

    val state: StateFlow<LangFilterState> = combine(
        channels.channels,
        vod.movies,
        vod.series,
        combine(settings.hiddenFilters, settings.hiddenFiltersVod, settings.hiddenFiltersSeries) { a, b, c -> Triple(a, b, c) },
        loading,
    ) { live, movies, series, hidden, isLoading ->
        // Runs on Dispatchers.Default through flowOn below.
        val (hLive, hVod, hSeries) = hidden
        // The Triple holds counts per code: first is live, second is movies, third is series. An
        // item resolving to several codes adds one under each, so a channel resolving to en and fr
        // raises both live counts.
        val countsByCode = HashMap<String, Triple<Int, Int, Int>>()
        for (ch in live) for (code in LanguageUtils.resolve(ch)) {
            val cur = countsByCode[code] ?: Triple(0, 0, 0)
            countsByCode[code] = cur.copy(first = cur.first + 1)
        }
        for (item in movies) for (code in LanguageUtils.resolve(item)) {
            val cur = countsByCode[code] ?: Triple(0, 0, 0)
            countsByCode[code] = cur.copy(second = cur.second + 1)
        }
        for (s in series) for (code in LanguageUtils.resolve(s)) {
            val cur = countsByCode[code] ?: Triple(0, 0, 0)
            countsByCode[code] = cur.copy(third = cur.third + 1)
        }
        // Only PopularLanguages codes with at least one counted item become rows; counted codes
        // outside that list are dropped. Rows sort by total, so (3,2,0)=5 ranks above (1,1,1)=3.
        val rows = PopularLanguages.mapNotNull { lang ->
            val (lc, mc, sc) = countsByCode[lang.code] ?: return@mapNotNull null
            LangRow(
                lang.code,
                lc,
                mc,
                sc,
                "p:${lang.code}" in hLive || "p:${lang.code}" in hVod || "p:${lang.code}" in hSeries,
            )
        }.sortedByDescending { it.liveCount + it.movieCount + it.seriesCount }
        LangFilterState(rows = rows, loading = isLoading)
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LangFilterState(emptyList(), true))

    init {
        viewModelScope.launch { loading.value = false }
    }

    fun toggle(code: String) {
        viewModelScope.launch {
            val key = "p:$code"
            val hLive = settings.hiddenFilters.first()
            val hVod = settings.hiddenFiltersVod.first()
            val hSeries = settings.hiddenFiltersSeries.first()
            // A key in any one set counts as hidden, so a key only in the VOD set is removed from
            // all three; subtracting a missing key leaves that set unchanged.
            val isHidden = key in hLive || key in hVod || key in hSeries
            if (isHidden) {
                settings.setHiddenFilters(hLive - key)
                settings.setHiddenFiltersVod(hVod - key)
                settings.setHiddenFiltersSeries(hSeries - key)
            } else {
                settings.setHiddenFilters(hLive + key)
                settings.setHiddenFiltersVod(hVod + key)
                settings.setHiddenFiltersSeries(hSeries + key)
            }
        }
    }
}
