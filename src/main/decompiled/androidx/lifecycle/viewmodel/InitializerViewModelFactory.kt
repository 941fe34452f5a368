/*
 * Creates ViewModel instances for a ViewModelProvider using one of three strategies, chosen by the
 * variant byte fixed at construction. Each strategy casts the untyped initializers field to its
 * own expected type, so pairing a variant with the wrong object fails with ClassCastException on
 * the first create call. No state is kept between calls: components, lookup maps and builders are
 * rebuilt on every call to create.
 */
package androidx.lifecycle.viewmodel

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.internal.ViewModelImpl
import androidx.media3.common.FlagSet
import com.dorvivio.apptv.DaggerAppTvApplication_HiltComponents_SingletonC.ActivityRetainedCImpl
import com.dorvivio.apptv.DaggerAppTvApplication_HiltComponents_SingletonC.SingletonCImpl
import com.dorvivio.apptv.DaggerAppTvApplication_HiltComponents_SingletonC.SingletonCImpl.SwitchingProvider
import com.dorvivio.apptv.DaggerAppTvApplication_HiltComponents_SingletonC.ViewModelCImpl
import com.dorvivio.apptv.Hilt_MainActivity
import com.google.common.collect.Maps
import com.google.common.collect.RegularImmutableMap
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager
import dagger.internal.Provider
import java.io.Closeable
import java.util.Arrays
import kotlin.ResultKt
import kotlin.jvm.internal.Reflection
import okhttp3.ConnectionPool
import okhttp3.internal.http.StatusLine

/**
 * Factory whose behaviour depends on [variant]:
 * 0 looks the class up in an array of [ViewModelInitializer]s,
 * 1 resolves Hilt view models from the view-model component,
 * any other value builds the activity-retained component holder.
 */
