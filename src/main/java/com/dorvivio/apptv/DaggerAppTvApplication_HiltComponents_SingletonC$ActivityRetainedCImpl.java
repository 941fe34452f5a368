/*
 * Component that lives across an activity's retained lifetime. It links the singleton graph to
 * per-activity components and owns one retained lifecycle object. The constructor wraps a provider
 * in DoubleCheck, so each instance hands out one RetainedLifecycleImpl no matter how often it is
 * asked, while separate instances get separate ones.
 */
package com.dorvivio.apptv;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    /**
     * Self-reference, passed to each activity component builder as its retained parent.
     */
    public final DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl = this;
    public final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
    /**
     * Memoizing provider; its first get creates the lifecycle and every later get returns that
     * same object.
     */
    public final Provider provideActivityRetainedLifecycleProvider;

    public DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider());
    }

    @Override
    public final ActivityComponentBuilder activityComponentBuilder() {
        // A new builder on each call, carrying both the singleton component and this retained
        // component.
        return new DaggerAppTvApplication_HiltComponents_SingletonC.ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The cast is needed because the raw Provider returns Object.
        return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
    }
}
