/*
 * Holds the state behind the series catalog screen. The constructor wires a CatalogBrowser to the
 * repository's series list, the favorite IDs and the series hidden-filter, recent and
 * adult-visibility settings. It passes the browser setters that write back to those settings and a
 * loader that calls repo.loadSeries. Four settings become StateFlows shared eagerly in the
 * ViewModel scope, so each has a value from construction on. reload empties the repository's
 * series list before asking the browser to refresh.
 */
package com.dorvivio.apptv.ui.catalog;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.dorvivio.apptv.data.local.FavoritesDao_Impl;
import com.dorvivio.apptv.data.repository.SettingsStore;
import com.dorvivio.apptv.data.repository.VodRepository;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class SeriesViewModel extends ViewModel {
    public final CatalogBrowser browser;
    public final VodRepository repo;

    public final StateFlow<String> adultPin;
    public final StateFlow<String> adminPin;
    public final StateFlow<Boolean> dvrEnabled;
    public final StateFlow<Boolean> sportsEnabled;

    public SeriesViewModel(FavoritesDao_Impl favorites, SettingsStore settings, VodRepository repo) {
        this.repo = repo;
        // The key lambda prefixes each item's id with "series:", so an item with id 42 gets the
        // key "series:42".
        this.browser = new CatalogBrowser(
                ViewModelKt.getViewModelScope(this), repo.getSeries(),
                settings.getHiddenFiltersSeries(), favorites.observeIds(), settings.getRecentSeries(),
                settings.getAdultVisible(), item -> "series:" + item.getId(),
                (hid, continuation) -> settings.setHiddenFiltersSeries(hid, continuation),
                (av, continuation) -> settings.setAdultVisible(av, continuation),
                continuation -> repo.loadSeries((Continuation) continuation));
        SharingStarted eagerly = SharingStarted.Companion.getEagerly();
        // Eagerly starts collecting as soon as the ViewModel exists, and both PINs read "1010"
        // until the settings flow emits.
        this.adultPin = FlowKt.stateIn(settings.getAdultPin(), ViewModelKt.getViewModelScope(this), eagerly, "1010");
        this.adminPin = FlowKt.stateIn(settings.getAdminPin(), ViewModelKt.getViewModelScope(this), eagerly, "1010");
        // The DVR and sports-hub flags read false until their settings flows emit.
        this.dvrEnabled = FlowKt.stateIn(settings.getDvrEnabled(), ViewModelKt.getViewModelScope(this), eagerly, false);
        this.sportsEnabled = FlowKt.stateIn(settings.getSportsHub(), ViewModelKt.getViewModelScope(this), eagerly, false);
    }

    /** The sidebar's Reload: drops the cached series and loads them again. */
    public final void reload() {
        repo.get_series().setValue(java.util.Collections.emptyList());
        browser.refresh();
    }
}
