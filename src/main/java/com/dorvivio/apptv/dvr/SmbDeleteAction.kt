package com.dorvivio.apptv.dvr

class SmbDeleteAction(
    private val service: RecordingService,
    private val host: String,
    private val share: String,
    private val path: String,
    private val recursive: Boolean,
) : Function0<Unit> {
    /**
     * Every Throwable from the delete is caught and dropped, so the caller never learns whether it
     * failed.
     */
    override fun invoke() {
        try {
            SmbStorage.INSTANCE.delete(host, share, path, recursive)
        } catch (_: Throwable) {
        }
    }
}
