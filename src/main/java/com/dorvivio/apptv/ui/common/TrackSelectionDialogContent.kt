/*
 * Shows a scrollable panel of the player's audio and subtitle tracks and applies each choice at
 * once by rebuilding the player's track selection parameters. An audio row sets an override for
 * its track. The subtitle section adds an "Off" row that clears text overrides and disables the
 * text type. Each subtitle row re-enables text and then sets its override. Selection marks come
 * only from the passed groups and subtitlesForced, so the caller must pass fresh groups after each
 * change for the marks to move.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.theme.NavyMid

@Composable
internal fun TrackSelectionDialogContent(
    audioGroups: List<Tracks.Group>,
    subtitlesForced: Boolean,
    subtitleGroups: List<Tracks.Group>,
    player: Player,
    onClose: () -> Unit,
) {
    // The panel has a fixed width of 420 dp. Because padding comes before verticalScroll, the
    // padding stays fixed while the rows scroll inside it.
    Column(
        modifier = Modifier
            .width(420.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(NavyMid.copy(alpha = 0.97f), RectangleShape)
            .padding(horizontal = 24.dp, vertical = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.player_audio),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.secondary,
        )
        Spacer(Modifier.height(6.dp))

        // With no audio groups, a placeholder text replaces the rows, but the heading is still
        // shown.
        if (audioGroups.isEmpty()) {
            Text(
                text = stringResource(R.string.player_no_tracks),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        audioGroups.forEach { group ->
            for (i in 0 until group.length) {
                // Unsupported tracks get no row, but i remains the group's own index, so each
                // override still points at the right track.
                if (!group.isTrackSupported(i)) continue
                // setOverrideForType replaces any existing override of the same track type, so
                // picking a track in one audio group drops an override set in another audio group.
                TrackRow(
                    label = trackLabel(group, i),
                    selected = group.isTrackSelected(i),
                    onClick = {
                        player.trackSelectionParameters = player.trackSelectionParameters
                            .buildUpon()
                            .setOverrideForType(
                                TrackSelectionOverride(group.mediaTrackGroup, i),
                            )
                            .build()
                    },
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        Text(
            text = stringResource(R.string.player_subtitles),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.secondary,
        )
        Spacer(Modifier.height(6.dp))

        // "Off" is shown as selected when subtitles are forced off or no subtitle group is selected.
        val subsOff = subtitlesForced ||
            subtitleGroups.none { it.isSelected }

        // Clearing text overrides as well as disabling the type means no earlier subtitle pick
        // stays in the parameters while subtitles are off.
        TrackRow(
            label = stringResource(R.string.player_subtitles_off),
            selected = subsOff,
            onClick = {
                player.trackSelectionParameters = player.trackSelectionParameters
                    .buildUpon()
                    .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
            },
        )

        subtitleGroups.forEach { group ->
            for (i in 0 until group.length) {
                if (!group.isTrackSupported(i)) continue
                // When subtitlesForced is true, no subtitle row is marked, even if a group reports
                // a selected track, so only "Off" appears selected. Each click re-enables the text
                // type first, because "Off" may have disabled it and the override would otherwise
                // show nothing.
                TrackRow(
                    label = trackLabel(group, i),
                    selected = !subtitlesForced && group.isTrackSelected(i),
                    onClick = {
                        player.trackSelectionParameters = player.trackSelectionParameters
                            .buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .setOverrideForType(
                                TrackSelectionOverride(group.mediaTrackGroup, i),
                            )
                            .build()
                    },
                )
            }
        }

        Spacer(Modifier.height(16.dp))
        // Closing only calls onClose, since every track change was already applied when its row
        // was clicked.
        AppButton(
            onClick = onClose,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
        ) { Text(stringResource(R.string.close)) }
    }
}
