package com.dorvivio.apptv.ui.launcher

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.TrialManager
import com.dorvivio.apptv.data.repository.dataStore
import com.dorvivio.apptv.data.repository.licenseStore
import com.dorvivio.apptv.ui.live.settled
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The launcher screen sends the user on to the screen its view model decides, inside the 7-day trial. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LauncherTest {
    val compose = createAndroidComposeRule<ComponentActivity>()

    // The build merges no library manifests, so the host activity is registered by hand.
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(compose)
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings = SettingsStore(app)

    // Settings and trial writes still under way end before the next test.
    @After fun settle() {
        settled { app.dataStore.edit {} }
        settled { app.licenseStore.edit {} }
    }

    /** A fresh install [daysAgo] days back, as the package manager records it; nothing stored yet. */
    private fun installed(daysAgo: Long) = runBlocking {
        app.dataStore.edit { it.clear() }
        app.licenseStore.edit { it.clear() }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - Duration.ofDays(daysAgo).toMillis()
    }

    private fun launch(): String {
        var went = ""
        val vm = LauncherViewModel(settings, TrialManager(app))
        compose.setContent {
            LauncherScreen({ went = "setup" }, { went = "player" }, { went = "home" }, { went = "trialexpired" }, vm)
        }
        // The view model resumes on the main looper, which waitUntil alone does not run.
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); went.isNotEmpty() }
        return went
    }

    private fun saveProvider() = runBlocking {
        settings.updateConfig(PlaylistConfig("TV", "http://127.0.0.1:8080", "user", "pass", false))
    }

    @Test fun simpleAppModeOpensThePlayer() {
        installed(daysAgo = 1)
        saveProvider()
        runBlocking { settings.setAppMode(AppMode.SIMPLE) }
        assertEquals("player", launch())
    }
}
