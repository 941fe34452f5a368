/*
 * A no-argument callback that deletes a file through SmbStorage.
 */
package com.dorvivio.apptv.dvr

class SmbDeleteAction(
    private val service: RecordingService,
    private val url: String,
    private val user: String,
    private val pass: String,
    private val smb1: Boolean,
) : Function0<Unit> {
    override fun invoke() {
        // Any Throwable is caught and dropped, so a failed delete never reaches the caller.
        try {
            SmbStorage.INSTANCE.delete(url, user, pass, smb1)
        } catch (_: Throwable) {
        }
    }
}
