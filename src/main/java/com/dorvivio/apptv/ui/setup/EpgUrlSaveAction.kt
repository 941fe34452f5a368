/*
 * Runs a save chosen by classId, then calls function in both cases.
 */
package com.dorvivio.apptv.ui.setup

class EpgUrlSaveAction(
    private val model: com.dorvivio.apptv.ui.setup.SetupViewModel,
    private val function: kotlin.jvm.functions.Function0<kotlin.Unit>,
    private val state: androidx.compose.runtime.MutableState<Any?>,
    private val classId: Byte,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                // The cast fails if state holds anything but a String, null included.
                model.saveEpgUrl(state.value as String)
                function()
            }
            else -> {
                // Any classId other than 0 clears the field and stores an empty URL.
                state.value = ""
                model.saveEpgUrl("")
                function()
            }
        }
    }
}
