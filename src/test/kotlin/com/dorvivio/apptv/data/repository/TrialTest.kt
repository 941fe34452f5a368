/*
 * Moves a simulated device clock through the trial and checks what TrialManager reports after each
 * checkIn. The install time and the shadow clock start equal, and each step sets the clock, calls
 * checkIn, then reads the first status. The checks cover a countdown from 7, no days won back when
 * the clock is set earlier, and 0 days without a licence a minute past seven days.
 */
package com.dorvivio.apptv.data.repository

import android.app.Application
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPausedSystemClock

/** TrialManager reads the device clock, which Robolectric's clock drives once its class is instrumented. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.dorvivio.apptv.data.repository.TrialManager"])
class TrialTest {
    private val day = Duration.ofDays(1).toMillis()

    @Test fun trialCountsDownIgnoresAClockSetBackAndExpiresAfterSevenDays() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Installed now, as a real install records it.
        val installedAt = System.currentTimeMillis()
        // Both times start equal, so every step below is an offset from installedAt.
        SystemClock.setCurrentTimeMillis(installedAt)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = installedAt
        val trial = TrialManager(app)
        suspend fun checkInAt(ms: Long): TrialManager.TrialStatus {
            // Setting the clock earlier returns false; resetting the paused shadow clock allows
            // the backward step.
            if (!SystemClock.setCurrentTimeMillis(ms)) {
                ShadowPausedSystemClock.reset()
                SystemClock.setCurrentTimeMillis(ms)
            }
            trial.checkIn()
            return trial.status.first()
        }

        val first = checkInAt(installedAt)
        assertEquals(7, first.daysLeft)
        assertFalse(first.licensed)
        assertEquals(installedAt + 7 * day, first.expiresAtMs)
        // 3 days and 1 hour in leaves 3 days 23 hours, reported as 3, so a partial day is dropped.
        assertEquals(3, checkInAt(installedAt + 3 * day + 3_600_000).daysLeft)
        // The clock is set back two days: the days already used stay used.
        assertEquals(3, checkInAt(installedAt + day).daysLeft)
        // One minute past seven days gives 0, not a negative count.
        val late = checkInAt(installedAt + 7 * day + 60_000)
        assertEquals(0, late.daysLeft)
        assertFalse(late.licensed)
    }
}
