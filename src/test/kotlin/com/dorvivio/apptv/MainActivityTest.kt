/*
 * Robolectric tests that launch MainActivity and check which screen it opens for a given install
 * age and stored settings. Each test resets both DataStores and back-dates the package's
 * firstInstallTime through installed. Some tests also store a provider pointing at the local
 * IptvServer stub before opens starts the activity and waits for a string. Navigation goes through
 * semantics click actions and Back sent to the activity's own dispatcher, and shows drives the
 * main looper while it waits.
 */
package com.dorvivio.apptv

import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.dataStore
import com.dorvivio.apptv.data.repository.licenseStore
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.live.settled
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.IptvServer

/** MainActivity, started through AppTvApplication, opens the screen the launcher decides inside the 7-day trial. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * An empty rule: ActivityScenario starts the activity, and the rule only finds and waits on
     * what that activity composes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    // Settings and trial writes still under way end before the next test.
    @After fun settle() {
        // An empty edit is queued behind any pending ones, and DataStore applies edits in order,
        // so it finishes only after the earlier writes have finished.
        settled { app.dataStore.edit {} }
        settled { app.licenseStore.edit {} }
    }

    /** Installed [daysAgo] days back, as the package manager records it; nothing stored yet. */
    private fun installed(daysAgo: Long) = runBlocking {
        // Clearing both stores means each test starts with no provider and an empty licence store,
        // whatever earlier tests wrote.
        app.dataStore.edit { it.clear() }
        app.licenseStore.edit { it.clear() }
        // Back-dating firstInstallTime is how these tests age the trial: daysAgo = 8 puts it 8 ×
        // 86,400,000 = 691,200,000 ms before now.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - Duration.ofDays(daysAgo).toMillis()
    }

    private fun saveProvider(server: IptvServer) = runBlocking {
        // A second SettingsStore on the same context writes the DataStore that the activity reads
        // after it starts.
        val settings = SettingsStore(app)
        settings.updateConfig(PlaylistConfig("Stand-in", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
        settings.setAppMode(AppMode.FULL)
    }

    /** Starts MainActivity as the launcher does, waits until the string [text] shows, then goes on with [then]. */
    private fun opens(text: Int, then: (ActivityScenario<MainActivity>) -> Unit = {}) {
        // use closes the scenario when the block returns or throws, so no activity outlives the
        // test.
        ActivityScenario.launch(MainActivity::class.java).use {
            shows(app.getString(text))
            then(it)
        }
    }

    /**
     * Waits up to 30 s until a node with exactly this text is present (shown = true) or gone
     * (shown = false). If neither happens in time, the wait's timeout fails the test.
     */
    private fun shows(text: String, shown: Boolean = true) {
        // The app resumes on the main looper, which waitUntil alone does not run.
        compose.waitUntil(30_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Fetching throws while no compose hierarchy is attached yet; runCatching counts that
            // as no match, so the wait keeps polling.
            runCatching { compose.onAllNodesWithText(text).fetchSemanticsNodes() }
                .getOrDefault(emptyList()).isNotEmpty() == shown
        }
    }

    @Test fun freshInstallStartsAtTheConnectionFormAndBackAfterConnectingLandsOnTheSettings() {
        val server = IptvServer.start(0)
        try {
            // An install from today with empty stores should land on the connection form.
            installed(daysAgo = 0)
            opens(R.string.setup_subtitle) { scenario ->
                fun field(label: Int, text: String) =
                    compose.onNode(hasSetTextAction() and hasText(app.getString(label))).performTextInput(text)
                // Each field is matched by its label text plus a settable-text action, so the
                // input goes to the field and not to a plain caption with the same words.
                field(R.string.setup_base_url, server.baseUrl())
                field(R.string.setup_username, IptvServer.USER)
                field(R.string.setup_password, IptvServer.PASS)
                // The button lies below the fold of the default screen, out of a touch's reach.
                compose.onNodeWithText(app.getString(R.string.setup_connect)).performSemanticsAction(SemanticsActions.OnClick)
                // Connected: the channel picker, Back to the form, Back to the settings, which stay.
                listOf(R.string.picker_title, R.string.setup_subtitle, R.string.settings_title).forEach { screen ->
                    shows(app.getString(screen))
                    // Back is pressed on the picker and on the form but not on the settings
                    // screen, which the last step must leave showing.
                    if (screen != R.string.settings_title) scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                }
                // The form must be gone from the tree, not only covered by the settings screen.
                shows(app.getString(R.string.setup_subtitle), shown = false)
            }
        } finally {
            server.stop()
        }
    }

    @Test fun savedProviderOpensHome() {
        val server = IptvServer.start(0)
        try {
            installed(daysAgo = 1)
            // One day in is inside the trial, so the saved provider should lead to the home
            // screen.
            saveProvider(server)
            // Home's sidebar opens the movies, then the series catalogue (each with its categories).
            opens(R.string.home_latest_movies) { scenario ->
                listOf("Movies" to "Documentary", "Series" to "Sci-Fi").forEach { (section, category) ->
                    compose.onNodeWithContentDescription(section).performSemanticsAction(SemanticsActions.OnClick)
                    // A category name appears only once its section is open, and Back must remove
                    // it again, so each loop starts from home.
                    shows(category)
                    scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    shows(category, shown = false)
                }
            }
        } finally {
            server.stop()
        }
    }

    @Test fun trialStartedEightDaysBackOpensTrialExpired() {
        val server = IptvServer.start(0)
        try {
            // Eight days is past the seven-day window, so the expired page is expected even though
            // a provider is saved.
            installed(daysAgo = 8)
            saveProvider(server)
            opens(R.string.trial_expired_sub)
        } finally {
            server.stop()
        }
    }

    @Test fun leavingWhileThePlayerShowsEntersPictureInPictureExceptOnATv() {
        installed(daysAgo = 0)
        val packages = shadowOf(app.packageManager)
        packages.setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        fun leaves(): Boolean = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var pip = false
            // onUserLeaveHint is called directly, as Home would trigger it, and the PiP state is
            // read in the same callback.
            scenario.onActivity { it.onUserLeaveHint(); pip = it.isInPictureInPictureMode }
            pip
        }
        val hidden = leaves()
        // playerVisible is state shared outside this test, so the finally block resets it for the
        // tests that follow.
        playerVisible = true
        try {
            val shown = leaves()
            // With the leanback feature the device counts as a TV, so PiP must stay off even with
            // the player visible.
            packages.setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
            // Expected in order: no player gives false, a visible player gives true, and a visible
            // player on a TV gives false.
            assertEquals(listOf(false, true, false), listOf(hidden, shown, leaves()))
        } finally {
            playerVisible = false
        }
    }
}
