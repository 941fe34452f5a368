/*
 * Robolectric tests that compose the connection, EPG address, channel picker, language filter,
 * playback settings and setup screens on a 1280×2000 dp display. Their view models are built by
 * hand on a shared SettingsStore, ChannelRepository and Room database. Each test talks to a local
 * IptvServer, drives the UI through labels looked up from string resources, and then checks what
 * the store, repository or database holds. View models post to the main thread, so checks go
 * through await, which idles the composition and polls. tearDown clears every stored preference so
 * the next test starts empty.
 */
package com.dorvivio.apptv.ui.setup

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChild
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.PlaylistEntity
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.TrialManager
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.data.repository.dataStore
import com.dorvivio.apptv.ui.live.settled
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.di.AppModule
import com.dorvivio.apptv.ui.picker.ChannelPickerScreen
import com.dorvivio.apptv.ui.picker.ChannelPickerViewModel
import com.dorvivio.apptv.ui.playback.PlaybackSettingsScreen
import com.dorvivio.apptv.ui.playback.PlaybackSettingsViewModel
import com.dorvivio.apptv.ui.trial.TrialViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.IptvServer

/** The setup, picker and playback screens, composed with view models built as the Hilt graph builds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h2000dp")
class SetupScreensTest {
    /**
     * The compose rule must run inside the rule that registers its host activity, so it is chained
     * below that rule rather than annotated on its own.
     */
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Registers ComponentActivity with the package manager before the compose rule launches it;
     * the wrapped statement itself is returned unchanged.
     */
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(compose)

    private val ctx = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Started when the test instance is built, one per test, and stopped in tearDown.
     */
    private val server = IptvServer.start(0)
    private lateinit var store: SettingsStore
    private lateinit var repo: ChannelRepository
    private lateinit var db: AppDatabase

    /**
     * Each test gets a new store, repository and database handle, and the repository is built on
     * this same store.
     */
    @Before fun setUp() {
        store = SettingsStore(ctx)
        val client = IptvClient()
        repo = ChannelRepository(store, client, ChannelCache(ctx), ProgramCache(ctx))
        // Opens the database file with AppModule's migrations from 1→2 through 5→6; tearDown
        // closes it.
        db = Room.databaseBuilder(ctx, AppDatabase::class.java, "apptv.db").addMigrations(AppModule.MIGRATION_1_2,
            AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4, AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6).build()
    }

    // The DataStore lives as long as the process, so each test leaves empty settings.
    @After fun tearDown() {
        settled { ctx.dataStore.edit { it.clear() } }
        db.close()
        server.stop()
    }

    /** Runs the main looper and composition until [cond] holds (view models post to the main thread). */
    private fun await(timeoutMs: Long = 15_000, cond: () -> Boolean) {
        // The deadline is wall-clock time, not the compose clock, so slow background work counts
        // against the 15 s default.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling first lets pending recomposition and main-thread posts land before the
            // condition is read; the check after it fails with a message once the deadline passes.
            compose.waitForIdle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    private fun setupVm() = SetupViewModel(repo, store, db.playlists())
    private fun str(id: Int) = ctx.getString(id)
    /**
     * Finds the text field by its exact label from the string resource and types into it; the
     * label must match exactly one editable node.
     */
    private fun field(label: Int, text: String) =
        compose.onNode(hasSetTextAction() and hasText(str(label))).performTextInput(text)
    /**
     * Saves an Xtream account for the server straight to the store, without the connection screen;
     * the last argument, false, marks it as not M3U.
     */
    private fun saveXtream(name: String = "Home", pass: String = IptvServer.PASS) = runBlocking {
        store.updateConfig(PlaylistConfig(name, server.baseUrl(), IptvServer.USER, pass, false))
    }

    @Test fun connectsWithXtream() = runBlocking {
        var done = false
        val vm = setupVm()
        // The callbacks only flip done, so the test waits on done to know that the connection
        // finished.
        compose.setContent { ConnectionScreen(onDone = { done = true }, onBack = {}, vm = vm) }
        field(R.string.setup_list_name, "Home")
        field(R.string.setup_base_url, server.baseUrl())
        field(R.string.setup_username, IptvServer.USER)
        field(R.string.setup_password, IptvServer.PASS)
        compose.onNodeWithText(str(R.string.setup_connect)).performClick()
        // After connecting, the saved config, the eight channels from the server and one saved
        // playlist row must all be in place.
        await { done }
        assertEquals(PlaylistConfig("Home", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false), store.config.first())
        assertEquals(8, repo.channels.value.size)
        assertEquals(listOf("Home"), db.playlists().all().first().map { it.name })
    }

    @Test fun connectsWithM3u() = runBlocking {
        var done = false
        compose.setContent { ConnectionScreen(onDone = { done = true }, onBack = {}, vm = setupVm()) }
        // Switching the source to M3U shows the M3U address field; no credentials are typed.
        compose.onNodeWithText(str(R.string.setup_source_m3u)).performClick()
        field(R.string.setup_list_name, "List")
        field(R.string.setup_m3u_url, server.baseUrl() + "/playlist.m3u")
        compose.onNodeWithText(str(R.string.setup_connect)).performClick()
        await { done }
        assertTrue(store.config.first().m3u)
        assertTrue(repo.channels.value.any { it.name == "BBC News" })
    }

    @Test fun wrongPasswordShowsTheClientsError() {
        var done = false
        compose.setContent { ConnectionScreen(onDone = { done = true }, onBack = {}, vm = setupVm()) }
        field(R.string.setup_base_url, server.baseUrl())
        field(R.string.setup_username, IptvServer.USER)
        field(R.string.setup_password, "wrong")
        compose.onNodeWithText(str(R.string.setup_connect)).performClick()
        // The failure text is matched literally, so a change to that message breaks this test.
        val message = "Could not connect. Check the server address, username and password."
        await { compose.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
        assertFalse(done)
        // A failed connection must leave no saved config.
        assertFalse(runBlocking { store.hasSavedConfig.first() })
    }

    @Test fun secondSavedPlaylistIsPickedThenDeleted() = runBlocking {
        // The store points at "First" while two rows sit in the playlist table; only the second is
        // an M3U list with its own EPG address.
        saveXtream("First")
        val playlists = db.playlists()
        playlists.insert(PlaylistEntity(name = "First", baseUrl = server.baseUrl(), username = IptvServer.USER, password = IptvServer.PASS))
        playlists.insert(PlaylistEntity(name = "Second", baseUrl = server.baseUrl() + "/playlist.m3u", username = "",
            password = "", m3u = true, epgUrl = server.baseUrl() + "/epg.xml"))
        val vm = setupVm()
        compose.setContent { ConnectionScreen(onDone = {}, onBack = {}, vm = vm) }
        await { compose.onAllNodesWithText("Second").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Second").performClick()
        // The second playlist's own channels (M3U ids, not Xtream ones) replace the first's.
        await { repo.channels.value.isNotEmpty() && repo.channels.value.none { it.id.startsWith("xt:") } }
        // Picking the row saves its name and its EPG address as the current config.
        assertEquals("Second", store.config.first().name)
        assertEquals(server.baseUrl() + "/epg.xml", store.epgUrl.first())
        // Index 1 takes the second clear button; the final wait expects only "First" to remain, so
        // the buttons follow the list's order.
        compose.onAllNodesWithContentDescription(str(R.string.action_clear))[1].performClick()
        // The deletion is checked in the database, not on screen.
        await { runBlocking { playlists.all().first().map { it.name } == listOf("First") } }
    }

    @Test fun epgUrlIsSaved() = runBlocking {
        var done = false
        compose.setContent { EpgUrlScreen(onDone = { done = true }, vm = setupVm()) }
        field(R.string.setup_epg_url_hint, server.baseUrl() + "/xmltv.php")
        compose.onNodeWithText(str(R.string.action_save)).performClick()
        // Both must hold: the callback ran and the store holds the typed address.
        await { done && runBlocking { store.epgUrl.first() } == server.baseUrl() + "/xmltv.php" }
    }

    @Test fun pickingTwoChannelsSavesThem() = runBlocking {
        saveXtream()
        var back = false
        compose.setContent { ChannelPickerScreen(onBack = { back = true }, model = ChannelPickerViewModel(repo, store)) }
        // Rows appear only once the channels have come from the server.
        await { compose.onAllNodesWithText("Sky News").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("BBC News").performClick()
        compose.onNodeWithText("Sky News").performClick()
        // The save button comes first in the header, before the select-all button below it.
        compose.onAllNodesWithText("✓").onFirst().performClick()
        await { back }
        // The two picked channels are saved as their Xtream ids.
        assertEquals(setOf("xt:101", "xt:102"), store.allowedChannelIds.first())
    }

    @Test fun aLanguageToggledOnceIsHiddenInAllThreeListsAndToggledAgainShown() = runBlocking {
        saveXtream()
        // Channels are loaded up front, before the view model is built.
        repo.loadChannels()
        val vm = LanguageFilterViewModel(repo, store, VodRepository(store, IptvClient()))
        compose.setContent { LanguageFilterScreen(onDone = {}, vm = vm) }
        await { compose.onAllNodesWithText("ES").fetchSemanticsNodes().isNotEmpty() }
        // The counts string formatted with 4, 0 and 0 must be shown before any toggle.
        compose.onNodeWithText(ctx.getString(R.string.lang_filter_counts, 4, 0, 0)).assertExists()
        // The row's switch shows the language as shown, then as hidden.
        compose.onNodeWithText("ES").onChild().assertIsOn()
        compose.onNodeWithText("ES").performClick()
        // One click writes the same "p:ES" entry into the live, VOD and series hidden sets. The
        // wait is on the series set, and the other two sets are then read directly.
        await { runBlocking { store.hiddenFiltersSeries.first() } == setOf("p:ES") }
        assertEquals(setOf("p:ES"), store.hiddenFilters.first())
        assertEquals(setOf("p:ES"), store.hiddenFiltersVod.first())
        // assertIsOff throws until the switch recomposes, so runCatching turns it into a polled
        // condition.
        await { runCatching { compose.onNodeWithText("ES").onChild().assertIsOff() }.isSuccess }
        compose.onNodeWithText("ES").performClick()
        // A second click empties all three sets again.
        await { runBlocking { store.hiddenFilters.first() + store.hiddenFiltersVod.first() + store.hiddenFiltersSeries.first() }.isEmpty() }
    }

    @Test fun playbackSettingChangedSurvivesANewViewModel() = runBlocking {
        compose.setContent { PlaybackSettingsScreen(onBack = {}, viewModel = PlaybackSettingsViewModel(store)) }
        // The buffer row comes before the stall row, which also offers 30 s.
        compose.onAllNodesWithText(ctx.getString(R.string.playback_seconds, 30)).onFirst().performClick()
        compose.onNodeWithText("HLS").performClick()
        // Lets the clicks' writes start; the fresh view model below must then read both values
        // back from the store.
        compose.waitForIdle()
        val fresh = PlaybackSettingsViewModel(store)
        await { fresh.state.value.bufferSeconds == 30 }
        assertEquals(PlaybackSettings.LiveFormat.HLS, fresh.state.value.liveFormat)
    }

    @Test fun adminPinIsChangedAndAShortOneNotTaken() = runBlocking {
        // SetupScreen takes its trial row's view model from the store owner (the Hilt graph in the app).
        val owner = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        // Puts a TrialViewModel built on this store into the owner's store before composing, so
        // SetupScreen gets it from there; the factory ignores the requested class.
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>) = TrialViewModel(store, TrialManager(ctx)) as T
        })[TrialViewModel::class.java]
        val vm = setupVm()
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { SetupScreen({}, {}, {}, {}, {}, {}, {}, vm) }
        }
        // Opens the PIN dialog; the PIN is then typed on its digit buttons, each found by its
        // text.
        compose.onNodeWithText(str(R.string.setup_change_pin)).performClick()
        "4321".forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.onNodeWithText(str(R.string.save)).performClick()
        await { runBlocking { store.adminPin.first() } == "4321" }
        // A PIN under 4 digits is not taken; the dialog still closes.
        compose.onNodeWithText(str(R.string.setup_change_pin)).performClick()
        "123".forEach { compose.onNodeWithText(it.toString()).performClick() }
        compose.onNodeWithText(str(R.string.save)).performClick()
        // Time for a wrongly taken PIN to be written before the stored one is read.
        val settled = System.currentTimeMillis() + 2_000
        await { System.currentTimeMillis() > settled }
        // The store must still hold the earlier four-digit PIN.
        assertEquals("4321", store.adminPin.first())
    }
}
