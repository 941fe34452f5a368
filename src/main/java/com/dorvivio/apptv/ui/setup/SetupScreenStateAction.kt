/*
 * A no-argument callback that writes one fixed change into a state, chosen by classId on every
 * call. Most codes write false or true, 9 and 10 write null, 5 drops the last character of a
 * String, and 6 negates a Boolean. Codes outside 0 to 20 write false. Since the cast is unchecked,
 * each code must be used with a state whose value type fits what it writes.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.runtime.MutableState
import kotlin.text.dropLast

/**
 * The code is fixed per instance, so one action always makes the same change each time it is
 * invoked.
 */
class SetupScreenStateAction(state: MutableState<*>, private val classId: Byte) : () -> Unit {
    // The same action class serves Boolean, String and nullable states.
    @Suppress("UNCHECKED_CAST")
    private val state = state as MutableState<Any?>

    override fun invoke() {
        when (classId.toInt()) {
            0 -> { state.value = false
            }
            1 -> { state.value = false
            }
            2 -> { state.value = false
            }
            3 -> { state.value = false
            }
            4 -> { state.value = true
            }
            // "1234" becomes "123"; an empty string stays empty, because dropLast returns an empty
            // string.
            5 -> { state.value = (state.value as String).dropLast(1)
            }
            // The state must hold a non-null Boolean, or the cast throws.
            6 -> { state.value = !(state.value as Boolean)
            }
            7 -> { state.value = true
            }
            8 -> { state.value = true
            }
            // Writing null succeeds here because of the unchecked cast, so the state's readers
            // must expect a nullable value.
            9 -> { state.value = null
            }
            10 -> { state.value = null
            }
            11 -> { state.value = true
            }
            12 -> { state.value = true
            }
            13 -> { state.value = false
            }
            14 -> { state.value = false
            }
            15 -> { state.value = true
            }
            16 -> { state.value = false
            }
            17 -> { state.value = true
            }
            18 -> { state.value = true
            }
            19 -> { state.value = true
            }
            20 -> { state.value = false
            }
            else -> state.value = false
        }
    }
}
