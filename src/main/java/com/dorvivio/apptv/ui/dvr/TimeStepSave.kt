/*
 * Reads seven Compose states once, passes their values to a suspending save callback, then stores
 * any returned text in the error state or calls onDone.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.MutableState

internal suspend fun saveTimeStep(
    onSave: suspend (
        dayOffset: Int,
        startHour: Int,
        startMin: Int,
        endHour: Int,
        endMin: Int,
        title: String,
        repeatMode: String,
    ) -> String?,
    onDone: () -> Unit,
    dayOffset: MutableState<Int>,
    startHour: MutableState<Int>,
    startMin: MutableState<Int>,
    endHour: MutableState<Int>,
    endMin: MutableState<Int>,
    title: MutableState<String>,
    repeatMode: MutableState<String>,
    error: MutableState<String?>,
) {
    // A non-null result from onSave becomes the error text and skips onDone; null means success,
    // so only then does onDone run.
    onSave(
        dayOffset.value,
        startHour.value,
        startMin.value,
        endHour.value,
        endMin.value,
        title.value,
        repeatMode.value,
    )?.let {
        error.value = it
    } ?: onDone()
}
