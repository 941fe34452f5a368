/*
 * Maintains the recent_channels table. upsert writes one row per channel through a
 * MergedInsertAdapter built with key 2. observe returns a flow of channel ids, most recently
 * watched first, cut to the given limit and rerun whenever recent_channels changes.
 */
package com.dorvivio.apptv.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

class RecentChannelsDao_Impl(
  __db: RoomDatabase,
) : RecentChannelsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRecentChannelEntity: MergedInsertAdapter
  init {
    this.__db = __db
    this.__insertAdapterOfRecentChannelEntity = MergedInsertAdapter(MergedInsertAdapter.RECENTCHANNELSDAO_IMPL_0__INSERTADAPTEROFRECENTCHANNELENTITY_SWITCH_KEY)
  }

  public override suspend fun upsert(entity: RecentChannelEntity) {
    // channelId is the primary key and the insert uses OR REPLACE, so watching a channel again
    // updates its lastWatchedAt instead of adding a second row.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRecentChannelEntity.insert(_connection, entity)
    }
  }

  public override fun observe(limit: Int): Flow<List<String>> {
    val _sql: String = "SELECT channelId FROM recent_channels ORDER BY lastWatchedAt DESC LIMIT ?"
    return createFlow(__db, false, arrayOf("recent_channels"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Example: with five rows and limit 3, the list holds the three newest ids. Limit 0 yields
        // an empty list, and SQLite treats a negative limit as no limit.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }
}
