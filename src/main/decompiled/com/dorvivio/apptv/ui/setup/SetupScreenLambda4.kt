/*
 * Calls SetupScreen again with the seven callbacks and the SetupViewModel it captured, taking the
 * Composer from its first argument, so it can stand in wherever a (Composer, Int) function is
 * expected.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SetupScreenLambda4(
    private val `$onConnected`: () -> Unit,
    private val `$onBackupRestored`: () -> Unit,
    private val `$onOpenAddProfile`: () -> Unit,
    private val `$onProfilesChanged`: () -> Unit,
    private val `$onBack`: () -> Unit,
    private val `$state`: () -> Unit,
    private val `$text`: () -> Unit,
    private val `$model`: SetupViewModel,
    `$changed`: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        val changed = p2 as Int
        // The change flags handed to SetupScreen come from updateChangedFlags applied to the
        // constant 1, not from the incoming Int.
        val defaultsChanged = updateChangedFlags(1)
        SetupScreen(
            `$onConnected`,
            `$onBackupRestored`,
            `$onOpenAddProfile`,
            `$onProfilesChanged`,
            `$onBack`,
            `$state`,
            `$text`,
            `$model`,
            composer,
            defaultsChanged,
        )
    }
}
