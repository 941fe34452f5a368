package com.dorvivio.apptv.ui.live

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.di.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.IptvServer

/**
 * The app's data layer wired as the Hilt SwitchingProvider builds it, with the IPTV stand-in on
 * 127.0.0.1 saved as the provider and no last channel.
 */
internal class StandIn : ExternalResource() {
    lateinit var server: IptvServer
    lateinit var settings: SettingsStore
    lateinit var channels: ChannelRepository
    lateinit var vod: VodRepository
    lateinit var db: AppDatabase

    override fun before() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The build merges no library manifests, so the compose host activity is registered by hand.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        server = IptvServer.start(0)
        settings = SettingsStore(app)
        val client = IptvClient()
        channels = ChannelRepository(settings, client, ChannelCache(app), ProgramCache(app))
        vod = VodRepository(settings, client)
        db = Room.databaseBuilder(app, AppDatabase::class.java, "apptv.db")
            .addMigrations(AppModule.MIGRATION_1_2, AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4, AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6)
            .build()
        runBlocking {
            settings.updateConfig(PlaylistConfig("Stand-in", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
            settings.setLastChannelId(null)
        }
    }

    override fun after() {
        // Any settings write still under way ends before the next test.
        settled { settings.setLastChannelId(null) }
        db.close()
        server.stop()
    }

    fun liveBrowser() = LiveBrowserViewModel(channels, settings, db.favorites(), db.recent(), vod)
}

/**
 * Runs [write] on a worker thread while the main looper runs. DataStore takes writes one at a time and
 * runs each one's change on its caller's dispatcher: a view model's write waits for the main looper,
 * which is reset after each test, so one left waiting would stall every later write of the process.
 */
internal fun settled(write: suspend () -> Unit) {
    val job = CoroutineScope(Dispatchers.IO).launch { write() }
    while (!job.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * Waits until [condition] holds, running the main looper between checks as a device's main thread
 * would: coroutines resumed on Dispatchers.Main (viewModelScope) wait there otherwise.
 */
internal fun ComposeTestRule.waitFor(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

internal fun ComposeTestRule.waitForText(text: String) =
    waitFor { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

/** Types [pin] on the open PIN dialog's number pad. */
internal fun ComposeTestRule.typePin(pin: String) {
    pin.forEach { onNode(hasText(it.toString()) and hasAnyAncestor(isDialog())).performClick() }
    waitForIdle()
}
