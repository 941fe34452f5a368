/*
 * Deletes a playlist row by its id: createQuery supplies the statement, and bind fills its single
 * placeholder from the entity.
 */
package com.dorvivio.apptv.data.local;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

public final class PlaylistDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        PlaylistEntity playlist = (PlaylistEntity) entity;
        // These getClass calls throw on a null statement or entity before anything is bound.
        statement.getClass();
        playlist.getClass();
        statement.bindLong(1, playlist.getId());
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `playlists` WHERE `id` = ?";
    }
}
