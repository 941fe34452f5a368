/*
 * Activity-level component that tells Hilt's view model factory which view model classes it can
 * inject and how to start a view model component for them. getHiltInternalFactoryFactory combines
 * two results: getViewModelKeys, a map of fully qualified class names each marked TRUE, and a
 * fresh view model component builder. That builder receives only the singleton component and not
 * the activity-retained one, so every view model reaches shared services through SingletonCImpl
 * alone. Nothing is cached here, so each call rebuilds both pieces.
 */
package com.dorvivio.apptv;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$ActivityCImpl implements ActivityComponent, MainActivity_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, GeneratedComponent {
    /**
     * Application-wide component, handed on to each view model component builder this class
     * creates.
     */
    public final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    /**
     * Retained parent, stored at construction but not read by any method here.
     */
    public final DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;

    public DaggerAppTvApplication_HiltComponents_SingletonC$ActivityCImpl(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl, DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public final Map<Class<?>, Boolean> getViewModelKeys() {
        // 18 matches the number of put calls below.
        ImmutableMap.Builder<String, Boolean> builder = ImmutableMap.builderWithExpectedSize(18);
        // Keys are class names as strings, not Class objects. The names must match, one for one,
        // those in ViewModelCImpl.getHiltViewModelMap, or the factory would treat a view model as
        // injectable without having a provider for it.
        builder.put("com.dorvivio.apptv.ui.picker.ChannelPickerViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.dvr.DvrViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.epg.EpgGridViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.home.HomeViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.setup.LanguageFilterViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.launcher.LauncherViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.live.LiveBrowserViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.catalog.MovieDetailViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.catalog.MoviesViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.playback.PlaybackSettingsViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.player.PlayerViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.catalog.SeriesDetailViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.catalog.SeriesViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.setup.SetupViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.sports.SportsViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.trial.TrialViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.viewer.ViewerChannelsViewModel", Boolean.TRUE);
        builder.put("com.dorvivio.apptv.ui.catalog.VodPlayerViewModel", Boolean.TRUE);
        // buildOrThrow throws IllegalArgumentException if any name was put twice, so a duplicated
        // line here fails as soon as the map is requested.
        ImmutableMap<String, Boolean> map = builder.buildOrThrow();
        // LazyClassKeyMap turns the string keys into Class keys only when a lookup happens, so
        // none of the 18 listed classes is loaded just to build this map.
        return LazyClassKeyMap.of(map);
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a new keys map and a new component builder, so two factory objects
        // never share either one.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), getViewModelComponentBuilder());
    }

    @Override
    public final ViewModelComponentBuilder getViewModelComponentBuilder() {
        // A new builder on every call, bound to the singleton component only.
        return new DaggerAppTvApplication_HiltComponents_SingletonC.ViewModelCBuilder(singletonCImpl);
    }
}
