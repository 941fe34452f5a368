/*
 * Builds a CatalogBrowser for movies from the repository's movie list, the DAO's favorite ids and
 * the store's hidden-filter, recent and adult settings, and saves filter and adult changes back to
 * the store. Also exposes PIN and feature-toggle settings as StateFlows.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.FavoritesDao_Impl
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MoviesViewModel(
    favDao: FavoritesDao_Impl,
    store: SettingsStore,
    val repo: VodRepository,
) : ViewModel() {
    /**
     * Runs in viewModelScope, so its collection stops when this ViewModel is cleared; the loader
     * loads movies from the repository.
     */
    val browser = CatalogBrowser(
        scope = viewModelScope,
        baseItems = repo.movies,
        hiddenFlow = store.hiddenFiltersVod,
        favoritesFlow = favDao.observeIds(),
        recentFlow = store.recentVod,
        adultFlow = store.adultVisible,
        favoriteKeyOf = { it.id },
        persistHidden = store::setHiddenFiltersVod,
        persistAdult = store::setAdultVisible,
        loader = { repo.loadMovies() },
    )

    /**
     * Eagerly collected from construction, so value holds the stored PIN once the store emits;
     * until then it reads the literal initial value.
     */
    val adultPin: StateFlow<String> = store.adultPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    val adminPin: StateFlow<String> = store.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    /**
     * Both toggles read false until the store emits.
     */
    val dvrEnabled: StateFlow<Boolean> = store.dvrEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val sportsEnabled: StateFlow<Boolean> = store.sportsHub.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The sidebar's Reload: drops the cached movies and loads them again. */
    fun reload() {
        // Cleared before browser.refresh() so the cached list is already empty when the refresh
        // starts.
        repo._movies.value = emptyList()
        browser.refresh()
    }
}
