/*
 * Collects telemetry events in a shared queue capped at 300 entries. After init, a background loop
 * on the IO dispatcher posts up to 100 of them per flush as one JSON array. Events logged before
 * init carry the device "unknown" and wait in the queue.
 */
package com.dorvivio.apptv.util

import android.content.Context
import com.dorvivio.apptv.data.remote.StreamHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Queues telemetry events (device ID, account ID, timestamp, heap usage and event data)
 * and periodically posts them in batches.
 */
object Telemetry {
    internal val queue = ConcurrentLinkedQueue<JSONObject>()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    @Volatile internal var deviceId: String = "unknown"
    @Volatile internal var account: String? = null
    @Volatile internal var started = false
    @Volatile internal var verbose = false

    fun init(context: Context) {
        // A repeated call returns here, so it does not start a second flush loop.
        if (started) return
        started = true
        deviceId = DeviceId.getDeviceId(context)
        scope.launch {
            while (true) {
                // verbose is read on each pass, so setVerbose applies after the current wait ends.
                delay(if (verbose) 20_000 else 120_000)
                flush()
            }
        }
    }

    /**
     * A blank account becomes null, so log leaves out the "acct" field.
     */
    fun setAccount(acct: String?) { account = acct?.trim()?.ifEmpty { null } }
    fun setVerbose(on: Boolean) { verbose = on }

    fun log(type: String, data: Map<String, Any?> = emptyMap()) {
        runCatching {
            val runtime = Runtime.getRuntime()
            // Integer division truncates to whole MiB, so 157,286,400 bytes gives 150.
            val heapUsedMb = ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)).toInt()
            val heapMaxMb = (runtime.maxMemory() / (1024 * 1024)).toInt()
            val json = JSONObject().apply {
                put("ts", System.currentTimeMillis())
                put("device", deviceId)
                put("type", type)
                put("heapMb", heapUsedMb)
                put("heapMaxMb", heapMaxMb)
                account?.let { put("acct", it) }
                put("data", JSONObject(data.filterValues { it != null }))
            }
            queue.add(json)
            // When the queue is over the cap, the oldest events are dropped first.
            while (queue.size > 300) queue.poll()
        }
    }

    internal fun flush() {
        if (queue.isEmpty()) return
        val batch = JSONArray()
        // Takes the oldest 100 events at most, and the rest wait for the next cycle.
        while (batch.length() < 100) {
            val obj = queue.poll() ?: break
            batch.put(obj)
        }
        runCatching {
            val body = batch.toString().toRequestBody("application/json".toMediaType())
            val req = Request.Builder()
                .url("https://reports.example/telemetry/report")
                .post(body)
                .build()
            // The response status is not checked, so only a thrown exception leads to requeueing.
            StreamHttp.standard.newCall(req).execute().close()
        }.onFailure {
            // Put the batch back so it is retried on the next flush
            for (i in 0 until batch.length()) queue.add(batch.getJSONObject(i))
            // Requeued events go behind newer ones, and the trim may discard them.
            while (queue.size > 300) queue.poll()
        }
    }
}
