/*
 * Builds the insert statement and binds entity fields for four tables, chosen by the switch byte
 * given at construction: 0 is favorites, 1 is playlists, 2 is recent_channels, and 3 or any other
 * value is recordings. createQuery and bind must agree, since each bind index points at the
 * matching question mark in the column list of the same branch. The DAOs pass a connection and an
 * entity to the inherited insert. That method prepares the query and then calls bind with the
 * entity, so the entity must be of the type the key selects.
 */
package com.dorvivio.apptv.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Insert adapter shared by several DAOs; [switch] selects the entity type and table.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "LocalVariableName", "RedundantSuppression", "SpellCheckingInspection", "UNCHECKED_CAST")
public class MergedInsertAdapter(
  private val switch: Byte,
) : EntityInsertAdapter<Any>() {
  companion object {
    /**
     * Key for the insert adapter of
     * {@link com.dorvivio.apptv.data.local.FavoritesDao_Impl#__insertAdapterOfFavoriteEntity}.
     */
    public const val FAVORITES_DAO_IMPL_0__INSERTADAPTEROFFAVORITEENTITY_SWITCH_KEY: Byte = 0

    /**
     * Key for the insert adapter of [PlaylistEntity].
     */
    public const val PLAYLISTS_DAO_IMPL_0__INSERTADAPTEROFPLAYLISTENTITY_SWITCH_KEY: Byte = 1

    /**
     * Key for the insert adapter of
     * {@link com.dorvivio.apptv.data.local.RecentChannelsDao_Impl#__insertAdapterOfRecentChannelEntity}.
     */
    public const val RECENTCHANNELSDAO_IMPL_0__INSERTADAPTEROFRECENTCHANNELENTITY_SWITCH_KEY: Byte
        = 2

    /**
     * Key for the insert adapter of [RecordingEntity].
     */
    public const val RECORDINGSDAO_IMPL_0__INSERTADAPTEROFRECORDINGENTITY_SWITCH_KEY: Byte = 3
  }

  /**
   * The first three tables use OR REPLACE, so a conflicting row is overwritten. Recordings use OR
   * ABORT, so a clash on an existing id makes the insert fail instead.
   */
  protected override fun createQuery(): String {
    val _switchKey: Byte = switch
    when (_switchKey) {
      0.toByte() -> {
        return "INSERT OR REPLACE INTO `favorites` (`channelId`,`addedAt`) VALUES (?,?)"
      }
      1.toByte() -> {
        // nullif(?, 0) turns a bound id of 0 into NULL so SQLite assigns a new row id. For
        // example, a PlaylistEntity with id 0 becomes a new row, while one with id 5 replaces row
        // 5.
        return "INSERT OR REPLACE INTO `playlists` (`id`,`name`,`baseUrl`,`username`,`password`,`m3u`,`epgUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
      }
      2.toByte() -> {
        return "INSERT OR REPLACE INTO `recent_channels` (`channelId`,`lastWatchedAt`) VALUES (?,?)"
      }
      else -> {
        return "INSERT OR ABORT INTO `recordings` (`id`,`channelId`,`channelName`,`streamUrl`,`title`,`startMs`,`endMs`,`status`,`filePath`,`sizeBytes`,`error`,`repeatMode`,`seekIndex`,`durationMs`,`audioOffsetMs`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
      }
    }
  }

  @Suppress("NAME_SHADOWING")
  protected override fun bind(statement: SQLiteStatement, entity: Any) {
    val _switchKey: Byte = switch
    when (_switchKey) {
      0.toByte() -> {
        val _tmpChannelId: String
        val _tmpAddedAt: Long
        // This cast also smart-casts entity for the lines below; an entity of another type throws
        // ClassCastException here.
        entity as FavoriteEntity
        _tmpChannelId = entity.channelId
        statement.bindText(1, _tmpChannelId)
        _tmpAddedAt = entity.addedAt
        statement.bindLong(2, _tmpAddedAt)
      }
      1.toByte() -> {
        val _tmpId: Long
        val _tmpName: String
        val _tmpBaseUrl: String
        val _tmpUsername: String
        val _tmpPassword: String
        val _tmpM3u: Boolean
        val _tmpEpgUrl: String
        entity as PlaylistEntity
        _tmpId = entity.id
        statement.bindLong(1, _tmpId)
        _tmpName = entity.name
        statement.bindText(2, _tmpName)
        _tmpBaseUrl = entity.baseUrl
        statement.bindText(3, _tmpBaseUrl)
        _tmpUsername = entity.username
        statement.bindText(4, _tmpUsername)
        _tmpPassword = entity.password
        statement.bindText(5, _tmpPassword)
        _tmpM3u = entity.m3u
        // SQLite has no boolean type, so m3u is stored as 1 for true and 0 for false.
        val _tmp: Int = if (_tmpM3u) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        _tmpEpgUrl = entity.epgUrl
        statement.bindText(7, _tmpEpgUrl)
      }
      2.toByte() -> {
        val _tmpChannelId: String
        val _tmpLastWatchedAt: Long
        entity as RecentChannelEntity
        _tmpChannelId = entity.channelId
        statement.bindText(1, _tmpChannelId)
        _tmpLastWatchedAt = entity.lastWatchedAt
        statement.bindLong(2, _tmpLastWatchedAt)
      }
      else -> {
        val _tmpId: Long
        val _tmpChannelId: String
        val _tmpChannelName: String
        val _tmpStreamUrl: String
        val _tmpTitle: String
        val _tmpStartMs: Long
        val _tmpEndMs: Long
        val _tmpStatus: String
        val _tmpFilePath: String?
        val _tmpSizeBytes: Long
        val _tmpError: String?
        val _tmpRepeatMode: String
        val _tmpSeekIndex: String
        val _tmpDurationMs: Long
        val _tmpAudioOffsetMs: Int
        entity as RecordingEntity
        _tmpId = entity.id
        statement.bindLong(1, _tmpId)
        _tmpChannelId = entity.channelId
        statement.bindText(2, _tmpChannelId)
        _tmpChannelName = entity.channelName
        statement.bindText(3, _tmpChannelName)
        _tmpStreamUrl = entity.streamUrl
        statement.bindText(4, _tmpStreamUrl)
        _tmpTitle = entity.title
        statement.bindText(5, _tmpTitle)
        _tmpStartMs = entity.startMs
        statement.bindLong(6, _tmpStartMs)
        _tmpEndMs = entity.endMs
        statement.bindLong(7, _tmpEndMs)
        _tmpStatus = entity.status
        statement.bindText(8, _tmpStatus)
        _tmpFilePath = entity.filePath
        // filePath and error are the only nullable fields, so only they need a bindNull branch.
        if (_tmpFilePath == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFilePath)
        }
        _tmpSizeBytes = entity.sizeBytes
        statement.bindLong(10, _tmpSizeBytes)
        _tmpError = entity.error
        if (_tmpError == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpError)
        }
        _tmpRepeatMode = entity.repeatMode
        statement.bindText(12, _tmpRepeatMode)
        _tmpSeekIndex = entity.seekIndex
        statement.bindText(13, _tmpSeekIndex)
        _tmpDurationMs = entity.durationMs
        statement.bindLong(14, _tmpDurationMs)
        _tmpAudioOffsetMs = entity.audioOffsetMs
        // audioOffsetMs is an Int and is widened to Long because bindLong is the integer binder
        // used here.
        statement.bindLong(15, _tmpAudioOffsetMs.toLong())
      }
    }
  }
}
