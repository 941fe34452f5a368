package com.dorvivio.apptv.ui.catalog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;

import com.dorvivio.apptv.MainActivityKt$$ExternalSyntheticLambda0;
import com.dorvivio.apptv.data.local.FavoritesDao_Impl;
import com.dorvivio.apptv.data.repository.SettingsStore;
import com.dorvivio.apptv.data.repository.VodRepository;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.SharingStarted$Companion;
import kotlinx.coroutines.flow.StartedLazily;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Series catalog state. The browser runs over repo.series with series-specific hidden filters and
 * recents, and it exposes settings as StateFlows.
 */
public final class SeriesViewModel extends ViewModel {
    public final CatalogBrowser browser;
    public final VodRepository repo;

    public final ReadonlyStateFlow adultPin;
    public final ReadonlyStateFlow adminPin;
    public final ReadonlyStateFlow dvrEnabled;
    public final ReadonlyStateFlow sportsEnabled;

    public SeriesViewModel(FavoritesDao_Impl favorites, SettingsStore settings, VodRepository repo) {
        this.repo = repo;
        this.browser = new CatalogBrowser(
                Lifecycle.getViewModelScope(this), repo.series,
                settings.hiddenFiltersSeries, favorites.observe(), settings.recentSeries,
                settings.adultVisible, new MainActivityKt$$ExternalSyntheticLambda0((byte) 25),
                (hid, continuation) -> settings.setHiddenFiltersSeries((Set) hid, (Continuation) continuation),
                (av, continuation) -> settings.setAdultVisible((Boolean) av, (Continuation) continuation),
                new MoviesViewModel$browser$4(this, null, (byte) 2));
        // Collection starts at once in viewModelScope and ends when the ViewModel is cleared, so
        // values are current before first read.
        StartedLazily eagerly = SharingStarted$Companion.Eagerly;
        // "1010" holds only until settings.adultPin first emits.
        this.adultPin = StateFlowKt.stateIn(settings.adultPin, Lifecycle.getViewModelScope(this), eagerly, "1010");
        this.adminPin = StateFlowKt.stateIn(settings.adminPin, Lifecycle.getViewModelScope(this), eagerly, "1010");
        // Reads false until the stored value arrives, so DVR and sports start disabled.
        this.dvrEnabled = StateFlowKt.stateIn(settings.dvrEnabled, Lifecycle.getViewModelScope(this), eagerly, false);
        this.sportsEnabled = StateFlowKt.stateIn(settings.sportsHub, Lifecycle.getViewModelScope(this), eagerly, false);
    }
}
