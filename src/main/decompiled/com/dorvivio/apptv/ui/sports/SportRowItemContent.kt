/*
 * Holds one sport row's id, label, count, active and focus settings and its callbacks. Whenever
 * Compose invokes this instance, it calls SportRowItem again with those values.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
internal class SportRowItemContent(
    private val id: String?,
    private val label: String,
    private val count: Int,
    private val isActive: Boolean,
    private val isFocusable: Boolean,
    private val focusRequester: FocusRequester?,
    private val onClick: () -> Unit,
    private val onFocus: () -> Unit,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        val composer = p1
        // Unlike AgendaPaneContent, this reuses the flags stored at construction with the low bit
        // set, and ignores p2.
        val updatedFlags = updateChangedFlags(flags or 0x1)
        SportRowItem(
            id,
            label,
            count,
            isActive,
            isFocusable,
            focusRequester,
            onClick,
            onFocus,
            composer,
            updatedFlags,
        )
    }
}
