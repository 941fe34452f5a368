/*
 * Binds one SportEvent to onTune as a no-argument callback.
 */
package com.dorvivio.apptv.ui.sports

import kotlin.Unit

class AgendaTuneAction(
    private val onTune: (SportEvent) -> Unit,
    private val event: SportEvent,
) : () -> Unit {
    override fun invoke() = onTune(event)
}
