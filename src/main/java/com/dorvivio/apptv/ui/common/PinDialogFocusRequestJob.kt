/*
 * Requests focus on centerKey once from a coroutine started with a CoroutineScope receiver. invoke
 * builds a fresh instance with create and runs its body at once without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.dorvivio.apptv.ui.common

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Moves focus to [centerKey] when launched, ignoring any failure to do so.
 */
internal class PinDialogFocusRequestJob(
    private val centerKey: FocusRequester,
    continuation: Continuation<Any?>?,
    private val kind: Byte
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val job = PinDialogFocusRequestJob(
            centerKey,
            completion as Continuation<Any?>,
            if (kind in 0..5) kind else 6
        )
        return job as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as PinDialogFocusRequestJob)
            .invokeSuspend(Result.success(Unit))
        return Unit
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown before focus is requested. A Throwable from requestFocus
        // itself is caught, so the job ends normally in that case.
        result.throwOnFailure()
        try {
            centerKey.requestFocus()
        } catch (e: Throwable) {
        }
        return Unit
    }
}
