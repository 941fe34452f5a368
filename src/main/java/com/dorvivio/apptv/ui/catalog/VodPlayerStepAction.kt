package com.dorvivio.apptv.ui.catalog

/**
 * Click action passing [target] to the captured `(Int) -> Unit`:
 * 50 below it for [kind] 0, 50 above it for [kind] 1, else as is.
 */
internal class VodPlayerStepAction(
    private val onStep: (Int) -> Unit,
    private val target: Int,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        // Example: with target 200, kind 0 passes 150 and kind 1 passes 250. No clamping is
        // applied.
        when (kind) {
            0 -> onStep(target - 50)
            1 -> onStep(target + 50)
            else -> onStep(target)
        }
        return Unit
    }
}
