/*
 * Supplies the body of one lazy-list item for two kinds of list, chosen by classId: 0 renders a
 * matched-game row, and any other value renders a live category row. The untyped fields are
 * reinterpreted per branch. In the category branch, onTuneChannel is the live browser view model,
 * fmtDay its state, onOpenPicker and fmt are focus requesters, and onFocusChannel is a
 * MutableState. Each branch builds a dirty mask, then either skips or opens a replace group. It
 * caches its focus and click handlers in positional composer slots, emits the row and closes the
 * group.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import coil.util.ContinuationCallback
import com.dorvivio.apptv.data.model.MatchedGame
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.live.CategoryRow
import com.dorvivio.apptv.ui.live.LiveBrowserState
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel
import java.time.format.DateTimeFormatter
import okhttp3.Credentials

// Lazy-list item content for game rows and live category rows; classId selects which body runs.
class `SportsScreenKt$AgendaPane$lambda$8$0$0$$inlined$items$default$4`(
    @JvmField val items: List<*>,
    @JvmField val onOpenPicker: Any?,
    @JvmField val onTuneChannel: Any?,
    @JvmField val onFocusChannel: Any?,
    @JvmField val fmtDay: Any?,
    @JvmField val fmt: Any?,
    @JvmField val classId: Byte
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        // The three callback casts run before the skip check, so wrong field types throw even when
        // the row would be skipped.
        fun gameItem(item: LazyItemScopeImpl, i: Int, composer: GapComposer, changed: Int) {
            val focusChannel = onFocusChannel as Function1<*, *>
            val tuneChannel = onTuneChannel as Function1<*, *>
            val openPicker = onOpenPicker as Function1<*, *>
            val matches = items as List<MatchedGame>
            var dirty = changed
            if ((changed and 0b0110) == 0) {
                dirty = dirty or if (composer.changed(item)) 0b0100 else 0b0010
            }
            if ((changed and 0b00110000) == 0) {
                dirty = dirty or if (composer.changed(i)) 0b0010_0000 else 0b0001_0000
            }
            // Composition is skipped only when the masked flags equal 146, meaning the scope and
            // index are both unchanged with bit 7 set and bit 0 clear.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val match = matches[i]
                composer.startReplaceGroup(428_824_632)
                // A game with an empty channel list gives a null channel here. The null is passed
                // on to the click handler, the focus handler and the row content.
                val ch = match.channels.firstOrNull()
                // The click handler captures the match, both callbacks and the first channel, and
                // is rebuilt when any of them changes.
                val invalid = composer.changedInstance(match) or composer.changed(openPicker) or composer.changedInstance(ch) or composer.changed(tuneChannel)
                val it = composer.rememberedValue()
                val onClick = if (invalid || it === Composer.Empty) {
                    val value = `SportsScreenKt$AgendaPane$7$1$1$3$1$1`(match, openPicker, ch, tuneChannel)
                    composer.updateRememberedValue(value)
                    value
                } else it
                // This focus handler takes the next slot after the click handler, so the two
                // remember blocks must not be reordered.
                val invalid_1 = composer.changedInstance(ch) or composer.changed(focusChannel)
                val it_1 = composer.rememberedValue()
                val onFocus = if (invalid_1 || it_1 === Composer.Empty) {
                    val value_1 = `SportsScreenKt$AgendaPane$7$1$1$3$2$1`(ch, focusChannel)
                    composer.updateRememberedValue(value_1)
                    value_1
                } else it_1
                ListRowCard(
                    false,
                    onClick as () -> Unit,
                    Modifier.onFocusChanged(onFocus as (FocusState) -> Unit),
                    rememberComposableLambda(
                        -1_381_404_602,
                        `SportsScreenKt$AgendaPane$7$1$1$3$3`(match, ch, fmtDay as DateTimeFormatter, fmt as DateTimeFormatter),
                        composer
                    ),
                    composer,
                    3078,
                    0
                )
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
        }
        // Here fields are reused with other meanings: the live browser view model comes from
        // onTuneChannel and its state from fmtDay.
        fun categoryItem(item: LazyItemScopeImpl, index: Int, composer: GapComposer, changed: Int) {
            val liveBrowser = onTuneChannel as LiveBrowserViewModel
            val browserState = fmtDay as MutableState<LiveBrowserState>
            var dirty = changed
            if ((changed and 0b0110) == 0) {
                dirty = dirty or if (composer.changed(item)) 0b0100 else 0b0010
            }
            if ((changed and 0b00110000) == 0) {
                dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
            }
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val rows = items as List<CategoryRow>
                val row = rows[index]
                composer.startReplaceGroup(-586_279_897)
                val invalid = composer.changedInstance(row)
                val it = composer.rememberedValue()
                val onFocus = if (invalid || it === Composer.Empty) {
                    // The focus handler is keyed only on the row instance, so replacing the
                    // onFocusChannel holder alone does not rebuild it.
                    val value = ContinuationCallback(row, onFocusChannel as MutableState<*>, 16)
                    composer.updateRememberedValue(value)
                    value
                } else it
                val modifier = Modifier.onFocusChanged(onFocus as (FocusState) -> Unit)
                val name = row.name
                // The active category row takes the category focus requester.
                val focused = if (browserState.value.activeCategory == name) {
                    modifier.focusRequester(onOpenPicker as FocusRequester)
                } else {
                    modifier
                }
                // Each branch opens its own replace group, so the stringResource reads keep
                // separate slots when a row's name changes between the pseudo names and ordinary
                // names.
                val label = when (name) {
                    "::favorites" -> {
                        composer.startReplaceGroup(-1_265_819_219)
                        // The favorites pseudo category shows a symbol prefix plus the localized
                        // favorites text rather than its raw "::favorites" name.
                        val text = "\u2665 " + stringResource(R.string.live_favorites, composer)
                        composer.end(false)
                        text
                    }
                    "::recent" -> {
                        composer.startReplaceGroup(-1_265_814_544)
                        val text = "\u27F3 " + stringResource(R.string.continue_watching, composer)
                        composer.end(false)
                        text
                    }
                    else -> {
                        composer.startReplaceGroup(-1_265_811_581)
                        composer.end(false)
                        // Ordinary category names are shown unchanged.
                        name
                    }
                }
                val count = row.count
                // This uses the same test as the focus requester above, so the highlighted row and
                // the focused row are always the same row.
                val active = browserState.value.activeCategory == name
                // The scope counts as a key only as the dirty bits allow. If they say different
                // (0b0100), the handler is rebuilt. If they say same (0b0010), then 0b0010 xor
                // 0b0110 = 4, which is not above 4, so no slot comparison is made. Other flag
                // combinations fall back to composer.changed(item).
                val invalid_1 = composer.changedInstance(liveBrowser) or composer.changedInstance(row) or
                    ((((dirty and 0b1110) xor 0b0110) > 4 && composer.changed(item)) || (dirty and 0b0110) == 4)
                val it_1 = composer.rememberedValue()
                val onClick = if (invalid_1 || it_1 === Composer.Empty) {
                    // The click handler captures the item scope itself, together with the focus
                    // requester taken from fmt.
                    val value_1 = `SportsScreenKt$AgendaPane$4$1$3$1$1`(liveBrowser, row, item, fmt as FocusRequester)
                    composer.updateRememberedValue(value_1)
                    value_1
                } else it_1
                Credentials.CategoryRowItem(
                    label,
                    count,
                    active,
                    onClick as () -> Unit,
                    focused,
                    composer,
                    0
                )
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
        }

        // Only classId 0 renders game rows. Every other value renders category rows.
        when (classId) {
            0.toByte() -> gameItem(p1 as LazyItemScopeImpl, (p2 as Number).toInt(), p3 as GapComposer, (p4 as Number).toInt())
            else -> categoryItem(p1 as LazyItemScopeImpl, (p2 as Number).toInt(), p3 as GapComposer, (p4 as Number).toInt())
        }
    }
}
