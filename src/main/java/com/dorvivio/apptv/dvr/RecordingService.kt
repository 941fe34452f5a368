/*
 * Records a scheduled live stream into a file while running as a foreground service. A start
 * intent carries a recording row id, and the service launches a coroutine that loads that row,
 * opens an output on the configured storage and copies the HTTP stream through a TsAligner into
 * it. The copy runs until a stop request, a foreground timeout, a source change or the deadline.
 * While it runs, the size and a seek index are written to the DAO at intervals. A run that ends
 * early is continued as the same row or as a new numbered row, and repeating rows get their next
 * occurrence inserted and scheduled. Volatile stop and timeout flags, set from lifecycle
 * callbacks, are what the IO-side loops poll in order to wind down.
 */
package com.dorvivio.apptv.dvr

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings
import androidx.documentfile.provider.DocumentFile
import androidx.core.app.NotificationCompat
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.local.RecordingsDao
import com.dorvivio.apptv.data.remote.StreamHttp
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.util.Telemetry
import dagger.hilt.android.AndroidEntryPoint
import jcifs.smb.SmbFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.Request

@AndroidEntryPoint
class RecordingService : Hilt_RecordingService() {

    @Inject lateinit var dao: RecordingsDao
    @Inject lateinit var settings: SettingsStore

