/*
 * Lazily creates the service's Hilt component manager and injects the concrete RecordingService
 * once, before the platform onCreate runs.
 */
package com.dorvivio.apptv.dvr;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_RecordingService extends Service implements GeneratedComponentManager {

    public volatile ServiceComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the second check stops two threads from both creating one.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        // The flag keeps injection to once per instance. It must happen before super.onCreate so
        // dependencies are set by then.
        if (!this.injected) {
            this.injected = true;
            RecordingService_GeneratedInjector injector = (RecordingService_GeneratedInjector) generatedComponent();
            RecordingService service = (RecordingService) this;
            injector.injectRecordingService(service);
        }
        super.onCreate();
    }
}
