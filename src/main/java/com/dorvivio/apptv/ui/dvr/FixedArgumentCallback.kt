/*
 * Calls the stored one-argument callback with a constant picked by classId: a number, false, a
 * character, an AppSection value or null.
 */
package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.ui.common.AppSection

/** Passes a fixed value, chosen by [classId], to [onNavigate]. */
class FixedArgumentCallback(val onNavigate: Function1<*, *>, val classId: Byte) : Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The unchecked cast lets one class serve callbacks of different argument types, but each
        // callback must accept the value its classId selects.
        val function = onNavigate as Function1<Any?, Any?>
        when (classId.toInt()) {
            0 -> function.invoke(-1)
            1 -> function.invoke(0)
            2 -> function.invoke(false)
            3 -> function.invoke(AppSection.HOME)
            4 -> function.invoke(AppSection.LIVE)
            5 -> function.invoke(AppSection.MOVIES)
            6 -> function.invoke(AppSection.SERIES)
            7 -> function.invoke(AppSection.SPORTS)
            8 -> function.invoke(AppSection.DVR)
            9 -> function.invoke('0')
            10 -> function.invoke(1)
            11 -> function.invoke(-5)
            12 -> function.invoke(5)
            // Any classId outside 0 to 12 passes null, just as 13 does.
            13 -> function.invoke(null)
            else -> function.invoke(null)
        }
    }
}
