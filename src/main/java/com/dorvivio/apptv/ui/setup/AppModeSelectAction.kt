/*
 * Click action that sets the app mode through the view model: classId 0 selects AppMode.SIMPLE,
 * and any other value selects AppMode.FULL.
 */
package com.dorvivio.apptv.ui.setup

import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.model.AppMode
import kotlinx.coroutines.launch

class AppModeSelectAction(
    val model: SetupViewModel,
    val classId: Byte
) : Function0<Unit> {
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                // launch returns at once. Because the call runs in viewModelScope, it is cancelled
                // if the view model is cleared first.
                model.viewModelScope.launch {
                    model.setMode(AppMode.SIMPLE)
                }
            }
            else -> {
                model.viewModelScope.launch {
                    model.setMode(AppMode.FULL)
                }
            }
        }
    }
}
