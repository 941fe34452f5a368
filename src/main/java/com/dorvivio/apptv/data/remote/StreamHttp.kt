package com.dorvivio.apptv.data.remote

import com.dorvivio.apptv.ui.dvr.InitialValueFactory
import okhttp3.OkHttpClient

/** Shared stream HTTP clients, each created lazily on first use. */
object StreamHttp {

    /** Standard client. */
    val standard: OkHttpClient by lazy { InitialValueFactory(2).invoke() as OkHttpClient }

    /** Aggressive client. */
    val aggressive: OkHttpClient by lazy { InitialValueFactory(3).invoke() as OkHttpClient }
}