public class InitializerViewModelFactory constructor(
    @JvmField val initializers: Any,
    @JvmField val variant: Byte
) : ViewModelProvider.Factory {

  /**
   * The extras are handed to the matched initializer, checked for a Hilt creation callback, or
   * stored in the retained-component builder, depending on the variant.
   */
  override fun create(modelClass: Class<*>, extras: MutableCreationExtras): ViewModel {
    when (variant.toInt()) {
      0 -> {
        // Matching compares Kotlin class objects, so the lookup needs the exact class, not a
        // subclass or interface.
        val kotlinClass = Reflection.getOrCreateKotlinClass(modelClass)
        @Suppress("UNCHECKED_CAST")
        val initializerArray = initializers as Array<ViewModelInitializer<*>>
        // The loop runs over a copy of the array, and the array itself is not modified.
        val copy = Arrays.copyOf(initializerArray, initializerArray.size)
        var found: ViewModelInitializer<*>? = null
        // This is a linear scan in which the first match wins. If the array is [A, B, B'] and both
        // B and B' target the requested class, only B's initializer runs.
        for (candidate in copy) {
          if (candidate.clazz == kotlinClass) {
            found = candidate
            break
          }
        }
        // If no initializer matches, or the matching one returns null, viewModel is null and the
        // elvis branch throws IllegalArgumentException.
        val viewModel = found?.initializer?.invoke(extras) as ViewModel?
        return viewModel
            ?: throw IllegalArgumentException(
                "No initializer set for given class " + kotlinClass.qualifiedName
            )
      }
      1 -> {
        // This lifecycle is created before the view model and tied to its clearing further down,
        // so retained observers are notified when the model is cleared.
        val retainedLifecycle = RetainedLifecycleImpl()
        val pool = initializers as ConnectionPool
        Lifecycle.createSavedStateHandle(extras)
        // The pool's delegate must be the singleton component, and every provider below is built
        // from it.
        val singletonCImpl = pool.delegate as SingletonCImpl
        val viewModelComponent = ViewModelCImpl()
        // Each provider gets a distinct index from 0 to 17 and the same flag byte. The index is
        // the only thing that tells the providers apart, so each must stay paired with its field.
        viewModelComponent.channelPickerViewModelProvider = SwitchingProvider(singletonCImpl, 0, 1.toByte())
        viewModelComponent.dvrViewModelProvider = SwitchingProvider(singletonCImpl, 1, 1.toByte())
        viewModelComponent.epgGridViewModelProvider = SwitchingProvider(singletonCImpl, 2, 1.toByte())
        viewModelComponent.homeViewModelProvider = SwitchingProvider(singletonCImpl, 3, 1.toByte())
        viewModelComponent.languageFilterViewModelProvider = SwitchingProvider(singletonCImpl, 4, 1.toByte())
        viewModelComponent.launcherViewModelProvider = SwitchingProvider(singletonCImpl, 5, 1.toByte())
        viewModelComponent.liveBrowserViewModelProvider = SwitchingProvider(singletonCImpl, 6, 1.toByte())
        viewModelComponent.movieDetailViewModelProvider = SwitchingProvider(singletonCImpl, 7, 1.toByte())
        viewModelComponent.moviesViewModelProvider = SwitchingProvider(singletonCImpl, 8, 1.toByte())
        viewModelComponent.playbackSettingsViewModelProvider = SwitchingProvider(singletonCImpl, 9, 1.toByte())
        viewModelComponent.playerViewModelProvider = SwitchingProvider(singletonCImpl, 10, 1.toByte())
        viewModelComponent.seriesDetailViewModelProvider = SwitchingProvider(singletonCImpl, 11, 1.toByte())
        viewModelComponent.seriesViewModelProvider = SwitchingProvider(singletonCImpl, 12, 1.toByte())
        viewModelComponent.setupViewModelProvider = SwitchingProvider(singletonCImpl, 13, 1.toByte())
        viewModelComponent.sportsViewModelProvider = SwitchingProvider(singletonCImpl, 14, 1.toByte())
        viewModelComponent.trialViewModelProvider = SwitchingProvider(singletonCImpl, 15, 1.toByte())
        viewModelComponent.viewerChannelsViewModelProvider = SwitchingProvider(singletonCImpl, 16, 1.toByte())
        viewModelComponent.vodPlayerViewModelProvider = SwitchingProvider(singletonCImpl, 17, 1.toByte())
        val entryPoint = ResultKt.get(
            HiltViewModelFactory.ViewModelFactoriesEntryPoint::class.java,
            viewModelComponent
        ) as ViewModelCImpl
        // The expected size of 18 matches the number of entries put below. Adding a view model
        // means updating both the count and the entries.
        Maps.checkNonnegative(18, "expectedSize")
        // Map of view-model class names to their providers
        val mapBuilder = StatusLine(18)
        // Keys are fully qualified Java class names and are matched against modelClass.name. A
        // renamed or moved view model therefore needs its key string updated, or the lookup
        // misses.
        mapBuilder.put("com.dorvivio.apptv.ui.picker.ChannelPickerViewModel", entryPoint.channelPickerViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.dvr.DvrViewModel", entryPoint.dvrViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.epg.EpgGridViewModel", entryPoint.epgGridViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.home.HomeViewModel", entryPoint.homeViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.setup.LanguageFilterViewModel", entryPoint.languageFilterViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.launcher.LauncherViewModel", entryPoint.launcherViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.live.LiveBrowserViewModel", entryPoint.liveBrowserViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.catalog.MovieDetailViewModel", entryPoint.movieDetailViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.catalog.MoviesViewModel", entryPoint.moviesViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.playback.PlaybackSettingsViewModel", entryPoint.playbackSettingsViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.player.PlayerViewModel", entryPoint.playerViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.catalog.SeriesDetailViewModel", entryPoint.seriesDetailViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.catalog.SeriesViewModel", entryPoint.seriesViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.setup.SetupViewModel", entryPoint.setupViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.sports.SportsViewModel", entryPoint.sportsViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.trial.TrialViewModel", entryPoint.trialViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.viewer.ViewerChannelsViewModel", entryPoint.viewerChannelsViewModelProvider)
        mapBuilder.put("com.dorvivio.apptv.ui.catalog.VodPlayerViewModel", entryPoint.vodPlayerViewModelProvider)
        // If the class was not registered, provider is null. Registered view models resolve
        // through the entry point's providers.
        val provider = mapBuilder.build(true).get(modelClass.name) as Provider<*>?
        @Suppress("UNCHECKED_CAST")
        val callback = extras.extras.get(HiltViewModelFactory.CREATION_CALLBACK_KEY) as ((Any?) -> Any?)?
        ResultKt.get(HiltViewModelFactory.ViewModelFactoriesEntryPoint::class.java, viewModelComponent)
        // No assisted factories are registered, so this lookup yields null
        val assistedFactory = RegularImmutableMap.EMPTY.get(modelClass)
        val viewModel: ViewModel
        // The four branches below enforce that exactly one creation path exists: a provider
        // without a callback, or an assisted factory with a callback and no provider.
        if (assistedFactory == null) {
          if (callback != null) {
            // A callback passed through extras is refused when there is no assisted factory to
            // apply it to.
            throw IllegalStateException(
                "Found creation callback but class " + modelClass.name +
                    " does not have an assisted factory specified in @HiltViewModel."
            )
          }
          // This is reached for any class absent from the 18 keys, for example a view model not
          // annotated for Hilt.
          if (provider == null) {
            throw IllegalStateException(
                "Expected the @HiltViewModel-annotated class " + modelClass.name +
                    " to be available in the multi-binding of @HiltViewModelMap but none was found."
            )
          }
          // Each call to get on the provider yields the instance for this request.
          viewModel = provider.get() as ViewModel
        } else {
          if (provider != null) {
            // Having both a provider and an assisted factory means the bindings conflict, which is
            // reported as an assertion rather than a state error.
            throw AssertionError(
                "Found the @HiltViewModel-annotated class " + modelClass.name +
                    " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap."
            )
          }
          if (callback == null) {
            throw IllegalStateException(
                "Found @HiltViewModel-annotated class " + modelClass.name +
                    " using @AssistedInject but no creation callback was provided in CreationExtras."
            )
          }
          // The callback receives the assisted factory and must return the view model.
          viewModel = callback.invoke(assistedFactory) as ViewModel
        }
        // Closing this closeable dispatches onCleared to the retained lifecycle created at the
        // start of this branch.
        val closeable = Closeable { retainedLifecycle.dispatchOnCleared() }
        val viewModelImpl: ViewModelImpl = viewModel.impl
        // If the model is already cleared, the closeable is closed at once, so the lifecycle is
        // still notified.
        if (viewModelImpl.isCleared) {
          ViewModelImpl.closeWithRuntimeException(closeable)
        } else {
          // Adding under the model's lock keeps registration from racing with a concurrent clear.
          synchronized(viewModelImpl.lock) {
            viewModelImpl.closeables.add(closeable)
          }
        }
        return viewModel
      }
      else -> {
        // The builder is marked as already built and carries the extras as its flags, then travels
        // with the holder returned below.
        val builder = FlagSet.Builder()
        builder.buildCalled = true
        builder.flags = extras
        // initializers must be the activity here, and only its application context is used.
        val applicationContext: Context = (initializers as Hilt_MainActivity).applicationContext
        val application: Application
        if (applicationContext !is Application) {
          // Unwrap context wrappers until the Application is reached
          var context: Context? = applicationContext
          // Each pass checks that the current context is a ContextWrapper and steps to its base
          // context. For a wrapper A whose base is wrapper B whose base is the Application, the
          // loop runs twice. If a context that is neither a wrapper nor an Application is reached,
          // including a null base, the loop throws.
          do {
            if (context !is ContextWrapper) {
              throw IllegalStateException(
                  "Could not find an Application in the given context: $applicationContext"
              )
            }
            context = context.baseContext
          } while (context !is Application)
          application = context as Application
        } else {
          application = applicationContext
        }
        // The entry point resolved from the application is cast to SingletonCImpl, and its own
        // singletonCImpl field supplies the component root.
        val singletonCImpl = (ResultKt.get(
            ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint::class.java,
            application
        ) as SingletonCImpl).singletonCImpl
        // A new activity-retained component is built on every call to create. The returned
        // ViewModel is what keeps it alive across configuration changes.
        val retainedComponent = ActivityRetainedCImpl(singletonCImpl)
        return ActivityRetainedComponentManager.ActivityRetainedComponentViewModel(retainedComponent, builder)
      }
    }
  }
}
