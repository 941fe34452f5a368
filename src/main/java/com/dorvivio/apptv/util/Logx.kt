package com.dorvivio.apptv.util

import android.util.Log

/** Log calls of the app. */
object Logx {
    fun w(tag: String, msg: String, t: Throwable? = null) {
        Log.w(tag, msg, t)
    }
}
