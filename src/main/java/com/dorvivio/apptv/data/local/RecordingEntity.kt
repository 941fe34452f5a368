package com.dorvivio.apptv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A recording. A new recording starts with [status] = "SCHEDULED" and
 * [repeatMode] = "NONE".
 */
@Entity(tableName = "recordings")
data class RecordingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val channelId: String,
    val channelName: String,
    val streamUrl: String,
    val title: String,
    val startMs: Long,
    val endMs: Long,
    val status: String = "SCHEDULED",
    val filePath: String? = null,
    val sizeBytes: Long = 0,
    val error: String? = null,
    val repeatMode: String = "NONE",
    val seekIndex: String = "",
    val durationMs: Long = 0,
    val audioOffsetMs: Int = 0,
)
