/*
 * View model component: it maps each Hilt view model class to the provider that constructs it, for
 * Hilt's view model factory. Keys are class names that become Class keys only at lookup. Each
 * value is a field typed as SingletonCImpl's SwitchingProvider, so building a view model pulls its
 * repositories, settings and DAOs from the singleton graph. The assisted map is empty.
 */
package com.dorvivio.apptv;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$ViewModelCImpl implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    /**
     * One field per view model in the map below. The SwitchingProvider's view model group builds
     * ids 0 to 17 in this same field order, so id 0 is ChannelPickerViewModel and id 17 is
     * VodPlayerViewModel.
     */
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider channelPickerViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider dvrViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider epgGridViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider homeViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider languageFilterViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider launcherViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider liveBrowserViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider movieDetailViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider moviesViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider playbackSettingsViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider playerViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider seriesDetailViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider seriesViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider setupViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider sportsViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider trialViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider viewerChannelsViewModelProvider;
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider vodPlayerViewModelProvider;

    /**
     * View model class name to its provider, the same 18 entries as getViewModelKeys.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        // ImmutableMap.Builder rejects null values, so every provider field must be set before
        // this runs; a null field makes put throw NullPointerException.
        ImmutableMap.Builder<String, Provider<ViewModel>> map = ImmutableMap.builderWithExpectedSize(18);
        // The raw Provider cast lets the untyped switching provider fill a Provider<ViewModel>
        // slot; the unchecked warning is suppressed on the method.
        map.put("com.dorvivio.apptv.ui.picker.ChannelPickerViewModel", (Provider) channelPickerViewModelProvider);
        map.put("com.dorvivio.apptv.ui.dvr.DvrViewModel", (Provider) dvrViewModelProvider);
        map.put("com.dorvivio.apptv.ui.epg.EpgGridViewModel", (Provider) epgGridViewModelProvider);
        map.put("com.dorvivio.apptv.ui.home.HomeViewModel", (Provider) homeViewModelProvider);
        map.put("com.dorvivio.apptv.ui.setup.LanguageFilterViewModel", (Provider) languageFilterViewModelProvider);
        map.put("com.dorvivio.apptv.ui.launcher.LauncherViewModel", (Provider) launcherViewModelProvider);
        map.put("com.dorvivio.apptv.ui.live.LiveBrowserViewModel", (Provider) liveBrowserViewModelProvider);
        map.put("com.dorvivio.apptv.ui.catalog.MovieDetailViewModel", (Provider) movieDetailViewModelProvider);
        map.put("com.dorvivio.apptv.ui.catalog.MoviesViewModel", (Provider) moviesViewModelProvider);
        map.put("com.dorvivio.apptv.ui.playback.PlaybackSettingsViewModel", (Provider) playbackSettingsViewModelProvider);
        map.put("com.dorvivio.apptv.ui.player.PlayerViewModel", (Provider) playerViewModelProvider);
        map.put("com.dorvivio.apptv.ui.catalog.SeriesDetailViewModel", (Provider) seriesDetailViewModelProvider);
        map.put("com.dorvivio.apptv.ui.catalog.SeriesViewModel", (Provider) seriesViewModelProvider);
        map.put("com.dorvivio.apptv.ui.setup.SetupViewModel", (Provider) setupViewModelProvider);
        map.put("com.dorvivio.apptv.ui.sports.SportsViewModel", (Provider) sportsViewModelProvider);
        map.put("com.dorvivio.apptv.ui.trial.TrialViewModel", (Provider) trialViewModelProvider);
        map.put("com.dorvivio.apptv.ui.viewer.ViewerChannelsViewModel", (Provider) viewerChannelsViewModelProvider);
        map.put("com.dorvivio.apptv.ui.catalog.VodPlayerViewModel", (Provider) vodPlayerViewModelProvider);
        // buildOrThrow throws IllegalArgumentException on a duplicated name. LazyClassKeyMap
        // resolves the names to Class keys only when a lookup happens.
        return LazyClassKeyMap.of(map.buildOrThrow());
    }

    /**
     * No view model uses assisted injection.
     */
    @Override
    public final Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // ImmutableMap.of() with no arguments gives an empty immutable map: every lookup returns
        // null, and any attempt to modify it throws UnsupportedOperationException.
        return ImmutableMap.of();
    }
}
