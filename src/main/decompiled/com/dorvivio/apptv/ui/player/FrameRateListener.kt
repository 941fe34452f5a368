package com.dorvivio.apptv.ui.player

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Surface
import android.view.SurfaceView
import androidx.compose.runtime.MutableState
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.ui.PlayerView
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.util.FrameRateMatcher.ModeInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.comparisons.compareBy
import kotlin.math.abs

/** ExoPlayer hook that, on video format change, asks the connected
 *  TV/display to switch refresh rate to match the source frame rate.
 *  Two strategies:
 *
 *  - API 30+: `Surface.setFrameRate(...)` (with CHANGE_FRAME_RATE_ALWAYS from API 31)
 *    on the playerView's video surface.
 *  - Below API 30: `WindowManager.LayoutParams.preferredDisplayModeId` for
 *    the best matching mode of the current resolution.
 *
 *  Gated on isTvDevice ∧ pb.matchFrameRate=true. */
internal class FrameRateListener(
    private val isTvDevice: Boolean,
    private val context: Context,
    private val frScope: CoroutineScope,
    private val pb: MutableState<PlaybackSettings>,
    private val playerViewRef: MutableState<PlayerView?>,
    private val player: ExoPlayer
) : AnalyticsListener {
    override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format) {
        if (!pb.value.matchFrameRate || !isTvDevice) return
        // A rate of zero or below means unknown (Format.NO_VALUE is -1), so there is nothing to
        // match.
        val hz = format.frameRate.takeUnless { it <= 0f } ?: return
        // Window and display access need an Activity; other contexts are ignored.
        val activity = context as? Activity ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ — affinity hint on the actual video Surface.
            val surfaceView = playerViewRef.value?.videoSurfaceView as? SurfaceView ?: return
            // Best effort: any exception from the surface call is swallowed.
            runCatching {
                // The change-strategy argument exists from API 31 (S); API 30 takes two arguments.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) surfaceView.holder?.surface?.setFrameRate(
                    hz,
                    Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE,
                    Surface.CHANGE_FRAME_RATE_ALWAYS
                ) else surfaceView.holder?.surface?.setFrameRate(hz, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE)
            }
        } else {
            // Below API 30 — preferredDisplayModeId on WindowManager.
            // Skip the mode switch when the panel is already at a clean
            // integer multiple (1–4×) of the source frame rate (24→48,
            // 25→50, 30→60, etc.); every source frame is then simply held
            // for a whole number of refreshes.
            val display = activity.windowManager.defaultDisplay ?: return
            val modes = display.supportedModes.map {
                ModeInfo(it.refreshRate, it.modeId, it.physicalWidth, it.physicalHeight)
            }
            val currentId = display.mode.modeId
            // If the current mode is not in the supported list, no switch is attempted.
            val current = modes.firstOrNull { it.id == currentId } ?: return
            if (isIntegerMultiple(current.refreshRate, hz)) return
            // Only modes at the current resolution qualify. Closest to an exact multiple wins,
            // then the lower refresh rate. Example: 25 fps with 50, 60 and 100 Hz modes: 50 and
            // 100 are both exact, so 50 is chosen.
            val target = modes
                .filter { it.width == current.width && it.height == current.height }
                .filter { isIntegerMultiple(it.refreshRate, hz) }
                .minWithOrNull(
                    compareBy<ModeInfo> { abs(it.refreshRate - Math.round(it.refreshRate / hz) * hz) }
                        .thenBy { // prefer the smallest integer multiplier
                            it.refreshRate
                        }
                )
                ?: return
            runCatching {
                // The params are written back through the setter; changing the returned object
                // alone does not apply them to the window.
                activity.window.attributes = activity.window.attributes.apply { preferredDisplayModeId = target.id }
            }
            // Launched only on this pre-API-30 path, after a target mode was chosen.
            PlayerFrameRateSwitch(player = player).let { frScope.launch(block = it) }
        }
    }

    /** True when [refreshRate] is 1–4× [hz], within a relative 0.2 % or an absolute 0.08 Hz. */
    private fun isIntegerMultiple(refreshRate: Float, hz: Float): Boolean {
        // Guards the division below against zero and negative values.
        if (hz <= 0f || refreshRate <= 0f) return false
        val ratio = refreshRate / hz
        val n = Math.round(ratio)
        if (n < 1 || n > 4) return false
        // Examples: 47.952 / 23.976 = 2, so true. 24 Hz for 23.976 fps is within 0.2 %, so true.
        // 59.94 / 23.976 = 2.5 rounds to 3 and is far off, so false.
        return abs(ratio - n) / n <= 0.002f || abs(refreshRate - n * hz) <= 0.08f
    }
}
