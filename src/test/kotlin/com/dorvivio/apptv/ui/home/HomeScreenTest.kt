/*
 * Checks HomeScreen against StandIn data. It covers the featured movie, the "Latest movies" and
 * "Latest series" rails built by HomeViewModel, the Play button, and the admin PIN that stands
 * between the settings button and its callback. HomeScreen takes ten arguments. The tests count
 * only two of them: the ninth, for play, and the sixth, for settings. The rest are no-ops or null.
 */
package com.dorvivio.apptv.ui.home

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorvivio.apptv.ui.live.StandIn
import com.dorvivio.apptv.ui.live.typePin
import com.dorvivio.apptv.ui.live.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp-land")
class HomeScreenTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules: TestRule = RuleChain.outerRule(standIn).around(compose)

    @Test fun firstMovieWithABackdropIsFeaturedAboveRailsThatLeaveOutTitlesWithoutOne() {
        var played = 0
        val model = HomeViewModel(standIn.channels, standIn.settings, standIn.vod)
        // The ninth argument counts plays.
        compose.setContent { HomeScreen({}, {}, {}, null, null, {}, {}, {}, { played++ }, model) }
        // The featured title is the stand-in's first movie, Night Runner; its plot comes from get_vod_info.
        compose.waitForText("A courier races across the city before dawn.")
        compose.onNodeWithText("Latest movies").assertExists()
        compose.onNodeWithText("Iron Harbour").assertExists()
        compose.waitForText("Harbour Lights")
        compose.onNodeWithText("Latest series").assertExists()
        // Office Plants and Orbit Station have no backdrop of their own.
        assertEquals(listOf("Night Runner", "Iron Harbour", "The Wrong Wedding", "Deep Blue Planet", "Velvet Hours"),
            model.state.value.latestMovies.map { it.name })
        assertEquals(listOf("Harbour Lights"), model.state.value.latestSeries.map { it.name })

        // Play acts on the featured movie, and its id is then checked as vod:1001 in the
        // repository's selection.
        compose.onNodeWithText("Play").performClick()
        assertEquals(1, played)
        assertEquals("vod:1001", model.repo.selectedMovie.value?.id)
    }

    @Test fun settingsOpenBehindTheAdminPin() {
        var settings = 0
        val model = HomeViewModel(standIn.channels, standIn.settings, standIn.vod)
        compose.setContent { HomeScreen({}, {}, {}, null, null, { settings++ }, {}, {}, {}, model) }
        // Clicked through the OnClick semantics action, as the remote's OK does.
        compose.onNodeWithContentDescription("Settings").performSemanticsAction(SemanticsActions.OnClick)
        // The click opens only the PIN dialog; the settings callback has not run yet.
        assertEquals(0, settings)
        // 1010 is the PIN the store gives with nothing saved, as in the PIN dialog test.
        compose.typePin("1010")
        assertEquals(1, settings)
    }
}
