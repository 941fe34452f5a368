/*
 * Stores state for one of two coroutine bodies in shared untyped slots, and run executes the body
 * chosen by kind. Kind 0 awaits onSave with the current field values while testing is true. Kind 1
 * resets four state holders, then loops until the coroutine is cancelled.
 */
package com.dorvivio.apptv.ui.dvr

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.ui.catalog.VodPlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Тело корутины: 0 — сохранение настроек SMB из формы, 1 — периодическое сохранение позиции VOD.
class SmbFormCoroutine private constructor(
    private val kind: Int,
    private val onSave: Any?,
    private val onDone: Any?,
    private val error: Any?,
    private val allowV1: Any?,
    private val testing: MutableState<Any?>,
    private val url: MutableState<Any?>,
    private val user: MutableState<Any?>,
    private val pass: MutableState<Any?>,
) {
    /**
     * MutableState is invariant, so these casts are what let typed holders fit the Any? fields.
     * Because of erasure they always succeed here.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        onSave: suspend (String, String, String, Boolean) -> String?,
        onDone: () -> Unit,
        testing: MutableState<Boolean>,
        url: MutableState<String>,
        user: MutableState<String>,
        pass: MutableState<String>,
        allowV1: MutableState<Boolean>,
        error: MutableState<String?>,
    ) : this(
        0, onSave, onDone, error, allowV1,
        testing as MutableState<Any?>, url as MutableState<Any?>,
        user as MutableState<Any?>, pass as MutableState<Any?>,
    )

    /**
     * This constructor reuses the same slots: onSave holds the vod, onDone the player, error the
     * view model, and the four holders sit in testing, url, user and pass.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        vod: NowPlayingVod,
        player: ExoPlayer,
        model: VodPlayerViewModel,
        testing: MutableState<Boolean>,
        url: MutableState<Boolean>,
        user: MutableState<*>,
        pass: MutableState<Long>,
    ) : this(
        1, vod, player, model, null,
        testing as MutableState<Any?>, url as MutableState<Any?>,
        user as MutableState<Any?>, pass as MutableState<Any?>,
    )

    @Suppress("UNCHECKED_CAST")
    suspend fun run(scope: CoroutineScope) {
        when (kind) {
        0 -> {
            testing.value = true
            val err = (onSave as suspend (String, String, String, Boolean) -> String?)(
                url.value as String, user.value as String, pass.value as String,
                (allowV1 as MutableState<Boolean>).value,
            )
            testing.value = false
            // A null result means success and calls onDone. Any non-null string is stored as the
            // form error, and onDone is not called.
            if (err == null) (onDone as () -> Unit)() else (error as MutableState<String?>).value = err
        }
        else -> {
            val key = (onSave as NowPlayingVod).resumeKey
            testing.value = false
            url.value = false
            user.value = null
            // elapsedRealtime is a monotonic clock, so this start time is unaffected by wall-clock
            // changes.
            pass.value = SystemClock.elapsedRealtime()
            while (true) {
                delay(10_000)
                val player = onDone as ExoPlayer
                // The position is saved only while playing, so a paused player writes nothing.
                // Cancellation takes effect at delay.
                if (player.isPlaying) {
                    (error as VodPlayerViewModel).savePosition(player.currentPosition, player.duration, key)
                }
            }
        }
        }
    }
}
