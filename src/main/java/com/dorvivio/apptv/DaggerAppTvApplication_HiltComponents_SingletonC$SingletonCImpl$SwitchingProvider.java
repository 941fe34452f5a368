/*
 * Builds any singleton or view model object on demand by switching on two small codes. A classId
 * of 0 selects the singleton group: repositories, caches, settings, the network client and the
 * Room database. Any other classId selects the view model group. Within a group, id picks the
 * object to build. Dependencies always come through SingletonCImpl's DoubleCheck-wrapped
 * providers, so every object built here shares one SettingsStore, one ChannelRepository, and so
 * on. A bare instance constructs a new object on each get; singleton behaviour comes only from the
 * DoubleCheck wrapping that SingletonCImpl applies. An id outside a group's range throws
 * AssertionError.
 */
package com.dorvivio.apptv;

import android.content.Context;

import androidx.room.Room;

import com.dorvivio.apptv.data.local.AppDatabase;
import com.dorvivio.apptv.data.local.ChannelCache;
import com.dorvivio.apptv.data.local.FavoritesDao_Impl;
import com.dorvivio.apptv.data.local.PlaylistsDao_Impl;
import com.dorvivio.apptv.data.local.ProgramCache;
import com.dorvivio.apptv.data.remote.IptvClient;
import com.dorvivio.apptv.data.repository.ChannelRepository;
import com.dorvivio.apptv.data.repository.SettingsStore;
import com.dorvivio.apptv.data.repository.TrialManager;
import com.dorvivio.apptv.data.repository.VodRepository;
import com.dorvivio.apptv.di.AppModule;
import com.dorvivio.apptv.ui.catalog.MovieDetailViewModel;
import com.dorvivio.apptv.ui.catalog.MoviesViewModel;
import com.dorvivio.apptv.ui.catalog.SeriesDetailViewModel;
import com.dorvivio.apptv.ui.catalog.SeriesViewModel;
import com.dorvivio.apptv.ui.catalog.VodPlayerViewModel;
import com.dorvivio.apptv.ui.dvr.DvrViewModel;
import com.dorvivio.apptv.ui.epg.EpgGridViewModel;
import com.dorvivio.apptv.ui.home.HomeViewModel;
import com.dorvivio.apptv.ui.launcher.LauncherViewModel;
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel;
import com.dorvivio.apptv.ui.picker.ChannelPickerViewModel;
import com.dorvivio.apptv.ui.playback.PlaybackSettingsViewModel;
import com.dorvivio.apptv.ui.player.PlayerViewModel;
import com.dorvivio.apptv.ui.setup.LanguageFilterViewModel;
import com.dorvivio.apptv.ui.setup.SetupViewModel;
import com.dorvivio.apptv.ui.sports.SportsViewModel;
import com.dorvivio.apptv.ui.trial.TrialViewModel;
import com.dorvivio.apptv.ui.viewer.ViewerChannelsViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider implements Provider {
    /**
     * A value of 0 routes get to the singleton group; every other value, not just 1, routes it to
     * the view model group.
     */
    public final byte classId;
    public final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    /**
     * Index within the group. It is stored as a byte, so the int passed in is narrowed: 200 would
     * become -56, match no case and throw AssertionError. Usable ids therefore stop at 127.
     */
    public final byte id;

    /**
     * Parameters come as id then classId, the reverse of the field order. For example,
     * SingletonCImpl passes (this, 1, (byte) 0) for the settings store, which is id 1 in group 0.
     */
    public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl, int id, byte classId) {
        this.classId = classId;
        this.singletonCImpl = singletonCImpl;
        this.id = (byte) id;
    }

    public final Object get() {
        byte classId = this.classId;
        byte id = this.id;
        DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = this.singletonCImpl;
        // Only classId 0 has its own branch; the default branch serves every other value.
        switch (classId) {
            case 0:
                // Read once for the branch. Cases 1 and 3 to 6 each ask
                // ApplicationContextModule_ProvideContextFactory for the application Context.
                ApplicationContextModule applicationContextModule = singletonCImpl.applicationContextModule;
                switch (id) {
                    case 0:
                        // The repository needs four other singletons. Fetching them through the
                        // memoizing providers gives it the same instances every other consumer
                        // sees, and builds any of them that do not exist yet.
                        SettingsStore settingsStore = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
                        IptvClient iptvClient = (IptvClient) singletonCImpl.provideIptvClientProvider.get();
                        ChannelCache channelCache = (ChannelCache) singletonCImpl.provideChannelCacheProvider.get();
                        ProgramCache programCache = (ProgramCache) singletonCImpl.provideProgramCacheProvider.get();
                        // Each getClass call throws NullPointerException if a provider returned
                        // null, so the constructor below never receives a null argument.
                        settingsStore.getClass();
                        iptvClient.getClass();
                        channelCache.getClass();
                        programCache.getClass();
                        return new ChannelRepository(settingsStore, iptvClient, channelCache, programCache);
                    case 1:
                        Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
                        // Only one SettingsStore exists per application, because
                        // provideSettingsStoreProvider wraps this case in DoubleCheck.
                        return new SettingsStore(context);
                    case 2:
                        // The client has no dependencies, so it can be built without touching the
                        // context.
                        return new IptvClient();
                    case 3:
                        Context context2 = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
                        return new ChannelCache(context2);
                    case 4:
                        Context context3 = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
                        return new ProgramCache(context3);
                    case 5:
                        Context context4 = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
                        return new TrialManager(context4);
                    case 6:
                        Context context5 = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
                        // Room creates or opens "apptv.db". The chained migrations let an existing
                        // file at schema version 1 to 5 climb one step at a time. A version-3
                        // file, for example, runs MIGRATION_3_4, then MIGRATION_4_5, then
                        // MIGRATION_5_6. build() configures the database; Room opens the file
                        // lazily on first access.
                        AppDatabase appDatabase = (AppDatabase) Room.databaseBuilder(context5, AppDatabase.class, "apptv.db").addMigrations(AppModule.MIGRATION_1_2, AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4, AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6).build();
                        // Throws NullPointerException if the builder produced null, rather than
                        // caching null in the DoubleCheck.
                        Preconditions.checkNotNullFromProvides(appDatabase);
                        return appDatabase;
                    case 7:
                        // VodRepository shares the same settings and client instances as
                        // ChannelRepository.
                        SettingsStore settingsStore2 = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
                        IptvClient iptvClient2 = (IptvClient) singletonCImpl.provideIptvClientProvider.get();
                        settingsStore2.getClass();
                        iptvClient2.getClass();
                        return new VodRepository(settingsStore2, iptvClient2);
                    default:
                        // The AssertionError carries the unmatched id; the only ids SingletonCImpl
                        // passes for this group are 0 to 7.
                        throw new AssertionError(id);
                }
            default:
                // View model group. Each call constructs a new view model, while its dependencies
                // are the shared singletons. Ids 0 to 17 follow the same order as the class names
                // in getViewModelKeys and getHiltViewModelMap, so id 1 is DvrViewModel and id 17
                // is VodPlayerViewModel.
                switch (id) {
                    case 0:
                        return new ChannelPickerViewModel((ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get());
                    case 1:
                        // Besides the context, this case gets a recordings DAO, freshly looked up
                        // from the shared database, and both repositories.
                        return new DvrViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.recordingsDao(), (ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (VodRepository) singletonCImpl.provideVodRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get());
                    case 2:
                        return new EpgGridViewModel((ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get());
                    case 3:
                        VodRepository vodRepository = (VodRepository) singletonCImpl.provideVodRepositoryProvider.get();
                        // VodRepository is fetched first but passed last, matching the
                        // constructor's parameter order.
                        return new HomeViewModel((ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), vodRepository);
                    case 4:
                        ChannelRepository channelRepository2 = (ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get();
                        VodRepository vodRepository2 = (VodRepository) singletonCImpl.provideVodRepositoryProvider.get();
                        return new LanguageFilterViewModel(channelRepository2, (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), vodRepository2);
                    case 5:
                        return new LauncherViewModel((SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), (TrialManager) singletonCImpl.provideTrialManagerProvider.get());
                    case 6:
                        // Both DAOs come from the same singleton database, looked up on this call.
                        return new LiveBrowserViewModel((ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), singletonCImpl.favoritesDao(), singletonCImpl.recentChannelsDao(), (VodRepository) singletonCImpl.provideVodRepositoryProvider.get());
                    case 7:
                        VodRepository vodRepository3 = (VodRepository) singletonCImpl.provideVodRepositoryProvider.get();
                        // The fetch order here only decides which singleton is built first; the
                        // constructor still takes the favorites DAO, then settings, then
                        // VodRepository.
                        FavoritesDao_Impl favoritesDao = singletonCImpl.favoritesDao();
                        return new MovieDetailViewModel(favoritesDao, (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), vodRepository3);
                    case 8:
                        VodRepository vodRepository4 = (VodRepository) singletonCImpl.provideVodRepositoryProvider.get();
                        SettingsStore settingsStore4 = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
                        return new MoviesViewModel(singletonCImpl.favoritesDao(), settingsStore4, vodRepository4);
                    case 9:
                        return new PlaybackSettingsViewModel((SettingsStore) singletonCImpl.provideSettingsStoreProvider.get());
                    case 10:
                        return new PlayerViewModel((ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), singletonCImpl.recentChannelsDao());
                    case 11:
                        VodRepository vodRepository5 = (VodRepository) singletonCImpl.provideVodRepositoryProvider.get();
                        FavoritesDao_Impl favoritesDao2 = singletonCImpl.favoritesDao();
                        return new SeriesDetailViewModel(favoritesDao2, (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), vodRepository5);
                    case 12:
                        VodRepository vodRepository6 = (VodRepository) singletonCImpl.provideVodRepositoryProvider.get();
                        SettingsStore settingsStore5 = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
                        return new SeriesViewModel(singletonCImpl.favoritesDao(), settingsStore5, vodRepository6);
                    case 13:
                        ChannelRepository channelRepository = (ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get();
                        SettingsStore settingsStore3 = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
                        // This is the only case that needs the playlists DAO. It reads the DAO
                        // straight from the database provider instead of through a SingletonCImpl
                        // helper, null-checking both the database and the DAO.
                        AppDatabase appDatabase2 = (AppDatabase) singletonCImpl.provideDatabaseProvider.get();
                        appDatabase2.getClass();
                        PlaylistsDao_Impl playlistsDao_Impl = appDatabase2.playlists();
                        Preconditions.checkNotNullFromProvides(playlistsDao_Impl);
                        return new SetupViewModel(channelRepository, settingsStore3, playlistsDao_Impl);
                    case 14:
                        // This case draws on the recent-channels and recordings DAOs together,
                        // plus the context.
                        return new SportsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), (ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), singletonCImpl.recentChannelsDao(), singletonCImpl.recordingsDao());
                    case 15:
                        TrialManager trialManager = (TrialManager) singletonCImpl.provideTrialManagerProvider.get();
                        return new TrialViewModel((SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), trialManager);
                    case 16:
                        return new ViewerChannelsViewModel((ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get());
                    case 17:
                        // The VOD player gets the recordings DAO alongside the VOD repository and
                        // settings.
                        return new VodPlayerViewModel((VodRepository) singletonCImpl.provideVodRepositoryProvider.get(), (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get(), singletonCImpl.recordingsDao());
                    default:
                        // Ids above 17 land here.
                        throw new AssertionError(id);
                }
        }
    }
}
