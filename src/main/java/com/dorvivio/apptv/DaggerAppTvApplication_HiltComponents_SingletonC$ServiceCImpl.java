/*
 * Supplies RecordingService's fields from the singleton graph once injectRecordingService runs.
 */
package com.dorvivio.apptv;

import com.dorvivio.apptv.data.repository.SettingsStore;
import com.dorvivio.apptv.dvr.RecordingService;
import com.dorvivio.apptv.dvr.RecordingService_GeneratedInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$ServiceCImpl implements ServiceComponent, RecordingService_GeneratedInjector, GeneratedComponent {
    public final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;

    public DaggerAppTvApplication_HiltComponents_SingletonC$ServiceCImpl(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectRecordingService(RecordingService service) {
        // Looks up the recordings DAO from the one shared Room database on each injection.
        service.dao = singletonCImpl.recordingsDao();
        // This is the same SettingsStore instance that every view model receives.
        service.settings = (SettingsStore) singletonCImpl.provideSettingsStoreProvider.get();
    }
}
