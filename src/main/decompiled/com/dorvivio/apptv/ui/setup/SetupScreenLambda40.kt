/*
 * Packs several small composable bodies into one function object: the byte classId picks which one
 * runs, and the single captured MutableState is read as a different type in each branch, such as
 * Boolean, composable lambda, MovieDetailState, Number or PickerUiState. Every branch first asks
 * the composer whether it must execute, using the low bits of the Int argument, and otherwise
 * skips to the end of the group. Callbacks built inside a branch are stored with
 * updateRememberedValue and read back with rememberedValue, so one instance is reused across
 * recompositions. A state value of the wrong type for the chosen branch throws at its cast.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogLayout
import androidx.room.`RoomRawQuery$$ExternalSyntheticLambda1`
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.MovieDetailState
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.dvr.DvrScreenLambda4
import com.dorvivio.apptv.ui.picker.PickerUiState
import com.dorvivio.apptv.ui.player.trackSelectionContent

/**
 * Bytes 0 to 5 each have their own branch; every other classId value falls to the last branch,
 * which shows the empty-channel message and a button.
 */
class SetupScreenLambda40(
    private val `$mode$delegate`: MutableState<Any?>,
    private val classId: Byte,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        val composer = p1 as Composer
        // shouldExecute gets whether the low two bits differ from binary 10, plus the lowest bit:
        // force = 2 gives (false, 0), so the composer may skip, while force = 3 gives (true, 1).
        val force = p2 as Int
        when (classId.toInt()) {
            0 -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    // The icon is VisibilityOff while the flag is true and Visibility while it is
                    // false.
                    val passwordVisible = `$mode$delegate`.value as Boolean
                    val visibilityIcon =
                        if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility
                    // The toggle is created only while the slot still holds Composer.Empty.
                    // Because it reads the state at click time rather than capturing the current
                    // value, the single remembered instance still flips true to false and back
                    // correctly.
                    var onPasswordVisibilityClick = composer.rememberedValue()
                    if (onPasswordVisibilityClick == Composer.Empty) {
                        onPasswordVisibilityClick = { `$mode$delegate`.value = !(`$mode$delegate`.value as Boolean) }
                        composer.updateRememberedValue(onPasswordVisibilityClick)
                    }
                    FocusIconButton(
                        visibilityIcon,
                        null,
                        onPasswordVisibilityClick as () -> Unit,
                        null,
                        null,
                        composer,
                        432,
                        24,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    // The semantics block is remembered so that Modifier.semantics receives the
                    // same lambda on every recomposition; false means descendants are not merged.
                    var semanticsProperties = composer.rememberedValue()
                    if (semanticsProperties == Composer.Empty) {
                        semanticsProperties = `RoomRawQuery$$ExternalSyntheticLambda1`(3.toByte())
                        composer.updateRememberedValue(semanticsProperties)
                    }
                    // Branch 1 expects the state to hold a composable lambda and lays it out
                    // through DialogLayout.
                    DialogLayout(
                        Modifier.semantics(false, semanticsProperties as SemanticsPropertyReceiver.() -> Unit),
                        `$mode$delegate`.value as @Composable () -> Unit,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            2 -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    // For a favorite, the icon is a filled heart tinted with the fixed ARGB color;
                    // otherwise it is an outlined heart in white. Both use the live_favorites
                    // string as the label and are 28 dp.
                    val defaults = `$mode$delegate`.value as MovieDetailState
                    val contentDesc = if (defaults.isFavorite) {
                        Icons.Filled.Favorite
                    } else {
                        Icons.Filled.FavoriteBorder
                    }
                    val dimens = stringResource(R.string.live_favorites, composer)
                    val tint = if (defaults.isFavorite) Color(0xFFFF4D6D) else Color.White
                    Icon(contentDesc, dimens, Modifier.size(28.0f.dp), tint, composer, 384, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            3 -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    // toInt drops any fraction, so a Double 2.7 becomes 2 before it is formatted
                    // into the player_still_watching_help string.
                    val factorIndex = (`$mode$delegate`.value as Number).toInt()
                    Text(
                        stringResource(R.string.player_still_watching_help, arrayOf<Any>(factorIndex), composer),
                        null,
                        0L,
                        0L,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        composer.consume(LocalTypography).bodyLarge,
                        composer,
                        0,
                        0,
                        131070,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            4 -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    val defaults = `$mode$delegate`.value as PickerUiState
                    // When hideMode is true the icon is Visibility tinted black; otherwise it is
                    // VisibilityOff tinted with the scheme's onSurfaceVariant.
                    val contentDesc = if (defaults.hideMode) {
                        Icons.Filled.Visibility
                    } else {
                        Icons.Filled.VisibilityOff
                    }
                    val dimens = stringResource(R.string.picker_hide_mode, composer)
                    val tint = if (defaults.hideMode) {
                        // Each tint alternative sits in its own replace group with a distinct key.
                        // This keeps the LocalColorScheme read in the false path apart from the
                        // empty true path when hideMode flips. Branch 5 uses the same pattern.
                        composer.startReplaceGroup(-2004231437)
                        composer.endReplaceGroup()
                        Color.Black
                    } else {
                        composer.startReplaceGroup(-2004229474)
                        val onSurfaceVariant = composer.consume(LocalColorScheme).onSurfaceVariant
                        composer.endReplaceGroup()
                        onSurfaceVariant
                    }
                    Icon(contentDesc, dimens, Modifier.size(30.0f.dp), tint, composer, 384, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            5 -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    val defaults = `$mode$delegate`.value as PickerUiState
                    // An unlocked adult filter shows LockOpen in white, and a locked one shows
                    // Lock in onSurfaceVariant.
                    val contentDesc = if (defaults.adultUnlocked) {
                        Icons.Filled.LockOpen
                    } else {
                        Icons.Filled.Lock
                    }
                    val dimens = stringResource(R.string.picker_adult, composer)
                    val tint = if (defaults.adultUnlocked) {
                        composer.startReplaceGroup(-1928129448)
                        composer.endReplaceGroup()
                        Color.White
                    } else {
                        composer.startReplaceGroup(-1928127357)
                        val onSurfaceVariant = composer.consume(LocalColorScheme).onSurfaceVariant
                        composer.endReplaceGroup()
                        onSurfaceVariant
                    }
                    Icon(contentDesc, dimens, Modifier.size(30.0f.dp), tint, composer, 384, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                if (composer.shouldExecute((force and 3) != 2, force and 1)) {
                    // The fallback branch shows the centered empty_channels text, a 16 dp gap and
                    // then a 56 dp button.
                    val selectedCount = stringResource(R.string.empty_channels, composer)
                    Text(
                        selectedCount,
                        null,
                        0L,
                        0L,
                        null,
                        0L,
                        null,
                        TextAlign.Center,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        composer.consume(LocalTypography).bodyLarge,
                        composer,
                        0,
                        0,
                        130046,
                    )
                    Spacer(Modifier.height(16.0f.dp), composer)
                    // The click handler is made once from the same state with byte 28 and then
                    // reused on later recompositions.
                    var onClick = composer.rememberedValue()
                    if (onClick == Composer.Empty) {
                        onClick = DvrScreenLambda4(`$mode$delegate`, 28.toByte())
                        composer.updateRememberedValue(onClick)
                    }
                    Button(
                        onClick as () -> Unit,
                        Modifier.height(56.0f.dp),
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        trackSelectionContent,
                        composer,
                        805306422,
                        508,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
