/*
 * Runs under Robolectric and checks that a logged event survives a failed flush as the only queued
 * entry, with its type kept.
 */
package com.dorvivio.apptv.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelemetryTest {
    @Test fun eventsStayQueuedWhileTheReportHostCannotBeReached() {
        Telemetry.queue.clear()
        Telemetry.log("app_start", mapOf("api" to 35, "flavor" to null))
        // reports.example never resolves, so the batch goes back to the queue.
        Telemetry.flush()
        val event = Telemetry.queue.single()
        assertEquals("app_start", event.getString("type"))
        // The null "flavor" entry is absent from the stored data, while the number keeps its JSON
        // form.
        assertEquals("{\"api\":35}", event.getJSONObject("data").toString())
    }
}
