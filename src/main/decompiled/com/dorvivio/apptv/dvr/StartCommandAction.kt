package com.dorvivio.apptv.dvr

import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.text.selection.MagnifierSpringSpec
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.viewinterop.AndroidViewHolder

/**
 * Runs one of three actions chosen by kind; target must be the type that kind expects, or the cast
 * throws.
 */
internal class StartCommandAction(
    private val target: Any,
    private val id: Long,
    private val kind: Byte,
) {
    suspend fun run() {
        // Kind 0 records id, kind 1 animates to the unpacked offset, and any other kind is handled
        // as a pre-fling.
        when (kind.toInt()) {
            0 -> (target as RecordingService).record(id)
            // For kinds 1 and 2, id holds a packed pair of floats: x in the high 32 bits, y in the low 32 bits.
            1 -> (target as Animatable<Offset, AnimationVector2D>).animateTo(Offset(Float.fromBits((id shr 32).toInt()), Float.fromBits(id.toInt())), MagnifierSpringSpec)
            else -> (target as AndroidViewHolder).dispatcher.dispatchPreFling(Velocity(Float.fromBits((id shr 32).toInt()), Float.fromBits(id.toInt())))
        }
    }
}
