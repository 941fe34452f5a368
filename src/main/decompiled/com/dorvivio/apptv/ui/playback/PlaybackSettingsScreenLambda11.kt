/*
 * Supplies small composable text builders for the playback settings screen and nearby screens. The
 * class implements Function3 by handing every call to one lambda, picked by the id passed to the
 * constructor. Ids 0, 9, 10 and 11 take an Int as their first argument and return a label String.
 * The other ids ignore their first argument, take a composer and an Int change mask, and either
 * emit a Text (sometimes after an icon and a spacer) or skip their group. The only state shared
 * across calls is the list icon cached in NavUtils._list by id 16.
 */
package com.dorvivio.apptv.ui.playback

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding_3ABfNKs
import androidx.compose.foundation.layout.padding_qDBjuR0
import androidx.compose.foundation.layout.size_3ABfNKs
import androidx.compose.foundation.layout.width_3ABfNKs
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon_ww6aTOc_2
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text_Nvy7gAk
import androidx.compose.material3.Typography
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.getPlayArrow
import androidx.core.app.NavUtils
import com.dorvivio.apptv.demo.R
import kotlin.math.getLiveTv
import kotlin.math.stringResource
import okhttp3.Headers
import org.slf4j.helpers.Util

/**
 * The when expression runs once, when the object is constructed, so an instance stays bound to one
 * lambda for its whole life. Ids 0 through 25 each have their own branch; any other Byte value,
 * including a negative one, falls to the else branch. Every argument is cast without a check, so
 * passing the wrong type throws ClassCastException at the cast.
 */
