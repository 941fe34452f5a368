package com.dorvivio.apptv.ui.player

import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.MutableState

/**
 * Network watcher: when a network becomes available while playback has failed or is
 * buffering, resets the attempt counter and requests a retry.
 */
internal class PlayerNetworkCallback(
    private val failed: MutableState<Boolean>,
    private val buffering: MutableState<Boolean>,
    private val attempts: MutableState<Int>,
    private val retryRequest: MutableState<Int>,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        // A network change leaves healthy playback alone.
        val w = failed.value || buffering.value
        // attempts is reset, so the retry starts from a fresh count.
        if (w) { attempts.value = 0; retryRequest.value++ }
    }
}
