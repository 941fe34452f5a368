/*
 * Drives DvrViewModel against an in-memory Room database, a SettingsStore pointed at the local
 * IptvServer stub, and Robolectric's shadow AlarmManager. It covers scheduling with overlap
 * refusal, edits, missed daily recordings, deletion, playback through VodRepository, and the three
 * storage choices, including an SMB share served by Samba. The model is built lazily, so the
 * provider and storage settings are written before it exists, and a collector is launched on its
 * scope to keep its state flowing. Tests poll with await, which runs the main looper where
 * viewModelScope work resumes. After each test the model's scope is cancelled and the stub is
 * stopped.
 */
package com.dorvivio.apptv.ui.dvr

import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.dvr.Samba
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.IptvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DvrViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Not a rule itself: it runs only inside the chain below, after the host activity is
     * registered.
     */
    private val compose = createAndroidComposeRule<ComponentActivity>()

    // The build merges no library manifests, so the host activity is registered by hand.
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(compose)
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty recordings
     * table.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val settings = SettingsStore(app)
    /**
     * Started on port 0, with its address read back through baseUrl(), so no port is fixed in the
     * tests.
     */
    private val server = IptvServer.start(0)
    /**
     * Kept as a field so tests can read nowPlaying after the model plays something.
     */
    private val vodRepo = VodRepository(settings, IptvClient())
    /**
     * The first use in a test builds the model, after the settings writes below have finished.
     */
    private val model by lazy {
        runBlocking {
            settings.updateConfig(PlaylistConfig("Stub", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
            // Storage starts as "internal"; the storage test switches away from it and back again.
            settings.setDvrStorage("internal")
        }
        val channels = ChannelRepository(settings, IptvClient(), ChannelCache(app), ProgramCache(app))
        // The screen's collector keeps the state running.
        DvrViewModel(app, db.recordings(), channels, vodRepo, settings).also { vm ->
            vm.viewModelScope.launch { vm.state.collect {} }
        }
    }

    // The in-memory database stays open: the model's last queries may still be under way.
    @After fun stop() {
        // Stops the collector and any queued model work so that none of it runs on into the next
        // test.
        model.viewModelScope.cancel()
        server.stop()
    }

    /** Runs the main looper until [get] gives a value. */
    private fun <T : Any> await(get: () -> T?): T {
        // Gives up after 20 seconds.
        val until = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            // Throws IllegalStateException with "timed out" once the deadline has passed.
            check(System.currentTimeMillis() < until) { "timed out" }
            // Leaves time for IO threads to make progress between polls.
            Thread.sleep(20)
        }
    }

    /** A finished recording of [file] in the database. */
    private fun done(file: File, index: String = "", durationMs: Long = 0) = runBlocking {
        // Already DONE, with the file's path and size. It runs from 1,000 to 601,000 ms, ten
        // minutes long and far in the past, so it overlaps nothing scheduled.
        val rec = RecordingEntity(channelId = "xt:101", channelName = "BBC News", streamUrl = "u", title = "News",
            startMs = 1_000, endMs = 601_000, status = "DONE", filePath = file.path, sizeBytes = file.length(),
            seekIndex = index, durationMs = durationMs)
        // insert returns the generated id; the copy carries it so that later calls act on this
        // exact row.
        rec.copy(id = db.recordings().insert(rec))
    }

    /**
     * 188 × 10 = 1,880 bytes, ten MPEG-TS packets, written under the app's external DVR folder.
     */
    private fun recordingFile() = File(app.getExternalFilesDir("DVR"), "News.ts").apply { writeBytes(ByteArray(188 * 10)) }

    @Test fun aRecordingThatOverlapsIsRefusedAndOneThatFitsIsStoredAndArmed() = runBlocking {
        // "bbc" narrows the channel list to a single entry, which await waits for.
        model.setChannelQuery("bbc")
        val bbc = await { model.state.value.channels.singleOrNull() }
        assertEquals("BBC News", bbc.name)
        // The arguments are day offset, start hour and minute, end hour and minute, title and
        // repeat mode, here tomorrow 20:00 to 21:00. A null result means the recording was
        // accepted.
        assertNull(model.create(bbc, 1, 20, 0, 21, 0, "", "NONE"))
        // 20:30 to 22:00 overlaps 20:00 to 21:00, so the message comes back. It names "BBC News"
        // because the first recording was given an empty title.
        assertEquals("Overlaps with \"BBC News\".", model.create(bbc, 1, 20, 30, 22, 0, "Late", "DAILY"))
        // 21:00 to 22:00 only touches the first recording's end, so it is accepted.
        assertNull(model.create(bbc, 1, 21, 0, 22, 0, "Film", "WEEKLY"))

        val film = db.recordings().getAll().single { it.title == "Film" }
        assertEquals("WEEKLY" to "", film.repeatMode to film.seekIndex)
        val tomorrow21 = tomorrowAt(21)
        assertEquals(tomorrow21, film.startMs)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // One alarm for each stored recording; the refused one got none.
        assertEquals(2, alarms.size)
        val armed = alarms.single { it.triggerAtTime == tomorrow21 }
        // The alarm's intent carries the row id under "recording_id"; the default of -1 would show
        // up if it were missing.
        assertEquals(film.id, shadowOf(armed.operation).savedIntent.getLongExtra("recording_id", -1))
    }

    /**
     * Tomorrow at hour:00:00.000 in the default time zone. At 15:42 today, tomorrowAt(21) gives
     * 21:00 tomorrow.
     */
    private fun tomorrowAt(hour: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test fun anEditOntoAnotherRecordingIsRefusedAndOneThatFitsMovesTheRecordingAndItsAlarm() = runBlocking {
        model.setChannelQuery("bbc")
        val bbc = await { model.state.value.channels.singleOrNull() }
        assertNull(model.create(bbc, 1, 20, 0, 21, 0, "", "NONE"))
        assertNull(model.create(bbc, 1, 21, 0, 22, 0, "Film", "NONE"))
        val film = db.recordings().getAll().single { it.title == "Film" }
        // 20:30 to 21:30 runs into the 20:00 to 21:00 recording, so the edit is refused.
        assertEquals("Overlaps with \"BBC News\".", model.update(film, 1, 20, 30, 21, 30, "", ""))
        // 22:00 to 23:30 is free. The title stays "Film" although "" is passed, as the next check
        // shows.
        assertNull(model.update(film, 1, 22, 0, 23, 30, "", ""))
        val moved = db.recordings().byId(film.id)!!
        val tomorrow22 = tomorrowAt(22)
        // 5,400,000 ms is 90 minutes, from 22:00 to 23:30.
        assertEquals(listOf("Film", tomorrow22, tomorrow22 + 5_400_000), listOf(moved.title, moved.startMs, moved.endMs))
        // The film's alarm moved with it: still one alarm a recording.
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(2, alarms.size)
        assertEquals(film.id, shadowOf(alarms.single { it.triggerAtTime == tomorrow22 }.operation).savedIntent.getLongExtra("recording_id", -1))
    }

    /**
     * channel is handed to the screen before it opens; the last assertion checks it is null again
     * once the recording has been saved.
     */
    @Test fun aChannelHandedOverOpensTheFormWhoseRecordingIsThenListed() {
        channel = await { model.state.value.channels.firstOrNull { it.name == "BBC News" } }
        compose.setContent { DvrScreen({}, {}, {}, model) }
        // Clicked as the remote's OK does: the open sidebar lies over the form on the test's small screen.
        compose.onNodeWithText("Tomorrow").performSemanticsAction(SemanticsActions.OnClick)
        // The save button is the icon button just before Cancel.
        val clickable = compose.onAllNodes(hasClickAction())
        // indexOfFirst returns -1 when no node shows Cancel, so the form must be open at this
        // point.
        val cancel = clickable.fetchSemanticsNodes().indexOfFirst { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Cancel" } == true
        }
        clickable[cancel - 1].performSemanticsAction(SemanticsActions.OnClick)
        // Polls the database for up to 10 seconds until the saved row is there.
        compose.waitUntil(10_000) { runBlocking { db.recordings().getAll() }.isNotEmpty() }
        // Matched as a substring because the row's text goes on after the channel name.
        compose.onNodeWithText("Scheduled (tap to edit)  ·  BBC News", substring = true).assertExists()
        assertNull(channel)
    }

    @Test fun aMissedDailyRecordingIsSettledAndItsNextDayArmed() {
        val now = System.currentTimeMillis()
        // Started two hours ago and ended one hour ago, repeating daily, with no status given.
        val missed = RecordingEntity(channelId = "xt:101", channelName = "BBC News", streamUrl = "u", title = "News",
            startMs = now - 7_200_000, endMs = now - 3_600_000, repeatMode = "DAILY")
        val id = runBlocking { db.recordings().insert(missed) }
        // The first touch of model builds it, with the missed row already in the database.
        model.setChannelQuery("")
        // Waits until the table holds two rows: the settled old one and its next occurrence.
        val rows = await { runBlocking { db.recordings().observeAll().first() }.takeIf { it.size == 2 } }
        val old = rows.single { it.id == id }
        assertEquals("FAILED" to "Missed (device or app was off)", old.status to old.error)
        val next = rows.single { it.id != id }
        // One calendar day after the missed start, so Calendar keeps the wall-clock time across
        // daylight-saving changes.
        val nextStart = Calendar.getInstance().apply { timeInMillis = missed.startMs; add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis
        // The next occurrence lasts one hour, the same as the missed one (end minus start is
        // 3,600,000 ms).
        assertEquals(listOf("SCHEDULED", nextStart, nextStart + 3_600_000), listOf(next.status, next.startMs, next.endMs))
        // Exactly one alarm, for the next occurrence; the failed row has none.
        val armed = await { shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.singleOrNull() }
        assertEquals(nextStart to next.id, armed.triggerAtTime to shadowOf(armed.operation).savedIntent.getLongExtra("recording_id", -1))
    }

    @Test fun deletingARecordingRemovesItsRowAndFile() {
        val file = recordingFile()
        val rec = done(file)
        model.delete(rec)
        // await needs a non-null value, so true.takeIf yields true only once the row is gone.
        await { true.takeIf { runBlocking { db.recordings().byId(rec.id) } == null } }
        assertFalse(file.exists())
    }

    @Test fun playingARecordingSetsItNowPlayingWithItsIndex() {
        val file = recordingFile()
        // Each ";"-separated entry is milliseconds:byte position, and 10,500 is the duration in
        // ms.
        val rec = done(file, "0:0;5000:1000000;10000:2000000", 10_500)
        // The second argument is what ends up as fromStart.
        model.play(rec, true)
        val now = vodRepo.nowPlaying.value!!
        assertEquals(listOf("dvr:${rec.id}", "file://${file.path}", true, rec.id),
            listOf(now.resumeKey, now.streamUrl, now.fromStart, now.recordingId))
        val index = now.dvrIndex!!
        // 10,500 ms × 1,000 = 10,500,000 µs.
        assertEquals(10_500_000, index.durationUs)
        assertArrayEquals(longArrayOf(0, 1_000_000, 2_000_000), index.positions)
        // Times are turned from milliseconds into microseconds: 5000 becomes 5,000,000, while byte
        // positions are kept as they are.
        assertArrayEquals(longArrayOf(0, 5_000_000, 10_000_000), index.timesUs)
    }

    /**
     * use closes the Samba server when the test ends, even on failure.
     */
    @Test fun storageIsAPickedFolderOrAppStorageOrAnSmbShareTestedBeforeSavingWhoseFilesAreListedPlayedAndDeleted() = Samba.start().use { smb ->
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3ADVR")
        model.setStorageSaf(tree)
        val saf = await { model.state.value.takeIf { it.storageMode == "saf" } }
        // The app storage option shows its free space whichever storage is chosen.
        assertTrue(tree.toString() == saf.treeUri && saf.freeBytes > 0)
        model.setStorageInternal()
        await { model.state.value.takeIf { it.storageMode == "internal" } }
        // The recording lies in the folder before it is chosen, so the listing after saving finds it
        // whichever of two listings under way ends last.
        val name = "News 2026-01-02 20.00.ts"
        File(smb.folder, "rec").mkdirs()
        // 188 × 3 = 564 bytes, the size the listing must report.
        File(smb.folder, "rec/$name").writeBytes(ByteArray(188 * 3))
        runBlocking {
            assertEquals("The URL must start with smb://", model.saveSmb("//nas/dvr", "", "", false))
            // Nothing answers on port 1: the probe fails and nothing is saved.
            assertFalse(model.saveSmb("smb://127.0.0.1:1/dvr/", smb.user, smb.password, false) == null)
            // Passed without a trailing slash; the saved URL has one, as checked below.
            assertNull(model.saveSmb(smb.url + "rec", smb.user, smb.password, false))
        }
        val saved = await { model.state.value.takeIf { it.storageMode == "smb" } }
        assertEquals(smb.url + "rec/", saved.smbUrl)
        val entry = await { model.state.value.smbFiles.singleOrNull() }
        assertEquals(name to 564L, entry.name to entry.sizeBytes)
        model.playSmb(entry)
        // The SMB entry's own URL is handed to the player as it is.
        assertEquals(entry.url, vodRepo.nowPlaying.value!!.streamUrl)
        model.deleteSmb(entry)
        // Waits until the listing is empty after the delete.
        await { model.state.value.smbFiles.takeIf { it.isEmpty() } }
        assertFalse(File(smb.folder, "rec/$name").exists())
    }
}
