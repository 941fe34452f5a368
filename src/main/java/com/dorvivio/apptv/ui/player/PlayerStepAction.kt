package com.dorvivio.apptv.ui.player

// Steps the view model back one entry for id 0, forward one entry otherwise.
internal class PlayerStepAction(
    private val classId: Byte,
    private val model: PlayerViewModel,
) : () -> Unit {
    override fun invoke() {
        // Only id 0 steps back; every other id, negative included, steps forward.
        when (classId) {
            0.toByte() -> model.step(-1)
            else -> model.step(1)
        }
    }
}
