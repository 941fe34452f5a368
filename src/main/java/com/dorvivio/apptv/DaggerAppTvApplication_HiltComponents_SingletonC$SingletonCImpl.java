/*
 * Root of the application-wide object graph: it holds one memoizing provider per shared service
 * and hands out DAOs and child component builders. Each provider wraps a SwitchingProvider with
 * classId 0 in DoubleCheck. The first get builds the object, and every later get, from any thread,
 * returns that same instance. The DAO helpers fetch the single Room database and ask it for the
 * matching DAO on each call. Activity-retained and service components receive this instance and
 * reach every shared binding through it.
 */
package com.dorvivio.apptv;

import com.dorvivio.apptv.data.local.AppDatabase;
import com.dorvivio.apptv.data.local.FavoritesDao_Impl;
import com.dorvivio.apptv.data.local.RecentChannelsDao_Impl;
import com.dorvivio.apptv.data.local.RecordingsDao_Impl;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl implements AppTvApplication_GeneratedInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Source of the application Context for the switching provider's context-based cases.
     */
    public final ApplicationContextModule applicationContextModule;
    /**
     * Read by SwitchingProvider at build time, as are the other provider fields.
     */
    public final Provider provideSettingsStoreProvider;
    public final Provider provideIptvClientProvider;
    public final Provider provideChannelCacheProvider;
    public final Provider provideProgramCacheProvider;
    public final Provider provideChannelRepositoryProvider;
    public final Provider provideTrialManagerProvider;
    public final Provider provideDatabaseProvider;
    public final Provider provideVodRepositoryProvider;
    /**
     * Self-reference, handed to child component builders.
     */
    public final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = this;

    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl(ApplicationContextModule applicationContextModule) {
        this.applicationContextModule = applicationContextModule;
        // Each id must match its case in the SwitchingProvider's group 0: 1 settings, 2 client, 3
        // channel cache, 4 program cache, 0 channel repository, 5 trial manager, 6 database, 7 VOD
        // repository. The switching providers read these fields only inside get, and this
        // constructor calls no get, so the order of assignment here does not matter.
        this.provideSettingsStoreProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 1, (byte) 0));
        this.provideIptvClientProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 2, (byte) 0));
        this.provideChannelCacheProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 3, (byte) 0));
        this.provideProgramCacheProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 4, (byte) 0));
        this.provideChannelRepositoryProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 0, (byte) 0));
        this.provideTrialManagerProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 5, (byte) 0));
        this.provideDatabaseProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 6, (byte) 0));
        this.provideVodRepositoryProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(this, 7, (byte) 0));
    }

    /**
     * Gets the one database, building it on first use, then null-checks both the database and the
     * DAO it returns. No DAO is kept here; each call asks the database again.
     */
    public final FavoritesDao_Impl favoritesDao() {
        AppDatabase appDatabase = (AppDatabase) this.provideDatabaseProvider.get();
        appDatabase.getClass();
        FavoritesDao_Impl favoritesDao_Impl = appDatabase.favorites();
        Preconditions.checkNotNullFromProvides(favoritesDao_Impl);
        return favoritesDao_Impl;
    }

    /**
     * Same pattern as favoritesDao, using the database's recent accessor.
     */
    public final RecentChannelsDao_Impl recentChannelsDao() {
        AppDatabase appDatabase = (AppDatabase) this.provideDatabaseProvider.get();
        appDatabase.getClass();
        RecentChannelsDao_Impl recentChannelsDao_Impl = appDatabase.recent();
        Preconditions.checkNotNullFromProvides(recentChannelsDao_Impl);
        return recentChannelsDao_Impl;
    }

    /**
     * Same pattern again, using the recordings accessor; RecordingService and several view models
     * call it.
     */
    public final RecordingsDao_Impl recordingsDao() {
        AppDatabase appDatabase = (AppDatabase) this.provideDatabaseProvider.get();
        appDatabase.getClass();
        RecordingsDao_Impl recordingsDao_Impl = appDatabase.recordings();
        Preconditions.checkNotNullFromProvides(recordingsDao_Impl);
        return recordingsDao_Impl;
    }

    @Override
    public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on each call, bound to this singleton component.
        return new DaggerAppTvApplication_HiltComponents_SingletonC.ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public final ServiceComponentBuilder serviceComponentBuilder() {
        // A new service component builder on each call; the services it creates draw their fields
        // from this graph.
        return new DaggerAppTvApplication_HiltComponents_SingletonC.ServiceCBuilder(singletonCImpl);
    }
}
