package com.dorvivio.apptv.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.RecentChannelsDao_Impl
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.Channel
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
     * When DVR is off, live rewind is off whatever the stored setting says.
     */
    val playback = settings.playbackSettings
        .combine(settings.dvrEnabled) { p, dvr -> p.copy(liveRewindEnabled = if (dvr) p.liveRewindEnabled else false) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PlaybackSettings())

    val state: StateFlow<PlayerUiState> = combine(
        repo.viewerChannels, settings.lastChannelId, nowByTvgId, loading, loadError,
    ) { viewerChannels, lastId, now, isLoading, error ->
        var idx = viewerChannels.indexOfFirst { it.id == lastId }
        // An unknown or null last id falls back to the first channel.
        if (idx < 0 && viewerChannels.isNotEmpty()) idx = 0
        PlayerUiState(
            loading = isLoading,
            channels = viewerChannels,
            currentIndex = idx,
            current = viewerChannels.getOrNull(idx),
            nowProgram = viewerChannels.getOrNull(idx)?.tvgId?.let { now[it]?.takeIf { p -> p.isLiveAt(Instant.now()) } },
            loadError = error,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        PlayerUiState(
            loading = true,
            channels = emptyList(),
            currentIndex = -1,
            current = null,
            nowProgram = null,
            loadError = null,
        ),
    )

    /** Working stream URL per channel id, for the sources that are not the channel's own. */
    val sourceMemory = MutableStateFlow<Map<String, String>>(emptyMap())

    init {
        reload()
        // Each change of last channel is recorded as recent.
        viewModelScope.launch {
            settings.lastChannelId.filterNotNull().collect { recent.touch(it) }
        }
        // Failures while reading the stored source memory are ignored.
        viewModelScope.launch { runCatching { sourceMemory.value = settings.readSourceMemory() } }
    }

    /** Loads the channels (when the repository has none) and then the guide. */
    fun reload() {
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
    }

    fun retryLoad() = reload()

    suspend fun persistSourceMemory(channelId: String, url: String) = settings.rememberSource(channelId, url)

    fun previousChannel() = step(-1)

    fun nextChannel() = step(1)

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

/**
 * The stream URLs to try for [channel], in order: the source remembered as working, the channel's
 * own URL, then (with format fallback on) the same stream in the other container, .ts or .m3u8.
 */
internal fun loadStreamUrls(model: PlayerViewModel, channel: Channel, settings: PlaybackSettings): List<String> {
    val path = channel.streamUrl.substringBefore('?')
    val other = when {
        path.endsWith(".ts", ignoreCase = true) -> path.dropLast(3) + ".m3u8"
        path.endsWith(".m3u8", ignoreCase = true) -> path.dropLast(5) + ".ts"
        else -> null
    }?.plus(channel.streamUrl.substring(path.length))
    return listOfNotNull(model.sourceMemory.value[channel.id], channel.streamUrl, other.takeIf { settings.formatFallback })
        .distinct()
}
