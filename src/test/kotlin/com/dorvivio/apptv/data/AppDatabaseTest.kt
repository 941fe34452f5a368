/*
 * Checks the Room database built with the app's migration chain. A hand-made version-1 SQLite file
 * must upgrade to version 6, keep its favourites and accept rows in the newer tables. The
 * recent-channels table must keep only five rows, newest first.
 */
package com.dorvivio.apptv.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.FavoriteEntity
import com.dorvivio.apptv.data.local.PlaylistEntity
import com.dorvivio.apptv.data.local.RecentChannelEntity
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.di.AppModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    /**
     * lazy delays opening until first use, so the migration test can write its version-1 file at
     * the same path before Room opens it.
     */
    private val db: AppDatabase by lazy {
        // As the app's Hilt module builds it.
        Room.databaseBuilder(ctx, AppDatabase::class.java, "apptv.db").addMigrations(AppModule.MIGRATION_1_2,
            AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4, AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6).build()
    }

    @After fun close() = db.close()

    @Test fun version1FileMigratesKeepingFavourites() = runBlocking {
        // This is the file Room opens under the name apptv.db; its directory may not exist yet,
        // hence mkdirs.
        val file = ctx.getDatabasePath("apptv.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE favorites (channelId TEXT NOT NULL, addedAt INTEGER NOT NULL, PRIMARY KEY(channelId))")
            v1.execSQL("CREATE TABLE recent_channels (channelId TEXT NOT NULL, lastWatchedAt INTEGER NOT NULL, PRIMARY KEY(channelId))")
            v1.execSQL("INSERT INTO favorites VALUES ('xt:7', 70)")
            // Version 1 makes Room run migrations 1 through 6 when db is first used below.
            v1.version = 1
        }
        // This read is db's first use, so it runs the migrations before returning the kept
        // favourite.
        assertEquals(listOf(FavoriteEntity("xt:7", 70)), db.favorites().observe().first())
        // The tables added since version 1 take rows.
        db.recordings().insert(RecordingEntity(channelId = "xt:7", channelName = "One", streamUrl = "u", title = "t", startMs = 1, endMs = 2))
        db.playlists().insert(PlaylistEntity(name = "Home", baseUrl = "b", username = "u", password = "p"))
        // The open file reports 6 once all five migrations have run.
        assertEquals(6, db.openHelper.readableDatabase.version)
    }

    @Test fun recentChannelsKeepTheLastFive() = runBlocking {
        val recent = db.recent()
        (1..6).forEach { recent.upsert(RecentChannelEntity("c$it", it.toLong())) }
        // Six rows at times 1 to 6; touching c1 makes it newest, so the five kept rows are c1, c6,
        // c5, c4, c3 and c2 is dropped.
        recent.touch("c1")
        assertEquals(listOf("c1", "c6", "c5", "c4", "c3"), recent.observe().first())
    }
}
