/*
 * Robolectric tests that run PlayerScreen against the local IptvServer through PlayerTestEnv. They
 * check playback by counting the server's requests for each channel's stream path and by reading
 * what the screen shows. play saves the channel and playback settings, then builds the model, then
 * composes the screen, so the settings are stored before either starts. Waits go through
 * env.until, which advances the compose clock and main looper in 100 ms steps and fails with the
 * last requested paths.
 */
package com.dorvivio.apptv.ui.player

import android.app.Application
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.playerVisible
import com.dorvivio.apptv.ui.live.typePin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerScreenTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own environment and server.
     */
    private val env = PlayerTestEnv()
    /**
     * The environment's rule chain wraps the compose rule. The host activity is registered before
     * that rule starts, and the models, server and database are shut after it ends.
     */
    @get:Rule val rules: TestRule = env.rules
    private val compose get() = env.compose

    private fun shown(text: String) = env.shown(text)

    private fun play(channelId: String, playback: PlaybackSettings = PlaybackSettings()): PlayerViewModel {
        env.configure(channelId, playback)
        val model = env.playerModel()
        // The three callbacks are ignored here; the PIN test counts calls to the second.
        compose.setContent { PlayerScreen({}, {}, {}, model) }
        return model
    }

    @Test fun playsTheSelectedChannelAndShowsItsBannerWithTheGuide() {
        play("xt:102")
        env.until { env.streamRequests(102) > 0 }
        env.until { shown("The Live Desk") }
        compose.onNodeWithText("Sky News").assertExists()
        // Leaving the app now would enter picture-in-picture.
        assertTrue(playerVisible)
    }

    @Test fun channelDownZapsToTheNextChannelsStream() {
        play("xt:101")
        env.until { env.streamRequests(101) > 0 }
        compose.onRoot().performKeyInput { pressKey(Key.ChannelDown) }
        env.until { env.streamRequests(102) > 0 }
        compose.onNodeWithText("Sky News").assertExists()
    }

    @Test fun aRefusedStreamShowsTheErrorAfterItsRetriesAndRetryLoadsItAgain() {
        play("xt:103", PlaybackSettings(maxRetries = 2))
        env.until { shown("The server is busy. Try again later.") }
        // The count is taken now, so Retry must cause a request beyond those the retries already
        // made.
        val asked = env.streamRequests(103)
        compose.onNodeWithText("Retry").performClick()
        env.until { env.streamRequests(103) > asked }
    }

    @Test fun aZapWhileRetryingStartsTheNextChannelOnItsOwnStream() {
        play("xt:103")
        // Past two retries the refused channel is tried on its fallback source.
        env.until { "/live/stub/s3cret/103.m3u8" in env.server.requests() }
        compose.onRoot().performKeyInput { pressKey(Key.ChannelDown) }
        env.until { env.server.requests().any { it.startsWith("/live/stub/s3cret/201.") } }
        // The next channel's first request is its .ts path, not the fallback form tried for 103.
        assertEquals("/live/stub/s3cret/201.ts", env.server.requests().first { it.startsWith("/live/stub/s3cret/201.") })
    }

    @Test fun trackDialogSaysThereAreNoTracksThenListsTheNextStreamsAudio() {
        // The refused stream 103 never has tracks.
        play("xt:103")
        env.until { shown("Euronews") }
        compose.onNodeWithContentDescription("Audio and subtitles").performClick()
        compose.onNodeWithText("No tracks available").assertExists()
        // Another channel picked while the dialog is open: its mono AAC track shows.
        runBlocking { env.settings.setLastChannelId("xt:102") }
        env.until { shown("Mono") }
    }

    @Test fun theBannerLeavesTheChannelsOnlyBehindTheAdminPin() {
        env.configure("xt:102")
        val model = env.playerModel()
        var exits = 0
        compose.setContent { PlayerScreen({}, { exits++ }, {}, model) }
        env.until { shown("The Live Desk") }
        compose.onNodeWithText("Sky News").performClick()
        // Clicking the channel name alone does not leave; typing the admin PIN leaves exactly
        // once.
        assertEquals(0, exits)
        compose.typePin("1010")
        assertEquals(1, exits)
    }
}
