/*
 * Packages one playlist write as a callback for Room. PlaylistsDao_Impl builds it with classId 0
 * to insert or 1 to delete, and Room invokes it with an SQLiteConnection.
 */
package com.dorvivio.apptv.data.local;

import androidx.sqlite.SQLiteConnection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaylistWriteBlock implements Function1 {
    /**
     * Chooses the operation in invoke: 0 inserts, and every other value deletes.
     */
    public final byte classId;
    public final PlaylistsDao_Impl impl;
    public final PlaylistEntity entity;

    public PlaylistWriteBlock(PlaylistsDao_Impl playlistsDao_Impl, PlaylistEntity playlistEntity, byte classId) {
        this.classId = classId;
        this.impl = playlistsDao_Impl;
        this.entity = playlistEntity;
    }

    @Override
    public final Object invoke(Object obj) {
        PlaylistEntity playlistEntity = this.entity;
        PlaylistsDao_Impl playlistsDao_Impl = this.impl;
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (classId) {
            case 0:
                connection.getClass();
                // Returns the new row id boxed as a Long, which becomes the result of insert.
                return Long.valueOf(playlistsDao_Impl.__insertAdapterOfPlaylistEntity.insertAndReturnId(connection, playlistEntity));
            default:
                connection.getClass();
                playlistsDao_Impl.__deleteAdapterOfPlaylistEntity.handle(connection, playlistEntity);
                // A delete has no result, so Unit fills the Function1 return value.
                return Unit.INSTANCE;
        }
    }
}
