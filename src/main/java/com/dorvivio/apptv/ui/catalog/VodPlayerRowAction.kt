package com.dorvivio.apptv.ui.catalog

/**
 * Click action passing the captured [offsetMs] to the captured
 * `(Long) -> Unit`.
 */
internal class VodPlayerRowAction(
    private val onJump: (Long) -> Unit,
    private val offsetMs: Long,
) : Function0<Unit> {
    /**
     * The offset is fixed at construction, so every click passes the same value.
     */
    override fun invoke() { onJump(offsetMs) }
}
