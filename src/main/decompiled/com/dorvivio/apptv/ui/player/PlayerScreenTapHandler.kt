/*
 * Implements a PointerInputEventHandler that chooses its gesture block by classId, using two
 * captured objects whose types depend on the branch. In branch 0, the four drag callbacks are
 * built around one shared FloatRef, and only the drag-end callback also receives the view model.
 * In any mode other than SIMPLE, branch 0 returns at once and installs nothing. Any other classId
 * casts the two objects to TextDragObserver and TextFieldSelectionManager.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.foundation.`BorderKt$$ExternalSyntheticLambda1`
import androidx.compose.foundation.gestures.`TapGestureDetectorKt$detectTapAndPress$2$1`
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.`TextKt$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.ui.common.`PinDialogKt$PinDialog$1$1`
import com.dorvivio.apptv.ui.trial.`TrialScreenKt$$ExternalSyntheticLambda3`
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Pointer input handler used by PlayerScreen. [classId] selects which gesture block runs:
 *   0 = drag gesture on the player, only in SIMPLE mode; the drag amount is shared with the view model handler
 *   other = text drag observer block run in its own coroutine scope
 */
internal class PlayerScreenTapHandler(
    private val modeDelegate: Any,
    private val vm: Any,
    private val classId: Byte,
) : PointerInputEventHandler {
    @Suppress("UNCHECKED_CAST")
    override suspend fun PointerInputScope.invoke() {
        when (classId.toInt()) {
            // The mode is read once per invoke, so a later mode change has no effect until the
            // pointerInput block restarts.
            0 -> if ((modeDelegate as MutableState<*>).value as AppMode == AppMode.SIMPLE) {
                // Drag amount shared between the drag and drag-end handlers.
                val dragTotal = Ref.FloatRef()
                // onDrag receives only dragTotal, onDragEnd receives dragTotal and the view model,
                // and the start and cancel callbacks capture nothing from this scope.
                val onDrag = `RoomDatabase$$ExternalSyntheticLambda1`(dragTotal, 29.toByte())
                // This cast runs only after the SIMPLE check passes, so in other modes vm is never
                // cast in this branch.
                val model = vm as PlayerViewModel
                val onDragEnd = `TrialScreenKt$$ExternalSyntheticLambda3`(dragTotal, model, 3.toByte())
                val onDragStart = `BorderKt$$ExternalSyntheticLambda1`(28.toByte())
                val onDragCancel = `TextKt$$ExternalSyntheticLambda0`(10.toByte())
                // dragTotal is created once per invoke, outside awaitEachGesture, so every gesture
                // in this loop shares the same ref.
                awaitEachGesture(
                    `TapGestureDetectorKt$detectTapAndPress$2$1`(
                        onDragStart,
                        onDragEnd,
                        onDrag,
                        onDragCancel,
                        null,
                        2.toByte(),
                    ) as suspend AwaitPointerEventScope.() -> Unit,
                )
            }
            else -> coroutineScope(
                `PinDialogKt$PinDialog$1$1`(
                    this,
                    modeDelegate as TextDragObserver,
                    vm as TextFieldSelectionManager,
                    null,
                ) as suspend CoroutineScope.() -> Any?,
            )
        }
    }
}
