/*
 * Builds a new RetainedLifecycleImpl on every get; the DoubleCheck wrapper in
 * ActivityRetainedCImpl keeps one per component.
 */
package com.dorvivio.apptv;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.Provider;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider implements Provider {
    public final Object get() {
        return new RetainedLifecycleImpl();
    }
}
