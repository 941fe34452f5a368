/*
 * Implements a single PointerInputEventHandler that picks one of several gesture loops by classId.
 * Each branch casts the one captured object to the type that branch expects, so the caller must
 * pair each classId with an object of the matching type; a mismatch throws ClassCastException when
 * invoke runs. Every branch hands a block to a suspending gesture API, so invoke stays suspended
 * for as long as that loop runs.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.`CoreTextFieldKt$$ExternalSyntheticLambda6`
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.handwriting.StylusHandwritingNode
import androidx.compose.foundation.text.selection.`SelectionGesturesKt$awaitSelectionGestures$2`
import androidx.compose.foundation.text.selection.`SelectionGesturesKt$updateSelectionTouchMode$1$1`
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.`AndroidParagraph$paint$4`
import androidx.core.view.`ViewKt$allViews$1`
import androidx.navigation.compose.`DialogHostKt$DialogHost$2$1`
import com.dorvivio.apptv.ui.setup.`EpgUrlScreenKt$$ExternalSyntheticLambda0`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.internal.http.StatusLine

/**
 * Pointer input handler used by PlayerScreen. [classId] selects which gesture block runs
 * on the captured object:
 *   0 = tap detection bound to the overlay visibility state
 *   1 = gesture loop for an overscroll effect
 *   2 = selection gestures of a text field selection manager
 *   3 = context menu gesture
 *   4 = stylus handwriting gesture
 *   5 = selection touch mode tracking
 *   other = text drag observer block run in its own coroutine scope
 */
internal class PlayerScreenGestureHandler(
    private val overlayVisibleDelegate: Any,
    private val classId: Byte,
) : PointerInputEventHandler {
    /**
     * The casts to function types are unchecked because of type erasure, so the suppression is
     * needed for the code to compile without warnings.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun PointerInputScope.invoke() {
        // classId is a Byte widened to Int, so any value outside 0–5, including negative ones,
        // falls to the else branch; that branch passes this PointerInputScope itself to the block,
        // and coroutineScope returns only after every child the block launches has finished.
        when (classId.toInt()) {
            // Only onTap is supplied, so the double-tap, long-press and press parameters keep
            // their defaults.
            0 -> detectTapGestures(
                onTap = `EpgUrlScreenKt$$ExternalSyntheticLambda0`(
                    overlayVisibleDelegate as MutableState<*>,
                    3.toByte(),
                ) as (Offset) -> Unit,
            )
            // awaitEachGesture runs the block again for each new gesture, once all pointers from
            // the previous one are up.
            1 -> awaitEachGesture(
                `ViewKt$allViews$1`(overlayVisibleDelegate as AndroidEdgeEffectOverscrollEffect, null, 1.toByte())
                    as suspend AwaitPointerEventScope.() -> Unit,
            )
            2 -> {
                val manager = overlayVisibleDelegate as TextFieldSelectionManager
                // Both observers are read once, when invoke starts; this loop keeps using those
                // instances until pointer input restarts.
                val mouseSelectionObserver = manager.mouseSelectionObserver
                val touchSelectionObserver = manager.touchSelectionObserver
                // viewConfiguration comes from this PointerInputScope and is wrapped in StatusLine
                // before it is passed in with both observers.
                awaitEachGesture(
                    `SelectionGesturesKt$awaitSelectionGestures$2`(
                        StatusLine(viewConfiguration),
                        mouseSelectionObserver,
                        touchSelectionObserver,
                        null,
                    ) as suspend AwaitPointerEventScope.() -> Unit,
                )
            }
            3 -> {
                val node = overlayVisibleDelegate as TextContextMenuGestureNode
                // Function reference to the node's tryShowContextMenu.
                val showContextMenu = `AndroidParagraph$paint$4`(
                    1,
                    node,
                    TextContextMenuGestureNode::class.java,
                    "tryShowContextMenu",
                    "tryShowContextMenu-k-4lQ0M(J)V",
                    0,
                    3.toByte(),
                )
                // Uses the same block class as branch 1, but with the function reference as its
                // first argument and a different trailing byte.
                awaitEachGesture(
                    `ViewKt$allViews$1`(showContextMenu, null, 2.toByte()) as suspend AwaitPointerEventScope.() -> Unit,
                )
            }
            4 -> awaitEachGesture(
                `SelectionGesturesKt$awaitSelectionGestures$2`(overlayVisibleDelegate as StylusHandwritingNode, null)
                    as suspend AwaitPointerEventScope.() -> Unit,
            )
            // Unlike the other branches, this enters awaitPointerEventScope once instead of once
            // per gesture, and the result of the block is discarded.
            5 -> awaitPointerEventScope(
                `SelectionGesturesKt$updateSelectionTouchMode$1$1`(
                    overlayVisibleDelegate as `CoreTextFieldKt$$ExternalSyntheticLambda6`,
                    null,
                ) as suspend AwaitPointerEventScope.() -> Any?,
            )
            else -> coroutineScope(
                `DialogHostKt$DialogHost$2$1`(this, overlayVisibleDelegate as TextDragObserver, null, 1.toByte())
                    as suspend CoroutineScope.() -> Any?,
            )
        }
    }
}
