/*
 * Builds the viewer screen's UI state by combining the repository's channel list, the user's
 * filter inputs, the last chosen channel id, the loading, error and app-mode flags, and a map of
 * programs airing now. The UI writes the filter inputs directly through the public mutable flows.
 * The query is debounced for 200 ms, the merge runs on the Default dispatcher, and the result is
 * shared while subscribed plus five seconds. refresh() reloads channels, then programs. select()
 * saves a channel id, which returns through settings.lastChannelId as the now-playing channel.
 */
package com.dorvivio.apptv.ui.viewer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.model.Channel

import java.time.Instant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

class ViewerChannelsViewModel(
    private val repo: ChannelRepository,
    private val settings: SettingsStore
) : ViewModel() {

    /**
     * Kept private and reach the UI only through state, so only refresh() changes them.
     */
    private val loading = MutableStateFlow(false)
    private val error = MutableStateFlow<String?>(null)
    /**
     * Keyed by channelTvgId; if two live programs share a key, associateBy keeps the last one.
     */
    private val nowByTvgId = MutableStateFlow<Map<String, Program>>(emptyMap())

    val query = MutableStateFlow("")
    val activeRegion = MutableStateFlow<String?>(null)
    val activeSub = MutableStateFlow<String?>(null)
    val activeGroup = MutableStateFlow<String?>(null)

    /**
     * Collected eagerly, so the value is current even before any screen subscribes; "1010" is only
     * the value held until the store emits.
     */
    val adminPin: StateFlow<String> =
        settings.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")

    /**
     * The four inputs are bundled into one value so the outer combine needs only five flows, the
     * most its typed overloads accept.
     */
    data class Filter(val query: String, val region: String?, val sub: String?, val group: String?)

    val state: StateFlow<ViewerUiState> =
        combine(
            repo.viewerChannels,
            combine(query.debounce(200), activeRegion, activeSub, activeGroup) { q, r, s, g ->
                Filter(q, r, s, g)
            },
            settings.lastChannelId,
            combine(loading, error, settings.appMode) { l, e, m -> Triple(l, e, m) },
            nowByTvgId
        ) { channels, f, lastId, le, now ->
            val (l, e, mode) = le

            /* group counts for region tabs */
            val groupCounts = channels.groupingBy { it.group }.eachCount()
            // Channel.OTHER is always offered even when no channel uses it; the set union drops it
            // if it is already present, and the sort ignores case.
            val groupsPresent = (groupCounts.keys + Channel.OTHER).toList().sortedBy { it.lowercase() }

            /* work out which channels are visible */
            val baseFiltered = when {
                /* radio_uk special filter */
                f.region == ChannelRepository.RADIO_UK ->
                    channels.filter { ch ->
                        val t = "${ch.name} ${ch.groupTitle ?: ""}".lowercase()
                        // A null or unknown sub matches nothing, so opening the radio region
                        // before choosing a sub tab shows an empty list.
                        when (f.sub) {
                            "BBC" -> "bbc" in t
                            "CapitalLondon" -> "capital" in t && ("london" in t || "greater london" in t)
                            else -> false
                        }
                    }
                /* region filter */
                f.region != null -> channels.filter { it.group == f.region }
                else -> channels
            }
            // The search is case-insensitive and matches either the name or the groupTitle; a
            // blank or whitespace-only query keeps everything.
            val searched = if (f.query.isBlank()) baseFiltered
            else baseFiltered.filter {
                it.name.contains(f.query, true) ||
                        (it.groupTitle?.contains(f.query, true) ?: false)
            }

            /* sub-chip tabs for radio_uk */
            val subTabs = if (f.region == ChannelRepository.RADIO_UK) {
                listOf("BBC", "CapitalLondon")
            } else emptyList()

            /* group chip list */
            val groupChips = if (f.region != null) {
                /* every distinct groupTitle inside the chosen region */
                channels.filter { it.group == f.region }
                    .mapNotNull { it.groupTitle }
                    .distinct()
                    .sorted()
            } else emptyList()

            // The group chip is applied after the search, so the query and the group narrow the
            // list together.
            val chosenGroup = f.group

            /* final list */
            val filtered = if (chosenGroup != null) {
                // This is an exact, case-sensitive match, so channels with a null groupTitle drop
                // out whenever a group is chosen.
                searched.filter { it.groupTitle == chosenGroup }
            } else searched

            // The last id is looked up in the full channel list, so the now-playing channel can be
            // one the filters hide. It falls back to the first visible channel, and to null when
            // both are missing.
            val nowPlaying = lastId?.let { id -> channels.firstOrNull { it.id == id } }
                ?: filtered.firstOrNull()

            /* position of the current channel in the visible list, 0 if absent */
            val selectedIndex = filtered.indexOfFirst { it.id == nowPlaying?.id }.coerceAtLeast(0)

            // Arguments are positional and several adjacent ones share the type String?, so a swap
            // in ViewerUiState's parameter order would still compile.
            ViewerUiState(
                l,
                mode,
                filtered,
                channels.size,
                groupsPresent,
                subTabs,
                groupChips,
                f.query,
                f.region,
                f.sub,
                f.group,
                nowPlaying?.id,
                now,
                e
            )
        }.flowOn(Dispatchers.Default)
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                ViewerUiState(
                    false,
                    AppMode.SIMPLE,
                    emptyList(),
                    0,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    "",
                    null,
                    null,
                    null,
                    null,
                    emptyMap(),
                    null
                )
            )

    init {
        // Channels are reloaded only when the repository holds none, while programs below load on
        // every construction.
        if (repo.channels.value.isEmpty()) refresh()
        viewModelScope.launch(Dispatchers.Default) {
            // Failures are ignored and the map keeps its previous value; "live" is judged once at
            // load time and is not recomputed as time passes.
            runCatching {
                val programs = repo.loadPrograms()
                val now = Instant.now()
                programs
                    .filter { it.isLiveAt(now) }
                    .associateBy { it.channelTvgId }
            }.onSuccess { nowByTvgId.value = it }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // loading is cleared after runCatching returns, so it resets on failure as well as
            // success.
            loading.value = true
            error.value = null
            runCatching { repo.loadChannels() }
                .onFailure { error.value = it.message ?: "Failed to load channels" }
            loading.value = false
            // A separate child coroutine, so slow program loading does not keep loading set; it
            // starts only after loadChannels finishes.
            viewModelScope.launch(Dispatchers.Default) {
                runCatching {
                    val programs = repo.loadPrograms()
                    val now = Instant.now()
                    programs
                        .filter { it.isLiveAt(now) }
                        .associateBy { it.channelTvgId }
                }.onSuccess { nowByTvgId.value = it }
            }
        }
    }

    fun select(channel: Channel) {
        viewModelScope.launch {
            // The write finishes even if viewModelScope is cancelled while it is in progress, for
            // example when the screen closes right after a selection.
            withContext(NonCancellable) {
                settings.setLastChannelId(channel.id)
            }
        }
    }
}
