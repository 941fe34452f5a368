/*
 * Runs ChannelRepository against the local IptvServer stub. Channels and the guide load over the
 * Xtream-style API, and the guide is cached on disk so that a new repository still serves it with
 * the server stopped. A .gz guide URL is decoded, and viewerChannels filters by app mode. Each
 * test builds the repository through repo, which then stores the stub's provider and clears the
 * EPG URL.
 */
package com.dorvivio.apptv.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.IptvServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelRepositoryTest {
    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    private val server = IptvServer.start(0)
    private val settings = SettingsStore(ctx)

    @After fun stop() = server.stop()

    private suspend fun repo() =
        ChannelRepository(settings, IptvClient(), ChannelCache(ctx), ProgramCache(ctx)).also {
            settings.updateConfig(PlaylistConfig("Stub", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
            // With no EPG URL the guide comes from the server's xmltv.php endpoint, as the request
            // check in the guide test shows.
            settings.setEpgUrl("")
        }

    @Test fun channelsLoadFromAnXtreamServer() = runBlocking {
        val channels = repo().loadChannels()
        val bbc = channels.first { it.name == "BBC News" }
        assertEquals("xt:101", bbc.id)
        assertEquals("UK | News", bbc.groupTitle)
        // The stream URL is built from the base URL, the stored user and password, and the stream
        // id with .ts.
        assertEquals("${server.baseUrl()}/live/stub/s3cret/101.ts", bbc.streamUrl)
        assertTrue(server.requests().any { it.endsWith("action=get_live_streams") })
    }

    @Test fun theGuideLoadsAndItsProgrammesMapToTheirChannels() = runBlocking {
        val repo = repo()
        val tvgIds = repo.loadChannels().mapNotNull { it.tvgId }.toSet()
        val programs = repo.loadPrograms()
        assertTrue(programs.size > 5)
        // Every programme must belong to a loaded channel and end after it starts.
        assertTrue(programs.all { it.channelTvgId in tvgIds && it.stop.isAfter(it.start) })
        assertTrue(server.requests().any { it.startsWith("/xmltv.php?") })
        // A second repository starts from the disk copies while the server is away.
        server.stop()
        val again = ChannelRepository(settings, IptvClient(), ChannelCache(ctx), ProgramCache(ctx))
        assertEquals(tvgIds.size, again.loadChannels().mapNotNull { it.tvgId }.toSet().size)
        // The cached programmes must equal those parsed from the server.
        assertEquals(programs, again.loadCachedPrograms())
    }

    @Test fun aGzippedGuideUrlIsReadAsGzip() = runBlocking {
        val repo = repo()
        // Set after the repository exists; loadPrograms then fetches from this gzip URL instead of
        // the server endpoint.
        settings.setEpgUrl("${server.baseUrl()}/epg.xml.gz")
        assertTrue(repo.loadPrograms().any { it.title == "HARDtalk" })
    }

    @Test fun viewerChannelsFollowTheAppMode() = runBlocking {
        val repo = repo()
        repo.loadChannels()
        settings.setAllowedChannelIds(setOf("xt:101", "xt:301"))
        settings.setAdultVisible(false)
        settings.setAppMode(AppMode.SIMPLE)
        // SIMPLE mode lists only allowed ids; xt:301 is allowed yet absent from the result, while
        // FULL mode lists 7 channels.
        assertEquals(listOf("xt:101"), repo.viewerChannels.first().map { it.id })
        settings.setAppMode(AppMode.FULL)
        assertEquals(7, repo.viewerChannels.first().size)
        // The allowed list is emptied so later tests reading the same store don't inherit it.
        settings.setAllowedChannelIds(emptySet())
    }
}
