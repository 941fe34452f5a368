/*
 * Checks that VodRepository picks up resume points saved before it was built. Progress is stored
 * through SettingsStore, then the repository is created, and the test polls resumePositionsMs
 * until it has entries before checking the stored point.
 */
package com.dorvivio.apptv.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.IptvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodRepositoryTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val server = IptvServer.start(0)
    private val settings = SettingsStore(ctx)

    @After fun stop() = server.stop()

    private suspend fun repo() = VodRepository(settings, IptvClient()).also {
        settings.updateConfig(PlaylistConfig("Stub", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
    }

    @Test fun resumePointsComeBackAtStart() = runBlocking {
        // 600,000 of 5,000,000 ms is 12 %, well under the watched threshold, so it stays a resume
        // point.
        settings.saveProgress("vod:1002", 600_000, 5_000_000)
        val repo = repo()
        // Polls up to 50 × 20 ms = 1 s for the map to fill; if it stays empty, the assertion below
        // fails.
        repeat(50) { if (repo.resumePositionsMs.isEmpty()) delay(20) }
        assertEquals(600_000L, repo.resumePositionsMs["vod:1002"])
    }
}
