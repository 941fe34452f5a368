/*
 * Exercises two shared dialogs in a bare ComponentActivity under Robolectric: the PIN dialog,
 * given the admin PIN that a fresh SettingsStore yields, and the exit dialog. The rule chain
 * registers the host activity with the shadow package manager before the compose rule launches it,
 * so the outer step has to run first. Digits are entered by clicking, for each character, the node
 * whose text is that character.
 */
package com.dorvivio.apptv.ui.common

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetsTest {
    /**
     * Not a rule itself: it runs only through the chain below, inside the registration step.
     */
    val compose = createAndroidComposeRule<ComponentActivity>()

    // The build merges no library manifests, so the host activity is registered by hand.
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(compose)

    /**
     * Each character becomes one click on the node with that exact text, so "1010" clicks 1, 0, 1,
     * 0 in order; onNodeWithText needs each digit to match exactly one node.
     */
    private fun type(digits: String) = digits.forEach { compose.onNodeWithText(it.toString()).performClick() }

    @Test fun pinDialogRefusesWrongPinThenAcceptsTheUnsetDefault() {
        // This is whatever the store yields with nothing saved, which the second typing below
        // expects to be 1010.
        val stored = runBlocking { SettingsStore(compose.activity).adminPin.first() }
        // Counts calls to PinDialog's third argument, the unlock callback.
        var unlocked = 0
        compose.setContent { PinDialog(stored, {}, { unlocked++ }) }
        type("1234")
        // Lets the dialog act on the fourth digit before the count is read.
        compose.waitForIdle()
        assertEquals(0, unlocked)
        type("1010")
        compose.waitForIdle()
        assertEquals(1, unlocked)
    }

    @Test fun exitDialogConfirmFinishesTheActivity() {
        compose.setContent { ExitDialog(onDismiss = {}) }
        // Checked first so that the later true can only come from the click.
        assertFalse(compose.activity.isFinishing)
        compose.onNodeWithText("OK · Exit").performClick()
        compose.waitForIdle()
        assertTrue(compose.activity.isFinishing)
    }
}
