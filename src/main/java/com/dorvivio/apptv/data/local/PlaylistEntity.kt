package com.dorvivio.apptv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved playlist login. [name] is a friendly label.
 */
@Entity(tableName = "playlists")
data class PlaylistEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val baseUrl: String,
    val username: String,
    val password: String,
    /** True when [baseUrl] is an M3U playlist URL. */
    val m3u: Boolean = false,
    /** EPG URL (empty = none). */
    val epgUrl: String = "",
)
