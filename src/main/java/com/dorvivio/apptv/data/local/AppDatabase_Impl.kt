// Hand-kept in the form room-compiler 2.7 generates for AppDatabase (no annotation processing runs).
package com.dorvivio.apptv.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Room database for the favorites, recent_channels, recordings and playlists tables: it creates
 * and checks their schema, tracks changes to them, and hands out one DAO implementation per table.
 */
class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first use and then reused. Kotlin's lazy is synchronized by default, so
   * two threads asking at once still get a single instance.
   */
  private val _favoritesDao_Impl: Lazy<FavoritesDao_Impl> = lazy { FavoritesDao_Impl(this) }

  private val _playlistsDao_Impl: Lazy<PlaylistsDao_Impl> = lazy { PlaylistsDao_Impl(this) }

  private val _recentChannelsDao_Impl: Lazy<RecentChannelsDao_Impl> = lazy { RecentChannelsDao_Impl(this) }

  private val _recordingsDao_Impl: Lazy<RecordingsDao_Impl> = lazy { RecordingsDao_Impl(this) }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // This is schema version 6. Both hash arguments are the same literal, which createAllTables
    // also stores in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, "6bf354d664ae60360e59dfbd7f7cb639", "6bf354d664ae60360e59dfbd7f7cb639") {
      // IF NOT EXISTS lets this run over a file that already holds some of the tables without
      // failing. The column names, types, nullability and primary keys here must agree with the
      // map in onValidateSchema, or opening the database reports a mismatch.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`channelId` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`channelId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_channels` (`channelId` TEXT NOT NULL, `lastWatchedAt` INTEGER NOT NULL, PRIMARY KEY(`channelId`))")
        // filePath and error are the only columns without NOT NULL, which matches the -1 entries
        // in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` TEXT NOT NULL, `channelName` TEXT NOT NULL, `streamUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `startMs` INTEGER NOT NULL, `endMs` INTEGER NOT NULL, `status` TEXT NOT NULL, `filePath` TEXT, `sizeBytes` INTEGER NOT NULL, `error` TEXT, `repeatMode` TEXT NOT NULL, `seekIndex` TEXT NOT NULL, `durationMs` INTEGER NOT NULL, `audioOffsetMs` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `baseUrl` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `m3u` INTEGER NOT NULL, `epgUrl` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this twice overwrites the
        // stored hash instead of duplicating it.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6bf354d664ae60360e59dfbd7f7cb639')")
      }

      // Only the four entity tables are dropped, and room_master_table stays.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `recent_channels`")
        connection.execSQL("DROP TABLE IF EXISTS `recordings`")
        connection.execSQL("DROP TABLE IF EXISTS `playlists`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Hands each opened connection to the invalidation tracker built by
      // createInvalidationTracker, so writes to the four tables can be reported to observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each table as the entities declare it; a migrated file must read back the same.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _tables: Map<String, List<Triple<String, String, Int>>> = mapOf(
          "favorites" to listOf(Triple("channelId", "TEXT", 1), Triple("addedAt", "INTEGER", 0)),
          "recent_channels" to listOf(Triple("channelId", "TEXT", 1), Triple("lastWatchedAt", "INTEGER", 0)),
          "recordings" to listOf(Triple("id", "INTEGER", 1), Triple("channelId", "TEXT", 0), Triple("channelName", "TEXT", 0),
            Triple("streamUrl", "TEXT", 0), Triple("title", "TEXT", 0), Triple("startMs", "INTEGER", 0), Triple("endMs", "INTEGER", 0),
            Triple("status", "TEXT", 0), Triple("filePath", "TEXT", -1), Triple("sizeBytes", "INTEGER", 0), Triple("error", "TEXT", -1),
            Triple("repeatMode", "TEXT", 0), Triple("seekIndex", "TEXT", 0), Triple("durationMs", "INTEGER", 0), Triple("audioOffsetMs", "INTEGER", 0)),
          "playlists" to listOf(Triple("id", "INTEGER", 1), Triple("name", "TEXT", 0), Triple("baseUrl", "TEXT", 0), Triple("username", "TEXT", 0),
            Triple("password", "TEXT", 0), Triple("m3u", "INTEGER", 0), Triple("epgUrl", "TEXT", 0)),
        )
        for ((_table, _cols) in _tables) {
          // The third value: 1 = primary key, 0 = NOT NULL column, -1 = nullable column.
          val _columns: MutableMap<String, TableInfo.Column> = mutableMapOf()
          for ((_name, _type, _kind) in _cols) {
            // For example, filePath with kind -1 gives notNull false and primary key position 0,
            // while recordings.id with kind 1 gives notNull true and position 1.
            _columns.put(_name, TableInfo.Column(_name, _type, _kind >= 0, if (_kind == 1) 1 else 0, null, TableInfo.CREATED_FROM_ENTITY))
          }
          val _info: TableInfo = TableInfo(_table, _columns, mutableSetOf(), mutableSetOf())
          // Reads the structure that the opened file actually has for this table.
          val _existing: TableInfo = TableInfo.read(connection, _table)
          // The first table that differs ends validation with false, and tables after it in the
          // map are not checked. The message gives the table name, then the expected info after
          // Expected: and the found info after Found:, on separate lines.
          if (!_info.equals(_existing)) {
            return RoomOpenDelegate.ValidationResult(false, """$_table(com.dorvivio.apptv.data.local).
                |Expected:
                |""".trimMargin() + _info + """
                |
                |Found:
                |""".trimMargin() + _existing)
          }
        }
        // This is reached only when all four tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Observers are notified for these four tables only, since the shadow-table and view maps are
    // empty.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorites", "recent_channels", "recordings", "playlists")
  }

  public override fun clearAllTables() {
    // Deletes the rows of all four tables and leaves the schema in place.
    super.performClear(false, "favorites", "recent_channels", "recordings", "playlists")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Every DAO maps to an empty list, so no type converter class is required, because all columns
    // are plain TEXT or INTEGER.
    _typeConvertersMap.put(FavoritesDao::class, emptyList())
    _typeConvertersMap.put(PlaylistsDao::class, emptyList())
    _typeConvertersMap.put(RecentChannelsDao::class, emptyList())
    _typeConvertersMap.put(RecordingsDao::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, and createAutoMigrations below returns an empty list.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same lazily built instance from the fields above.
   */
  public override fun favorites(): FavoritesDao_Impl = _favoritesDao_Impl.value

  public override fun playlists(): PlaylistsDao_Impl = _playlistsDao_Impl.value

  public override fun recent(): RecentChannelsDao_Impl = _recentChannelsDao_Impl.value

  public override fun recordings(): RecordingsDao_Impl = _recordingsDao_Impl.value
}
