/*
 * Three composable bodies are chosen by classId: 0 redraws CancelButton, while 1 and 2 each render
 * one item of a lazy list or lazy grid by its overall index. In the lazy cases, localIndex indexes
 * the provider's interval list, and the item's offset within its interval is computed before the
 * interval's own item lambda draws it. When the composer reports that no work is needed, the group
 * is skipped and the earlier output stays.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.lazy.LazyListInterval
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl

/** Composable lambdas sharing one class; [classId] selects which body runs. */
class DvrScreenLambda57(val itemProvider: Any?, val localIndex: Int, val classId: Byte) :
    Function2<GapComposer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: GapComposer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                val function = itemProvider as Function0<Unit>
                // In this branch localIndex carries flags, not an index, and gets its lowest bit
                // set.
                CancelButton(function, composer, Updater.updateChangedFlags(localIndex or 1))
            }
            1 -> {
                val provider = itemProvider as LazyListItemProviderImpl
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val interval = provider.intervalContent.intervals[localIndex]
                    // Converts the overall index into a position within its interval; for example,
                    // index 12 in an interval starting at 10 gives offset 2.
                    val offsetInInterval = localIndex - interval.startIndex
                    (interval.value as LazyListInterval).item
                        .invoke(provider.itemScope, offsetInInterval, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val provider = itemProvider as LazyGridItemProviderImpl
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    val interval = provider.intervalContent.intervals[localIndex]
                    val offsetInInterval = localIndex - interval.startIndex
                    val item: ComposableLambdaImpl = (interval.value as LazyGridInterval).item
                    // Unlike the list branch, the grid item gets the shared LazyGridItemScopeImpl
                    // scope and a constant flag value, not the provider's own scope and 0.
                    item.invoke(LazyGridItemScopeImpl, offsetInInterval, composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
