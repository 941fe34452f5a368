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
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val db: AppDatabase by lazy {
        // As the app's Hilt module builds it.
        Room.databaseBuilder(ctx, AppDatabase::class.java, "apptv.db").addMigrations(AppModule.MIGRATION_1_2,
            AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4, AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6).build()
    }

    @After fun close() = db.close()

    @Test fun opensAtVersion6() = runBlocking {
        db.favorites().add(FavoriteEntity("xt:1", 1))
        assertEquals(6, db.openHelper.readableDatabase.version)
    }

    @Test fun version1FileMigratesKeepingFavourites() = runBlocking {
        val file = ctx.getDatabasePath("apptv.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE favorites (channelId TEXT NOT NULL, addedAt INTEGER NOT NULL, PRIMARY KEY(channelId))")
            v1.execSQL("CREATE TABLE recent_channels (channelId TEXT NOT NULL, lastWatchedAt INTEGER NOT NULL, PRIMARY KEY(channelId))")
            v1.execSQL("INSERT INTO favorites VALUES ('xt:7', 70)")
            v1.version = 1
        }
        assertEquals(listOf(FavoriteEntity("xt:7", 70)), db.favorites().observe().first())
        // The tables added since version 1 take rows.
        db.recordings().insert(RecordingEntity(channelId = "xt:7", channelName = "One", streamUrl = "u", title = "t", startMs = 1, endMs = 2))
        db.playlists().insert(PlaylistEntity(name = "Home", baseUrl = "b", username = "u", password = "p"))
        assertEquals(6, db.openHelper.readableDatabase.version)
    }

    @Test fun favouritesRoundTrip() = runBlocking {
        val favs = db.favorites()
        favs.add(FavoriteEntity("xt:1", 10))
        favs.add(FavoriteEntity("vod:2", 20))
        assertEquals(listOf("vod:2", "xt:1"), favs.observeIds().first())
        favs.remove("vod:2")
        assertEquals(listOf(FavoriteEntity("xt:1", 10)), favs.observe().first())
    }

    @Test fun recentChannelsKeepTheLastFive() = runBlocking {
        val recent = db.recent()
        (1..6).forEach { recent.upsert(RecentChannelEntity("c$it", it.toLong())) }
        recent.touch("c1")
        assertEquals(listOf("c1", "c6", "c5", "c4", "c3"), recent.observe().first())
    }

    @Test fun recordingsRoundTrip() = runBlocking {
        val recs = db.recordings()
        val id = recs.insert(RecordingEntity(channelId = "xt:1", channelName = "One", streamUrl = "u", title = "News", startMs = 1_000, endMs = 2_000))
        assertEquals(listOf(id), recs.overlapping(1_500, 3_000).map { it.id })
        assertEquals(emptyList<RecordingEntity>(), recs.overlapping(2_000, 3_000))
        recs.update(1_100, 2_100, "Late news", "DAILY", id)
        recs.setFile(id, "/dvr/late.ts")
        recs.setIndex(id, 900, "0:0;900:4096")
        recs.setAudioOffset(id, -250)
        val running = recs.getAll().single()
        assertEquals(RecordingEntity(id, "xt:1", "One", "u", "Late news", 1_100, 2_100, "RECORDING", "/dvr/late.ts", 0, null,
            "DAILY", "0:0;900:4096", 900, -250), running)
        recs.setSize(id, 4096)
        recs.setStatus(id)
        assertEquals(emptyList<RecordingEntity>(), recs.getAll())
        assertEquals("DONE", recs.observeAll().first().single().status)
        recs.delete(id)
        assertNull(recs.byId(id))
    }

    @Test fun playlistsRoundTrip() = runBlocking {
        val lists = db.playlists()
        val id = lists.insert(PlaylistEntity(name = "Work", baseUrl = "http://127.0.0.1:1", username = "u", password = "p"))
        lists.insert(PlaylistEntity(name = "Home", baseUrl = "http://127.0.0.1:2", username = "", password = "", m3u = true))
        // Saving under the same id replaces the row.
        lists.insert(lists.byName("Work")!!.copy(epgUrl = "http://127.0.0.1:3/epg.xml"))
        assertEquals(listOf("Home", "Work"), lists.all().first().map { it.name })
        assertEquals(PlaylistEntity(id, "Work", "http://127.0.0.1:1", "u", "p", false, "http://127.0.0.1:3/epg.xml"), lists.byName("Work"))
        lists.delete(lists.byName("Home")!!)
        assertEquals(listOf(id), lists.all().first().map { it.id })
    }
}
