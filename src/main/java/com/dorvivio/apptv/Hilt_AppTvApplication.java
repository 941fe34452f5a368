/*
 * Creates the app-wide Hilt component through the component manager and injects three fields of
 * AppTvApplication from it in onCreate. The supplier builds the component with an
 * ApplicationContextModule wrapping this application. generatedComponent() returns the manager's
 * component, which hiltInternalInject casts to the generated injector and to SingletonCImpl to
 * reach its providers.
 */
package com.dorvivio.apptv;

import android.app.Application;

import com.dorvivio.apptv.data.repository.ChannelRepository;
import com.dorvivio.apptv.data.repository.SettingsStore;
import com.dorvivio.apptv.data.repository.TrialManager;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base application that owns the app-wide component and injects AppTvApplication's fields before
 * its onCreate body runs.
 */
public abstract class Hilt_AppTvApplication extends Application implements GeneratedComponentManagerHolder {
    /**
     * Guards hiltInternalInject so the fields are assigned at most once, even if onCreate or a
     * subclass calls it again.
     */
    private boolean injected = false;

    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppTvApplication_HiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(Hilt_AppTvApplication.this))
                    .build();
        }
    });

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so the repository, trial and settings fields are
        // already set when the code after the super call reads them.
        hiltInternalInject();
        super.onCreate();
    }

    protected void hiltInternalInject() {
        if (!injected) {
            injected = true;
            // Both casts throw ClassCastException if the manager returns a component of another
            // type.
            AppTvApplication_GeneratedInjector injector = (AppTvApplication_GeneratedInjector) generatedComponent();
            AppTvApplication app = (AppTvApplication) this;
            DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = (DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl) injector;
            app.channelRepo = (ChannelRepository) singletonCImpl.provideChannelRepositoryProvider.get();
            app.trialManager = (TrialManager) singletonCImpl.provideTrialManagerProvider.get();
            app.settingsStore = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
        }
    }
}
