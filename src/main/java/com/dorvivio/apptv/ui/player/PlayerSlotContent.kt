/*
 * Renders one of two composables, picked by the id byte. The showView flag then picks the variant
 * within it: the arrow's direction and spoken label, or which string resource fills the centred
 * text.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorvivio.apptv.demo.R

// Id 0 draws the previous/next channel arrow; any other id shows the
// empty-list message.
internal class PlayerSlotContent(
    private val classId: Byte,
    private val showView: Boolean,
) {
    @Composable
    operator fun invoke() {
        // Only byte 0 selects the icon, and every other value, not just 1, falls through to the
        // text branch.
        when (classId) {
            // For example, showView true gives the up arrow labelled "Previous channel", and false
            // gives the down arrow labelled "Next channel", both at a fixed 64dp in white.
            0.toByte() -> Icon(
                if (showView) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                contentDescription = if (showView) "Previous channel" else "Next channel",
                modifier = Modifier.size(64.dp),
                tint = Color.White,
            )
            else -> Text(
                stringResource(if (showView) R.string.viewer_no_matches else R.string.empty_channels),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
