package com.dorvivio.apptv.data.local

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending

class RecentChannelsDao_Impl(
  __db: RoomDatabase,
) : RecentChannelsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRecentChannelEntity: MergedInsertAdapter
  init {
    this.__db = __db
    this.__insertAdapterOfRecentChannelEntity = MergedInsertAdapter(MergedInsertAdapter.RECENTCHANNELSDAO_IMPL_0__INSERTADAPTEROFRECENTCHANNELENTITY_SWITCH_KEY)
  }

  /**
   * channelId is the primary key, so a repeat channel replaces its row and updates lastWatchedAt
   * rather than adding one.
   */
  public override suspend fun upsert(entity: RecentChannelEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfRecentChannelEntity.insert(_connection, entity)
    }
  }
}
