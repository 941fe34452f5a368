/*
 * Runs one-argument callbacks against a single captured MutableState, with the byte id fixed at
 * construction choosing the behaviour. Most ids write into the state: a focus flag, layout
 * coordinates, a picked entity, a string or a boolean. Ids 1 and 2 instead read the state as a
 * function and pass the argument to it. Ids 19 to 22 step a clock field with wrap-around, and id
 * 28 reads the state as a PickerUiState to return a shortened label. Only ids 1 and 28 return
 * something other than Unit. Each branch casts both the argument and the state, so an id paired
 * with the wrong types throws ClassCastException.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.media3.ui.PlayerView
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.dvr.SmbEntry
import com.dorvivio.apptv.ui.picker.PickerUiState
import java.util.Locale

/**
 * Single-argument callbacks of the widgets that all work on one captured state;
 * the class id picks the callback.
 */
class WidgetsKtExternalSyntheticLambda0(state: MutableState<Any?>, classId: Byte) : Function1<Any?, Any?> {
    /**
     * Fixed for the life of the object. Any id outside 0..28 falls to the else branch, which
     * treats the argument as a focus state.
     */
    @JvmField
    val `$r8$classId`: Byte = classId

    /**
     * The one state that every branch reads or writes; the type it holds depends on the class id.
     */
    @JvmField
    val `f$0`: MutableState<Any?> = state

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        val unit = Unit
        val state = `f$0`
        when (`$r8$classId`.toInt()) {
            0 -> {
                // Copies the element's current focus into the state, so composables reading it see
                // the change. Ids 6, 7, 9 to 15 and 27 do the same on their own captured state.
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            1 -> {
                val value = o as Float
                // The state holds a float transform. Its result only has to be a Number and is
                // converted back to Float, so a transform returning an Int still works.
                return ((state.value as Function1<Any?, Any?>).invoke(value) as Number).toFloat()
            }
            2 -> {
                val offset = o as Offset
                (state.value as Function1<Any?, Any?>).invoke(offset)
                return unit
            }
            3 -> {
                // The cast is nullable, so passing null clears the stored coordinates instead of
                // throwing. Ids 4 and 5 behave the same way.
                state.value = o as LayoutCoordinates?
                return unit
            }
            4 -> {
                state.value = o as LayoutCoordinates?
                return unit
            }
            5 -> {
                state.value = o as LayoutCoordinates?
                return unit
            }
            6 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            7 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            8 -> {
                val playerView = o as PlayerView
                // Clears the held value and detaches the player from the view; the view itself is
                // left untouched.
                state.value = null
                playerView.player = null
                return unit
            }
            9 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            10 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            11 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            12 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            13 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            14 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            15 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            16 -> {
                // The cast is non-null, so a null argument throws rather than clearing the state;
                // ids 17 and 18 work the same way.
                state.value = o as RecordingEntity
                return unit
            }
            17 -> {
                state.value = o as SmbEntry
                return unit
            }
            18 -> {
                state.value = o as String
                return unit
            }
            // Steps the hour and wraps it into 0..23.
            19 -> {
                val step = o as Int
                // Adding 24 before the modulo keeps a step back from 0 in range: (0 - 1 + 24) % 24
                // = 23, and (23 + 1 + 24) % 24 = 0. A step below -24 would still give a negative
                // result, because Kotlin's % keeps the sign of the dividend.
                state.value = ((state.value as Number).toInt() + step + 24) % 24
                return unit
            }
            // Steps the minute and wraps it into 0..59.
            20 -> {
                val step = o as Int
                // (0 - 1 + 60) % 60 = 59, and (59 + 1 + 60) % 60 = 0. As with the hour, a step
                // below -60 gives a negative value.
                state.value = ((state.value as Number).toInt() + step + 60) % 60
                return unit
            }
            21 -> {
                val step = o as Int
                // Same hour wrap as id 19, applied to whichever state this instance captured.
                state.value = ((state.value as Number).toInt() + step + 24) % 24
                return unit
            }
            22 -> {
                val step = o as Int
                state.value = ((state.value as Number).toInt() + step + 60) % 60
                return unit
            }
            23 -> {
                state.value = o as String
                return unit
            }
            24 -> {
                state.value = o as Boolean
                return unit
            }
            25 -> {
                state.value = o as String
                return unit
            }
            26 -> {
                state.value = o as String
                return unit
            }
            27 -> {
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
            // Shortens a label by dropping the region prefix and the active sub-group prefix.
            28 -> {
                val raw = o as String
                val activeRegion = (state.value as PickerUiState).activeRegion
                val activeSub = (state.value as PickerUiState).activeSub
                var label: String
                if (activeRegion != null) {
                    // The fallback makes a string without '|' or ':' pass through whole. For
                    // example, "X|Y: News" becomes "Y: News" and then "News".
                    val afterPipe = raw.substringAfter('|', raw)
                    label = afterPipe.substringAfter(':', afterPipe).trim()
                } else {
                    label = raw
                }
                if (activeSub != null) {
                    // The comparison is case-sensitive against the uppercased label, so activeSub
                    // matches only if it is itself uppercase. Characters are dropped from the
                    // original label, which keeps its case: "Sport Extra" with "SPORT" gives
                    // "Extra".
                    val upperLabel = label.uppercase(Locale.ROOT)
                    if (upperLabel.startsWith(activeSub, false)) {
                        label = label.drop(activeSub.length).trim()
                    }
                }
                // If stripping leaves nothing, for example when the label equals the sub prefix,
                // the untouched raw string is returned.
                return if (!label.isBlank()) label else raw
            }
            else -> {
                // Reached for any id not listed above, which includes every value outside 0..28.
                val focusState = o as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
        }
    }
}
