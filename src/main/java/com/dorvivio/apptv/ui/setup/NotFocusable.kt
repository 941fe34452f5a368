/*
 * Shared focusProperties block that makes the element it is applied to unfocusable.
 */
package com.dorvivio.apptv.ui.setup

object NotFocusable : kotlin.jvm.functions.Function1<androidx.compose.ui.focus.FocusProperties, kotlin.Unit> {
    override fun invoke(p1: androidx.compose.ui.focus.FocusProperties) {
        p1.canFocus = false
    }
}
