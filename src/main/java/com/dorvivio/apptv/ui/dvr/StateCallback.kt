/*
 * Packs many small Compose callbacks into one class: each instance holds one MutableState and a
 * byte id, and invoke branches on the id. Setter branches write a fixed value (true, false, null,
 * 0, 1 or a string) or step an integer, then return Unit. Reader branches convert the stored value
 * into lazy list or grid content, an item provider, a Boolean, non-null coordinates or a new
 * state. The state is typed Any?, so the caller must pair each id with a state of the matching
 * type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutCoordinates
import com.dorvivio.apptv.ui.catalog.CatalogUiState

/** No-argument callbacks that read or write a single state; [id] selects which one runs. */
class StateCallback(
    @JvmField val state: MutableState<Any?>,
    @JvmField val id: Byte
) : () -> Any? {

    /**
     * Reads the state once into a local and dispatches on id as an Int; a value of the wrong type
     * for the chosen branch fails with ClassCastException.
     */
    override fun invoke(): Any? {
        val mutableState = this.state
        when (this.id.toInt()) {
            0 -> {
                mutableState.value = true
                return Unit
            }
            // Ids 1 and 2 wrap a stored scope lambda as interval content for a lazy list or grid;
            // the lambda is not run here.
            1 -> return LazyListIntervalContent(mutableState.value as LazyListScope.() -> Unit)
            2 -> return LazyGridIntervalContent(mutableState.value as LazyGridScope.() -> Unit)
            // Calls the stored zero-argument function on every invoke and casts its result to an
            // item provider.
            3 -> return (mutableState.value as () -> Any?)() as LazyLayoutItemProvider
            4 -> return mutableState.value as Boolean
            // Ids 5 to 7 behave the same way: they return the stored coordinates, or throw
            // IllegalStateException while none are set.
            5 -> return (mutableState.value as LayoutCoordinates?)
                ?: throwIllegalStateExceptionForNullCheck("Required value was null.")
            6 -> return (mutableState.value as LayoutCoordinates?)
                ?: throwIllegalStateExceptionForNullCheck("Required value was null.")
            7 -> return (mutableState.value as LayoutCoordinates?)
                ?: throwIllegalStateExceptionForNullCheck("Required value was null.")
            8 -> {
                mutableState.value = true
                return Unit
            }
            // The returned state copies the query once; later changes to the catalog state do not
            // reach it.
            9 -> return mutableStateOf((mutableState.value as CatalogUiState).query)
            10 -> {
                mutableState.value = true
                return Unit
            }
            11 -> {
                mutableState.value = false
                return Unit
            }
            12 -> {
                mutableState.value = false
                return Unit
            }
            13 -> {
                mutableState.value = false
                return Unit
            }
            14 -> {
                // Steps an integer code: 0 becomes 4, 4 becomes 3, and any other value, such as 2,
                // becomes 0.
                val state = (mutableState.value as Number).toInt()
                var i = 0
                if (state != 0) {
                    if (state == 4) {
                        i = 3
                    }
                } else {
                    i = 4
                }
                mutableState.value = i
                return Unit
            }
            15 -> {
                mutableState.value = null
                return Unit
            }
            16 -> {
                mutableState.value = false
                return Unit
            }
            17 -> {
                mutableState.value = null
                return Unit
            }
            18 -> {
                mutableState.value = null
                return Unit
            }
            19 -> {
                mutableState.value = null
                return Unit
            }
            20 -> {
                mutableState.value = null
                return Unit
            }
            21 -> {
                mutableState.value = null
                return Unit
            }
            22 -> {
                mutableState.value = null
                return Unit
            }
            23 -> {
                mutableState.value = true
                return Unit
            }
            24 -> {
                mutableState.value = true
                return Unit
            }
            25 -> {
                mutableState.value = false
                return Unit
            }
            26 -> {
                mutableState.value = 0
                return Unit
            }
            27 -> {
                mutableState.value = 1
                return Unit
            }
            28 -> {
                mutableState.value = "NONE"
                return Unit
            }
            else -> {
                // Reached by every id outside 0 to 28, including negative bytes.
                mutableState.value = "DAILY"
                return Unit
            }
        }
    }
}
