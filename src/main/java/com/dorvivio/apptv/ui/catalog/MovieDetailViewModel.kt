/*
 * Keeps the detail screen state for the movie that is selected in the repository when the view
 * model is built. Init sets the resume position at once, then two coroutines update the same flow:
 * one stores the loaded VOD info and clears loadingInfo, and the other tracks isFavorite from the
 * favourites list. toggleFavorite only writes to that list.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.FavoriteEntity
import com.dorvivio.apptv.data.local.FavoritesDao_Impl
import com.dorvivio.apptv.data.model.VodInfo
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

public class MovieDetailViewModel(
    public val favorites: FavoritesDao_Impl,
    public val settings: SettingsStore,
    public val repo: VodRepository,
) : ViewModel() {
    /**
     * With no selected movie, init launches nothing, so loadingInfo stays true and info stays
     * empty.
     */
    public val _state: MutableStateFlow<MovieDetailState> =
        MutableStateFlow(MovieDetailState(repo.selectedMovie.value, VodInfo(), true, false, 0L))

    public val state: StateFlow<MovieDetailState> = _state.asStateFlow()

    init {
        val movie = repo.selectedMovie.value
        if (movie != null) {
            // Restore the saved resume position, then load details and track favorite status.
            _state.value = _state.value.copy(resumeMs = repo.resumePositionsMs[movie.id] ?: 0L)
            viewModelScope.launch {
                val info = repo.loadVodInfo(movie.id)
                _state.value = _state.value.copy(info = info, loadingInfo = false)
            }
            viewModelScope.launch {
                favorites.observe().collect { favs ->
                    _state.value = _state.value.copy(isFavorite = favs.any { it.channelId == movie.id })
                }
            }
        }
    }

    /** The heart: adds the movie to the favourites, or removes it when it is one already. */
    fun toggleFavorite() {
        val movie = _state.value.movie ?: return
        viewModelScope.launch {
            // isFavorite is read when the coroutine runs, and its updates arrive only through the
            // observer started in init.
            if (_state.value.isFavorite) favorites.remove(movie.id)
            else favorites.add(FavoriteEntity(movie.id, System.currentTimeMillis()))
        }
    }
}
