package com.dorvivio.apptv.ui.trial

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.TrialManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class TrialViewModel(
    settings: SettingsStore,
    trials: TrialManager,
) : ViewModel() {

    /** Null until the licence store has been read. */
    val status: StateFlow<TrialManager.TrialStatus?> =
        trials.status.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Activation. This build carries no licence source (no store billing, no licence server), so
     * nothing here licenses it: the trial stays as it is and [status] keeps showing it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onActivate(activity: Activity) {
    }
}
