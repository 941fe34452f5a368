/*
 * Invoked with a GraphicsLayerScope, it reads an animated State each time and copies the value
 * into the layer. classId 1 sets alpha; every other classId, including 0 and 2, puts the same
 * value into scaleX and scaleY. The state must hold a Number, or the cast throws, and the value is
 * converted to Float.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Applies an animated state value to a graphics layer: scale, or alpha when [classId] is 1. */
class GraphicsLayerStateLambda(state: State<*>, classId: Byte) : (Any?) -> Any? {
    @JvmField val classId: Byte = classId
    @JvmField val state: State<*> = state

    override fun invoke(scopeObject: Any?): Any? {
        val scope = scopeObject as GraphicsLayerScope
        when (classId.toInt()) {
            0 -> {
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
            }
            // For example, a state value of 0.5 gives alpha 0.5 here, while under classId 0 it
            // would halve both scales instead.
            1 -> scope.alpha = (state.value as Number).toFloat()
            2 -> {
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
            }
            else -> {
                scope.scaleX = (state.value as Number).toFloat()
                scope.scaleY = (state.value as Number).toFloat()
            }
        }
        return Unit
    }
}
