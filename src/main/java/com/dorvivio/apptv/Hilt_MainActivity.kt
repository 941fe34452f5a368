package com.dorvivio.apptv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import java.util.Objects
import kotlin.ResultKt
import kotlin.jvm.internal.Reflection
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * Base activity that builds its component lazily, marks injection once and supplies the Hilt
 * ViewModel factory.
 */
abstract class Hilt_MainActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    /**
     * Volatile so the unlocked null check in componentManager() sees a fully built manager.
     */
    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null
    @JvmField
    val componentManagerLock: Any = Any()
    @JvmField
    var injected: Boolean = false

    init {
        this.addOnContextAvailableListener(object : OnContextAvailableListener {
            override fun onContextAvailable(activity: ComponentActivity) {
                // The flag keeps the component check to one run even if the listener fires again.
                if (!injected) {
                    injected = true
                    // Only checks the component type; there are no members to inject
                    generatedComponent() as MainActivity_GeneratedInjector
                }
            }
        })
    }

    fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            // The second null check under the lock stops two threads from each creating a manager.
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager =
                        ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    final override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // Hilt wraps the default factory; requireNonNull throws if super returns null.
            val value = super.defaultViewModelProviderFactory
            val impl = ResultKt.get(
                DefaultViewModelFactories.ActivityEntryPoint::class.java,
                this
            ) as DaggerAppTvApplication_HiltComponents_SingletonC.ActivityCImpl
            val viewModelKeys = impl.getViewModelKeys()
            val pool = ConnectionPool(impl.singletonCImpl, impl.activityRetainedCImpl, 12.toByte())
            return HiltViewModelFactory(viewModelKeys, Objects.requireNonNull(value), pool)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Calling super.onCreate early to allow ViewModel creation.
        super.onCreate(savedInstanceState)
        val manager = componentManager()
        val activityRetainedComponentManager = manager.activityRetainedComponentManager
        val viewModelStoreOwner = activityRetainedComponentManager.viewModelStoreOwner
        val context = activityRetainedComponentManager.context
        val factory = InitializerViewModelFactory(context, 2.toByte())
        val viewModelStore = viewModelStoreOwner.viewModelStore
        val viewModelCreationExtras = Lifecycle.getViewModelCreationExtras(viewModelStoreOwner)
        val dispatcher = Dispatcher(viewModelStore, factory, viewModelCreationExtras)
        // The key matches ViewModelProvider's default key, so a recreated activity gets the same
        // retained ViewModel.
        val orCreateKotlinClass = Reflection.getOrCreateKotlinClass(
            ActivityRetainedComponentManager.ActivityRetainedComponentViewModel::class.java
        )
        val qualifiedName = orCreateKotlinClass.qualifiedName
        // Local and anonymous classes have no qualified name, which leads to the error below.
        if (qualifiedName != null) {
            val savedStateHandleHolder = (dispatcher.`getViewModel$lifecycle_viewmodel`(
                orCreateKotlinClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
            ) as ActivityRetainedComponentManager.ActivityRetainedComponentViewModel).savedStateHandleHolder
            manager.activitySavedStateHandleHolder = savedStateHandleHolder
            // Extras are set only while the holder has none, and only after buildCalled is true;
            // otherwise an error is raised.
            if (savedStateHandleHolder.flags == null) {
                val defaultViewModelCreationExtras = manager.activity.defaultViewModelCreationExtras
                if (savedStateHandleHolder.buildCalled) {
                    savedStateHandleHolder.flags = defaultViewModelCreationExtras
                    return
                }
                `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$8`("setExtras should only be called for an Activity that extends ComponentActivity")
            }
            return
        }
        `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$7`("Local and anonymous classes can not be ViewModels")
    }

    /**
     * The holder lives in the retained ViewModel, so clearing its extras keeps them from outliving
     * this activity.
     */
    final override fun onDestroy() {
        super.onDestroy()
        val activitySavedStateHandleHolder = componentManager().activitySavedStateHandleHolder
        if (activitySavedStateHandleHolder != null) {
            activitySavedStateHandleHolder.flags = null
        }
    }

}
