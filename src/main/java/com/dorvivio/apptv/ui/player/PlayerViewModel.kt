package com.dorvivio.apptv.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.RecentChannelsDao_Impl
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.time.Instant

class PlayerViewModel(
    val repo: ChannelRepository,
    val settings: SettingsStore,
    val recent: RecentChannelsDao_Impl,
) : ViewModel() {

    val loading = MutableStateFlow(true)
    val loadError = MutableStateFlow<String?>(null)
    val nowByTvgId = MutableStateFlow<Map<String, Program>>(emptyMap())

    val adminPin = settings.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    val appMode = settings.appMode.stateIn(viewModelScope, SharingStarted.Eagerly, AppMode.SIMPLE)
    /**
     * When DVR is off, the window is forced to 0 whatever the stored setting says.
     */
    val playback = settings.playbackSettings
        .combine(settings.dvrEnabled) { p, dvr -> p.copy(dvrWindowMin = if (dvr) p.dvrWindowMin else 0) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PlaybackSettings())

    val state: StateFlow<PlayerUiState> = combine(
        repo.viewerChannels, settings.lastChannelId, nowByTvgId, loading, loadError,
    ) { viewerChannels, lastId, now, isLoading, error ->
        var idx = viewerChannels.indexOfFirst { it.id == lastId }
        // An unknown or null last id falls back to the first channel.
        if (idx < 0 && viewerChannels.isNotEmpty()) idx = 0
        PlayerUiState(
            isLoading = isLoading,
            channels = viewerChannels,
            currentIndex = idx,
            current = viewerChannels.getOrNull(idx),
            nowPlaying = viewerChannels.getOrNull(idx)?.tvgId?.let { now[it]?.takeIf { p -> p.isLiveAt(Instant.now()) } },
            loadError = error,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        PlayerUiState(
            isLoading = true,
            channels = emptyList(),
            currentIndex = -1,
            current = null,
            nowPlaying = null,
            loadError = null,
        ),
    )

    init {
        viewModelScope.launch {
            loading.value = true
            loadError.value = null
            // Channels already in the repository are not reloaded.
            if (repo.channels.value.isEmpty()) {
                runCatching { repo.loadChannels() }
                    .onFailure { loadError.value = it.message ?: "Could not load channels" }
            }
            loading.value = false // always drop the spinner; channels may still be empty
            // Programs load in the background and their failures never surface as an error.
            launch(Dispatchers.Default) {
                runCatching {
                    val programs = repo.loadPrograms()
                    val now = Instant.now()
                    // The map holds programs live when loaded; state re-checks liveness so a
                    // finished program drops out.
                    programs.filter { it.isLiveAt(now) }.associateBy { it.channelTvgId }
                }.onSuccess { nowByTvgId.value = it }
                // EPG is optional — failures here must not break playback or show on screen.
            }
        }
        // Each change of last channel is recorded as recent.
        viewModelScope.launch {
            settings.lastChannelId.filterNotNull().collect { recent.touch(it) }
        }
    }

    val sourceMemory = MutableStateFlow<Map<String, Program>>(emptyMap())

    fun step(dir: Int) {
        val s = state.value
        // With no subscriber, state may still hold its initial value with index -1, so a step then
        // does nothing.
        if (s.channels.isEmpty() || s.currentIndex < 0) return
        // Adding the size keeps the result non-negative when stepping backwards. With 5 channels
        // at index 0 and dir = -1, (0 - 1 + 5) % 5 = 4 wraps to the last channel. This holds only
        // for |dir| ≤ size.
        val next = (s.currentIndex + dir + s.channels.size) % s.channels.size
        // The current channel changes only through the stored last-channel id, which state reacts
        // to.
        val id = s.channels[next].id
        viewModelScope.launch { repo.setLastChannel(id) }
    }

}
