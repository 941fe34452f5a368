/*
 * Returns an initial value chosen by a one-byte code: null, an OkHttp client with 15-second
 * timeouts, a faster client built from StreamHttp.standard, an empty String state, or Unit. The
 * client and state cases build a new object on every call, so a caller that needs one shared
 * instance has to keep the result.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.dorvivio.apptv.data.remote.StreamHttp
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class InitialValueFactory(val classId: Byte) : Function0<Any?> {
    /**
     * Codes other than 1 to 4 and 7, such as 0 or 5, fall to unit() and yield Unit.
     */
    override fun invoke(): Any? = when (classId) {
        1.toByte() -> null
        2.toByte() -> createStandardClient()
        3.toByte() -> createQuickClient()
        // Codes 4 and 7 both yield a new String state.
        4.toByte(), 7.toByte() -> createEmptyTextState()
        else -> unit()
    }

    companion object {
        /**
         * Each call builds a separate client with 15-second connect and read timeouts.
         */
        internal fun createStandardClient(): OkHttpClient = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()

        // Shares the standard client's pool and settings, with shorter timeouts.
        internal fun createQuickClient(): OkHttpClient = StreamHttp.standard.newBuilder().connectTimeout(6, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build()

        internal fun createEmptyTextState(): MutableState<String> = mutableStateOf(value = "")

        /**
         * Returning Unit here makes the fallback code yield Unit, which stays distinct from code
         * 1's null.
         */
        internal fun unit() { }
    }
}
