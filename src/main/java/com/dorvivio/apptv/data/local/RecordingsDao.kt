package com.dorvivio.apptv.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecordingsDao {
    @Insert
    suspend fun insert(recording: RecordingEntity): Long

    @Query("SELECT * FROM recordings ORDER BY startMs DESC")
    fun observeAll(): Flow<List<RecordingEntity>>

    /** The recordings still to run or running now. */
    @Query("SELECT * FROM recordings WHERE status IN ('SCHEDULED','RECORDING')")
    suspend fun getAll(): List<RecordingEntity>

    @Query("SELECT * FROM recordings WHERE id = :id")
    suspend fun byId(id: Long): RecordingEntity?

    /** Pending or running recordings whose window meets [startMs, endMs). */
    @Query("SELECT * FROM recordings WHERE status IN ('SCHEDULED','RECORDING') AND startMs < :endMs AND endMs > :startMs")
    suspend fun overlapping(startMs: Long, endMs: Long): List<RecordingEntity>

    @Query("UPDATE recordings SET startMs = :startMs, endMs = :endMs, title = :title, repeatMode = :repeatMode WHERE id = :id")
    suspend fun update(startMs: Long, endMs: Long, title: String, repeatMode: String, id: Long)

    @Query("UPDATE recordings SET status = :status, error = :error WHERE id = :id")
    suspend fun setStatus(id: Long, status: String = "DONE", error: String? = null)

    /** The output is open: the row is recording into [filePath]. */
    @Query("UPDATE recordings SET filePath = :filePath, status = :status WHERE id = :id")
    suspend fun setFile(id: Long, filePath: String, status: String = "RECORDING")

    @Query("UPDATE recordings SET sizeBytes = :sizeBytes WHERE id = :id")
    suspend fun setSize(id: Long, sizeBytes: Long)

    @Query("UPDATE recordings SET durationMs = :durationMs, seekIndex = :seekIndex WHERE id = :id")
    suspend fun setIndex(id: Long, durationMs: Long, seekIndex: String)

    @Query("UPDATE recordings SET audioOffsetMs = :audioOffsetMs WHERE id = :id")
    suspend fun setAudioOffset(id: Long, audioOffsetMs: Int)

    @Query("DELETE FROM recordings WHERE id = :id")
    suspend fun delete(id: Long)
}
