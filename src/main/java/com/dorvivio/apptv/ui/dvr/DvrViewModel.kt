/*
 * Lists, schedules, plays and deletes DVR recordings, and holds the storage settings they are
 * written to: internal, a picked document tree, or an SMB share. Rows from RecordingsDao, the
 * channel list, the channel search text, the storage settings and the last SMB folder listing are
 * combined into one DvrState. Scheduling goes through resolveTimes, an overlap check and
 * RecordingService alarms keyed by row id, and update and delete cancel those alarms by the same
 * request code. Playback builds a byte-to-time seek index and hands it to VodRepository's
 * nowPlaying. Startup settles recordings that ended while the app was off.
 */
package com.dorvivio.apptv.ui.dvr

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.local.RecordingsDao
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.dvr.DvrAlarmReceiver
import com.dorvivio.apptv.dvr.DvrSeekIndex
import com.dorvivio.apptv.dvr.RecordingService
import com.dorvivio.apptv.dvr.SmbEntry
import com.dorvivio.apptv.dvr.SmbStorage
import java.io.File
import java.util.Calendar
import kotlin.Triple
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Needs the Context for storage paths, system services and string resources, so it should be given
 * one that outlives the screen.
 */
class DvrViewModel(
    internal val context: Context,
    private val dao: RecordingsDao,
    internal val channelRepo: ChannelRepository,
    val vodRepo: VodRepository,
    internal val storeSettings: SettingsStore,
) : ViewModel() {

    /**
     * Carries the four storage settings as one value so the outer combine stays within five flows;
     * smb holds URI, username and password.
     */
    data class StoreCfg(
        val mode: String,
        val tree: String,
        val smb: Triple<String, String, String?>,
        val v1: Boolean,
    )

    /**
     * Search text for the channel picker; dvrState filters channel names by it without regard to
     * case.
     */
    private val channelQuery = MutableStateFlow("")
    /**
     * Last SMB folder listing; only doRefreshSmb writes it, and it keeps its old value when a
     * listing fails.
     */
    private val smbFiles = MutableStateFlow<List<SmbEntry>>(emptyList())

    /** Admin PIN from Settings. Defaults to 1010. */
    val adminPin: StateFlow<String> = storeSettings.adminPin
        .stateIn(viewModelScope, SharingStarted.Eagerly, "1010")

    /** Sports Hub toggle from Settings. */
    val sportsEnabled: StateFlow<Boolean> = storeSettings.sportsHub
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * The typed combine overloads take at most five flows, so the four storage settings are folded
     * into one StoreCfg; dvrState builds the screen state from the five.
     */
    val state: StateFlow<DvrState> = combine(
        dao.observeAll(),
        channelRepo.viewerChannels,
        channelQuery,
        combine(
            storeSettings.dvrStorage,
            storeSettings.dvrTreeUri,
            storeSettings.smbConfig,
            storeSettings.smbV1,
        ) { storage, treeUri, smb, smbV1 -> dvrStoreCfg(storage, treeUri, Triple(smb.uri, smb.username, smb.password), smbV1) },
        smbFiles,
    ) { recordings, channels, query, cfg, files -> dvrState(recordings, channels, query, cfg, files)
    }.flowOn(Dispatchers.Default).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        DvrState(emptyList(), emptyList(), "", 0L, "internal", "", "", "", true, emptyList()),
    )

    init {
        // Settle recordings whose end passed while the app was not running and re-arm the scheduled rest
        viewModelScope.launch {
            // One timestamp is taken for the whole pass, so every row is judged against the same
            // now.
            val now = System.currentTimeMillis()
            // Every row whose end has passed is settled here, whatever its current status.
            dao.getAll().forEach { r ->
                if (r.endMs <= now) {
                    // A recording that wrote enough data counts as done
                    val ok = r.sizeBytes > 50_000_000
                    dao.setStatus(r.id, if (ok) "DONE" else "FAILED",
                        if (ok) null else "Missed (device or app was off)")
                    // For a repeating row the next slot goes into a new row, because id 0 makes
                    // insert assign one, and the alarm is armed with that new id; the settled row
                    // itself stays as history.
                    RecordingService.nextOccurrence(r.startMs, r.endMs, now, r.repeatMode)?.let { (s, e) ->
                        val newId = dao.insert(r.copy(id = 0, startMs = s, endMs = e))
                        RecordingService.schedule(context, r.copy(id = newId, startMs = s, endMs = e))
                    }
                } else if (r.status == "SCHEDULED") {
                    // Future rows that are still scheduled get their alarm set again.
                    RecordingService.schedule(context, r)
                }
            }
        }
    }

    init {
        // The channel list loads only when empty; a failed load is ignored.
        if (channelRepo.channels.value.isEmpty()) viewModelScope.launch { runCatching { channelRepo.loadChannels() } }
        // Runs on every construction, so the SMB list is fetched as soon as the screen opens.
        refreshSmbFiles()
    }

    fun setChannelQuery(q: String) {
        channelQuery.value = q
    }

    /** Re-lists the SMB folder in the background. */
    fun refreshSmbFiles() {
        viewModelScope.launch(Dispatchers.IO) { doRefreshSmb() }
    }

    /**
     * Any failure, including a network error in listRecordings, is swallowed by runCatching and
     * the previous list stays visible.
     */
    private suspend fun doRefreshSmb() {
        runCatching {
            // With no stored config the function returns and smbFiles is left unchanged; a blank
            // URI or username clears it instead.
            val cfg = storeSettings.smbConfig.first() ?: return
            if (cfg.uri.isBlank() || cfg.username.isBlank()) {
                smbFiles.value = emptyList()
                return
            }
            smbFiles.value = SmbStorage.INSTANCE.listRecordings(cfg.uri, cfg.username, cfg.password, storeSettings.smbV1.first())
        }
    }

    // Plays a recording back through the VOD player.
    fun play(rec: RecordingEntity, fromStart: Boolean) {
        val uri = rec.filePath?.let { path ->
            if (path.startsWith("content://") || path.startsWith("smb://")) path
            else "file://$path"
        } ?: return
        // The stored index is "ms:bytes" pairs joined by ';'. For "0:0;1000:500000;2000:900000"
        // with durationMs 2500, this gives a total of 2_500_000 µs, bytes [0, 500000, 900000] and
        // times [0, 1_000_000, 2_000_000].
        val seekIndex = run {
            val parts = rec.seekIndex
            if (parts.isBlank() || rec.durationMs <= 0) null
            else {
                val samples = mutableListOf<Pair<Long, Long>>()   // (metaMs, bytes)
                for (p in parts.split(';')) {
                    // colon <= 0 also rejects an entry with an empty time part, such as ":500".
                    val colon = p.indexOf(':'); if (colon <= 0) continue
                    val t = p.substring(0, colon).toLongOrNull() ?: continue
                    val b = p.substring(colon + 1).toLongOrNull() ?: continue
                    // Keep only strictly increasing (time, bytes) pairs
                    if (samples.isEmpty() || t > samples.last().first && b > samples.last().second)
                        samples.add(t to b)
                }
                // At least two points are needed to interpolate; the total duration is never
                // shorter than the last sample.
                if (samples.size >= 2) DvrSeekIndex(
                    maxOf(rec.durationMs, samples.last().first) * 1000,
                    LongArray(samples.size) { samples[it].second },
                    LongArray(samples.size) { samples[it].first * 1000 },
                ) else null
            }
        } ?: run {
            // No usable index: fall back to a linear byte-to-time map
            val durUs = (rec.endMs - rec.startMs) * 1000
            if (rec.sizeBytes > 0 && durUs > 0)
                DvrSeekIndex(durUs, longArrayOf(0, rec.sizeBytes), longArrayOf(0, durUs))
            else null
        }
        // The "dvr:" prefix keeps resume positions for recordings apart from those of other VOD
        // items.
        vodRepo.nowPlaying.value = NowPlayingVod(
            resumeKey = "dvr:${rec.id}", title = rec.title, streamUrl = uri,
            fromStart = fromStart,
            dvrIndex = seekIndex,
            recordingId = rec.id,
            audioOffsetMs = rec.audioOffsetMs,
        )
    }

    /** Plays a file found on the SMB share. */
    fun playSmb(entry: SmbEntry) {
        // The "smb:" resume key is built from the file name, so two files with the same name share
        // a resume position.
        vodRepo.nowPlaying.value = NowPlayingVod("smb:" + entry.name, entry.name, entry.url)
    }

    /** Schedule a recording. Returns null on success or an error message. */
    suspend fun create(
        channel: Channel, dayOffset: Int,
        startHour: Int, startMin: Int,
        endHour: Int, endMin: Int,
        title: String,
        repeatMode: String,
    ): String? {
        // Null means the slot is over or, for a later day, already past; see resolveTimes.
        val bounds = resolveTimes(dayOffset, startHour, startMin, endHour, endMin)
            ?: return context.getString(R.string.dvr_past)
        val (start, end) = bounds

        // Overlap guard
        val clash = dao.overlapping(start, end).firstOrNull()
        if (clash != null) {
            return context.getString(R.string.dvr_overlap, clash.title)
        }

        // Refuse to schedule onto internal storage with less than 1 GB free
        if (storeSettings.dvrStorage.first() == "internal") {
            val dir = context.getExternalFilesDir("DVR")
                ?: File(context.filesDir, "DVR")
            if (dir.usableSpace < 1_000_000_000L)
                return context.getString(R.string.dvr_no_space)
        }

        // replace swaps every ".m3u8" in the URL, not only a suffix.
        val url = channel.streamUrl.replace(".m3u8", ".ts")
        val entity = RecordingEntity(
            channelId = channel.id,
            channelName = channel.name,
            streamUrl = url,
            title = title.ifBlank { channel.name },
            startMs = start,
            endMs = end,
            repeatMode = repeatMode,
        )
        // The alarm needs the generated id, so it is scheduled only after insert returns it.
        val id = dao.insert(entity)
        RecordingService.maybeRequestExactAlarms(context)
        RecordingService.schedule(context, entity.copy(id = id))
        return null
    }

    suspend fun saveSmb(uri: String, username: String, password: String, smbV1: Boolean): String? {
        return try {
            val trimmed = uri.trim()
            // This return leaves saveSmb with the message; the probe and saving are skipped.
            if (!trimmed.startsWith("smb://")) return context.getString(R.string.dvr_smb_bad_url)
            // A trailing slash is added so the URI always names a folder.
            val u = if (trimmed.endsWith("/")) trimmed else "$trimmed/"
            withContext(Dispatchers.IO) {
                // Any exception from the probe is caught below, and its message, or a generic
                // string, becomes the result, so nothing is saved when the probe fails.
                RecordingService.probeSmb(u, username, password, smbV1)
            }
            storeSettings.setSmbConfig(u, username, password, smbV1)
            // A successful save also switches the DVR to SMB storage and lists the share again.
            storeSettings.setDvrStorage("smb")
            refreshSmbFiles()
            null
        } catch (t: Throwable) {
            t.message ?: context.getString(R.string.dvr_smb_failed)
        }
    }

    fun delete(rec: RecordingEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            val id = rec.id
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // AlarmManager.cancel matches on request code and intent component, not extras, so the
            // row id used as request code is what finds this recording's alarm.
            val pi = PendingIntent.getBroadcast(
                context, id.toInt(),
                Intent(context, DvrAlarmReceiver::class.java).putExtra(RecordingService.EXTRA_RECORDING_ID, id),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            am.cancel(pi)
            // The stop action carries no recording id.
            if (rec.status == "RECORDING") {
                context.startService(Intent(context, RecordingService::class.java)
                    .setAction(RecordingService.ACTION_STOP))
            }
            // A failed file delete is ignored, and the row is removed either way.
            rec.filePath?.let { p ->
                runCatching {
                    when {
                        p.startsWith("content://") ->
                            android.provider.DocumentsContract.deleteDocument(
                                context.contentResolver, Uri.parse(p))
                        p.startsWith("smb://") -> {
                            val (_, user, pass) = storeSettings.smbConfig.first()
                            val v1 = storeSettings.smbV1.first()
                            SmbStorage.INSTANCE.delete(p, user, pass, v1)
                        }
                        else -> File(p).delete()
                    }
                }
            }
            // The row goes last, after the alarm, the running recording and the file have been
            // dealt with.
            dao.delete(id)
        }
    }

    /** Deletes a file from the SMB share, then lists the share again. */
    fun deleteSmb(entry: SmbEntry) {
        viewModelScope.launch(Dispatchers.IO) { DeleteSmbFileTask(this@DvrViewModel, entry)(this) }
    }

    fun setStorageInternal() {
        viewModelScope.launch { storeSettings.setDvrStorage("internal") }
    }

    /** Records into the picked folder tree, keeping read and write access to it across restarts. */
    fun setStorageSaf(uri: Uri) {
        viewModelScope.launch {
            // The tree and "saf" are stored even when the grant fails.
            runCatching {
                // Without a persisted grant, access to the tree would not last past a restart; a
                // failure here is ignored.
                context.contentResolver.takePersistableUriPermission(
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            storeSettings.setDvrTreeUri(uri.toString())
            storeSettings.setDvrStorage("saf")
        }
    }

    /** Update an existing schedule. Returns null on success or an error message. */
    suspend fun update(
        rec: RecordingEntity, dayOffset: Int,
        startHour: Int, startMin: Int,
        endHour: Int, endMin: Int,
        title: String, repeatMode: String,
    ): String? {
        val (start, end) = resolveTimes(dayOffset, startHour, startMin, endHour, endMin)
            ?: return context.getString(R.string.dvr_past)
        // The row being edited is left out, so it cannot clash with its own old times.
        val clash = dao.overlapping(start, end).firstOrNull { it.id != rec.id }
        if (clash != null) {
            return context.getString(R.string.dvr_overlap, clash.title)
        }
        // Cancel the pending alarm, then reschedule with the new times.
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The old alarm is cancelled first so it cannot fire at the old start after the row is
        // moved.
        alarm.cancel(PendingIntent.getBroadcast(context, rec.id.toInt(),
            Intent(context, DvrAlarmReceiver::class.java).putExtra(RecordingService.EXTRA_RECORDING_ID, rec.id),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        dao.update(start, end, title.ifBlank { rec.title }, repeatMode, rec.id)
        RecordingService.schedule(context, rec.copy(startMs = start, endMs = end))
        return null
    }

    /**
     * Suspend only so it can be called from the combine lambda; it just packs the values.
     */
    private suspend fun dvrStoreCfg(
        mode: String,
        tree: String,
        smb: Triple<String, String, String?>,
        v1: Boolean,
    ): StoreCfg = StoreCfg(mode, tree, smb, v1)

    /**
     * Runs on Dispatchers.Default because of flowOn, and reads free space again each time any
     * input flow emits.
     */
    private suspend fun dvrState(
        recordings: List<RecordingEntity>,
        allCh: List<Channel>,
        dvrFilter: String,
        cfg: StoreCfg,
        files: List<SmbEntry>,
    ): DvrState {
        val filtered =
            if (dvrFilter.isBlank()) {
                allCh
            } else {
                allCh.filter { it.name.contains(dvrFilter, ignoreCase = true) }
            }
        // External app storage when available, otherwise internal files dir.
        val root = context.getExternalFilesDir("DVR") ?: File(context.filesDir, "DVR")
        // Free space is always read from the local DVR folder, whatever storage mode is set.
        val freeBytes = root.usableSpace
        return DvrState(
            recordings = recordings,
            channels = filtered,
            channelQuery = dvrFilter,
            freeBytes = freeBytes,
            storageMode = cfg.mode,
            treeUri = cfg.tree,
            smbUrl = cfg.smb.first,
            smbUser = cfg.smb.second,
            smbV1 = cfg.v1,
            smbFiles = files,
        )
    }

    companion object {
        /**
         * Turns a day offset and start/end clock times into epoch-millisecond bounds.
         * Returns null when the slot is already over.
         */
        @JvmStatic
        fun resolveTimes(dayOffset: Int, startHour: Int, startMin: Int, endHour: Int, endMin: Int): Pair<Long, Long>? {
            // Times follow the device's default time zone and calendar.
            val cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR, dayOffset)
            cal.set(Calendar.HOUR_OF_DAY, startHour)
            cal.set(Calendar.MINUTE, startMin)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            // For dayOffset 0 at 14:30, a 14:00–15:00 slot starts at 14:00 here. The end is on the
            // same date, so 23:00–01:00 first gives an end before the start.
            var start = cal.timeInMillis
            cal.set(Calendar.HOUR_OF_DAY, endHour)
            cal.set(Calendar.MINUTE, endMin)
            var end = cal.timeInMillis
            // An end at or before the start runs past midnight
            if (end <= start) end += 86_400_000L
            val now = System.currentTimeMillis()
            if (start < now) {
                // Only a slot already running today may start right away
                if (dayOffset != 0 || end <= now) return null
                // In the example above, the start moves to 14:30 and the end stays at 15:00, so
                // the recording begins at once. A 13:00–14:00 slot returns null instead.
                start = now
            }
            return if (end > now) start to end else null
        }
    }
}
