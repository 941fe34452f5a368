package com.dorvivio.apptv.ui.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.isAdultGroup
import com.dorvivio.apptv.data.model.isHiddenGroup
import com.dorvivio.apptv.data.model.regionOf
import com.dorvivio.apptv.data.model.subGroupOf
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
class ChannelPickerViewModel(
    val repo: ChannelRepository,
    val settings: SettingsStore,
) : ViewModel() {

    val selected = MutableStateFlow<Set<String>>(emptySet())
    val query = MutableStateFlow("")
    val activeRegion = MutableStateFlow<String?>(null)
    val activeSub = MutableStateFlow<String?>(null)
    val activeGroup = MutableStateFlow<String?>(null)
    val loading = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)
    val hideMode = MutableStateFlow(false)
    val adultUnlocked = MutableStateFlow(false)
    /** رمز PIN من الإعدادات. */
    val adultPin: StateFlow<String> = settings.adultPin
        .stateIn(viewModelScope, SharingStarted.Eagerly, "1010")

    private data class Filter(val query: String, val region: String?, val sub: String?, val group: String?)
    private data class Vis(val hidden: Set<String>, val hideMode: Boolean, val adult: Boolean)

    /**
     * The typed combine overload takes at most five flows, so the filter, visibility and load
     * inputs are bundled first. The query is debounced by 200 ms so that typing does not rebuild the list on
     * every keystroke.
     */
    val state: StateFlow<PickerUiState> = combine(
        repo.channels,
        selected,
        combine(query.debounce(200), activeRegion, activeSub, activeGroup) { q, r, s, g -> Filter(q, r, s, g) },
        combine(settings.hiddenFilters, hideMode, adultUnlocked) { h, hm, au -> Vis(h, hm, au) },
        combine(loading, error) { l, e -> l to e },
    ) { channels, sel, filter, vis, (isLoading, loadError) ->
        // أقسام الكبار تُستثنى ما لم يكن vis.adult مفعلاً.
        // قيمة أقسام الكبار محسوبة على مجمل البيانات قبل تطبيق الفلاتر.
        val adultPresent = channels.any { isAdultGroup(it.groupTitle) }
        // قوائم التنقل مستقلة عن فلتر القسم الآخر
        val groupTitles = channels.asSequence()
            .mapNotNull { it.groupTitle }
            .distinct()
            .filter { vis.adult || !isAdultGroup(it) }
            // في وضع الإظهار تُشمل المخفيات، وإلا تُستثنى
            .let { seq ->
                if (vis.hideMode) seq.toList() else seq.filterNot { isHiddenGroup(it, vis.hidden) }.toList()
            }
        val regions = groupTitles.mapNotNull { regionOf(it) }.distinct()
        // Sub-groups are offered only once a region is chosen. With no region the list is empty.
        val subGroups = if (filter.region == null) emptyList()
        else groupTitles.filter { regionOf(it) == filter.region }.mapNotNull { subGroupOf(it) }.distinct()
        // The group list follows the region and sub-group filters but ignores the active group, so
        // other groups stay selectable.
        val groups = groupTitles.filter { filter.region == null || regionOf(it) == filter.region }
            .filter { filter.sub == null || subGroupOf(it) == filter.sub }
        // Channels in hidden groups are always dropped here, even in hide mode. Hide mode only
        // widens the navigation lists.
        val list = channels.asSequence()
            .filter { vis.adult || !isAdultGroup(it.groupTitle) }
            .filter { !isHiddenGroup(it.groupTitle, vis.hidden) }
            .filter { filter.region == null || regionOf(it.groupTitle) == filter.region }
            .filter { filter.sub == null || subGroupOf(it.groupTitle) == filter.sub }
            .filter { filter.group == null || it.groupTitle == filter.group }
            // البحث بالاسم/الفئة يعمل ضمن الفلاتر (المنطقة أولاً ثم البحث)
            .filter { filter.query.isBlank() ||
                it.name.contains(filter.query, true) ||
                (it.groupTitle?.contains(filter.query, true) == true) }
            .toList()
        PickerUiState(isLoading, list, regions, subGroups, groups, sel,
            filter.query, filter.region, filter.sub, filter.group, vis.hideMode, vis.hidden, vis.adult, adultPresent, loadError)
    }.flowOn(Dispatchers.Default).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        PickerUiState(false, emptyList(), emptyList(), emptyList(), emptyList(), emptySet(),
            "", null, null, null, false, emptySet(), false, false, null)
    )

    init {
        viewModelScope.launch { settings.ensureAdultSeeded() }
        // The stored selection first; channels are loaded only when none are held yet.
        viewModelScope.launch {
            selected.value = settings.allowedChannelIds.first()
            if (repo.channels.value.isNotEmpty()) return@launch
            loading.value = true
            try {
                repo.loadChannels()
            } catch (e: Throwable) {
                error.value = e.message
            }
            loading.value = false
        }
    }

    /**
     * Stores the selection, then runs [onDone]. If the current channel is no longer allowed, the
     * first allowed one becomes current.
     */
    fun save(onDone: () -> Unit) {
        viewModelScope.launch {
            val next = selected.value
            settings.setAllowedChannelIds(next)
            if (next.isNotEmpty() && settings.lastChannelId.first() !in next) {
                repo.channels.value.firstOrNull { it.id in next }?.let { settings.setLastChannelId(it.id) }
            }
            onDone()
        }
    }

    fun toggle(ch: Channel) {
        selected.value = if (ch.id in selected.value) selected.value - ch.id else selected.value + ch.id
    }

    fun setRegion(region: String?) {
        activeRegion.value = region
        activeSub.value = null
        activeGroup.value = null
    }

    fun setSub(sub: String?) {
        activeSub.value = sub
        activeGroup.value = null
    }

    fun setGroup(group: String?) {
        activeGroup.value = group
    }

    // Hidden-filter tokens as isHiddenGroup reads them: a region, a region's sub-group, a group.
    fun regionToken(region: String): String = region

    fun subToken(sub: String): String = activeRegion.value + "/" + sub

    fun groupToken(group: String): String = group

    /**
     * Acts only on the channels currently shown in state. Selections outside the current filter
     * stay as they are.
     */
    fun selectVisible(add: Boolean) {
        val ids = state.value.channels.map { it.id }
        // Adding is a set union, so ids that are already selected are not duplicated.
        selected.value = if (add) selected.value + ids else selected.value - ids.toSet()
    }

    fun toggleHidden(groupTitle: String) {
        viewModelScope.launch { settings.toggleHidden(groupTitle) }
    }
}
