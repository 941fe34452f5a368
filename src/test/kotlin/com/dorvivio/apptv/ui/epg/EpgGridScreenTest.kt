package com.dorvivio.apptv.ui.epg

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorvivio.apptv.ui.live.StandIn
import com.dorvivio.apptv.ui.live.waitFor
import com.dorvivio.apptv.ui.live.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
class EpgGridScreenTest {
    private val standIn = StandIn()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules: TestRule = RuleChain.outerRule(standIn).around(compose)

    @Test fun programmeShowsOnItsChannelRowAndPickingItPlaysThatChannel() {
        var played = 0
        // Counts calls to the first callback, which picking a programme must not trigger.
        var left = 0
        compose.setContent { EpgGridScreen({ left++ }, { played++ }, EpgGridViewModel(standIn.channels, standIn.settings)) }
        // Sky News's "The Live Desk" is on now in the stand-in's XMLTV.
        compose.waitForText("The Live Desk")
        compose.onNodeWithText("The Live Desk").performClick()
        // waitFor runs the main looper, where the view model's work resumes.
        compose.waitFor { played == 1 }
        // xt:102 is Sky News, the channel "The Live Desk" is on, saved as the last channel.
        assertEquals("xt:102", runBlocking { standIn.settings.lastChannelId.first() })
        assertEquals(0, left)
    }
}
