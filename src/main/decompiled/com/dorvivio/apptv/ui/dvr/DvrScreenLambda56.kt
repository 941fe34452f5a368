/*
 * Holds two recomposition bodies selected by classId. Body 0 redraws TimeRow from a suffix, a
 * selected index, an option count and two callbacks. Body 1 redraws a LazyLayoutPinnableItem from
 * a key, an index, a pinned list and content. Each public constructor fixes classId and decides
 * which slot holds which value, and invoke casts them back.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.lazy.layout.LazyLayoutKt
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl

/** Recomposition lambdas sharing one class; [classId] selects which body runs. */
class DvrScreenLambda56 private constructor(
    val classId: Byte,
    val suffix: Any?,
    val selectedIdx: Int,
    val options: Int,
    val onChange: Any?,
    val onChoose: Function<*>,
) : Function2<GapComposer, Int, Unit> {

    /**
     * Here the selectedIdx slot holds the item index and the options slot holds the changed flags,
     * so branch 1 reads its flags from options.
     */
    constructor(
        key: Any?,
        index: Int,
        pinnedItemList: LazyLayoutPinnedItemList,
        content: ComposableLambdaImpl,
        changed: Int,
    ) : this(1, key, index, changed, pinnedItemList, content)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: GapComposer, changed: Int) {
        when (classId.toInt()) {
            0 -> {
                // A constant is used instead of any stored flags, and the changed argument of
                // invoke is not read.
                val updateChangedFlags = Updater.updateChangedFlags(27649)
                TimeRow(
                    suffix as String,
                    selectedIdx,
                    options,
                    onChange as Function1<Any?, Unit>,
                    onChoose as Function1<Any?, Unit>,
                    composer,
                    updateChangedFlags
                )
            }
            else -> {
                // Sets the lowest bit of the stored flags before passing them on; the changed
                // argument of invoke plays no part here either.
                val updateChangedFlags = Updater.updateChangedFlags(options or 1)
                LazyLayoutKt.LazyLayoutPinnableItem(
                    suffix,
                    selectedIdx,
                    onChange as LazyLayoutPinnedItemList,
                    onChoose as ComposableLambdaImpl,
                    composer,
                    updateChangedFlags
                )
            }
        }
    }

    // The passed flags are not kept; fixed flags are used when recomposing.
    @Suppress("UNUSED_PARAMETER")
    constructor(
        suffix: String,
        selectedIdx: Int,
        options: Int,
        onChange: Function1<*, *>,
        onChoose: Function1<*, *>,
        flags: Int,
    ) : this(0, suffix, selectedIdx, options, onChange, onChoose)
}
