package com.dorvivio.apptv.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

class RecordingsDao_Impl(
  __db: RoomDatabase,
) : RecordingsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRecordingEntity: MergedInsertAdapter
  init {
    this.__db = __db
    // Key 3 makes the shared adapter write INSERT OR ABORT into recordings.
    this.__insertAdapterOfRecordingEntity = MergedInsertAdapter(MergedInsertAdapter.RECORDINGSDAO_IMPL_0__INSERTADAPTEROFRECORDINGENTITY_SWITCH_KEY)
  }

  public override suspend fun insert(recording: RecordingEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfRecordingEntity.insertAndReturnId(_connection, recording)
    _result
  }

  public override fun observeAll(): Flow<List<RecordingEntity>> {
    val _sql: String = "SELECT * FROM recordings ORDER BY startMs DESC"
    return createFlow(__db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readRecordingEntities(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<RecordingEntity> {
    val _sql: String = "SELECT * FROM recordings WHERE status IN ('SCHEDULED','RECORDING')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readRecordingEntities(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun byId(id: Long): RecordingEntity? {
    val _sql: String = "SELECT * FROM recordings WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        __readRecordingEntities(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun overlapping(startMs: Long, endMs: Long): List<RecordingEntity> {
    val _sql: String = "SELECT * FROM recordings WHERE status IN ('SCHEDULED','RECORDING') AND startMs < ? AND endMs > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, endMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, startMs)
        __readRecordingEntities(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun update(startMs: Long, endMs: Long, title: String, repeatMode: String, id: Long) {
    __execute("UPDATE recordings SET startMs = ?, endMs = ?, title = ?, repeatMode = ? WHERE id = ?", startMs, endMs, title, repeatMode, id)
  }

  public override suspend fun setStatus(id: Long, status: String, error: String?) {
    __execute("UPDATE recordings SET status = ?, error = ? WHERE id = ?", status, error, id)
  }

  public override suspend fun setFile(id: Long, filePath: String, status: String) {
    __execute("UPDATE recordings SET filePath = ?, status = ? WHERE id = ?", filePath, status, id)
  }

  public override suspend fun setSize(id: Long, sizeBytes: Long) {
    __execute("UPDATE recordings SET sizeBytes = ? WHERE id = ?", sizeBytes, id)
  }

  public override suspend fun setIndex(id: Long, durationMs: Long, seekIndex: String) {
    __execute("UPDATE recordings SET durationMs = ?, seekIndex = ? WHERE id = ?", durationMs, seekIndex, id)
  }

  public override suspend fun setAudioOffset(id: Long, audioOffsetMs: Int) {
    __execute("UPDATE recordings SET audioOffsetMs = ? WHERE id = ?", audioOffsetMs.toLong(), id)
  }

  public override suspend fun delete(id: Long) {
    __execute("DELETE FROM recordings WHERE id = ?", id)
  }

  /** Runs one write statement, binding [args] (Long, String or null) in order. */
  private suspend fun __execute(_sql: String, vararg args: Any?) {
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        args.forEachIndexed { i, arg ->
          when (arg) {
            null -> _stmt.bindNull(i + 1)
            is Long -> _stmt.bindLong(i + 1, arg)
            else -> _stmt.bindText(i + 1, arg as String)
          }
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readRecordingEntities(_stmt: SQLiteStatement): List<RecordingEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
    val _columnIndexOfChannelName: Int = getColumnIndexOrThrow(_stmt, "channelName")
    val _columnIndexOfStreamUrl: Int = getColumnIndexOrThrow(_stmt, "streamUrl")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfStartMs: Int = getColumnIndexOrThrow(_stmt, "startMs")
    val _columnIndexOfEndMs: Int = getColumnIndexOrThrow(_stmt, "endMs")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
    val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "sizeBytes")
    val _columnIndexOfError: Int = getColumnIndexOrThrow(_stmt, "error")
    val _columnIndexOfRepeatMode: Int = getColumnIndexOrThrow(_stmt, "repeatMode")
    val _columnIndexOfSeekIndex: Int = getColumnIndexOrThrow(_stmt, "seekIndex")
    val _columnIndexOfDurationMs: Int = getColumnIndexOrThrow(_stmt, "durationMs")
    val _columnIndexOfAudioOffsetMs: Int = getColumnIndexOrThrow(_stmt, "audioOffsetMs")
    val _result: MutableList<RecordingEntity> = mutableListOf()
    while (_stmt.step()) {
      val _tmpFilePath: String? = if (_stmt.isNull(_columnIndexOfFilePath)) null else _stmt.getText(_columnIndexOfFilePath)
      val _tmpError: String? = if (_stmt.isNull(_columnIndexOfError)) null else _stmt.getText(_columnIndexOfError)
      _result.add(RecordingEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfChannelId),
        _stmt.getText(_columnIndexOfChannelName), _stmt.getText(_columnIndexOfStreamUrl), _stmt.getText(_columnIndexOfTitle),
        _stmt.getLong(_columnIndexOfStartMs), _stmt.getLong(_columnIndexOfEndMs), _stmt.getText(_columnIndexOfStatus),
        _tmpFilePath, _stmt.getLong(_columnIndexOfSizeBytes), _tmpError, _stmt.getText(_columnIndexOfRepeatMode),
        _stmt.getText(_columnIndexOfSeekIndex), _stmt.getLong(_columnIndexOfDurationMs),
        _stmt.getLong(_columnIndexOfAudioOffsetMs).toInt()))
    }
    return _result
  }
}
