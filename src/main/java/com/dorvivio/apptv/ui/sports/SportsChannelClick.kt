/*
 * Turns a click into either a selection or an arming step. Ids 0 and 2 take a Channel, and id 1
 * takes a SportEvent and uses its channel.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.MutableState
import com.dorvivio.apptv.data.model.Channel

/**
 * Channel click handler: unless [previewFirst] is set, a channel that is not yet
 * previewed only becomes the preview; otherwise it is selected.
 */
class SportsChannelClick(val previewFirst: Boolean, val model: SportsViewModel, val onSelected: () -> Unit, val armed: MutableState<Channel?>, val previewed: MutableState<Channel?>, val classId: Byte) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = when (classId.toInt()) {
        0 -> {
            it as Channel
            // Channels are compared by id, so a different object for the armed channel still
            // matches; with nothing armed the comparison is false, and unless previewFirst is set
            // the click only arms. Example: a first click on channel A previews and arms it, and a
            // second click on A selects it and calls onSelected.
            if (previewFirst || it.id == armed.value?.id) {
                model.select(it)
                onSelected()
                Unit
            } else {
                previewed.value = it
                armed.value = it
                Unit
            }
        }
        1 -> {
            it as SportEvent
            val channel = it.channel
            if (previewFirst || channel.id == armed.value?.id) {
                model.select(channel)
                onSelected()
                Unit
            } else {
                previewed.value = channel
                armed.value = channel
                Unit
            }
        }
        else -> {
            it as Channel
            if (previewFirst || it.id == armed.value?.id) {
                model.select(it)
                onSelected()
                Unit
            } else {
                previewed.value = it
                armed.value = it
                Unit
            }
        }
    }
}
