/*
 * Robolectric tests of SportsScreen on a 1280×720 dp display, fed by the local IptvServer's
 * account, guide and scoreboard. open writes the account, an empty EPG address, the sports hub
 * toggle, playback with focus preview off and, unless told otherwise, a scoreboard address. Only
 * then does it build the repository, SportsViewModel and screen. The tests follow the sports list
 * into competitions, find the guide's match in the agenda, check live scores, and check that a
 * first click previews while a second one tunes, which shows up as a rise in played.
 */
package com.dorvivio.apptv.ui.sports

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.dataStore
import com.dorvivio.apptv.ui.live.settled
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
@Config(application = Application::class, qualifiers = "w1280dp-h720dp")
class SportsScreenTest {
    val compose = createAndroidComposeRule<ComponentActivity>()

    // The build merges no library manifests, so the host activity is registered by hand.
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(compose)

    private val server = IptvServer.start(0)
    /**
     * Lazy because compose.activity exists only once the compose rule has launched it.
     */
    private val settings by lazy { SettingsStore(compose.activity) }
    /**
     * An in-memory database, so recent channels start empty in each test and are gone once it
     * closes.
     */
    private val db by lazy { Room.inMemoryDatabaseBuilder(compose.activity, AppDatabase::class.java).build() }
    /**
     * Counts calls to the screen's first callback, which a second click on a row triggers.
     */
    private var played = 0
    private val MATCH = "LaLiga: Real Madrid vs Barcelona"

    @After fun stop() {
        // A settings write still under way ends before the next test.
        settled { settings.setEpgUrl("") }
        server.stop()
        db.close()
    }

    /** The screen as the graph builds it, on the stand-in; the scoreboard address is set unless [scoreboard] is false. */
    private fun open(scoreboard: Boolean = true, sportsHub: Boolean = true) {
        val ctx = compose.activity
        runBlocking {
            // Every setting is written each time, overwriting what an earlier test left.
            settings.updateConfig(PlaylistConfig("Stub", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
            settings.setEpgUrl("")
            settings.setSportsHub(sportsHub)
            settings.setPlaybackSettings(PlaybackSettings(livePreviewFollowFocus = false))
            // The scoreboard address goes straight into the DataStore under the store's key, or
            // the key is removed when scoreboard is false.
            ctx.dataStore.edit {
                if (scoreboard) it[settings.keyScoreboardUrl] = server.baseUrl() + "/scoreboard.json" else it.remove(settings.keyScoreboardUrl)
            }
        }
        // Built after the settings are written, so the repository and view model start from them.
        val repo = ChannelRepository(settings, IptvClient(), ChannelCache(ctx), ProgramCache(ctx))
        val vm = SportsViewModel(ctx, repo, settings, db.recent(), db.recordings())
        compose.setContent { SportsScreen({ played++ }, {}, {}, vm) }
    }

    /**
     * Polls through compose.waitUntil for at most 15 s until any node matches.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(15_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Fails after 5 s of wall-clock time; each pass idles the composition so that main-thread work
     * can run.
     */
    private fun eventually(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    /** Opens the agenda and scrolls its list to the guide's match once the guide has come. */
    private fun openAgendaAtTheMatch() {
        compose.onNodeWithText("Agenda").performClick()
        // The agenda list is the scrollable node with an "On now" child, and it is looked up only
        // once it exists.
        eventually { compose.onAllNodes(hasScrollToIndexAction() and hasAnyChild(hasText("On now"))).fetchSemanticsNodes().isNotEmpty() }
        val id = compose.onNode(hasScrollToIndexAction() and hasAnyChild(hasText("On now"))).fetchSemanticsNode().id
        // Matching by semantics id ties later calls to that one list, even if other scrollable
        // nodes exist.
        val list = compose.onNode(SemanticsMatcher("the agenda list") { it.id == id })
        // Scrolling throws until the match row is in the list, so it is retried until the guide
        // has loaded.
        compose.waitUntil(15_000) { runCatching { list.performScrollToNode(hasText(MATCH)) }.isSuccess }
    }

    @Test fun theSportsListShowsASportsChannelsAndItsCompetitions() {
        open()
        waitFor(hasText("Soccer"))
        compose.onNodeWithText("Soccer").performClick()
        waitFor(hasText("Sky Sports Premier League"))
        // The "(1)" is part of the label, which is matched exactly.
        compose.onNodeWithText("La Liga (1)").performClick()
        waitFor(hasText("LaLiga TV HD"))
        // Choosing La Liga must drop the other competition's channel from the list.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Sky Sports Premier League")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun aFootballMatchOfTheGuideIsInTheAgendaWithItsChannel() {
        open()
        openAgendaAtTheMatch()
        // The title, its channel and "#4" must all be in the same row node.
        compose.onNode(hasText(MATCH) and hasText("LaLiga TV HD") and hasText("#4")).assertExists()
    }

    @Test fun aGameOnNowIsListedUnderOnNowWithItsScore() {
        open()
        compose.onNodeWithText("Agenda").performClick()
        compose.onNodeWithText("On now").assertExists()
        // The scoreboard's game shows as a score line with its minute, and the scoreboard address
        // must have been requested.
        waitFor(hasText("RMA  2 – 1  BAR"))
        compose.onNode(hasText("RMA  2 – 1  BAR") and hasText("67'")).assertExists()
        assertTrue(server.requests().contains("/scoreboard.json"))
    }

    @Test fun withNoScoreboardAddressOnNowSaysThereAreNoLiveGames() {
        open(scoreboard = false)
        compose.onNodeWithText("Agenda").performClick()
        waitFor(hasText("No live games right now."))
        // Without the address, no scoreboard path is requested at all.
        assertFalse(server.requests().any { it.startsWith("/scoreboard") })
    }

    @Test fun aFirstClickPreviewsTheChannelAndASecondTunesIt() {
        open()
        openAgendaAtTheMatch()
        val row = hasText(MATCH) and hasText("LaLiga TV HD")
        compose.onNode(row).performClick()
        // The first click only previews: the channel's stream is requested, but the tune callback
        // is not called.
        compose.waitUntil(15_000) { server.requests().any { it.startsWith("/live/stub/s3cret/201.") } }
        assertEquals(0, played)
        compose.onNode(row).performClick()
        compose.waitForIdle()
        assertEquals(1, played)
        // The player opens on the last channel. Coroutines on the main thread run while the test idles.
        eventually { runBlocking { settings.lastChannelId.first() } == "xt:201" }
        eventually { runBlocking { db.recent().observe().first() } == listOf("xt:201") }
    }

    /**
     * The sidebar's Sports entry follows the stored toggle while the screen is up, without
     * building the screen again.
     */
    @Test fun theSidebarOffersSportsOnlyWhileTheToggleIsOn() {
        open(sportsHub = false)
        compose.waitForIdle()
        assertTrue(compose.onAllNodes(hasContentDescription("Sports")).fetchSemanticsNodes().isEmpty())
        runBlocking { settings.setSportsHub(true) }
        waitFor(hasContentDescription("Sports"))
    }
}
