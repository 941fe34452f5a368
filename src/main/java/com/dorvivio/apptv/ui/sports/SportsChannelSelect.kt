/*
 * Selects the given channel in the model and then runs onSelected. Both ids run the same steps,
 * and the argument must be a Channel or the cast throws.
 */
package com.dorvivio.apptv.ui.sports

import com.dorvivio.apptv.data.model.Channel

class SportsChannelSelect(val model: SportsViewModel, val onSelected: () -> Unit, val classId: Byte) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (classId.toInt()) {
        0 -> {
            it as Channel
            model.select(it)
            onSelected()
            Unit
        }
        else -> {
            it as Channel
            model.select(it)
            onSelected()
            Unit
        }
    }
}
