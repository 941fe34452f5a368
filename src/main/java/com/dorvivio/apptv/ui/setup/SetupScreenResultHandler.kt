/*
 * Applies a value from a callback to the view model and a Boolean state, with classId choosing the
 * branch: 0 for the adult PIN, 1 for the DVR switch, any other value for the main PIN.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.runtime.MutableState

class SetupScreenResultHandler(private val model: SetupViewModel, private val state: MutableState<Boolean>, private val classId: Byte) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (classId.toInt()) {
            0 -> {
                // The value must be a String here, or the cast throws.
                val pin = value as String
                // A PIN shorter than four characters, such as "123", changes nothing, but the
                // state is still set to false.
                if (pin.length >= 4) {
                    model.changeAdultPin(pin)
                }
                state.value = false
            }
            1 -> {
                val enabled = value as Boolean
                // Switching on only sets the state to true and leaves the model as it is, while
                // switching off goes straight to the model and leaves the state as it is.
                if (enabled) {
                    state.value = true
                } else {
                    model.setDvrEnabled(false)
                }
            }
            else -> {
                val pin = value as String
                if (pin.length >= 4) {
                    model.changePin(pin)
                }
                state.value = false
            }
        }
    }
}
