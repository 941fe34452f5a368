package com.dorvivio.apptv.ui.catalog

import android.view.View
import androidx.compose.runtime.MutableState

/** Click listener invoking the action currently held in [state]. */
internal class VodPlayerClickListener(
    private val state: MutableState<Any?>,
) : View.OnClickListener {

    /**
     * The state must hold a `() -> Unit` at click time; null or any other type throws here.
     */
    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        (state.value as (() -> Unit))()
    }
}

/** Click listener raising the flag held in [state]. */
internal class VodPlayerFlagListener(
    private val state: MutableState<Boolean>,
) : View.OnClickListener {

    /**
     * Clicks only raise the flag and never clear it, so repeated clicks keep it true.
     */
    override fun onClick(v: View?) {
        state.value = true
    }
}
