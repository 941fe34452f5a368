/*
 * Renders one event row of an agenda group inside an indexed lazy list. Each call turns the
 * caller's change flags into a dirty mask, then either composes a ListRowCard for items[index] or
 * skips the whole group. The focus and click handlers are cached in composer slots and rebuilt
 * only when the callback or event they capture changes. The card's content lambda receives
 * dvrEnabled, onRecord, the event, fmt and a live flag computed at composition time.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import coil.util.ContinuationCallback
import com.dorvivio.apptv.ui.common.ListRowCard
import java.time.format.DateTimeFormatter

// Lazy-list item content for one event row of an agenda group.
class `SportsScreenKt$AgendaPane$lambda$8$0$1$$inlined$itemsIndexed$default$3`(
    @JvmField val items: ArrayList<SportEvent>,
    @JvmField val chipsShown: Boolean,
    @JvmField val state: SportsState,
    @JvmField val group: AgendaGroup,
    @JvmField val onFocusChannel: (SportEvent?) -> Unit,
    @JvmField val contentFocus: FocusRequester,
    @JvmField val onTune: (SportEvent) -> Unit,
    @JvmField val dvrEnabled: Boolean,
    @JvmField val onRecord: (SportEvent) -> Unit,
    @JvmField val fmt: DateTimeFormatter
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        val item = p1 as LazyItemScopeImpl
        // The index must be valid for items, because items[index] below throws on an out-of-range
        // value.
        val index = (p2 as Number).toInt()
        val composer = p3 as GapComposer
        val changed = (p4 as Number).toInt()
        var dirty = changed
        // When the caller sent no information about the item scope (bits 1–2 zero), the composer
        // compares it with the stored slot: 0b0100 means different, 0b0010 means same.
        if ((changed and 0b0110) == 0) {
            dirty = (if (composer.changed(item)) 0b0100 else 0b0010) or changed
        }
        if ((changed and 0b00110000) == 0) {
            dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
        }
        // The body runs unless the masked bits equal 146 (0b1001_0010). For example, an unchanged
        // scope (0b0010) plus an unchanged index (0b0001_0000) gives 18, so the body can only skip
        // when the caller also set bit 7.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            val ev = items[index]
            composer.startReplaceGroup(-809_343_145)
            // The range is inclusive: with startMs 1000 and stopMs 2000, a clock reading of
            // exactly 2000 still counts as live. The value is only re-read when this row
            // recomposes.
            val live = System.currentTimeMillis() in ev.startMs..ev.stopMs
            val invalid = composer.changed(onFocusChannel) or composer.changedInstance(ev)
            // Remembered slots are positional, so the two remember blocks must keep their order on
            // every composition.
            val it = composer.rememberedValue()
            val onFocus = if (invalid || it === Composer.Empty) {
                val value = ContinuationCallback(onFocusChannel, ev, 22)
                composer.updateRememberedValue(value)
                value
            } else it
            val modifier = Modifier.onFocusChanged(onFocus as (FocusState) -> Unit)
            // Only the first row of the first group takes content focus when the chips are hidden.
            val focused = if (!chipsShown &&
                state.agenda.firstOrNull() == group &&
                index == 0
            ) {
                modifier.focusRequester(contentFocus)
            } else {
                modifier
            }
            val invalid_1 = composer.changed(onTune) or composer.changedInstance(ev)
            val it_1 = composer.rememberedValue()
            val onClick = if (invalid_1 || it_1 === Composer.Empty) {
                val value_1 = `SportsScreenKt$AgendaPane$7$1$2$3$1$1`(onTune, ev, 0)
                composer.updateRememberedValue(value_1)
                value_1
            } else it_1
            ListRowCard(
                false,
                onClick as () -> Unit,
                focused,
                rememberComposableLambda(
                    -810_532_427,
                    `SportsScreenKt$AgendaPane$7$1$2$3$2`(dvrEnabled, onRecord, ev, fmt, live),
                    composer
                ),
                composer,
                3078,
                0
            )
            composer.end(false)
        } else {
            // This skip leaves the previously composed row in place unchanged.
            composer.skipToGroupEnd()
        }
    }
}
