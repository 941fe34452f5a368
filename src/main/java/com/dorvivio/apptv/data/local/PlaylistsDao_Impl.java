/*
 * Reads and writes the playlists table through Room. Each read prepares a statement, maps its rows
 * with __readPlaylistEntities and closes the statement in a finally block. all wraps this in a
 * Flow that reruns whenever the playlists table changes, while byName runs it once as a suspending
 * read. insert and delete each pass a PlaylistWriteBlock to DBUtil.performSuspending, which
 * reaches the two adapters held in the fields.
 */
package com.dorvivio.apptv.data.local;

import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class PlaylistsDao_Impl implements PlaylistsDao {
    public final RoomDatabase __db;
    public final MergedInsertAdapter __insertAdapterOfPlaylistEntity;
    public final PlaylistDeleteAdapter __deleteAdapterOfPlaylistEntity;

    public PlaylistsDao_Impl(RoomDatabase database) {
        this.__db = database;
        // One shared insert adapter, selected by a switch-key constant; PlaylistWriteBlock calls
        // its insertAndReturnId.
        this.__insertAdapterOfPlaylistEntity = new MergedInsertAdapter(MergedInsertAdapter.PLAYLISTS_DAO_IMPL_0__INSERTADAPTEROFPLAYLISTENTITY_SWITCH_KEY);
        this.__deleteAdapterOfPlaylistEntity = new PlaylistDeleteAdapter();
    }

    @Override
    public Flow<List<PlaylistEntity>> all() {
        final String _sql = "SELECT * FROM playlists ORDER BY name";
        return FlowUtil.createFlow(__db, false, new String[] {"playlists"}, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                return __readPlaylistEntities(_stmt);
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public Object byName(final String name, final Continuation<? super PlaylistEntity> $completion) {
        final String _sql = "SELECT * FROM playlists WHERE name = ? LIMIT 1";
        // The flags mark this call as read-only and outside a transaction, unlike insert and
        // delete.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final SQLiteStatement _stmt = _connection.prepare(_sql);
            try {
                _stmt.bindText(1, name);
                final List<PlaylistEntity> _rows = __readPlaylistEntities(_stmt);
                // LIMIT 1 leaves at most one row, so an empty list means no playlist has that name
                // and the result is null.
                return _rows.isEmpty() ? null : _rows.get(0);
            } finally {
                _stmt.close();
            }
        }, $completion);
    }

    @Override
    public Object insert(final PlaylistEntity playlist, final Continuation<? super Long> $completion) {
        // The flags mark this call as a write run inside a transaction; classId 0 makes the block
        // insert the row and return the new id.
        return DBUtil.performSuspending(__db, false, true, new PlaylistWriteBlock(this, playlist, (byte) 0), $completion);
    }

    @Override
    public Object delete(final PlaylistEntity playlist, final Continuation<? super Unit> $completion) {
        // classId 1 makes the block run the delete adapter.
        return DBUtil.performSuspending(__db, false, true, new PlaylistWriteBlock(this, playlist, (byte) 1), $completion);
    }

    private static List<PlaylistEntity> __readPlaylistEntities(final SQLiteStatement _stmt) {
        // Columns are found by name, so their order in SELECT * does not matter, but a missing
        // column throws.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfBaseUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "baseUrl");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
        final int _columnIndexOfPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "password");
        final int _columnIndexOfIsM3U = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "m3u");
        final int _columnIndexOfEpgUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "epgUrl");
        final List<PlaylistEntity> _result = new ArrayList<>();
        while (_stmt.step()) {
            // m3u is stored as an integer and any nonzero value reads as true: 1 gives true and 0
            // gives false.
            final boolean _tmpIsM3U = (int) _stmt.getLong(_columnIndexOfIsM3U) != 0;
            // The arguments follow the PlaylistEntity constructor order: id, name, baseUrl,
            // username, password, the m3u flag, epgUrl.
            _result.add(new PlaylistEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
                    _stmt.getText(_columnIndexOfBaseUrl), _stmt.getText(_columnIndexOfUsername),
                    _stmt.getText(_columnIndexOfPassword), _tmpIsM3U, _stmt.getText(_columnIndexOfEpgUrl)));
        }
        return _result;
    }
}
