/*
 * Supplies the body of one lazy-list item for four kinds of list, chosen by classId: 0 for sport
 * filter chips, 1 for catalog category rows, 2 for channel picker rows, and any other value for
 * competition chips. The untyped fields items, state and onSportFilter are cast to different types
 * in each branch, so the object must be built with the classId that matches what it holds, or a
 * cast throws. Every branch follows the same sequence: build a dirty mask from the caller's flags,
 * either skip the group or open a replace group, cache the click handler in a composer slot keyed
 * on its captured values, emit the row composable, then close the group.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.ui.catalog.CatalogBrowser
import com.dorvivio.apptv.ui.catalog.CatalogCategory
import com.dorvivio.apptv.ui.catalog.`CatalogScreenKt$CatalogScreen$2$1$1$3$1$3$1$1`
import com.dorvivio.apptv.ui.catalog.`CatalogScreenKt$CatalogScreen$2$1$1$3$1$3$2`
import com.dorvivio.apptv.ui.catalog.CatalogUiState
import com.dorvivio.apptv.ui.common.AppFilterChip
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.picker.ChannelPickerViewModel
import com.dorvivio.apptv.ui.picker.PickerRow
import com.dorvivio.apptv.ui.picker.PickerUiState
import okhttp3.internal.http2.Http2Connection

// Lazy-list item content shared by several screens; classId selects which item body runs.
class `SportsScreenKt$AgendaPane$lambda$5$0$$inlined$items$default$4`(
    @JvmField val items: List<*>,
    @JvmField val state: Any?,
    @JvmField val onSportFilter: Any?,
    @JvmField val classId: Byte
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        // The casts in this function run before the skip check, so a mismatched classId throws
        // even on compositions that would otherwise skip.
        fun sportItem(item: LazyItemScopeImpl, i: Int, composer: GapComposer, changed: Int) {
            val onFilter = onSportFilter as (String?) -> Unit
            val sportsState = state as SportsState
            val sports = items as List<SportRow>
            var dirty = changed
            if ((changed and 0b0110) == 0) {
                dirty = dirty or if (composer.changed(item)) 0b0100 else 0b0010
            }
            if ((changed and 0b00110000) == 0) {
                dirty = dirty or if (composer.changed(i)) 0b0010_0000 else 0b0001_0000
            }
            // The body runs unless the masked flags equal 146, meaning the scope and index are
            // both reported unchanged with bit 7 set and bit 0 clear.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val row = sports[i]
                composer.startReplaceGroup(1_166_356_664)
                // Only the chip whose id equals activeAgendaSport is shown selected. When
                // activeAgendaSport matches no row, no chip is selected.
                val selected = sportsState.activeAgendaSport == row.id
                // The cached handler is rebuilt when the filter callback, the state instance or
                // the row instance changes. Otherwise the stored one is reused.
                val invalid = composer.changed(onFilter) or
                    composer.changedInstance(sportsState) or
                    composer.changedInstance(row)
                val it = composer.rememberedValue()
                val onClick = if (invalid || it === Composer.Empty) {
                    val value = `SportsScreenKt$AgendaPane$4$1$3$1$1`(onFilter, sportsState, row, 0)
                    composer.updateRememberedValue(value)
                    value
                } else it
                AppFilterChip(
                    selected,
                    onClick as () -> Unit,
                    "${row.label} (${row.count})",
                    null,
                    false,
                    composer,
                    0,
                    24
                )
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
        }
        fun catalogItem(item: LazyItemScopeImpl, index: Int, composer: GapComposer, changed: Int) {
            var dirty = changed
            if ((changed and 0b0110) == 0) {
                dirty = dirty or if (composer.changed(item)) 0b0100 else 0b0010
            }
            if ((changed and 0b00110000) == 0) {
                dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
            }
            // Unlike the sport branch, this one casts its fields only inside the executing path,
            // so a skipped composition never touches them.
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val browser = onSportFilter as CatalogBrowser
                val catalogState = state as MutableState<CatalogUiState>
                val categories = items as List<CatalogCategory>
                val category = categories[index]
                composer.startReplaceGroup(247_030_342)
                val name = category.name
                // Names "::favorites" and "::recent" are flagged as pseudo categories. The flag is
                // passed to the click handler and is one of its remember keys.
                val pseudo = name == "::favorites" || name == "::recent"
                // A category counts as hidden only in hide mode, when "g:" followed by its name is
                // in hiddenTokens. For example, "News" is looked up as "g:News".
                val hidden = catalogState.value.hideMode &&
                    ("g:" + name) in catalogState.value.hiddenTokens
                // In hide mode no row is marked selected. Outside it, only the row named
                // activeCategory is.
                val selected = !catalogState.value.hideMode &&
                    catalogState.value.activeCategory == name
                // Reading catalogState.value above ties this row to that state, so changes to it
                // recompose the row. The handler itself is keyed on the state holder, the pseudo
                // flag, the browser and the category.
                val invalid = composer.changed(catalogState) or
                    composer.changed(pseudo) or
                    composer.changedInstance(browser) or
                    composer.changedInstance(category)
                val it = composer.rememberedValue()
                val onClick = if (invalid || it === Composer.Empty) {
                    val value = `CatalogScreenKt$CatalogScreen$2$1$1$3$1$3$1$1`(pseudo, browser, category, catalogState)
                    composer.updateRememberedValue(value)
                    value
                } else it
                ListRowCard(
                    selected,
                    onClick as () -> Unit,
                    null,
                    rememberComposableLambda(
                        -857_323_248,
                        `CatalogScreenKt$CatalogScreen$2$1$1$3$1$3$2`(category, hidden),
                        composer
                    ),
                    composer,
                    3072,
                    4
                )
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
        }

        // Here state holds the picker view model and onSportFilter holds the displayed picker
        // state, so the roles differ from the sport branch.
        fun pickerItem(item: LazyItemScopeImpl, i: Int, composer: GapComposer, changed: Int) {
            val pickerState = state as ChannelPickerViewModel
            val channels = items as List<Channel>
            var dirty = changed
            if ((changed and 0b0110) == 0) {
                dirty = dirty or if (composer.changed(item)) 0b0100 else 0b0010
            }
            if ((changed and 0b00110000) == 0) {
                dirty = dirty or if (composer.changed(i)) 0b0010_0000 else 0b0001_0000
            }
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val ch = channels[i]
                composer.startReplaceGroup(1_573_304_990)
                val displayed = onSportFilter as MutableState<PickerUiState>
                // A channel shows as checked when its id is in selectedIds. This value is passed
                // straight to PickerRow and is not captured by the cached handler.
                val toggle = displayed.value.selectedIds.contains(ch.id)
                // The handler is rebuilt only when the view model or the channel instance changes.
                val invalid = composer.changedInstance(pickerState) or composer.changedInstance(ch)
                val it = composer.rememberedValue()
                val onClick = if (invalid || it === Composer.Empty) {
                    val value = Http2Connection.ReaderRunnable(pickerState, ch, 3)
                    composer.updateRememberedValue(value)
                    value
                } else it
                PickerRow(ch, toggle, onClick as () -> Unit, composer, 0)
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
        }
        // In this branch state is the sports view model and onSportFilter is a MutableState of
        // SportsState.
        fun compItem(item: LazyItemScopeImpl, index: Int, composer: GapComposer, changed: Int) {
            val viewModel = state as SportsViewModel
            val sportsState = onSportFilter as MutableState<SportsState>
            var dirty = changed
            if ((changed and 0b0110) == 0) {
                dirty = dirty or if (composer.changed(item)) 0b0100 else 0b0010
            }
            if ((changed and 0b00110000) == 0) {
                dirty = dirty or if (composer.changed(index)) 0b0010_0000 else 0b0001_0000
            }
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                val sports = items as List<SportRow>
                val row = sports[index]
                composer.startReplaceGroup(-878_401_156)
                // The selected chip is the one whose id equals activeComp, read from the state
                // holder on each composition.
                val selected = sportsState.value.activeComp == row.id
                // The cached handler depends on the view model, the state holder and the row, and
                // is rebuilt when any of them changes.
                val invalid = composer.changedInstance(viewModel) or composer.changed(sportsState) or composer.changedInstance(row)
                val it = composer.rememberedValue()
                val onClick = if (invalid || it === Composer.Empty) {
                    val value = `SportsScreenKt$AgendaPane$4$1$3$1$1`(viewModel, row, sportsState)
                    composer.updateRememberedValue(value)
                    value
                } else it
                AppFilterChip(
                    selected,
                    onClick as () -> Unit,
                    "${row.label} (${row.count})",
                    null,
                    false,
                    composer,
                    0,
                    24
                )
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
        }
        // Every value other than 0, 1 and 2 falls through to the competition chip branch.
        when (classId) {
            0.toByte() -> sportItem(p1 as LazyItemScopeImpl, (p2 as Number).toInt(), p3 as GapComposer, (p4 as Number).toInt())
            1.toByte() -> catalogItem(p1 as LazyItemScopeImpl, (p2 as Number).toInt(), p3 as GapComposer, (p4 as Number).toInt())
            2.toByte() -> pickerItem(p1 as LazyItemScopeImpl, (p2 as Number).toInt(), p3 as GapComposer, (p4 as Number).toInt())
            else -> compItem(p1 as LazyItemScopeImpl, (p2 as Number).toInt(), p3 as GapComposer, (p4 as Number).toInt())
        }
    }
}
