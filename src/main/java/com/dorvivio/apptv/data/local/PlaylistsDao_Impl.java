package com.dorvivio.apptv.data.local;

import androidx.room.RoomDatabase;

public final class PlaylistsDao_Impl {
    public final RoomDatabase __db;
    public final FavoritesDao_Impl$1 __insertAdapterOfPlaylistEntity;
    public final PlaylistsDao_Impl$2 __deleteAdapterOfPlaylistEntity;

    /**
     * Both adapters are created once per DAO and reused for every insert or delete.
     */
    public PlaylistsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertAdapterOfPlaylistEntity = new FavoritesDao_Impl$1((byte) 1);
        this.__deleteAdapterOfPlaylistEntity = new PlaylistsDao_Impl$2();
    }
}
