package com.dorvivio.apptv.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentChannelsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: RecentChannelEntity)

    /** Ids of the channels watched last, newest first. */
    @Query("SELECT channelId FROM recent_channels ORDER BY lastWatchedAt DESC LIMIT :limit")
    fun observe(limit: Int = 5): Flow<List<String>>

    /** Marks [channelId] as watched now. */
    suspend fun touch(channelId: String) = upsert(RecentChannelEntity(channelId, System.currentTimeMillis()))
}
