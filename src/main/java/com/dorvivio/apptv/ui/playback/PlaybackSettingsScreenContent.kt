/*
 * Shows one of three playback setting controls, picked by a byte: a row of chips for the live
 * stream format, a row of chips for video output, or a single-line text field for the user agent.
 * Each control reads the current value from the supplied State and sends changes to the view
 * model's setters, which update that state in turn. A chip is marked selected when its entry
 * equals the current setting.
 */
package com.dorvivio.apptv.ui.playback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaybackSettings.LiveFormat
import com.dorvivio.apptv.data.model.PlaybackSettings.VideoOutput
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppFilterChip

/**
 * kind picks the control: 0 for live format, 1 for video output, and any other value for the user
 * agent field.
 */
class PlaybackSettingsScreenContent(
    private val model: PlaybackSettingsViewModel,
    private val state: State<PlaybackSettings>,
    private val kind: Byte,
) {

    @Composable
    operator fun invoke() {
        // Any kind other than 0 or 1, for example 2 or -1, falls through to the text field, whose
        // remembered setUserAgent reference sends every edit to the view model.
        when (kind.toInt()) {
            0 -> Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Chips appear in the enum's declaration order, one per entry.
                    LiveFormat.entries.forEach { fmt ->
                        val selected = state.value.liveFormat == fmt
                        // remember keyed on model and fmt keeps the same lambda across
                        // recompositions, so a new click handler is built only when the view model
                        // or the entry changes.
                        val onClick = remember(model, fmt) { { model.setLiveFormat(fmt) } }
                        val label =
                            when (fmt) {
                                // AUTO reuses the video output "auto" string resource, while TS
                                // and HLS use fixed labels that are not localized.
                                LiveFormat.AUTO -> stringResource(R.string.playback_video_output_auto)
                                LiveFormat.TS -> "TS"
                                LiveFormat.HLS -> "HLS"
                            }
                        AppFilterChip(
                            label = label,
                            selected = selected,
                            onClick = onClick,
                        )
                    }
                }
            1 -> Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    VideoOutput.entries.forEach { out ->
                        val labelRes =
                            when (out) {
                                // The when over the enum has no else branch, so a new VideoOutput
                                // entry must be given a label here before this compiles.
                                VideoOutput.AUTO -> R.string.playback_video_output_auto
                                VideoOutput.SURFACE -> R.string.playback_video_output_surface
                                VideoOutput.TEXTURE -> R.string.playback_video_output_texture
                            }
                        val selected = state.value.videoOutput == out
                        val onClick = remember(model, out) { { model.setVideoOutput(out) } }
                        AppFilterChip(
                            label = stringResource(labelRes),
                            selected = selected,
                            onClick = onClick,
                        )
                    }
                }
            else -> OutlinedTextField(
                    value = state.value.userAgent,
                    onValueChange = remember(model) { model::setUserAgent },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = MaterialTheme.typography.bodyLarge,
                )
        }
    }
}
