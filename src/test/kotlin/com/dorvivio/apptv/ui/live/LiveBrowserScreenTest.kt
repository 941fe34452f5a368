/*
 * Drives LiveBrowserScreen over the StandIn data. It covers category filtering and search,
 * favourites kept in Room across a new view model, catch-up of a past programme building the
 * timeshift URL, and the preview playing a channel while the record button hands it on. show takes
 * a factory that is read inside setContent, so a model held in mutableStateOf can be replaced and
 * the screen recomposes with the new one. gone waits until no node shows the given text. Each wait
 * runs the main looper through waitFor.
 */
package com.dorvivio.apptv.ui.live

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.dorvivio.apptv.data.model.Channel
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.IptvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp-land")
class LiveBrowserScreenTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules: TestRule = RuleChain.outerRule(standIn).around(compose)

    /**
     * Counts calls to the screen's fifth callback, the catch-up one.
     */
    private var caughtUp = 0

    private fun show(model: () -> LiveBrowserViewModel) {
        // model() runs during composition, so any state it reads makes a change recompose the
        // screen.
        compose.setContent { LiveBrowserScreen({}, {}, {}, { _: Channel -> }, { caughtUp++ }, {}, model()) }
    }

    private fun gone(text: String) = compose.waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    @Test fun categoryNarrowsTheListAndSearchFindsAChannel() {
        show { standIn.liveBrowser() }
        compose.waitForText("Sky News")
        compose.waitForText("ESPN")
        // Picking this category must remove Sky News and keep ESPN.
        compose.onNodeWithText("ES | Sports").performClick()
        gone("Sky News")
        compose.onNodeWithText("ESPN").assertExists()
        // The search field is the node that accepts text and has "Search channels" below it in the
        // unmerged tree.
        compose.onNode(hasSetTextAction() and hasAnyDescendant(hasText("Search channels")), useUnmergedTree = true)
            .performTextInput("liverpool")
        gone("ESPN")
        compose.onNodeWithText("Liverpool vs Arsenal").assertExists()
    }

    @Test fun favouriteShowsUnderFavouritesWithANewModel() {
        // Makes Sky News the channel the screen opens on, so the Favorites button acts on it.
        runBlocking { standIn.settings.setLastChannelId("xt:102") }
        var model by mutableStateOf(standIn.liveBrowser())
        show { model }
        compose.waitForText("Sky News")
        compose.onNodeWithContentDescription("Favorites").performClick()
        // The favourite is stored in the database by channel id.
        compose.waitFor { runBlocking { standIn.db.favorites().observeIds().first() } == listOf("xt:102") }

        // A fresh model must rebuild the Favorites category from the database rather than from the
        // old model's memory.
        model = standIn.liveBrowser()
        compose.waitForText("\u2665 Favorites")
        compose.onNodeWithText("\u2665 Favorites").performClick()
        gone("ESPN")
        gone("BBC News")
        // The list row; the preview shows the name too.
        compose.onNode(hasText("Sky News") and hasClickAction()).assertExists()
    }

    @Test fun catchUpOfAPastProgrammeSetsTheTimeshiftUrl() {
        runBlocking { standIn.settings.setLastChannelId("xt:101") }
        show { standIn.liveBrowser() }
        compose.waitForText("HARDtalk")
        compose.onNodeWithText("HARDtalk").performClick()
        compose.waitFor { caughtUp == 1 }

        val playing = standIn.vod.nowPlaying.value!!
        // HARDtalk ran for the hour before the current one.
        val hourStart = System.currentTimeMillis() / 3_600_000L * 3_600_000L
        // The hour before, in the default time zone: 09:00 formats as yyyy-MM-dd:09-00.
        val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(Date(hourStart - 3_600_000L))
        // The path is user, password, 60, the start and the stream id 101 with .ts, in that order.
        val url = standIn.server.baseUrl() + "/timeshift/" + IptvServer.USER + "/" + IptvServer.PASS + "/60/" + start + "/101.ts"
        assertEquals(url, playing.streamUrl)
        // The key's number is the start in seconds: hourStart / 1000 - 3600.
        assertEquals("catchup:xt:101:" + (hourStart / 1000 - 3600), playing.resumeKey)
        assertTrue(playing.fromStart)
        // The stand-in serves the archive at that address.
        val conn = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, conn.responseCode)
        conn.disconnect()
    }

    @Test fun thePreviewPlaysTheChannelAndRecordHandsItToTheDvr() {
        runBlocking {
            standIn.settings.setLastChannelId("xt:102")
            standIn.settings.setDvrEnabled(true)
        }
        var recorded: Channel? = null
        compose.setContent { LiveBrowserScreen({}, {}, {}, { ch: Channel -> recorded = ch }, {}, {}, standIn.liveBrowser()) }
        // A request for /102.ts shows that the preview has opened Sky News's stream.
        compose.waitFor { standIn.server.requests().any { it.endsWith("/102.ts") } }
        // Clicked as the remote's OK does.
        compose.onNodeWithContentDescription("New recording").performSemanticsAction(SemanticsActions.OnClick)
        // The fourth callback receives the previewed channel.
        assertEquals("xt:102", recorded?.id)
    }
}
