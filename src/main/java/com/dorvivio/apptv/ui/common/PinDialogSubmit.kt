package com.dorvivio.apptv.ui.common

import androidx.compose.runtime.MutableState
import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

/**
 * Reference to the PIN dialog's submit action: succeeds on a matching PIN, otherwise flags it as wrong and clears it.
 */
internal class PinDialogSubmit(
    private val correctPin: String,
    private val onSuccess: () -> Unit,
    private val entered: MutableState<String>,
    private val wrong: MutableState<Boolean>
) : FunctionReferenceImpl(
    0,
    Intrinsics.Kotlin::class.java,
    "submit",
    "PinDialog\$submit(Ljava/lang/String;Lkotlin/jvm/functions/Function0;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V",
    0
), () -> Any? {

    /**
     * Compares the whole entry with no length check. For PIN 1234, an entry of 12 is flagged wrong
     * and cleared. An empty entry matches an empty PIN.
     */
    override fun invoke() {
        if (entered.value == correctPin) {
            this.onSuccess.invoke()
        } else {
            this.wrong.value = true
            this.entered.value = ""
        }
    }
}
