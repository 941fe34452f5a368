package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

import com.dorvivio.apptv.data.model.NowPlayingVod

/**
 * Body of the effect run when playback has ended: records the
 * finished item, updates the unattended-run count and then leaves,
 * offers the next item, counts down to it or asks whether the user
 * is still watching.
 */
internal fun vodPlayerAutoAdvance(
    item: NowPlayingVod,
    player: ExoPlayer,
    vm: VodPlayerViewModel,
    autoNextCap: Int,
    onBack: () -> Unit,
    ended: MutableState<Boolean>,
    userActive: MutableState<Boolean>,
    endPrompt: MutableState<EndPrompt?>,
) {
    // This does nothing before playback ends or for items without a queue.
    if (!ended.value) return
    if (item.queue == null) return
    val duration = player.duration
    // A non-positive (unknown) duration skips the finished-item save.
    if (duration > 0L) {
        // Record the item as finished.
        vm.savePosition(duration, duration, item.resumeKey)
    }
    // A user action resets the count; only an auto-started end raises it.
    var unattendedRuns = vm.unattendedRuns
    if (userActive.value) {
        unattendedRuns = 0
    } else if (item.autoStarted) {
        unattendedRuns++
    }
    vm.unattendedRuns = unattendedRuns
    val next = item.next(true)
    val runs = vm.unattendedRuns
    // No next item always leaves. A cap of 0 or less always asks without a countdown. Example:
    // with cap 3, the third unattended end asks whether the user is still watching.
    val decision = if (next == null) {
        AutoAdvancePolicy.Decision.LEAVE
    } else if (autoNextCap <= 0) {
        AutoAdvancePolicy.Decision.ASK
    } else if (runs >= autoNextCap) {
        AutoAdvancePolicy.Decision.STILL_WATCHING
    } else {
        AutoAdvancePolicy.Decision.COUNTDOWN
    }
    val prompt: EndPrompt? = when (decision) {
        AutoAdvancePolicy.Decision.LEAVE -> {
            // Leaving also clears any shown prompt to null.
            onBack()
            null
        }
        AutoAdvancePolicy.Decision.ASK -> EndPrompt.Next(next!!, false)
        AutoAdvancePolicy.Decision.COUNTDOWN -> EndPrompt.Next(next!!, true)
        AutoAdvancePolicy.Decision.STILL_WATCHING -> EndPrompt.StillWatching(next!!)
    }
    endPrompt.value = prompt
}
