package com.dorvivio.apptv.ui.catalog

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.RecordingsDao_Impl
import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodPlayerAutoAdvanceTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val db = Room.inMemoryDatabaseBuilder(ctx, AppDatabase::class.java).build()
    private val settings = SettingsStore(ctx)
    private val model = VodPlayerViewModel(VodRepository(settings, IptvClient()), settings, db.recordings() as RecordingsDao_Impl)
    private val player = ExoPlayer.Builder(ctx).build()
    private val queue = listOf(1, 2, 3).map { Episode("$it", "E$it", "http://127.0.0.1/series/u/p/$it.ts", 1, it, null) }

    @After fun tearDown() {
        player.release()
        db.close()
    }

    private fun episode(index: Int, autoStarted: Boolean) =
        NowPlayingVod("ep:${index + 1}", "S — E${index + 1}", queue[index].streamUrl, queue = queue, queueIndex = index,
            seriesName = "S", autoStarted = autoStarted)

    /** Ends [item] with [cap] unattended episodes allowed; returns the prompt and whether the player left. */
    private fun end(item: NowPlayingVod, cap: Int, userActive: Boolean = false): Pair<EndPrompt?, Boolean> {
        var left = false
        val prompt = mutableStateOf<EndPrompt?>(null)
        vodPlayerAutoAdvance(item, player, model, cap, { left = true }, mutableStateOf(true), mutableStateOf(userActive), prompt)
        return prompt.value to left
    }

    @Test fun endOfAnEpisodeCountsDownAsksStillWatchingOrLeaves() {
        // Picked by the user: count down to the next one.
        assertEquals(EndPrompt.Next(episode(1, true), true) to false, end(episode(0, false), cap = 2))
        // Auto-started ends count up to the cap of 2, then ask whether anyone is still watching.
        assertEquals(EndPrompt.Next(episode(2, true), true) to false, end(episode(1, true), cap = 2))
        assertEquals(1, model.unattendedRuns)
        assertEquals(EndPrompt.StillWatching(episode(2, true)) to false, end(episode(1, true), cap = 2))
        // A key press on the way resets the count.
        assertEquals(EndPrompt.Next(episode(2, true), true) to false, end(episode(1, true), cap = 2, userActive = true))
        assertEquals(0, model.unattendedRuns)
        // Auto-advance off (cap 0): offer the next one without a countdown.
        assertEquals(EndPrompt.Next(episode(2, true), false) to false, end(episode(1, false), cap = 0))
        // The last episode leaves the player.
        val (prompt, left) = end(episode(2, true), cap = 2)
        assertNull(prompt)
        assertEquals(true, left)
    }
}
