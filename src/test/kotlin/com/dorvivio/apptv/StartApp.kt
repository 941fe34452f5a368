package com.dorvivio.apptv

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.demo.R
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.IptvServer

/**
 * Starts the app in its host, not a test: `mvn -B -o test -Dtest=StartApp` (README). Robolectric builds the
 * manifest's AppTvApplication and launches the launcher activity, MainActivity, with the IPTV stand-in saved as
 * the provider (full app mode); once the launcher has decided, it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        val server = IptvServer.start(0)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Installed now, as a real install records it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis()
        val settings = SettingsStore(app)
        runBlocking {
            settings.updateConfig(PlaylistConfig("Stand-in", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
            settings.setAppMode(AppMode.FULL)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        ActivityScenario.launch<Activity>(launch).use {
            val loading = app.getString(R.string.loading)
            val withText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
            // The app resumes on the main looper, which waitUntil alone does not run.
            compose.waitUntil(30_000) {
                shadowOf(Looper.getMainLooper()).idle()
                val texts = runCatching { compose.onAllNodes(withText).fetchSemanticsNodes() }.getOrDefault(emptyList())
                    .flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
                texts.isNotEmpty() && loading !in texts
            }
            // Let the screen load what it shows from the stand-in.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            println(compose.onRoot(useUnmergedTree = true).printToString())
        }
        server.stop()
    }
}
