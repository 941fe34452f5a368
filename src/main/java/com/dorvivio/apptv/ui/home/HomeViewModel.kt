package com.dorvivio.apptv.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class HomeViewModel(
    private val channelRepo: ChannelRepository,
    store: SettingsStore,
    val repo: VodRepository
) : ViewModel() {

    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state.asStateFlow()

    // Admin PIN defaults to "1010" until the stored value is available.
    val adminPin = store.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    /**
     * Eagerly shared with a false default, so DVR and the sports hub read as off until the store
     * emits.
     */
    val dvrEnabled = store.dvrEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val sportsEnabled = store.sportsHub.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    init {
        loadContent()
    }

    /** Sidebar reload: clears Home and the cached lists and loads everything again. */
    fun reloadAll() = loadContent(force = true)

    private fun loadContent(force: Boolean = false) {
        viewModelScope.launch {
            // On a forced reload, reset Home state and the repository's cached lists.
            if (force) {
                _state.value = HomeState()  // wipe Home carousels
                // Reload channels; failures are ignored
                try { channelRepo.loadChannels() } catch (_: Throwable) {}
                repo._movies.value = emptyList()
                repo._series.value = emptyList()
            }

            // ── Step 1: VOD movies — first movie is the featured backdrop, carousel shows up to 20
            val movies = runCatching {
                // runCatching turns a failed movie load into null, so the earlier carousel stays
                // and only the loading flags are cleared below.
                repo.loadMovies()
            }.getOrNull()
            if (movies != null) {
                // Skip items without a distinct backdrop and keep at most 20 for the carousel.
                val curated = movies
                    .asSequence()
                    .filterNot { it.backdropUrl.isNullOrBlank() || it.backdropUrl == it.posterUrl }
                    .take(20)
                    .toList()
                // Featured is the first curated entry. For example, 30 movies with 5 lacking a
                // distinct backdrop leave 25, of which the first 20 are kept.
                _state.value = _state.value.copy(
                    featured = curated.firstOrNull(),
                    latestMovies = curated,
                    loadingMovies = false
                )
                // Pre-fetch synopsis for the featured item
                curated.firstOrNull()?.let { feat ->
                    val info = repo.loadVodInfo(feat.id)
                    _state.value = _state.value.copy(featuredInfo = info)
                }
            }

            // Cleared even when the movie load failed, so the loading state never stays on.
            _state.value = _state.value.copy(loadingMovies = false)

            // ── Step 2: Series
            val series = runCatching {
                repo.loadSeries()
            }.getOrNull()
            // Series use the same backdrop filter and 20-item cap as movies.
            if (series != null) _state.value = _state.value.copy(latestSeries = series.asSequence().filterNot { it.backdropUrl.isNullOrBlank() || it.backdropUrl == it.posterUrl }.take(20).toList())

            // Set whether or not series loaded.
            _state.value = _state.value.copy(loadingSeries = false)
        }
    }

}
