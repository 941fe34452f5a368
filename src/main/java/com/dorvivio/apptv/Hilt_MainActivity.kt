/*
 * Wires Hilt dependency injection into a ComponentActivity through one lazily built
 * ActivityComponentManager. The first time a context becomes available, the listener fetches the
 * generated component, and every later lookup reuses the same manager. onCreate stores the
 * manager's SavedStateHandleHolder, which onDestroy clears.
 */
package com.dorvivio.apptv

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager

abstract class Hilt_MainActivity : ComponentActivity(), GeneratedComponentManager<Any> {
    /**
     * Volatile lets the unlocked null check in componentManager() see a manager that another
     * thread assigned.
     */
    @Volatile
    @JvmField
    var componentManager: ActivityComponentManager? = null
    @JvmField
    val componentManagerLock: Any = Any()
    @JvmField
    var injected: Boolean = false
    /**
     * Stays null until onCreate runs.
     */
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    init {
        this.addOnContextAvailableListener(object : OnContextAvailableListener {
            override fun onContextAvailable(context: Context) {
                // The flag keeps the component lookup to one run per activity instance.
                if (!injected) {
                    injected = true
                    // Only checks the component type; there are no members to inject
                    generatedComponent() as MainActivity_GeneratedInjector
                }
            }
        })
    }

    fun componentManager(): ActivityComponentManager {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two racing threads from each building a manager.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager =
                        ActivityComponentManager(this)
                }
            }
        }
        // Non-null here, because both paths above leave componentManager assigned.
        return componentManager!!
    }

    final override fun generatedComponent(): Any {
        return componentManager().generatedComponent()
    }

    final override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            // Hilt wraps the default factory with one that builds the app's @HiltViewModel classes.
            return DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Calling super.onCreate early to allow ViewModel creation.
        super.onCreate(savedInstanceState)
        val savedStateHandleHolder = componentManager().savedStateHandleHolder
        this.savedStateHandleHolder = savedStateHandleHolder
        // Extras are set only while the holder has none.
        if (savedStateHandleHolder.isInvalid) {
            savedStateHandleHolder.setExtras(defaultViewModelCreationExtras)
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The ?. covers a holder that was never set, since it is assigned only in onCreate.
        savedStateHandleHolder?.clear()
    }

}
