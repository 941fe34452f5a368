package com.dorvivio.apptv;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory$ViewModelFactoriesEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * View model component, holding one switching provider per view model, each named after the view
 * model it builds. The set of fields must stay in step with the keys in getViewModelKeys and with
 * view model ids 0..17.
 */
public final class DaggerAppTvApplication_HiltComponents_SingletonC$ViewModelCImpl implements HiltViewModelFactory$ViewModelFactoriesEntryPoint, GeneratedComponent {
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
}
