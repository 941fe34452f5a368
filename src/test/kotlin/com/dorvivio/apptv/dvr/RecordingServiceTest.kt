package com.dorvivio.apptv.dvr

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Looper
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.repository.SettingsStore
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.IptvServer

/** The alarm starts the recorder, which writes the stand-in's live stream to the chosen storage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val settings = SettingsStore(app)
    // 90 s of the clip (about 1.4 MB) sent at once on each connection.
    private val server = IptvServer.start(0).apply { realTime = false; liveSeconds = 90 }

    // The settings outlive a test in this process: each starts from app storage.
    @Before fun appStorage() = runBlocking { settings.setDvrStorage("internal") }

    @After fun stop() {
        server.stop()
        db.close()
    }

    /**
     * Schedules channel [stream] for the next minute, fires its alarm and waits for the outcome;
     * once [stopWhen] holds for the running row the recording is stopped as the app stops it.
     */
    private fun record(stream: Int, stopWhen: (RecordingEntity) -> Boolean): RecordingEntity = runBlocking {
        val now = System.currentTimeMillis()
        val url = "${server.baseUrl()}/live/${IptvServer.USER}/${IptvServer.PASS}/$stream.ts"
        val rec = RecordingEntity(channelId = "xt:$stream", channelName = "Ch $stream", streamUrl = url,
            title = "News: 1/2", startMs = now, endMs = now + 60_000)
        val id = db.recordings().insert(rec)
        RecordingService.schedule(app, rec.copy(id = id))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()
        // DvrAlarmReceiver asked for the foreground service; it is built with the fields that the
        // Hilt component would set (the app's component is not in the build yet).
        val controller = Robolectric.buildService(RecordingService::class.java, shadowOf(app).nextStartedService)
        controller.get().also { it.injected = true; it.dao = db.recordings(); it.settings = settings }
        controller.create().startCommand(0, 1)
        assertEquals(41, shadowOf(controller.get()).lastForegroundNotificationId)
        var row = db.recordings().byId(id)!!
        var stopped = false
        val until = System.currentTimeMillis() + 60_000
        while (row.status in setOf("SCHEDULED", "RECORDING") && System.currentTimeMillis() < until) {
            if (!stopped && row.status == "RECORDING" && stopWhen(row)) {
                stopped = true
                controller.withIntent(Intent().setAction("com.dorvivio.apptv.dvr.STOP")).startCommand(0, 2)
            }
            Thread.sleep(100)
            row = db.recordings().byId(id)!!
        }
        row
    }

    @Test fun repeatsStepADayAWeekdayOrAWeek() {
        fun at(day: Int) = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, day, 20, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        val friday = at(2)
        fun next(mode: String) = RecordingService.nextOccurrence(friday, friday + 3_600_000, friday + 3_600_000, mode)
        assertEquals(at(3) to at(3) + 3_600_000, next("DAILY"))
        assertEquals(at(5), next("WEEKDAYS")!!.first)
        assertEquals(at(9), next("WEEKLY")!!.first)
        assertNull(next("NONE"))
    }

    /** The file holds whole 188-byte transport packets only. */
    private fun assertWholePackets(bytes: ByteArray) {
        assertEquals(0, bytes.size % 188)
        assertTrue((bytes.indices step 188).all { bytes[it] == 0x47.toByte() })
    }

    @Test fun alarmStartsTheRecorderWhichWritesWholePacketsWithASeekIndexAndReconnects() {
        // The size is stored every 5 s: past 1 MB means the second connection's data came in.
        val row = record(101) { it.sizeBytes > 1_000_000 }
        assertEquals(row.error, "DONE", row.status)
        val file = File(row.filePath!!)
        assertEquals(file.parentFile, app.getExternalFilesDir("DVR"))
        assertTrue(file.name.startsWith("News_ 1_2 "))
        assertEquals(file.length(), row.sizeBytes)
        assertWholePackets(file.readBytes())
        // After the first connection ended, the recorder came back for the rest of the window.
        assertEquals(2, server.requests().count { it.contains("/live/") })
        assertTrue(row.seekIndex, Regex("0:0(;\\d+:\\d+)+").matches(row.seekIndex))
        assertTrue(row.durationMs > 0)
    }

    @Test fun recordsToTheSmbShare() = Samba.start().use { smb ->
        runBlocking {
            settings.setSmbConfig(smb.url, "", "", false)
            settings.setDvrStorage("smb")
        }
        val row = record(101) { it.sizeBytes > 1_000_000 }
        assertEquals(row.error, "DONE", row.status)
        assertTrue(row.filePath!!.startsWith(smb.url))
        val bytes = smb.folder.listFiles()!!.single().readBytes()
        assertEquals(row.sizeBytes, bytes.size.toLong())
        assertWholePackets(bytes)
        // The player reads it back through SmbDataSource, from the start and from a seek position.
        val source = SmbDataSource("", "", false)
        for (from in listOf(0, 188 * 100)) {
            source.open(DataSpec.Builder().setUri(Uri.parse(row.filePath)).setPosition(from.toLong()).build())
            assertArrayEquals(bytes.copyOfRange(from, bytes.size), DataSourceUtil.readToEnd(source))
            source.close()
        }
    }

    /**
     * Two recordings overlap in the one service. As the system does, the service is destroyed once
     * it stops itself: the first to end must leave the other running, and after the foreground
     * time limit the other still settles its row before the service stops.
     */
    @Test fun aRecordingThatEndsLeavesAnOverlappingOneRunningWhichATimeoutThenSettles() = runBlocking {
        val now = System.currentTimeMillis()
        suspend fun row(stream: Int, endMs: Long) = db.recordings().insert(RecordingEntity(channelId = "xt:$stream",
            channelName = "Ch $stream", streamUrl = "${server.baseUrl()}/live/${IptvServer.USER}/${IptvServer.PASS}/$stream.ts",
            title = "Ch $stream", startMs = now, endMs = endMs))
        val short = row(103, now + 3_000)
        val long = row(101, now + 60_000)
        val controller = Robolectric.buildService(RecordingService::class.java)
        controller.get().also { it.injected = true; it.dao = db.recordings(); it.settings = settings }
        controller.create()
        listOf(short, long).forEachIndexed { i, id ->
            controller.withIntent(Intent().putExtra("recording_id", id)).startCommand(0, i + 1)
        }
        val service = shadowOf(controller.get())
        var destroyed = false
        fun awaitStatus(id: Long, status: String) {
            val until = System.currentTimeMillis() + 30_000
            while (runBlocking { db.recordings().byId(id)!!.status } != status && System.currentTimeMillis() < until) {
                if (service.isStoppedBySelf && !destroyed) { destroyed = true; controller.destroy() }
                Thread.sleep(100)
            }
        }
        awaitStatus(short, "FAILED")
        // The first one's end has had time to stop the service, had it done so.
        Thread.sleep(1_000)
        assertEquals(listOf("FAILED", "RECORDING"), listOf(short, long).map { db.recordings().byId(it)!!.status })
        assertFalse(service.isStoppedBySelf)
        controller.get().onTimeout(2, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        awaitStatus(long, "DONE")
        assertEquals("DONE", db.recordings().byId(long)!!.status)
        assertTrue(service.isStoppedBySelf)
    }

    @Test fun aStreamThatGivesNoDataMarksTheRecordingFailedAndLeavesNoFile() {
        val row = record(103) { server.requests().any { it.endsWith("/103.ts") } }
        assertEquals("FAILED" to "Stream produced no data", row.status to row.error)
        assertFalse(File(row.filePath!!).exists())
    }
}
