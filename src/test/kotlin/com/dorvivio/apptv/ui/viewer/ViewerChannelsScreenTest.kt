/*
 * Robolectric test of ViewerChannelsScreen and PlayerScreen on one PlayerTestEnv. A state flag
 * swaps the grid for the player, the way opening a channel does in the app. With three channels
 * allowed, the grid shows only those, search narrows it, and a tile click starts that channel's
 * stream.
 */
package com.dorvivio.apptv.ui.viewer

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dorvivio.apptv.ui.player.PlayerScreen
import com.dorvivio.apptv.ui.player.PlayerTestEnv
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewerChannelsScreenTest {
    private val env = PlayerTestEnv()
    @get:Rule val rules: TestRule = env.rules
    private val compose get() = env.compose

    private fun shown(text: String) = env.shown(text)

    @Test fun gridShowsTheAllowedChannelsSearchNarrowsItAndATilePlaysItsChannel() {
        env.configure(null)
        // Only these ids are allowed, so a channel outside the set must not appear.
        runBlocking { env.settings.setAllowedChannelIds(setOf("xt:101", "xt:102", "xt:201")) }
        val viewer = env.viewerModel()
        val player = env.playerModel()
        // As the graph joins them: opening a channel goes back to the player.
        var playing by mutableStateOf(false)
        compose.setContent {
            if (playing) PlayerScreen({}, {}, {}, player)
            else ViewerChannelsScreen({ playing = true }, {}, {}, {}, viewer)
        }
        // Both allowed tiles must show before the missing one is checked, or that check would pass
        // on an empty screen.
        env.until { shown("LaLiga TV HD") && shown("Sky News") }
        assertFalse(shown("Euronews"))

        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("sky")
        // Typing "sky" removes the tile whose name does not match.
        env.until { !shown("LaLiga TV HD") }
        compose.onNodeWithText("Sky News").performClick()
        // The tile's click flips playing, and the player then requests channel 102's stream.
        env.until { env.streamRequests(102) > 0 }
    }
}
