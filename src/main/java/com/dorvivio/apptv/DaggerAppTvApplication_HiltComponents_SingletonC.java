/*
 * Builds Hilt's component tree for the app: builder() collects the ApplicationContextModule, and
 * build() creates the app-wide SingletonCImpl that the retained, activity, view model and service
 * builders then hold as their parent. Each child builder takes its required runtime value through
 * a setter that rejects null. Its build() checks that the setter was called and then constructs
 * the component from the parent component references. The activity builder also needs the retained
 * component, so that component must exist before an activity component can be built. The view
 * model builder wires eighteen switching providers into a fresh ViewModelCImpl.
 */
package com.dorvivio.apptv;

import android.app.Activity;
import android.app.Service;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

/**
 * The app's Hilt component. builder() builds the app-wide component; the nested builders build the
 * retained, activity, view model and service components from it.
 */
public final class DaggerAppTvApplication_HiltComponents_SingletonC {
    /**
     * Private so the class is never instantiated; it only holds builder() and the nested builder
     * types.
     */
    private DaggerAppTvApplication_HiltComponents_SingletonC() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Stays null until applicationContextModule() is called, and build() relies on that to
         * detect a missing module.
         */
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // Preconditions.checkNotNull throws NullPointerException, so a null module fails at
            // this setter rather than later in build().
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl build() {
            // Throws IllegalStateException naming ApplicationContextModule when the setter was
            // never called. Otherwise each call to build() creates a separate SingletonCImpl.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl(applicationContextModule);
        }
    }

    static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
        /**
         * Must be set before build(). The built component receives only singletonCImpl, so this
         * holder is used just for the requirement check.
         */
        private SavedStateHandleHolder savedStateHandleHolder;

        ActivityRetainedCBuilder(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public ActivityRetainedComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl(singletonCImpl);
        }
    }

    static final class ActivityCBuilder implements ActivityComponentBuilder {
        private final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
        /**
         * The retained component that the activity component is built under; the caller passes it
         * in, and it is not created here.
         */
        private final DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl;
        private Activity activity;

        ActivityCBuilder(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl, DaggerAppTvApplication_HiltComponents_SingletonC$ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Throws IllegalStateException if activity() was never called, even though only the
            // two parent references reach the new ActivityCImpl.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new DaggerAppTvApplication_HiltComponents_SingletonC$ActivityCImpl(singletonCImpl, activityRetainedCImpl);
        }
    }

    static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
        /**
         * Both start null and are set only through their setters; build() does not proceed until
         * both are set.
         */
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;

        ViewModelCBuilder(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        /**
         * One provider per view model, ids 0..17 in the order of getViewModelKeys; classId 1 selects
         * the view model table of the switching provider.
         */
        @Override
        public ViewModelComponent build() {
            // When both are missing, savedStateHandle is checked first, so its
            // IllegalStateException is the one reported.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            // Each field gets its own provider. The number passed to provider() picks the view
            // model, so swapping two numbers would hand one view model's provider to another's
            // field.
            DaggerAppTvApplication_HiltComponents_SingletonC$ViewModelCImpl c = new DaggerAppTvApplication_HiltComponents_SingletonC$ViewModelCImpl();
            c.channelPickerViewModelProvider = provider(0);
            c.dvrViewModelProvider = provider(1);
            c.epgGridViewModelProvider = provider(2);
            c.homeViewModelProvider = provider(3);
            c.languageFilterViewModelProvider = provider(4);
            c.launcherViewModelProvider = provider(5);
            c.liveBrowserViewModelProvider = provider(6);
            c.movieDetailViewModelProvider = provider(7);
            c.moviesViewModelProvider = provider(8);
            c.playbackSettingsViewModelProvider = provider(9);
            c.playerViewModelProvider = provider(10);
            c.seriesDetailViewModelProvider = provider(11);
            c.seriesViewModelProvider = provider(12);
            c.setupViewModelProvider = provider(13);
            c.sportsViewModelProvider = provider(14);
            c.trialViewModelProvider = provider(15);
            c.viewerChannelsViewModelProvider = provider(16);
            c.vodPlayerViewModelProvider = provider(17);
            return c;
        }

        /**
         * Creates a new provider on each call, bound to the singleton component. For example,
         * provider(7) yields the provider stored as movieDetailViewModelProvider.
         */
        private DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider provider(int id) {
            return new DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl$SwitchingProvider(singletonCImpl, id, (byte) 1);
        }
    }

    static final class ServiceCBuilder implements ServiceComponentBuilder {
        private final DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl;
        private Service service;

        ServiceCBuilder(DaggerAppTvApplication_HiltComponents_SingletonC$SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            // A null service is rejected here with NullPointerException, and build() rejects a
            // builder whose service() was never called.
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public ServiceComponent build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new DaggerAppTvApplication_HiltComponents_SingletonC$ServiceCImpl(singletonCImpl);
        }
    }
}
