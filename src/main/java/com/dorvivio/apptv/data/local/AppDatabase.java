/*
 * Declares a Room database with four abstract accessors, one each for the favorites, playlists,
 * recent-channel and recording DAO implementations.
 */
package com.dorvivio.apptv.data.local;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FavoritesDao_Impl favorites();

    public abstract PlaylistsDao_Impl playlists();

    public abstract RecentChannelsDao_Impl recent();

    public abstract RecordingsDao_Impl recordings();
}
