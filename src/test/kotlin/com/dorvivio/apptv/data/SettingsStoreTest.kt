/*
 * Round-trips settings through DataStore and checks that values written by one SettingsStore are
 * read by a new one on the same context. The test also checks how fields are normalised on the way
 * in. A second test checks how saved progress splits items between resume points and watched
 * items.
 */
package com.dorvivio.apptv.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.model.SmbConfig
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsStoreTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()

    @Test fun settingsWrittenByOneStoreAreReadByANewOne() = runBlocking {
        val first = SettingsStore(ctx)
        // Blank name and padded URL and user: read back as "My TV" with the URL and user trimmed,
        // while the password keeps its trailing space.
        first.updateConfig(PlaylistConfig(" ", " http://127.0.0.1:8080 ", " user ", "pass ", false))
        first.setAdminPin("4321")
        first.setPlaybackSettings(PlaybackSettings(autoNextEpisodes = 3, liveFormat = PlaybackSettings.LiveFormat.HLS))
        // The SMB URL is trimmed and gains a trailing slash, as the expected SmbConfig shows.
        first.setSmbConfig(" smb://127.0.0.1/dvr ", "nas", "secret", false)

        val second = SettingsStore(ctx)
        // No keystore under Robolectric: the passwords take the plain fallback and still read back.
        assertNull(second.secrets)
        assertEquals(PlaylistConfig("My TV", "http://127.0.0.1:8080", "user", "pass ", false), second.config.first())
        assertTrue(second.hasSavedConfig.first())
        assertEquals("4321", second.adminPin.first())
        // adultPin was never written, so this reads the store's default.
        assertEquals("1010", second.adultPin.first())
        val playback = second.playbackSettings.first()
        assertEquals(3 to PlaybackSettings.LiveFormat.HLS, playback.autoNextEpisodes to playback.liveFormat)
        assertEquals(SmbConfig("smb://127.0.0.1/dvr/", "nas", "secret"), second.smbConfig.first())
    }

    @Test fun progressFromEightyPercentMarksWatched() = runBlocking {
        val store = SettingsStore(ctx)
        // 30,000 of 100,000 ms is 30 %, which stays a resume point.
        store.saveProgress("vod:1", 30_000, 100_000)
        // 80,000 of 100,000 ms is exactly 80 %, which already counts as watched.
        store.saveProgress("vod:2", 80_000, 100_000)
        assertEquals(30_000L, store.readResumePoints()["vod:1"])
        assertTrue("vod:2" in store.watchedVod.first() && "vod:1" !in store.watchedVod.first())
    }
}
