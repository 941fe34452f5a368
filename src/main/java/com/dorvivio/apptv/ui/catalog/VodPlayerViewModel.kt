package com.dorvivio.apptv.ui.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.RecordingsDao_Impl
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.VodRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the reused VOD player. The URL+metadata is handed over via
 * [com.dorvivio.apptv.data.repository.VodRepository]'s now-playing state, and
 * the playback settings and SMB settings come from the DataStore.
 */
class VodPlayerViewModel(
    val repo: VodRepository,
    settings: SettingsStore,
    /** Recordings dao — the per-recording audio-delay "Save offset" writes here. */
    val recordings: RecordingsDao_Impl,
) : ViewModel() {

    var unattendedRuns: Int = 0

    /**
     * Eagerly shared, so the default settings apply until the store first emits.
     */
    val playback: StateFlow<PlaybackSettings> =
        settings.playbackSettings.stateIn(viewModelScope, SharingStarted.Eagerly, PlaybackSettings())

    /**
     * SMB share settings bundled with the SMBv1 flag for the screen.
     */
    val smbCreds: StateFlow<Triple<String, String, Boolean>> =
        combine(settings.smbConfig, settings.smbV1) { config, v1 -> Triple(config.username, config.password, v1) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, Triple("", "", true))

    /** Swap the in-progress player to the given track. */
    fun advance(now: NowPlayingVod) {
        repo.nowPlaying.value = now
    }

    /**
     * Persist playback progress for resume: in the in-memory map (immediate
     * resume for the live session) and through the repository.
     * "Done" = ≥80% watched → the entry is dropped.
     */
    fun savePosition(posMs: Long, durMs: Long, trackId: String) {
        val mem = repo.resumePositionsMs
        when {
            // Integer 80% threshold: a 3_600_000 ms duration is done at 2_880_000 ms. An unknown
            // duration (0 or less) never counts as done.
            durMs > 0 && posMs >= durMs * 8 / 10 -> mem.remove(trackId)
            // Positions of 10 s or less return early, so nothing is persisted and any earlier
            // entry stays.
            posMs > 10_000 -> mem[trackId] = posMs
            else -> return // barely started — don't record
        }
        // Reached for both the done and the resume cases, with the raw position and duration.
        repo.persistProgress(trackId, posMs, durMs)
    }

    /**
     * Persist the recording's "Save offset" audio-delay (stored in ms). Runs off
     * the main thread on the viewModelScope.
     */
    fun saveAudioOffset(recordingId: Long?, ms: Int) {
        // A null id means there is no recording to save to, so nothing is written.
        if (recordingId == null) return
        viewModelScope.launch { recordings.setAudioOffset(recordingId, ms) }
    }

}
