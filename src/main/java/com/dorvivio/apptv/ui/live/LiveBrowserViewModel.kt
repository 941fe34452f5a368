/*
 * Builds the live-channel browser's screen state by merging the channel list, favourites, recents,
 * the search and category inputs, the last-watched setting and local loading, error, EPG and
 * preview flows into one LiveBrowserState, recomputed whenever any source emits. The UI writes the
 * public query, category and preview flows and reads `state`. `init` starts a channel load when
 * none is cached and a one-off EPG load, and `refreshChannels` forces a reload. Both loads write
 * the same `loading` and `error` flows.
 */
package com.dorvivio.apptv.ui.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.FavoritesDao
import com.dorvivio.apptv.data.local.RecentChannelsDao
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.ui.dvr.liveBrowserSnapshot
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LiveBrowserViewModel(
    val repo: ChannelRepository,
    val settings: SettingsStore,
    val favorites: FavoritesDao,
    val recent: RecentChannelsDao,
    val vodRepo: VodRepository
) : ViewModel() {
    /**
     * Groups the three filter inputs so the outer combine stays at five sources, the most its
     * typed overloads accept.
     */
    private data class Filter(val catQuery: String, val chQuery: String, val category: String?)

    internal data class Aux(
        val loading: Boolean,
        val error: String?,
        val epg: Map<String, List<Program>>,
        val focus: Channel?
    )

    val categoryQuery = MutableStateFlow("")
    val channelQuery = MutableStateFlow("")
    val activeCategory = MutableStateFlow<String?>(null)
    /**
     * Debounced by 600 ms in `state`, so fast focus moves update the preview only after a pause.
     * Null falls back to the last or most recent channel.
     */
    val previewOverride = MutableStateFlow<Channel?>(null)
    private val loading = MutableStateFlow(false)
    private val error = MutableStateFlow<String?>(null)
    /**
     * Keyed by programme `channelTvgId` and looked up by the preview channel's `tvgId`. It stays
     * empty until the EPG load succeeds, and stays empty if that load fails.
     */
    private val epg = MutableStateFlow<Map<String, List<Program>>>(emptyMap())

    /**
     * Eager sharing keeps these values current even with no collector. The given defaults are what
     * callers read until the store first emits.
     */
    val playback = settings.playbackSettings.stateIn(viewModelScope, SharingStarted.Eagerly, PlaybackSettings())
    val adminPin = settings.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    val dvrEnabled = settings.dvrEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val sportsEnabled = settings.sportsHub.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Single consolidated `state` stream.
     *
     *   * runs the whole pipeline on Dispatchers.Default, off Main
     *   * debounces search input by 150 ms
     *   * shares with `WhileSubscribed` so the chain stops when no
     *     screen is listening
     */
    @OptIn(FlowPreview::class)
    val state: StateFlow<LiveBrowserState> = combine(
        repo.viewerChannels,
        combine(favorites.observe(), recent.observe()) { f, r -> f to r },
        combine(
            categoryQuery.debounce(150),
            channelQuery.debounce(150),
            activeCategory
        ) { catQuery, chQuery, category -> Filter(catQuery, chQuery, category) },
        settings.lastChannelId,
        combine(loading, error, epg, previewOverride.debounce(600)) { l, e, ep, focus -> liveBrowserSnapshot(l, e, ep, focus) }
    ) { channels, (favs, recents), filter, lastChannelId, aux ->
        val favoriteIds = favs.mapTo(mutableSetOf()) { it.channelId }
        // Favourites and continue watching ("::favorites", "::recent") while non-empty, then the
        // groups of all channels in first-seen order; they ignore the channel query and the
        // selected category, and the category query narrows only the groups.
        val categories = buildList {
            // Counts channels in the current list, so a favourite whose channel is gone adds
            // nothing. With a count of zero the row is left out.
            channels.count { it.id in favoriteIds }.takeIf { it > 0 }?.let { add(CategoryRow("::favorites", it)) }
            channels.count { it.id in recents }.takeIf { it > 0 }?.let { add(CategoryRow("::recent", it)) }
            // Channels with a null `groupTitle` get no group row but still show when no category
            // is selected. For example, a category query of "sp" keeps both "Sports" and "ESPN".
            channels.mapNotNull { it.groupTitle }.groupingBy { it }.eachCount()
                .filter { filter.catQuery.isBlank() || it.key.contains(filter.catQuery, ignoreCase = true) }
                .forEach { add(CategoryRow(it.key, it.value)) }
        }
        val visible = channels
            .filter {
                // Null means every channel. The special ids match the rows built above.
                when (filter.category) {
                    null -> true
                    "::favorites" -> it.id in favoriteIds
                    "::recent" -> it.id in recents
                    else -> it.groupTitle == filter.category
                }
            }
            .filter { filter.chQuery.isBlank() || it.name.contains(filter.chQuery, ignoreCase = true) }
        // Explicit focus first, then the last watched channel, then the most recent one
        val preview = aux.focus
            ?: channels.firstOrNull { it.id == lastChannelId }
            ?: recents.firstNotNullOfOrNull { recentId -> channels.firstOrNull { it.id == recentId } }
        // The preview's EPG comes from the map by `tvgId`, and a missing entry gives an empty
        // list.
        LiveBrowserState(
            aux.loading,
            categories,
            visible,
            favoriteIds,
            filter.category,
            filter.catQuery,
            filter.chQuery,
            preview,
            preview?.let { aux.epg[it.tvgId] }.orEmpty(),
            aux.error
        )
    }.flowOn(Dispatchers.Default).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        LiveBrowserState(false, emptyList(), emptyList(), emptySet(), null, "", "", null, emptyList(), null)
    )

    init {
        // Loads only when the repository has no channels yet, so a new instance reuses a loaded
        // list. `loading` is cleared whether the load succeeds or fails.
        if (repo.channels.value.isEmpty()) {
            viewModelScope.launch {
                loading.value = true
                runCatching { repo.loadChannels() }.onFailure { error.value = it.message }
                loading.value = false
            }
        }
        // EPG parse runs in background
        viewModelScope.launch(Dispatchers.Default) {
            // On failure nothing is recorded and `epg` keeps its empty map.
            runCatching {
                val programs = repo.loadPrograms()
                // Keeps programmes that end within the last 24 hours and start no more than 12
                // hours ahead.
                val now = Instant.now()
                programs
                    .filter { it.stop.isAfter(now.minusSeconds(24 * 60 * 60)) && !it.start.isAfter(now.plusSeconds(12 * 60 * 60)) }
                    .groupBy { it.channelTvgId }
                    .mapValues { entry ->
                        val programs = entry.value.sortedBy { it.start }
                        // This list holds finished programmes only, and the one airing now falls
                        // into `upcoming`. For example, 20 finished, 1 airing and 10 future
                        // programmes give 8 + 5 = 13 entries, with the airing one ninth.
                        val currentAndPast = programs.filter { !it.stop.isAfter(now) }.takeLast(8)
                        val upcoming = programs.filter { it.stop.isAfter(now) }.take(5)
                        currentAndPast + upcoming
                    }
            }.onSuccess { epg.value = it }
        }
    }

    /**
     * Always reloads with `force = true`, whatever is cached. A success clears any earlier error
     * message.
     */
    fun refreshChannels() {
        viewModelScope.launch {
            loading.value = true
            runCatching { repo.loadChannels(force = true) }
                .onSuccess { error.value = null }
                .onFailure { error.value = it.message }
            loading.value = false
        }
    }
}
