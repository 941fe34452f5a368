/*
 * Checks that CrashHistory.append writes into the last-crash text read through SettingsStore, with
 * the newest entry first and entries separated by newlines.
 */
package com.dorvivio.apptv.data.repo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashHistoryTest {
    @Test fun crashesStackNewestFirstInTheLastCrashText() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        // Clearing first means the expected text holds only the two entries appended here.
        SettingsStore(ctx).clearLastCrash()
        CrashHistory.append(ctx, "IllegalStateException: one @ A.kt:1")
        CrashHistory.append(ctx, "NullPointerException: two @ B.kt:2")
        assertEquals(
            "NullPointerException: two @ B.kt:2\nIllegalStateException: one @ A.kt:1",
            SettingsStore(ctx).lastCrash.first(),
        )
    }
}
