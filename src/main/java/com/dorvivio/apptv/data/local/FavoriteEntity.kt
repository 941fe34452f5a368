package com.dorvivio.apptv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A favourite: a channel id, or a catalogue key of a movie or series, and when it was added.
 */
@Entity(tableName = "favorites")
data class FavoriteEntity(
    @PrimaryKey val channelId: String,
    val addedAt: Long,
)
