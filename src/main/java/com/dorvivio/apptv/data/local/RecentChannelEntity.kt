package com.dorvivio.apptv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A recently watched channel and when it was last watched. */
@Entity(tableName = "recent_channels")
data class RecentChannelEntity(
    @PrimaryKey val channelId: String,
    val lastWatchedAt: Long,
)