    /**
     * SupervisorJob keeps one failing record coroutine from cancelling the scope; onDestroy
     * cancels the scope, which also cancels any recording still in progress.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Posts under the same NOTIF_ID that startForeground used, so the foreground notification's
     * text is replaced rather than a second one appearing.
     */
    private fun notify(text: String) {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIF_ID, buildNotification(text))
    }

    private fun buildNotification(text: String): Notification {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created lazily on the first build; below Android O there are no channels
        // and the id passed to the builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.dvr_title), NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_dvr_notification)
            .setContentTitle(getString(R.string.dvr_title))
            .setContentText(text)
            .setOngoing(true)
            .build()
    }

    @Volatile private var stopRequested = false
    @Volatile private var timedOut = false
    /** Recordings under way; the service stops itself when the last of them ends. */
    private val running = AtomicInteger()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop intent only raises the flag; the loop sees it at its next read or reconnect check
        // and ends through the normal completion path.
        if (intent?.action == ACTION_STOP) {
            stopRequested = true
            return START_NOT_STICKY
        }
        val id = intent?.getLongExtra(EXTRA_RECORDING_ID, -1L) ?: -1L
        // A missing extra defaults to -1, so an absent or non-positive id ends the service without
        // ever entering the foreground.
        if (id <= 0L) { stopSelf(); return START_NOT_STICKY }
        // The service is put in the foreground before the recording coroutine is launched.
        startForeground(NOTIF_ID, buildNotification(getString(R.string.dvr_notif_starting)))
        running.incrementAndGet()
        scope.launch { record(id) }
        return START_NOT_STICKY
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        // Foreground-service time limit reached: the recording loop sees the flag and winds down,
        // settles its row and then stops the service through record's own stopSelf.
        timedOut = true
    }

    /**
     * Runs one recording pass for a row and always ends in stopSelf once no other recording runs,
     * whatever the outcome.
     */
    private suspend fun record(recId: Long) {
        val win = dao.byId(recId)
        // An unknown row or one already marked DONE needs no work.
        if (win == null || win.status == "DONE") { if (running.decrementAndGet() == 0) stopSelf(); return }

        val pm = getSystemService(POWER_SERVICE) as PowerManager
        val wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "apptv:dvr")
        // The wake lock timeout covers the rest of the window plus one minute; for example, an end
        // 30 minutes away holds it for 31 minutes. A failure to acquire is ignored and the
        // recording goes ahead.
        try { wake.acquire((win.endMs - System.currentTimeMillis()) + 60_000L) } catch (_: Throwable) {}

        var total = 0L
        var localDir: File? = null
        var sourceChanged = false
        var rescheduled = false
        // Cleanup for an output that shouldn't be kept.
        var abort: (() -> Unit)? = null
        try {
            try {
                val storage = settings.dvrStorage.first()
                val stamp = SimpleDateFormat("yyyy-MM-dd HH.mm", Locale.US)
                    .format(Date(System.currentTimeMillis()))
                // Characters outside the allowed set become underscores, so "Tom & Jerry: 1/2"
                // becomes "Tom _ Jerry_ 1_2". The result is cut to 48 characters, and a blank
                // title falls back to "Recording".
                val safe = win.title.replace(Regex("[^A-Za-z0-9 _().\\-]"), "_")
                    .trim().take(48).ifBlank { "Recording" }
                val filename = "$safe $stamp.ts"
                // A single run is capped at 5.5 hours.
                val deadline = minOf(win.endMs, System.currentTimeMillis() + 19_800_000L)

                // Open the output for the configured storage.
                val out: OutputStream
                val location: String
                when (storage) {
                    "saf" -> {
                        val uri = settings.dvrTreeUri.first()
                        val docFile = DocumentFile.fromTreeUri(this, Uri.parse(uri))?.createFile("video/mp2t", filename)
                            ?: throw IOException("Cannot create file on storage")
                        location = docFile.uri.toString()
                        abort = { docFile.delete() }
                        out = contentResolver.openOutputStream(docFile.uri)
                            ?: throw IOException("Cannot write to storage")
                    }
                    "smb" -> {
                        val (base, user, password) = settings.smbConfig.first()
                        val smbV1 = settings.smbV1.first()
                        if (base.isBlank()) throw IOException("Network storage not set up")
                        location = base + filename
                        abort = SmbDeleteAction(this, location, user, password, smbV1)
                        out = SmbStorage.INSTANCE.openOut(location, user, password, smbV1)
                    }
                    else -> { // app-specific storage
                        // Falls back to internal files when external storage is unavailable. Only
                        // this branch sets localDir, so checkSpace guards app-specific storage
                        // only.
                        val dir = getExternalFilesDir("DVR") ?: File(filesDir, "DVR").apply { mkdirs() }
                        localDir = dir
                        val f = File(dir, filename)
                        location = f.absolutePath
                        abort = { f.delete() }
                        out = FileOutputStream(f)
                    }
                }

                // Stored before any data arrives, so the row points at its output even if the run
                // later fails.
                dao.setFile(recId, location)
                notify(getString(R.string.dvr_notif_recording, win.title))
                Telemetry.log("rec_start", mapOf("channel" to win.channelId, "storage" to storage, "recId" to recId))
                val t0 = System.currentTimeMillis()

                var lastDb = 0L
                val pb = settings.playbackSettings.first()
                // Record the raw MPEG-TS stream instead of the HLS playlist.
                val recUrl = win.streamUrl.let { if (it.endsWith(".m3u8")) it.removeSuffix(".m3u8") + ".ts" else it }
                val req = Request.Builder()
                    .url(recUrl)
                    .header("User-Agent", pb.userAgent)
                    .build()
                val indexer = SeekIndexBuilder()
                var lastIdx = 0L
                val buf = ByteArray(64 * 1024)

                // Stop when local storage runs low.
                fun checkSpace() {
                    val dir = localDir
                    // The threshold is 500 MiB of usable space.
                    if (dir != null && dir.usableSpace < 500L * 1024 * 1024) {
                        throw IOException("Storage full")
                    }
                }

                // use closes the buffer and the underlying output however the loops exit,
                // including by exception.
                BufferedOutputStream(out, 512 * 1024).use { sink ->
                    val aligner = TsAligner(sink)
                    // Each pass of the outer loop opens a fresh request. An IOException other than
                    // storage full only ends that pass, and unless a stop condition holds it waits
                    // 5 s and reconnects, so network drops become gaps in the file.
                    while (!stopRequested && !timedOut && !sourceChanged &&
                        System.currentTimeMillis() < deadline) {
                        try {
                            StreamHttp.standard.newCall(req).execute().use { resp ->
                                val body = resp.body ?: throw IOException("Empty stream")
                                val raw = body.source().inputStream()
                                // Every new response starts the aligner afresh.
                                aligner.reset()
                                checkSpace()
                                while (!stopRequested && !timedOut && !sourceChanged &&
                                    System.currentTimeMillis() < deadline) {
                                    val n = raw.read(buf)
                                    if (n < 0) break
                                    // total counts what the aligner reports from feed, not the raw
                                    // bytes read.
                                    total += aligner.feed(n, buf)
                                    if (aligner.sourceChanged) { sourceChanged = true; break }
                                    val nowMs = System.currentTimeMillis()
                                    // Throttled: the size and an indexer tick are written every 5
                                    // s, and the index is persisted at most every 60 s.
                                    if (nowMs - lastDb > 5_000) {
                                        lastDb = nowMs
                                        dao.setSize(recId, total)
                                        indexer.tick(nowMs, aligner.lastPcr, total)
                                        if (nowMs - lastIdx > 60_000) {
                                            lastIdx = nowMs
                                            dao.setIndex(recId, indexer.durationMs, indexer.sb.toString())
                                        }
                                        checkSpace()
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            // Matched by message so that running out of space escapes to the outer
                            // catch instead of triggering a reconnect.
                            if (e.message == "Storage full") throw e
                            // reconnect after a short pause
                        }
                        if (sourceChanged) break
                        if (stopRequested || timedOut || System.currentTimeMillis() >= deadline) break
                        delay(5_000)
                    }
                }
                // The final size and index are written after the sink is closed.
                dao.setSize(recId, total)
                dao.setIndex(recId, indexer.durationMs, indexer.sb.toString())

                // chunk means the run ended more than a minute before the scheduled end without a
                // user stop, for example because of the 5.5-hour cap, a timeout, a source change,
                // or the stream ending near the deadline.
                val chunk = !stopRequested && System.currentTimeMillis() < win.endMs - 60_000
                // Precedence: a source change outranks a stop, which outranks a timeout, which
                // outranks chunk.
                val reason = when {
                    sourceChanged -> "source_change"; stopRequested -> "stopped"
                    timedOut -> "timeout"; chunk -> "chunk"; else -> "done"
                }
                Telemetry.log("rec_stop", mapOf(
                    "channel" to win.channelId, "recId" to recId, "reason" to reason,
                    "bytes" to total, "secs" to (System.currentTimeMillis() - t0) / 1000))

                // A plain early end reschedules the same row 2 s out. Setting rescheduled keeps
                // the finally block from also queuing a repeat.
                if (chunk && !sourceChanged) {
                    // Ended before the scheduled end: continue in a new run shortly.
                    rescheduled = true
                    val startAt = System.currentTimeMillis() + 2_000
                    schedule(this, win.copy(startMs = startAt))
                } else {
                    // Over 1,000,000 bytes the status is set without a failure; anything smaller
                    // counts as no data.
                    if (total > 1_000_000L) dao.setStatus(recId)
                    else {
                        dao.setStatus(recId, "FAILED", "Stream produced no data")
                        abort?.invoke() // nothing real captured - don't leave a stub
                    }
                    if (chunk) {
                        // The source changed mid-recording: continue as a new, numbered entry.
                        val n = Regex(" \\((\\d+)\\)$").find(win.title)?.groupValues?.get(1)?.toIntOrNull() ?: 1
                        val baseTitle = if (n > 1) win.title.substringBeforeLast(" (") else win.title
                        val cont = win.copy(
                            id = 0L,
                            title = "$baseTitle (${n + 1})",
                            startMs = System.currentTimeMillis() + 2_000
                        )
                        val newId = dao.insert(cont)
                        schedule(this, cont.copy(id = newId))
                    }
                }
            } catch (e: Throwable) {
                dao.setSize(recId, total)
                Telemetry.log("rec_stop", mapOf("channel" to win.channelId, "recId" to recId,
                    "reason" to "error", "err" to (e.message ?: e.javaClass.simpleName), "bytes" to total))
                // Keep large partials; otherwise mark the recording failed and drop the output.
                if (total > 50_000_000L) dao.setStatus(recId)
                else {
                    dao.setStatus(recId, "FAILED", e.message ?: "Recording failed")
                    abort?.invoke()
                }
            } finally {
                // Schedule the next occurrence of a repeating recording.
                if (!stopRequested && !rescheduled && win.repeatMode != "NONE") {
                    try {
                        val next = nextOccurrence(win.startMs, win.endMs, System.currentTimeMillis(), win.repeatMode)
                        if (next != null) {
                            val repeat = win.copy(id = 0L, startMs = next.first, endMs = next.second)
                            val newId = dao.insert(repeat)
                            schedule(this, repeat.copy(id = newId))
                        }
                    } catch (_: Throwable) {}
                }
            }
        } finally {
            // Releases the wake lock if it was acquired, then stops the service on every path unless
            // another recording is still under way.
            try { if (wake.isHeld) wake.release() } catch (_: Throwable) {}
            if (running.decrementAndGet() == 0) stopSelf()
        }
    }

    /**
     * NOTIF_ID is shared by startForeground and notify; ACTION_STOP and EXTRA_RECORDING_ID form
     * the intent protocol that onStartCommand reads.
     */
    companion object {
        const val NOTIF_ID = 41
        const val CHANNEL_ID = "dvr"
        const val ACTION_STOP = "com.dorvivio.apptv.dvr.STOP"
        const val EXTRA_RECORDING_ID = "recording_id"

        /**
         * Arms the alarm that starts [rec] at its start time. The request code is the row id and
         * the receiver is DvrAlarmReceiver, the same pair the cancels in DvrViewModel build.
         */
        fun schedule(ctx: Context, rec: RecordingEntity) {
            val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pi = PendingIntent.getBroadcast(
                ctx, rec.id.toInt(),
                Intent(ctx, DvrAlarmReceiver::class.java).putExtra(EXTRA_RECORDING_ID, rec.id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Without the exact-alarm grant the alarm still fires, only possibly a little late.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rec.startMs, pi)
            } else {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, rec.startMs, pi)
            }
        }

        /** Opens the system page that grants exact alarms when the app does not hold it yet. */
        fun maybeRequestExactAlarms(ctx: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
            val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (am.canScheduleExactAlarms()) return
            runCatching {
                ctx.startActivity(
                    Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + ctx.packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }

        /** Connects to the share folder [url], creating it when missing; throws when that fails. */
        fun probeSmb(url: String, user: String, pass: String, v1: Boolean) {
            SmbFile(url, SmbStorage.INSTANCE.context(user.trim(), pass, v1)).use { f ->
                if (!f.exists()) f.mkdirs()
                f.listFiles()
            }
        }

        /**
         * The next window of a repeating recording that starts after [now], keeping its length:
         * DAILY steps a day, WEEKDAYS a day skipping Saturday and Sunday, WEEKLY a week. Null for
         * any other mode.
         */
        fun nextOccurrence(startMs: Long, endMs: Long, now: Long, repeatMode: String): Pair<Long, Long>? {
            val step = when (repeatMode) {
                "DAILY", "WEEKDAYS" -> 1
                "WEEKLY" -> 7
                else -> return null
            }
            // Calendar days keep the wall-clock time across a daylight-saving change.
            val cal = Calendar.getInstance().apply { timeInMillis = startMs }
            do {
                cal.add(Calendar.DAY_OF_YEAR, step)
                val weekend = cal.get(Calendar.DAY_OF_WEEK).let { it == Calendar.SATURDAY || it == Calendar.SUNDAY }
            } while (cal.timeInMillis <= now || repeatMode == "WEEKDAYS" && weekend)
            return cal.timeInMillis to cal.timeInMillis + (endMs - startMs)
        }
    }
}
