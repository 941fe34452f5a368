package com.dorvivio.apptv.util

import android.content.Context
import java.io.File
import java.util.UUID

/** Stable anonymous device id: the first 8 characters of a random UUID, stored once in filesDir. */
object DeviceId {
    fun getDeviceId(context: Context): String = runCatching {
        val f = File(context.filesDir, "telemetry_id")
        if (f.exists()) f.readText().trim() else UUID.randomUUID().toString().take(8).also { f.writeText(it) }
    }.getOrDefault("unknown")
}
