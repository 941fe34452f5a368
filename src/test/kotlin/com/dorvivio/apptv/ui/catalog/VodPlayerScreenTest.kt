/*
 * Robolectric tests of `VodPlayerScreen` with a real ExoPlayer inside a PlayerView, playing
 * movies, recordings and episodes from a local IptvServer or, in one test, an SMB share. The rule
 * chain registers the host activity and a fake AAC decoder before the Compose rule starts. Each
 * test sets `repo.nowPlaying`, either directly or through `repo.playMovie`, shows the screen, and
 * then drives simulated time with `idleUntil`. That helper moves the looper and Compose clocks
 * together and disables audio on every new player. Results are read back from the server's request
 * log, saved resume points, the recordings table and the player's position.
 */
package com.dorvivio.apptv.ui.catalog

import android.app.Application
import android.content.ComponentName
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.local.RecordingsDao_Impl
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.dvr.Samba
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.demo.R
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.IptvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodPlayerScreenTest {
    /**
     * The rule is not annotated itself; it runs inside the chain, so the codec and activity setup
     * come before the activity launches.
     */
    val compose = createAndroidComposeRule<ComponentActivity>()

    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The activity is registered by hand, as in the other screen tests; the "IfNotPresent"
        // form avoids a duplicate entry on later tests.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // Robolectric lists no decoders. With none, the player's listener forces the unplayable
        // audio track and playback fails; a listed AAC decoder (silence out) keeps the track playable.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48_000, 1)).build())
            .build())
        // The codec uses 8192-byte input and output buffers. Each call consumes all of its input
        // by moving the position to the limit.
        ShadowMediaCodec.addDecoder("test.aac", ShadowMediaCodec.CodecConfig(8192, 8192) { input, output ->
            input.position(input.limit())
            // A new ByteArray is all zeros, so every decoded buffer is 2048 bytes of silence.
            output.put(ByteArray(2048))
        })
        // The statement is returned unchanged; the chain only adds this setup before the Compose
        // rule.
        base
    }.around(compose)

    /**
     * JUnit creates a new instance for every test, so each test has its own server, database,
     * settings wrapper, repository and ViewModel.
     */
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val server = IptvServer.start(0)
    private val db = Room.inMemoryDatabaseBuilder(ctx, AppDatabase::class.java).build()
    private val settings = SettingsStore(ctx)
    private val repo = VodRepository(settings, IptvClient())
    // As Hilt's SwitchingProvider builds it.
    private val model = VodPlayerViewModel(repo, settings, db.recordings() as RecordingsDao_Impl)

    /**
     * The server and the database belong to the test; the player belongs to the screen and is not
     * touched here.
     */
    @After fun tearDown() {
        server.stop()
        db.close()
    }

    /**
     * This writes the correct server credentials, the same ones the catalogue tests use.
     */
    private fun connect() = runBlocking {
        settings.updateConfig(PlaylistConfig("Stub", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
    }

    /**
     * The movie is looked up by its "vod:" id in the loaded list, then handed to the repository
     * the way the detail screen hands it.
     */
    private fun playMovie(id: String) = runBlocking {
        connect()
        // As the detail screen's Play/Resume button does.
        repo.playMovie(repo.loadMovies().first { it.id == "vod:$id" }, false)
    }

    /**
     * A depth-first search of the activity's view tree returns the first PlayerView. The `!!`
     * throws when the screen shows none.
     */
    private fun playerView(): PlayerView {
        fun find(v: View): PlayerView? = v as? PlayerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(compose.activity.window.decorView)!!
    }

    /**
     * The player is resolved on every read, so after the screen is shown again this returns the
     * new player instance.
     */
    private val player: Player get() = playerView().player!!
    /**
     * Players already muted are remembered, so track parameters are rebuilt once per player
     * instance.
     */
    private val muted = mutableSetOf<Player>()

    /** The silent audio is turned off, so the player keeps time by the clock the test moves. */
    private fun muteNewPlayer() {
        // Before the PlayerView exists, or after the screen has left, `player` throws; in that
        // case there is nothing to mute yet.
        val p = runCatching { player }.getOrNull() ?: return
        // `add` returns false for a player that is already in the set, so repeated calls from
        // `idleUntil` do nothing.
        if (muted.add(p)) {
            p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true).build()
        }
    }

    /**
     * Muting right after `setContent` covers players created at once; `idleUntil` catches players
     * created later.
     */
    private fun show(content: @Composable () -> Unit) {
        compose.setContent(content)
        muteNewPlayer()
    }

    /** Moves the looper clock and the Compose clock together, six 16 ms frames a step, until [done] holds. */
    private fun idleUntil(maxMs: Long = 30_000, done: () -> Boolean) {
        // `waited` counts simulated milliseconds, not real time. With `maxMs` = 5000, steps run at
        // 0, 96, …, 4992, and the check fails at 5088, so at most 53 steps run.
        var waited = 0L
        while (!done()) {
            check(waited < maxMs) { "timed out" }
            // Idling the main looper runs the player's posted work for the same 96 ms that the
            // Compose clock is then moved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(96))
            compose.mainClock.advanceTimeBy(96)
            muteNewPlayer()
            // The short real sleep lets work on other threads, such as network loading, make
            // progress between simulated steps.
            Thread.sleep(10)
            waited += 96
        }
    }

    /**
     * The controls are looked up as Views inside the PlayerView. `waitForIdle` lets any dialog the
     * click opens compose before the test queries it.
     */
    private fun click(id: Int) {
        playerView().findViewById<View>(id)!!.performClick()
        compose.waitForIdle()
    }

    @Test fun playsTheMovieFromTheServer() {
        playMovie("1002")
        show { VodPlayerScreen(onBack = {}, model = model) }
        idleUntil { player.isPlaying }
        // The request log proves the player fetched the stream path for movie 1002 from this
        // server.
        assertTrue(server.requests().contains("/movie/stub/s3cret/1002.ts"))

    }

    /**
     * `use` closes the Samba instance, stopping smbd and deleting its folder, even when the test
     * fails.
     */
    @Test fun aFileOnTheSmbShareIsReadThroughTheShare() = Samba.start().use { smb ->
        File(smb.folder, "News.ts").writeBytes(File("stubs/data/clip.ts").readBytes())
        runBlocking { settings.setSmbConfig(smb.url, smb.user, smb.password, false) }
        // Playback is started only once the ViewModel has picked up the new SMB user, so the
        // player opens the share with these credentials.
        idleUntil { model.smbCreds.value.first == smb.user }
        // As the DVR screen's SMB file list plays it.
        repo.nowPlaying.value = NowPlayingVod("smb:News.ts", "News.ts", smb.url + "News.ts")
        show { VodPlayerScreen(onBack = {}, model = model) }
        idleUntil { player.isPlaying }
    }

    @Test fun positionSavedWhilePlayingAndOnLeavingIsWhereTheNextPlaybackStarts() {
        playMovie("1002")
        // A state flag removes and re-adds the screen without a second `setContent`, which the
        // Compose rule does not allow.
        var shown by mutableStateOf(true)
        show { if (shown) VodPlayerScreen(onBack = {}, model = model) }
        // Past 21 s, the save at about 20 s has happened, so the stored point falls within 19–21
        // s.
        idleUntil { player.currentPosition > 21_000 }
        // A save every 10 s while playing (the first one, before 10 s had played, kept nothing).
        val periodic = runBlocking { settings.readResumePoints() }["vod:1002"]
        assertTrue("$periodic", periodic != null && periodic in 19_000..21_000)
        val left = player.currentPosition
        // Removing the screen makes it save the position on leaving; the wait below ends once that
        // value replaces the periodic one.
        shown = false
        compose.waitForIdle()
        idleUntil { runBlocking { settings.readResumePoints() }["vod:1002"] != periodic }
        val saved = runBlocking { settings.readResumePoints() }["vod:1002"]!!
        // The position saved on leaving is at least the position read just before the screen was
        // removed.
        assertTrue(saved >= left)
        shown = true
        compose.waitForIdle()
        // Showing the screen again builds a new player, which is muted in `idleUntil` and must be
        // ready before its position is checked.
        idleUntil { player.playbackState == Player.STATE_READY }
        // Playback must start at the saved position, within 500 ms after it.
        assertTrue("${player.currentPosition} vs $saved", player.currentPosition in saved..saved + 500)
    }

    @Test fun goToMinuteSeeksThereAndOffersNoMinutePastTheEnd() {
        playMovie("1002")
        show { VodPlayerScreen(onBack = {}, model = model) }
        // Waiting until past 20 s means that jumping to minute 0 is a visible seek backwards.
        idleUntil { player.currentPosition > 20_000 }
        click(R.id.dvr_goto)
        // 57.9 s long: minute 0 is offered, minute 1 would lie past the end.
        compose.onNodeWithText("1 min").assertDoesNotExist()
        compose.onNodeWithText("0 min").performClick()
        compose.waitForIdle()
        // The seek to minute 0 brings the position under one second, and the dialog closes.
        assertTrue(player.currentPosition < 1_000)
        compose.onNodeWithText("Go to minute").assertDoesNotExist()
    }

    @Test fun audioSyncMovesTheOffsetStopsAtItsBoundAndIsSavedForTheRecording() {
        connect()
        val id = runBlocking {
            db.recordings().insert(RecordingEntity(channelId = "1", channelName = "One", streamUrl = "", title = "Rec",
                startMs = 0, endMs = 60_000, status = "DONE", audioOffsetMs = 5_950))
        }
        repo.nowPlaying.value = NowPlayingVod("dvr:$id", "Rec", server.baseUrl() + "/movie/stub/s3cret/1002.ts",
            recordingId = id, audioOffsetMs = 5_950)
        // The recording starts with an offset of 5950 ms, which the sync dialog must show as its
        // starting value.
        show { VodPlayerScreen(onBack = {}, model = model) }
        idleUntil { player.isPlaying }
        click(R.id.dvr_sync)
        compose.onNodeWithText("Audio 5950 ms later").assertExists()
        // "Later" raises 5950 to 6000. A second press stays at 6000, so that is the upper bound.
        compose.onNodeWithText("Later").performClick()
        compose.onNodeWithText("Audio 6000 ms later").assertExists()
        compose.onNodeWithText("Later").performClick()
        compose.onNodeWithText("Audio 6000 ms later").assertExists()
        // The new offset is written to the recording's row asynchronously, so the test waits for
        // it.
        idleUntil { runBlocking { db.recordings().byId(id)!!.audioOffsetMs } == 6_000 }
        // From 6000, "Earlier" lowers the offset to 5950.
        compose.onNodeWithText("Earlier").performClick()
        compose.onNodeWithText("Audio 5950 ms later").assertExists()
    }

    @Test fun episodeEndCountsDownToTheNextEpisodeAndPlaysIt() {
        connect()
        // Series "2002" supplies the queue; the first episode plays with the rest queued after it.
        val episodes = runBlocking { repo.loadSeriesInfo("2002") }.episodes
        repo.nowPlaying.value = NowPlayingVod("ep:3101", "Orbit Station — Drift", episodes[0].streamUrl,
            queue = episodes, queueIndex = 0, seriesName = "Orbit Station")
        show { VodPlayerScreen(onBack = {}, model = model) }
        idleUntil { player.isPlaying }
        // After this control, the countdown to the next episode must appear within 5 s of
        // simulated time.
        click(R.id.dvr_fwd5)
        // `assertExists` throws while the text is absent, so it is wrapped to serve as a polling
        // condition.
        idleUntil(5_000) { runCatching { compose.onNodeWithText("Starts in 10 s").assertExists() }.isSuccess }
        // The prompt names the next episode as "series — title".
        compose.onNodeWithText("Orbit Station — ${episodes[1].title}").assertExists()
        // The finished episode is saved as watched.
        idleUntil(2_000) { "ep:3101" in runBlocking { settings.watchedVod.first() } }
        // The wait allows 12 s, longer than the 10 s countdown, for the player to request the next
        // episode's stream.
        idleUntil(12_000) { server.requests().contains("/series/stub/s3cret/3102.ts") }
        // When the countdown ends, `nowPlaying` becomes the second episode, whose resume key
        // follows the "ep:" scheme.
        assertEquals("ep:3102", repo.nowPlaying.value!!.resumeKey)
    }
}
