/*
 * Wraps one Function0 and, when invoked with the composer and changed-flags, either shows the exit
 * dialog with it or uses it as the click handler of a button whose label is a fixed composable
 * lambda. Cases 1 to 3 and the fallback check skipping first, while case 0 forwards with fixed
 * flags and ignores the second argument.
 */
package com.dorvivio.apptv.ui.common

import androidx.compose.material3.CardKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import com.dorvivio.apptv.ui.catalog.CatalogScreenKt
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/** Several composable bodies around one callback; [classId] selects the one that runs. */
class ExitDialogLambda1(val first: Function0<*>, val classId: Byte) : Function2<Any?, Any?, Any?> {

  /**
   * Always selects case 0, the exit dialog; flags is not stored.
   */
  constructor(first: Function0<*>, flags: Int) : this(first, 0.toByte())

  override fun invoke(p1: Any?, p2: Any?): Any {
    val unit = Unit
    when (classId.toInt()) {
        0 -> {
            val composer = p1 as GapComposer
            val updateChangedFlags = Updater.updateChangedFlags(7)
            WidgetsKt.ExitDialog(first, composer, updateChangedFlags)
        }
        1 -> {
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            // The button is emitted only when shouldExecute allows it; otherwise skipToGroupEnd
            // keeps the previously emitted button.
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              WidgetsKt.AppTextButton(first, null, CatalogScreenKt.`lambda$1714233713`, composer, 384, 2)
            } else {
              composer.skipToGroupEnd()
            }
        }
        2 -> {
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              WidgetsKt.AppButton(first, null, null, false, CatalogScreenKt.`lambda$1212714455`, composer, 24576, 14)
            } else {
              composer.skipToGroupEnd()
            }
        }
        3 -> {
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              CardKt.TextButton(first, null, false, null, null, null, null, CatalogScreenKt.`_lambda$_1394525427`, composer, 805306368, 510)
            } else {
              composer.skipToGroupEnd()
            }
        }
        else -> {
            // Reached for every classId other than 0 to 3.
            val composer = p1 as GapComposer
            val intValue = p2 as Int
            if (composer.shouldExecute(intValue and 1, intValue and 3 != 2)) {
              WidgetsKt.AppTextButton(first, null, CatalogScreenKt.`_lambda$_406497822`, composer, 384, 2)
            } else {
              composer.skipToGroupEnd()
            }
        }
    }
    // All branches produce nothing, so invoke returns Unit.
    return unit
  }
}
