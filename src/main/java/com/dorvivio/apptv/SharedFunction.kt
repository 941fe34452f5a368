/*
 * Packs many small one-argument functions into a single callable class, where the constructor byte
 * picks the branch that invoke runs. Branches 0 to 6 set back-stack options on a
 * NavOptionsBuilder. Branches 7 to 11 run fixed SQL reads on a SQLiteConnection and turn the rows
 * into lists of strings or entities. The remaining branches read one field from a model object, or
 * set and reset the shared playerVisible flag. An instance holds only classId, so every call on it
 * runs the same branch; the caller must pass the matching input type and cast the Any? result
 * back.
 */
package com.dorvivio.apptv

import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavOptionsBuilder
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.dorvivio.apptv.data.local.PlaylistEntity
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.dvr.SmbEntry
import com.dorvivio.apptv.ui.catalog.CatalogCategory

/** Shared single-argument function; [classId] selects which behaviour runs. */
class SharedFunction(val classId: Byte) : (Any?) -> Any? {
  /**
   * Each branch casts input with as, so an argument of the wrong type, or null, throws instead of
   * giving null. The branch's last expression is the result: Unit for the navigation branches, a
   * MutableList for the query branches, and the field value for the rest.
   */
  override fun invoke(input: Any?): Any? {
    // classId is a Byte, so it can be -128 to 127; every negative value and every value above 28
    // falls through to the else branch.
    return when (classId.toInt()) {
      0 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        // These are the same options goToSection uses for non-home sections: a single-top entry,
        // with the stack cut back to home, which stays in place and has no saved state.
        navOptionsBuilder.launchSingleTop = true
        navOptionsBuilder.popUpTo(route = "home", popUpToBuilder = {
          inclusive = false
          saveState = false
        })
      }
      1 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        // Inclusive removes the launcher entry itself, so pressing back from the new destination
        // cannot return to the launcher; branches 2, 4 and 6 do exactly the same.
        navOptionsBuilder.popUpTo(route = "launcher", popUpToBuilder = {
          inclusive = true
        })
      }
      2 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        navOptionsBuilder.popUpTo(route = "launcher", popUpToBuilder = {
          inclusive = true
        })
      }
      3 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        // Pops by numeric destination id instead of by route, inclusive; branch 5 is identical.
        navOptionsBuilder.popUpTo(id = 0, popUpToBuilder = {
          inclusive = true
        })
      }
      4 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        navOptionsBuilder.popUpTo(route = "launcher", popUpToBuilder = {
          inclusive = true
        })
      }
      5 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        navOptionsBuilder.popUpTo(id = 0, popUpToBuilder = {
          inclusive = true
        })
      }
      6 -> {
        val navOptionsBuilder = input as NavOptionsBuilder
        navOptionsBuilder.popUpTo(route = "launcher", popUpToBuilder = {
          inclusive = true
        })
      }
      7 -> {
        val connection = input as SQLiteConnection
        // Returns favourite channel ids with the most recently added first; an empty table gives
        // an empty list.
        val _stmtIterator = connection.prepare("SELECT channelId FROM favorites ORDER BY addedAt DESC")
        // The finally block closes the prepared statement even when step or getText throws, and
        // the list is only returned after all rows have been read.
        try {
          val _result = mutableListOf<String>()
          while (_stmtIterator.step()) {
            val _item: String
            _item = _stmtIterator.getText(0)
            _result.add(_item)
          }
          _result
        } finally {
          _stmtIterator.close()
        }
      }
      8 -> {
        val connection = input as SQLiteConnection
        val _stmtIterator = connection.prepare("SELECT * FROM playlists ORDER BY name")
        try {
          // SELECT * gives no fixed column order, so each column is found by name; a missing
          // column throws here, before any row is read.
          val _columnIndexOfId = getColumnIndexOrThrow(_stmtIterator, "id")
          val _columnIndexOfName = getColumnIndexOrThrow(_stmtIterator, "name")
          val _columnIndexOfBaseUrl = getColumnIndexOrThrow(_stmtIterator, "baseUrl")
          val _columnIndexOfUsername = getColumnIndexOrThrow(_stmtIterator, "username")
          val _columnIndexOfPassword = getColumnIndexOrThrow(_stmtIterator, "password")
          val _columnIndexOfIsM3U = getColumnIndexOrThrow(_stmtIterator, "m3u")
          val _columnIndexOfEpgUrl = getColumnIndexOrThrow(_stmtIterator, "epgUrl")
          val _result = mutableListOf<PlaylistEntity>()
          while (_stmtIterator.step()) {
            val _item: PlaylistEntity
            val _tmpId: Long
            _tmpId = _stmtIterator.getLong(_columnIndexOfId)
            val _tmpName: String
            _tmpName = _stmtIterator.getText(_columnIndexOfName)
            val _tmpBaseUrl: String
            _tmpBaseUrl = _stmtIterator.getText(_columnIndexOfBaseUrl)
            val _tmpUsername: String
            _tmpUsername = _stmtIterator.getText(_columnIndexOfUsername)
            val _tmpPassword: String
            _tmpPassword = _stmtIterator.getText(_columnIndexOfPassword)
            val _tmpIsM3U: Boolean
            val _tmp: Int
            // The m3u flag is stored as an integer and any nonzero value counts as true, so 1 or 2
            // gives true and 0 gives false.
            _tmp = _stmtIterator.getLong(_columnIndexOfIsM3U).toInt()
            _tmpIsM3U = _tmp != 0
            val _tmpEpgUrl: String
            _tmpEpgUrl = _stmtIterator.getText(_columnIndexOfEpgUrl)
            _item = PlaylistEntity(_tmpId,_tmpName,_tmpBaseUrl,_tmpUsername,_tmpPassword,_tmpIsM3U,_tmpEpgUrl)
            _result.add(_item)
          }
          _result
        } finally {
          _stmtIterator.close()
        }
      }
      9 -> {
        val connection = input as SQLiteConnection
        // The row limit is a bound parameter instead of a literal inside the SQL text.
        val _stmtIterator = connection.prepare("SELECT channelId FROM recent_channels ORDER BY lastWatchedAt DESC LIMIT ?")
        try {
          // SQLite parameters are numbered from 1, and 5 is bound here, so at most the five most
          // recently watched channel ids come back, newest first.
          _stmtIterator.bindLong(1, 5.toLong())
          val _result = mutableListOf<String>()
          while (_stmtIterator.step()) {
            val _item: String
            _item = _stmtIterator.getText(0)
            _result.add(_item)
          }
          _result
        } finally {
          _stmtIterator.close()
        }
      }
      10 -> {
        val connection = input as SQLiteConnection
        // Lists every recording with the latest start time first; the row-to-entity mapping below
        // is repeated in branch 11.
        val _stmtIterator = connection.prepare("SELECT * FROM recordings ORDER BY startMs DESC")
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_stmtIterator, "id")
          val _columnIndexOfChannelId = getColumnIndexOrThrow(_stmtIterator, "channelId")
          val _columnIndexOfChannelName = getColumnIndexOrThrow(_stmtIterator, "channelName")
          val _columnIndexOfStreamUrl = getColumnIndexOrThrow(_stmtIterator, "streamUrl")
          val _columnIndexOfTitle = getColumnIndexOrThrow(_stmtIterator, "title")
          val _columnIndexOfStartMs = getColumnIndexOrThrow(_stmtIterator, "startMs")
          val _columnIndexOfEndMs = getColumnIndexOrThrow(_stmtIterator, "endMs")
          val _columnIndexOfStatus = getColumnIndexOrThrow(_stmtIterator, "status")
          val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmtIterator, "filePath")
          val _columnIndexOfSizeBytes = getColumnIndexOrThrow(_stmtIterator, "sizeBytes")
          val _columnIndexOfError = getColumnIndexOrThrow(_stmtIterator, "error")
          val _columnIndexOfRepeatMode = getColumnIndexOrThrow(_stmtIterator, "repeatMode")
          val _columnIndexOfSeekIndex = getColumnIndexOrThrow(_stmtIterator, "seekIndex")
          val _columnIndexOfDurationMs = getColumnIndexOrThrow(_stmtIterator, "durationMs")
          val _columnIndexOfAudioOffsetMs = getColumnIndexOrThrow(_stmtIterator, "audioOffsetMs")
          val _result = mutableListOf<RecordingEntity>()
          while (_stmtIterator.step()) {
            val _item: RecordingEntity
            val _tmpId: Long
            _tmpId = _stmtIterator.getLong(_columnIndexOfId)
            val _tmpChannelId: String
            _tmpChannelId = _stmtIterator.getText(_columnIndexOfChannelId)
            val _tmpChannelName: String
            _tmpChannelName = _stmtIterator.getText(_columnIndexOfChannelName)
            val _tmpStreamUrl: String
            _tmpStreamUrl = _stmtIterator.getText(_columnIndexOfStreamUrl)
            val _tmpTitle: String
            _tmpTitle = _stmtIterator.getText(_columnIndexOfTitle)
            val _tmpStartMs: Long
            _tmpStartMs = _stmtIterator.getLong(_columnIndexOfStartMs)
            val _tmpEndMs: Long
            _tmpEndMs = _stmtIterator.getLong(_columnIndexOfEndMs)
            val _tmpStatus: String
            _tmpStatus = _stmtIterator.getText(_columnIndexOfStatus)
            val _tmpFilePath: String?
            if (_stmtIterator.isNull(_columnIndexOfFilePath)) {
              _tmpFilePath = null
            } else {
              _tmpFilePath = _stmtIterator.getText(_columnIndexOfFilePath)
            }
            val _tmpSizeBytes: Long
            _tmpSizeBytes = _stmtIterator.getLong(_columnIndexOfSizeBytes)
            val _tmpError: String?
            if (_stmtIterator.isNull(_columnIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _stmtIterator.getText(_columnIndexOfError)
            }
            val _tmpRepeatMode: String
            _tmpRepeatMode = _stmtIterator.getText(_columnIndexOfRepeatMode)
            val _tmpSeekIndex: String
            _tmpSeekIndex = _stmtIterator.getText(_columnIndexOfSeekIndex)
            val _tmpDurationMs: Long
            _tmpDurationMs = _stmtIterator.getLong(_columnIndexOfDurationMs)
            val _tmpAudioOffsetMs: Int
            // The offset is read as a Long and narrowed with toInt, which keeps the low 32 bits; a
            // stored 4294967297 would become 1.
            _tmpAudioOffsetMs = _stmtIterator.getLong(_columnIndexOfAudioOffsetMs).toInt()
            _item = RecordingEntity(_tmpId,_tmpChannelId,_tmpChannelName,_tmpStreamUrl,_tmpTitle,_tmpStartMs,_tmpEndMs,_tmpStatus,_tmpFilePath,_tmpSizeBytes,_tmpError,_tmpRepeatMode,_tmpSeekIndex,_tmpDurationMs,_tmpAudioOffsetMs)
            _result.add(_item)
          }
          _result
        } finally {
          _stmtIterator.close()
        }
      }
      11 -> {
        val connection = input as SQLiteConnection
        // Selects only recordings whose status is SCHEDULED or RECORDING. There is no ORDER BY, so
        // callers cannot rely on any row order.
        val _stmtIterator = connection.prepare("SELECT * FROM recordings WHERE status IN ('SCHEDULED','RECORDING')")
        try {
          val _columnIndexOfId = getColumnIndexOrThrow(_stmtIterator, "id")
          val _columnIndexOfChannelId = getColumnIndexOrThrow(_stmtIterator, "channelId")
          val _columnIndexOfChannelName = getColumnIndexOrThrow(_stmtIterator, "channelName")
          val _columnIndexOfStreamUrl = getColumnIndexOrThrow(_stmtIterator, "streamUrl")
          val _columnIndexOfTitle = getColumnIndexOrThrow(_stmtIterator, "title")
          val _columnIndexOfStartMs = getColumnIndexOrThrow(_stmtIterator, "startMs")
          val _columnIndexOfEndMs = getColumnIndexOrThrow(_stmtIterator, "endMs")
          val _columnIndexOfStatus = getColumnIndexOrThrow(_stmtIterator, "status")
          val _columnIndexOfFilePath = getColumnIndexOrThrow(_stmtIterator, "filePath")
          val _columnIndexOfSizeBytes = getColumnIndexOrThrow(_stmtIterator, "sizeBytes")
          val _columnIndexOfError = getColumnIndexOrThrow(_stmtIterator, "error")
          val _columnIndexOfRepeatMode = getColumnIndexOrThrow(_stmtIterator, "repeatMode")
          val _columnIndexOfSeekIndex = getColumnIndexOrThrow(_stmtIterator, "seekIndex")
          val _columnIndexOfDurationMs = getColumnIndexOrThrow(_stmtIterator, "durationMs")
          val _columnIndexOfAudioOffsetMs = getColumnIndexOrThrow(_stmtIterator, "audioOffsetMs")
          val _result = mutableListOf<RecordingEntity>()
          while (_stmtIterator.step()) {
            val _item: RecordingEntity
            val _tmpId: Long
            _tmpId = _stmtIterator.getLong(_columnIndexOfId)
            val _tmpChannelId: String
            _tmpChannelId = _stmtIterator.getText(_columnIndexOfChannelId)
            val _tmpChannelName: String
            _tmpChannelName = _stmtIterator.getText(_columnIndexOfChannelName)
            val _tmpStreamUrl: String
            _tmpStreamUrl = _stmtIterator.getText(_columnIndexOfStreamUrl)
            val _tmpTitle: String
            _tmpTitle = _stmtIterator.getText(_columnIndexOfTitle)
            val _tmpStartMs: Long
            _tmpStartMs = _stmtIterator.getLong(_columnIndexOfStartMs)
            val _tmpEndMs: Long
            _tmpEndMs = _stmtIterator.getLong(_columnIndexOfEndMs)
            val _tmpStatus: String
            _tmpStatus = _stmtIterator.getText(_columnIndexOfStatus)
            val _tmpFilePath: String?
            if (_stmtIterator.isNull(_columnIndexOfFilePath)) {
              _tmpFilePath = null
            } else {
              _tmpFilePath = _stmtIterator.getText(_columnIndexOfFilePath)
            }
            val _tmpSizeBytes: Long
            _tmpSizeBytes = _stmtIterator.getLong(_columnIndexOfSizeBytes)
            val _tmpError: String?
            if (_stmtIterator.isNull(_columnIndexOfError)) {
              _tmpError = null
            } else {
              _tmpError = _stmtIterator.getText(_columnIndexOfError)
            }
            val _tmpRepeatMode: String
            _tmpRepeatMode = _stmtIterator.getText(_columnIndexOfRepeatMode)
            val _tmpSeekIndex: String
            _tmpSeekIndex = _stmtIterator.getText(_columnIndexOfSeekIndex)
            val _tmpDurationMs: Long
            _tmpDurationMs = _stmtIterator.getLong(_columnIndexOfDurationMs)
            val _tmpAudioOffsetMs: Int
            _tmpAudioOffsetMs = _stmtIterator.getLong(_columnIndexOfAudioOffsetMs).toInt()
            _item = RecordingEntity(_tmpId,_tmpChannelId,_tmpChannelName,_tmpStreamUrl,_tmpTitle,_tmpStartMs,_tmpEndMs,_tmpStatus,_tmpFilePath,_tmpSizeBytes,_tmpError,_tmpRepeatMode,_tmpSeekIndex,_tmpDurationMs,_tmpAudioOffsetMs)
            _result.add(_item)
          }
          _result
        } finally {
          _stmtIterator.close()
        }
      }
      12 -> {
        val str = input as String
        // Removes leading and trailing whitespace, so "  abc " becomes "abc".
        str.trim()
      }
      13 -> {
        val str = input as String
        // Returns true for any string with at least one character, so a string of only spaces
        // counts as non-empty.
        str.isNotEmpty()
      }
      14 -> {
        val episode = input as Episode
        // Branches 21 and 23 also return season, and branches 15, 22 and 24 return episodeNum.
        episode.season
      }
      15 -> {
        val episode = input as Episode
        episode.episodeNum
      }
      16 -> {
        val channel = input as Channel
        channel.streamUrl
      }
      17 -> {
        val item = input as CatalogItem
        // Branch 19 returns the same id.
        item.id
      }
      18 -> {
        val category = input as CatalogCategory
        category.name
      }
      19 -> {
        val item = input as CatalogItem
        item.id
      }
      20 -> {
        val episode = input as Episode
        episode.id
      }
      21 -> {
        val episode = input as Episode
        episode.season
      }
      22 -> {
        val episode = input as Episode
        episode.episodeNum
      }
      23 -> {
        val episode = input as Episode
        episode.season
      }
      24 -> {
        val episode = input as Episode
        episode.episodeNum
      }
      25 -> {
        // Prefixes the catalogue id, so an item with id 42 gives the key "series:42".
        val item = input as CatalogItem
        "series:${item.id}"
      }
      26 -> {
        // Marks the player as visible while the effect is active.
        with(input as DisposableEffectScope) {
          // playerVisible is a @Volatile top-level field, so a write here can be seen at once by
          // other threads that read it.
          playerVisible = true
          // The DisposableEffectResult from onDispose is what invoke returns, and it clears the
          // flag when the effect leaves composition or restarts.
          onDispose { playerVisible = false }
        }
      }
      27 -> {
        val channel = input as Channel
        channel.id
      }
      28 -> {
        val recording = input as RecordingEntity
        recording.id
      }
      else -> {
        // Any classId not handled above lands here, so the input must be an SmbEntry, and its url
        // is returned.
        val smbEntry = input as SmbEntry
        smbEntry.url
      }
    }
  }
}
