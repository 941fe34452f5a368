/*
 * Room access to the favorites table: adding replaces any row with the same channelId, reads come
 * back newest first, and removal is by channelId.
 */
package com.dorvivio.apptv.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoritesDao {
    /**
     * Re-adding an existing id replaces its row, which moves it to the front with the new addedAt.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun add(favorite: FavoriteEntity)

    @Query("SELECT * FROM favorites ORDER BY addedAt DESC")
    fun observe(): Flow<List<FavoriteEntity>>

    /** The favourite ids alone, newest first. */
    @Query("SELECT channelId FROM favorites ORDER BY addedAt DESC")
    fun observeIds(): Flow<List<String>>

    @Query("DELETE FROM favorites WHERE channelId = :channelId")
    suspend fun remove(channelId: String)
}
