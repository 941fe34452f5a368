package com.dorvivio.apptv.ui.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.FavoriteEntity
import com.dorvivio.apptv.data.local.FavoritesDao_Impl
import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import kotlin.comparisons.compareBy
import kotlin.collections.sortedWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Series page. On open it loads the selected series' episodes and mirrors the
 * favorites + Recently-watched-series sets for the page. Episode plays go
 * through the now-playing state of [VodRepository].
 */
class SeriesDetailViewModel(
    val favorites: FavoritesDao_Impl,
    val settings: SettingsStore,
    val repo: VodRepository,
) : ViewModel() {

    /**
     * Starts in the loading state, holding whichever series is selected when the page is created.
     */
    private val _state = MutableStateFlow(
        SeriesDetailState(repo.selectedSeries.value, true, null, emptyList(), false, emptySet(), emptySet(), null),
    )
    val state: StateFlow<SeriesDetailState> = _state.asStateFlow()

    init {
        load()
        // Favorite status is only tracked when a series is selected; its key is "series:<id>".
        repo.selectedSeries.value?.let { s ->
            viewModelScope.launch {
                favorites.observe().collect { list ->
                    _state.value = _state.value.copy(isFavorite = list.any { it.channelId == "series:${s.id}" })
                }
            }
        }
        viewModelScope.launch {
            settings.stringSet(settings.keyWatchedVod).collect { ids ->
                _state.value = _state.value.copy(watchedKeys = ids)
            }
        }
        // Resume points are stored as "key|positionMs".
        viewModelScope.launch {
            settings.data.collect { _state.value = _state.value.copy(resumeKeys = it[settings.keyResumePoints].orEmpty().map { p -> p.substringBeforeLast('|') }.toSet()) }
        }
    }

    /**
     * With no selected series this returns without touching the state.
     */
    fun load() {
        val s = repo.selectedSeries.value ?: return
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            // Any failure turns into an error message on the state, and the episode list is left
            // as it was.
            runCatching { repo.loadSeriesInfo(s.id) }
                .onSuccess { details ->
                    _state.value = _state.value.copy(
                        loading = false,
                        plot = details.plot,
                        episodes = details.episodes,
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(loading = false, error = e.message ?: "Couldn't load episodes")
                }
        }
    }

    /**
     * Play [episode] in the reuse player. Builds the series' episode list
     * (ordered) and tags the now-playing with it (title = "<Series> — <Ep>").
     * Plays from the picked episode onward; if it isn't in the list, from the
     * first one.
     */
    fun play(episode: Episode, fromStart: Boolean) {
        val s = _state.value.series
        // Sorts by season, then episode number. The sort is stable, so ties keep their loaded
        // order. For example, S1E10 comes before S2E1.
        val ordered = _state.value.episodes.sortedWith(
            compareBy({ it.season }, { it.episodeNum }),
        )
        // If the episode is not in the list, the index becomes 0 instead of -1.
        val idx = ordered.indexOfFirst { it.id == episode.id }.coerceAtLeast(0)
        val seriesName = s?.name.orEmpty()
        // With no loaded episodes, the queue is just the picked episode, and idx is 0.
        val queue = ordered.ifEmpty { listOf(episode) }
        val current = queue[idx]
        val vod = NowPlayingVod(
            resumeKey = "ep:${current.id}",
            title = "$seriesName — ${current.title}",
            streamUrl = current.streamUrl,
            fromStart = fromStart,
            queue = queue,
            queueIndex = idx,
            seriesName = seriesName,
        )
        // Playback is handed over before the recent entry is written, so the player does not wait
        // on the settings write.
        repo.nowPlaying.value = vod
        // Record the series as recently watched.
        s?.let { viewModelScope.launch { settings.addRecent(settings.keyRecentSeries, "series:${it.id}") } }
    }

    /** The heart: adds the series to the favourites, or removes it when it is one already. */
    fun toggleFavorite() {
        val key = "series:${_state.value.series?.id ?: return}"
        viewModelScope.launch {
            if (_state.value.isFavorite) favorites.remove(key)
            else favorites.add(FavoriteEntity(key, System.currentTimeMillis()))
        }
    }
}