class PlaybackSettingsScreenLambda11(private val id: Byte) : Function3<Any?, Any?, Any?, Any?> by (when (id.toInt()) {
  /**
   * Returns a label, not Unit, so callers use this id as a value formatter. The third argument is
   * ignored.
   */
  0 -> { value: Any?, composerArg: Any?, _: Any? ->
    val seconds = value as Int
    val composer = composerArg as GapComposer
    // The string lookup is wrapped in a replace group, and the end(false) call below must pair
    // with this start. Removing either call would leave the composer's groups unbalanced.
    composer.startReplaceGroup(-445029740)
    // The number is passed as the format argument of R.string.playback_seconds. For example, 30
    // yields that resource formatted with 30.
    val label = stringResource(R.string.playback_seconds, arrayOf<Any>(seconds), composer)
    composer.end(false)
    label
  }
  1 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    // The body runs unless shouldExecute says it can be skipped. The second flag is false only
    // when (changed and 0x11) equals 16. For example, changed = 16 gives false with a first
    // argument of 0, while changed = 17 gives true with a first argument of 1.
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// The style comes from LocalTypography's labelMedium, read through the composer at the
    	// moment of composition.
    	Text_Nvy7gAk(stringResource(R.string.cancel, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelMedium, composer, 0, 0, 131070)
    } else {
    	// When execution is not needed, skipToGroupEnd moves past this group without emitting a
    	// new Text. The same pattern repeats in every Unit-returning branch below.
    	composer.skipToGroupEnd()
    }
    Unit
  }
  2 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	val truncatedNote = stringResource(R.string.epg_grid_truncated, composer)
    	val labelMedium = (composer.consume(LocalTypography) as Typography).labelMedium
    	// Passes 0.7 to the copy helper together with the scheme's onSurfaceVariant. This gives
    	// the truncation note a faded variant of that theme color instead of a fixed one.
    	val noteColor = Color.`copy_wmQWz5c$default`(0.7F, (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant)
    	// Unlike the plain labels, this Text gets a modifier from padding_3ABfNKs with 10. Its
    	// mask argument is 131064 rather than 131070, since it supplies a modifier and a color.
    	Text_Nvy7gAk(truncatedNote, padding_3ABfNKs(Modifier, 10.0F), noteColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium, composer, 48, 0, 131064)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  3 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// The play icon, a 6-wide spacer and the label are emitted in that order, so the icon
    	// comes before the text.
    	Icon_ww6aTOc_2(getPlayArrow(), null, null, 0L, composer, 48, 12)
    	Spacer(composer, width_3ABfNKs(Modifier, 6.0F))
    	Text_Nvy7gAk(stringResource(R.string.home_play, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelMedium, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  4 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Uses labelLarge, so this Save label is styled larger than the labelMedium Save in case
    	// 18.
    	Text_Nvy7gAk(stringResource(R.string.save, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelLarge, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  5 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Passes null where other branches pass a typography style, and uses the mask 262142
    	// instead of 131070.
    	Text_Nvy7gAk(stringResource(R.string.picker_select_all, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  6 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.picker_clear, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  7 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Renders the same Save text and labelLarge style as case 4.
    	Text_Nvy7gAk(stringResource(R.string.save, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelLarge, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  8 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.playback_reset, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  9 -> { value: Any?, composerArg: Any?, _: Any? ->
    val speed = value as Int
    val composer = composerArg as GapComposer
    composer.startReplaceGroup(2038002763)
    // Builds the label directly without a string resource, so the multiplication sign is not
    // localized. For example, 2 becomes "2×".
    val label = speed.toString() + "×"
    composer.end(false)
    label
  }
  10 -> { value: Any?, composerArg: Any?, _: Any? ->
    val seconds = value as Int
    val composer = composerArg as GapComposer
    composer.startReplaceGroup(-2080636276)
    // Same output as case 0, but inside a replace group with its own key.
    val label = stringResource(R.string.playback_seconds, arrayOf<Any>(seconds), composer)
    composer.end(false)
    label
  }
  // A count of 0 is shown as "off"
  11 -> { value: Any?, composerArg: Any?, _: Any? ->
    val count = value as Int
    val composer = composerArg as GapComposer
    composer.startReplaceGroup(-1904308019)
    // Each branch opens its own replace group with a distinct key, so the composer keeps the two
    // branches apart when the count changes between zero and non-zero.
    val label = if (count == 0) {
    	composer.startReplaceGroup(-383936996)
    	val autoNextOff = stringResource(R.string.playback_auto_next_off, composer)
    	composer.end(false)
    	autoNextOff
    } else {
    	composer.startReplaceGroup(-383935342)
    	composer.end(false)
    	// A non-zero count is shown as its plain number. For example, 3 becomes "3"; no resource
    	// lookup happens on this path.
    	count.toString()
    }
    // Closes the outer group opened before the branch. It must come after the inner group's end.
    composer.end(false)
    label
  }
  12 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Same Retry text as case 15.
    	Text_Nvy7gAk(stringResource(R.string.retry, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  13 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Cases 13 and 14 emit identical text.
    	Text_Nvy7gAk(stringResource(R.string.settings_title, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  14 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.settings_title, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  15 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.retry, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  16 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// The list icon is built once and cached
    	var listIcon = NavUtils._list
    	// A null cache means the icon is built on first use. Later calls, from any instance with
    	// id 16, reuse the stored ImageVector.
    	if (listIcon == null) {
    		// The builder is given a 24 by 24 size and viewport, so the path coordinates below lie
    		// between 0 and 24.
    		val vectorBuilder = ImageVector.Builder("AutoMirrored.Filled.List", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, true, 96)
    		val fill = SolidColor(Color.Black)
    		val pathBuilder = Headers.Builder(1.toByte())
    		// Six closed subpaths follow. Three are 2 by 2 squares at x 3 to 5, and three are bars
    		// at x 7 to 21. Each pair shares one of the bands y 7 to 9, 11 to 13 and 15 to 17.
    		pathBuilder.moveTo(3.0F, 13.0F)
    		pathBuilder.horizontalLineToRelative(2.0F)
    		pathBuilder.verticalLineToRelative(-2.0F)
    		pathBuilder.lineTo(3.0F, 11.0F)
    		pathBuilder.verticalLineToRelative(2.0F)
    		pathBuilder.close()
    		pathBuilder.moveTo(3.0F, 17.0F)
    		pathBuilder.horizontalLineToRelative(2.0F)
    		pathBuilder.verticalLineToRelative(-2.0F)
    		pathBuilder.lineTo(3.0F, 15.0F)
    		pathBuilder.verticalLineToRelative(2.0F)
    		pathBuilder.close()
    		pathBuilder.moveTo(3.0F, 9.0F)
    		pathBuilder.horizontalLineToRelative(2.0F)
    		pathBuilder.lineTo(5.0F, 7.0F)
    		pathBuilder.lineTo(3.0F, 7.0F)
    		pathBuilder.verticalLineToRelative(2.0F)
    		pathBuilder.close()
    		pathBuilder.moveTo(7.0F, 13.0F)
    		pathBuilder.horizontalLineToRelative(14.0F)
    		pathBuilder.verticalLineToRelative(-2.0F)
    		pathBuilder.lineTo(7.0F, 11.0F)
    		pathBuilder.verticalLineToRelative(2.0F)
    		pathBuilder.close()
    		pathBuilder.moveTo(7.0F, 17.0F)
    		pathBuilder.horizontalLineToRelative(14.0F)
    		pathBuilder.verticalLineToRelative(-2.0F)
    		pathBuilder.lineTo(7.0F, 15.0F)
    		pathBuilder.verticalLineToRelative(2.0F)
    		pathBuilder.close()
    		// This last bar is drawn in a different vertex order from the others, starting down
    		// the left edge and then running along the bottom before closing at the top. It still
    		// covers the same rectangle, 7 to 21 by 7 to 9.
    		pathBuilder.moveTo(7.0F, 7.0F)
    		pathBuilder.verticalLineToRelative(2.0F)
    		pathBuilder.horizontalLineToRelative(14.0F)
    		pathBuilder.lineTo(21.0F, 7.0F)
    		pathBuilder.lineTo(7.0F, 7.0F)
    		pathBuilder.close()
    		// The accumulated path data, namesAndValues, is added as a single path filled with the
    		// solid black brush created above.
    		ImageVector.Builder.`addPath_oIyEayM$default`(vectorBuilder, pathBuilder.namesAndValues, fill)
    		listIcon = vectorBuilder.build()
    		// Stores the result before the icon is drawn, so the branch above is skipped from then
    		// on.
    		NavUtils._list = listIcon
    	}
    	// The icon is sized 32 by size_3ABfNKs and followed by a 10-wide spacer, which is wider
    	// than the 6 used in case 3.
    	Icon_ww6aTOc_2(listIcon, null, size_3ABfNKs(Modifier, 32.0F), 0L, composer, 432, 8)
    	Spacer(composer, width_3ABfNKs(Modifier, 10.0F))
    	Text_Nvy7gAk(stringResource(R.string.channels_title, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelLarge, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  17 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Same icon, spacer and labelLarge layout as case 16, using the icon returned by
    	// Util.getPowerSettingsNew.
    	Icon_ww6aTOc_2(Util.getPowerSettingsNew(), null, size_3ABfNKs(Modifier, 32.0F), 0L, composer, 432, 8)
    	Spacer(composer, width_3ABfNKs(Modifier, 10.0F))
    	Text_Nvy7gAk(stringResource(R.string.exit_title, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelLarge, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  18 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.save, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelMedium, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  19 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.epg_clear, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelMedium, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  20 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// No size modifier is passed here, unlike cases 16 and 17, so the mask values drop to 48
    	// and 12.
    	Icon_ww6aTOc_2(getLiveTv(), null, null, 0L, composer, 48, 12)
    	Spacer(composer, width_3ABfNKs(Modifier, 10.0F))
    	Text_Nvy7gAk(stringResource(R.string.setup_back_to_tv, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelLarge, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  21 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	// Same Cancel text and style as case 1.
    	Text_Nvy7gAk(stringResource(R.string.cancel, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelMedium, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  22 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.setup_crash_clear, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelMedium, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  23 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	val sportsOnNow = stringResource(R.string.sports_on_now, composer)
    	val titleLarge = (composer.consume(LocalTypography) as Typography).titleLarge
    	// A fixed color literal rather than a ColorScheme value, so this header does not follow
    	// the theme.
    	val headerColor = Color(4294921549L)
    	// padding_qDBjuR0 receives four values and only the last is non-zero, adding 2 on that
    	// side below the header.
    	Text_Nvy7gAk(sportsOnNow, padding_qDBjuR0(Modifier, 0.0F, 0.0F, 0.0F, 2.0F), headerColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, titleLarge, composer, 432, 0, 131064)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  24 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	val noLiveGames = stringResource(R.string.sports_no_live_games, composer)
    	val bodyMedium = (composer.consume(LocalTypography) as Typography).bodyMedium
    	val onSurfaceVariant = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
    	// Uses the theme's onSurfaceVariant color with 8 in the last padding slot, which leaves
    	// more space than the header's 2.
    	Text_Nvy7gAk(noLiveGames, padding_qDBjuR0(Modifier, 0.0F, 0.0F, 0.0F, 8.0F), onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, bodyMedium, composer, 48, 0, 131064)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  25 -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	val devUnlock = stringResource(R.string.trial_dev_unlock, composer)
    	val labelMedium = (composer.consume(LocalTypography) as Typography).labelMedium
    	// The color comes from the scheme, but no modifier is given, so the mask here is 131066.
    	Text_Nvy7gAk(devUnlock, null, (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium, composer, 0, 0, 131066)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
  else -> { _: Any?, composerArg: Any?, changedArg: Any? ->
    val composer = composerArg as GapComposer
    val changed = changedArg as Int
    if (composer.shouldExecute(changed and 1, changed and 0x11 != 16)) {
    	Text_Nvy7gAk(stringResource(R.string.retry, composer), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(LocalTypography) as Typography).labelLarge, composer, 0, 0, 131070)
    } else {
    	composer.skipToGroupEnd()
    }
    Unit
  }
}
)
