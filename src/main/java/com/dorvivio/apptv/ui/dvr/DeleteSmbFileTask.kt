/*
 * Deletes one SMB entry from the share using the stored credentials and SMB version flag, then
 * reloads the file list.
 */
package com.dorvivio.apptv.ui.dvr

import com.dorvivio.apptv.dvr.SmbEntry
import com.dorvivio.apptv.dvr.SmbStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Coroutine body of the SMB delete action: removes [entry] from the configured share
 * using the current SMB settings, then reloads the recording list.
 */
class DeleteSmbFileTask(
    private val model: DvrViewModel,
    private val entry: SmbEntry
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val storeSettings = model.storeSettings
        // first() suspends until the settings flow emits, then keeps only that one snapshot; the
        // config's username and password are used.
        val cfg = storeSettings.smbConfig.first()
        val smbV1 = storeSettings.smbV1.first()
        // Failures are ignored; the refreshed listing shows whether the file is gone.
        try {
            SmbStorage.INSTANCE.delete(entry.url, cfg.username, cfg.password, smbV1)
        } catch (ignored: Throwable) {
        }
        // Runs after every delete attempt, whether it succeeded or threw.
        model.refreshSmbFiles()
    }
}
