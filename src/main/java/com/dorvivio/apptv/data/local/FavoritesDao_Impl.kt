/*
 * Reads and writes the favorites table through a Room database. add and remove run as suspending
 * write transactions. observe and observeIds return flows that rerun their query whenever the
 * favorites table changes, and both list the latest addedAt first. Inserts go through a shared
 * MergedInsertAdapter built with key 0, which selects the favorites INSERT OR REPLACE statement
 * and its field binding.
 */
package com.dorvivio.apptv.data.local

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow

class FavoritesDao_Impl(
  __db: RoomDatabase,
) : FavoritesDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFavoriteEntity: MergedInsertAdapter
  init {
    this.__db = __db
    // Key 0 makes the adapter write favorites rows; any other key would cast the FavoriteEntity to
    // a different type when binding and fail.
    this.__insertAdapterOfFavoriteEntity = MergedInsertAdapter(MergedInsertAdapter.FAVORITES_DAO_IMPL_0__INSERTADAPTEROFFAVORITEENTITY_SWITCH_KEY)
  }

  public override suspend fun add(favorite: FavoriteEntity) {
    // The insert uses INSERT OR REPLACE, so a row that clashes with an existing unique key is
    // replaced rather than raising an error.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfFavoriteEntity.insert(_connection, favorite)
    }
  }

  public override fun observe(): Flow<List<FavoriteEntity>> {
    val _sql: String = "SELECT * FROM favorites ORDER BY addedAt DESC"
    // The table list tells the flow which invalidations trigger a fresh query, so a new list is
    // emitted after each change to favorites.
    return createFlow(__db, false, arrayOf("favorites"), {
      val _stmt: SQLiteStatement = it.prepare(_sql)
      try {
        val _columnIndexOfChannelId: Int = getColumnIndexOrThrow(_stmt, "channelId")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _result: MutableList<FavoriteEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteEntity
          val _tmpChannelId: String
          _tmpChannelId = _stmt.getText(_columnIndexOfChannelId)
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          _item = FavoriteEntity(_tmpChannelId,_tmpAddedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    })
  }

  public override fun observeIds(): Flow<List<String>> {
    val _sql: String = "SELECT channelId FROM favorites ORDER BY addedAt DESC"
    return createFlow(__db, false, arrayOf("favorites"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Only channelId is selected, so it is always column 0 and no name lookup is needed.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun remove(channelId: String) {
    val _sql: String = "DELETE FROM favorites WHERE channelId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite parameters are 1-based. A channelId with no matching row deletes nothing and
        // raises no error.
        _stmt.bindText(_argIndex, channelId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
