package com.dorvivio.apptv.ui.dvr

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.local.RecordingsDao
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.dvr.DvrAlarmReceiver
import com.dorvivio.apptv.dvr.RecordingService
import java.io.File
import kotlin.Triple
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DvrViewModel(
    private val context: Context,
    private val dao: RecordingsDao,
    private val storeSettings: SettingsStore,
) : ViewModel() {

    data class StoreCfg(
        val mode: String,
        val tree: String,
        val smb: Triple<String, String, String>,
        val v1: Boolean,
    )

    init {
        // Settle recordings whose end passed while the app was not running and re-arm the rest
        viewModelScope.launch {
            // One timestamp for the whole pass, so every row is judged against the same instant.
            val now = System.currentTimeMillis()
            dao.getAll().forEach { r ->
                if (r.endMs <= now) {
                    // A recording that wrote enough data counts as done
                    val ok = r.sizeBytes > 50_000_000
                    dao.setStatus(r.id, if (ok) "DONE" else "FAILED",
                        if (ok) null else "Missed (device or app was off)")
                    // Null means no further repeat, so the past row is settled and nothing is
                    // re-armed.
                    TimeFilters.nextOccurrence(r.startMs, r.endMs, now, r.repeatMode)?.let { (s, e) ->
                        val newId = dao.insert(r.copy(id = 0, startMs = s, endMs = e))
                        RecordingService.schedule(context, r.copy(id = newId, startMs = s, endMs = e))
                    }
                } else {
                    RecordingService.schedule(context, r)
                }
            }
        }
    }

    fun delete(rec: RecordingEntity) {
        viewModelScope.launch {
            val id = rec.id
            val am = context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
            // AlarmManager.cancel only removes an alarm whose PendingIntent matches by request
            // code and receiver; extras are not compared, so the recording id here must equal the
            // scheduled one.
            val pi = android.app.PendingIntent.getBroadcast(
                context, id.toInt(),
                Intent(context, DvrAlarmReceiver::class.java).putExtra("recording_id", id),
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )
            am.cancel(pi)
            if (rec.status == "RECORDING") {
                context.startService(Intent(context, RecordingService::class.java)
                    .setAction("com.dorvivio.apptv.dvr.STOP"))
            }
            rec.filePath?.let { p ->
                runCatching {
                    when {
                        p.startsWith("content://") ->
                            android.provider.DocumentsContract.deleteDocument(
                                context.contentResolver, Uri.parse(p))
                        p.startsWith("smb://") -> {
                            // Only the user and password are needed; the path already names the
                            // share.
                            val (_, user, pass) = storeSettings.smbConfig.first()
                            val v1 = storeSettings.smbV1.first()
                            com.dorvivio.apptv.dvr.SmbStorage.delete(p, user, pass, v1)
                        }
                        else -> File(p).delete()
                    }
                }
            }
            dao.delete(id)
        }
    }
}
