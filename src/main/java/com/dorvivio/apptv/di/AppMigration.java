/*
 * Room migration whose SQL is chosen by a byte id rather than by its version range. Ids 0 and 2
 * create the recordings and playlists tables. Ids 1 and 3 add recording columns, and every other
 * id adds audioOffsetMs.
 */
package com.dorvivio.apptv.di;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/** Database schema migration; {@code id} selects which step it runs. */
public final class AppMigration extends Migration {
    public final byte id;

    public AppMigration(int startVersion, int endVersion, byte id) {
        super(startVersion, endVersion);
        this.id = id;
    }

    @Override
    public final void migrate(SupportSQLiteDatabase supportSQLiteDatabase) {
        // Each case returns after its SQL, so exactly one step runs per migrate call.
        switch (this.id) {
            case 0:
                // IF NOT EXISTS makes this a no-op on a database that already has the table.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS recordings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channelId TEXT NOT NULL, channelName TEXT NOT NULL, streamUrl TEXT NOT NULL, title TEXT NOT NULL, startMs INTEGER NOT NULL, endMs INTEGER NOT NULL, status TEXT NOT NULL, filePath TEXT, sizeBytes INTEGER NOT NULL DEFAULT 0, error TEXT)");
                return;
            case 1:
                // SQLite needs a DEFAULT when adding a NOT NULL column, because existing rows must
                // get a value; they become 'NONE'.
                supportSQLiteDatabase.execSQL("ALTER TABLE recordings ADD COLUMN repeatMode TEXT NOT NULL DEFAULT 'NONE'");
                return;
            case 2:
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS playlists (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, baseUrl TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, m3u INTEGER NOT NULL DEFAULT 0, epgUrl TEXT NOT NULL DEFAULT '')");
                return;
            case 3:
                // Both columns are added in one step. Existing rows get an empty index and zero
                // duration.
                supportSQLiteDatabase.execSQL("ALTER TABLE recordings ADD COLUMN seekIndex TEXT NOT NULL DEFAULT ''");
                supportSQLiteDatabase.execSQL("ALTER TABLE recordings ADD COLUMN durationMs INTEGER NOT NULL DEFAULT 0");
                return;
            default:
                supportSQLiteDatabase.execSQL("ALTER TABLE recordings ADD COLUMN audioOffsetMs INTEGER NOT NULL DEFAULT 0");
                return;
        }
    }
}
