package com.dorvivio.apptv.ui.catalog

import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.isAdultGroup
import com.dorvivio.apptv.data.model.isHiddenGroup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * State holder for browsing a catalog of items: name search, a searchable category sidebar
 * (the items' groups plus the synthetic "Recent" / "Favorites" entries), a sort mode, and the
 * hidden/adult group visibility rules.
 */
@OptIn(FlowPreview::class)
class CatalogBrowser(
    val scope: CoroutineScope,
    baseItems: StateFlow<List<CatalogItem>>,
    hiddenFlow: Flow<Set<String>>,
    favoritesFlow: Flow<List<String>>,
    recentFlow: Flow<List<String>>,
    adultFlow: Flow<Boolean>,
    /** This browser's own favorites key for an item. */
    val favoriteKeyOf: (CatalogItem) -> String,
    val persistHidden: suspend (Set<String>) -> Unit,
    val persistAdult: suspend (Boolean) -> Unit,
    val loader: suspend () -> List<CatalogItem>,
) {
    /** Search text; debounced before it reaches the filtered list. */
    val query = MutableStateFlow("")

    /** Category search text, matched against the sidebar's category names. */
    val categoryQuery = MutableStateFlow("")
    val activeCategory = MutableStateFlow<String?>(null)
    val sort = MutableStateFlow(SortMode.RECENT)
    val hideMode = MutableStateFlow(false)
    val adultUnlocked = MutableStateFlow(false)
    val loading = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    data class Filter(val query: String, val catQuery: String, val category: String?, val sort: SortMode)
    data class Vis(
        val hidden: Set<String>,
        val hideMode: Boolean,
        val adult: Boolean,
        val favorites: Set<String>,
        val recent: List<String>,
    )

    val hidden = MutableStateFlow<Set<String>>(emptySet())
    val favorites = MutableStateFlow<Set<String>>(emptySet())
    val recent = MutableStateFlow<List<String>>(emptyList())

    /**
     * Search waits 250 ms and category search 150 ms after the last keystroke, so typing doesn't
     * rebuild the list on every character.
     */
    val state: StateFlow<CatalogUiState> = combine(
        baseItems,
        combine(
            query.debounce(250L),
            categoryQuery.debounce(150L),
            activeCategory, sort,
        ) { q, cq, cat, s -> Filter(q, cq, cat, s) },
        combine(hidden, hideMode, adultUnlocked, favorites, recent) { h, hm, a, f, r ->
            Vis(h, hm, a, f, r)
        },
        combine(loading, error) { l, e -> l to e },
    ) { items, f, vis, (isLoading, err) ->
        // Category counts: synthetic entries count every item, real groups skip curtained ones.
        val groupCounts = LinkedHashMap<String, Int>()
        var recentCount = 0
        var favoriteCount = 0
        for (item in items) {
            if (favoriteKeyOf(item) in vis.favorites) {
                favoriteCount++
            }
            if (favoriteKeyOf(item) in vis.recent) {
                recentCount++
            }
            // Items with no group, adult groups while locked, and hidden groups outside hide mode
            // add to no group count, but still count toward Recent and Favorites above.
            val groupTitle = item.groupTitle
            if (groupTitle == null || !vis.adult && isAdultGroup(groupTitle)
                || !vis.hideMode && isHiddenGroup(groupTitle, vis.hidden)
            ) {
                continue
            }
            groupCounts[groupTitle] = (groupCounts[groupTitle] ?: 0) + 1
        }
        val categories = buildList {
            if (recentCount > 0) {
                add(CatalogCategory("::recent", recentCount))
            }
            if (favoriteCount > 0) {
                add(CatalogCategory("::favorites", favoriteCount))
            }
            for ((key, count) in groupCounts) {
                // Category search only narrows real groups; Recent and Favorites stay listed
                // whenever non-empty.
                if (f.catQuery.isNotBlank() && !key.contains(f.catQuery, ignoreCase = true)) {
                    continue
                }
                add(CatalogCategory(key, count))
            }
        }
        // The item list always drops hidden groups, even in hide mode, while the sidebar still
        // lists them then; adult groups are dropped until unlocked.
        val filtered = items.asSequence()
            .filter { vis.adult || !isAdultGroup(it.groupTitle) }
            .filter { !isHiddenGroup(it.groupTitle, vis.hidden) }
            .filter { item ->
                when (f.category) {
                    null -> true
                    "::recent" -> favoriteKeyOf(item) in vis.recent
                    "::favorites" -> favoriteKeyOf(item) in vis.favorites
                    else -> item.groupTitle == f.category
                }
            }
            .filter { f.query.isBlank() || it.name.contains(f.query, ignoreCase = true) }
            .toList()
        // Recent keeps the order of the recent list. Every item here is in that list, so indexOf
        // is never -1.
        val sorted = if (f.category == "::recent") {
            filtered.sortedBy { vis.recent.indexOf(favoriteKeyOf(it)) }
        } else {
            when (f.sort) {
                SortMode.RECENT -> filtered.sortedWith(compareByDescending { it.added })
                SortMode.NAME -> filtered.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
                else -> filtered.sortedWith(
                    compareByDescending<CatalogItem> { yearOf(it.name) }.thenBy { it.name.lowercase() }
                )
            }
        }
        // This is checked over all items, unlocked or not, so the UI can tell that adult groups
        // exist.
        val hasAdult = items.any { isAdultGroup(it.groupTitle) }
        CatalogUiState(
            isLoading, sorted, items.size, categories, f.category, f.catQuery, f.query, f.sort,
            vis.hideMode, vis.hidden, vis.adult, hasAdult, err,
        )
    }
        .flowOn(Dispatchers.Default)
        .stateIn(
            scope,
            SharingStarted.WhileSubscribed(5_000),
            CatalogUiState(
                false, emptyList(), 0, emptyList(), null, "", "", SortMode.RECENT,
                false, emptySet(), false, false, null,
            ),
        )

    init {
        scope.launch { hiddenFlow.collect { hidden.value = it } }
        // Stored as a set, so each per-item favorite check is a hash lookup.
        scope.launch { favoritesFlow.collect { favorites.value = it.toSet() } }
        scope.launch { recentFlow.collect { recent.value = it } }
        // Only a changed setting counts: every other settings write re-emits the same value, which
        // would undo an unlock made with the adult PIN (kept false in the settings).
        scope.launch { adultFlow.distinctUntilChanged().collect { adultUnlocked.value = it } }
        // The loader's return value is ignored; items reach the UI only through baseItems.
        refresh()
    }

    fun unlockAdult() { scope.launch { persistAdult(true) } }
    fun lockAdult() { scope.launch { persistAdult(false) } }
    fun refresh() {
        scope.launch {
            loading.value = true
            error.value = null
            // A failed load (no network, "Server returned no movies") shows as the error, with
            // its retry.
            error.value = runCatching { loader() }.exceptionOrNull()?.let { it.message ?: it.toString() }
            loading.value = false
        }
    }

    /** Hides the group of [token] ("g:<group>"), or shows it again when already hidden. */
    suspend fun toggleHidden(token: String) {
        val h = hidden.value
        persistHidden(if (token in h) h - token else h + token)
    }

    /**
     * Word boundaries reject digits inside longer numbers. For example, "Film 1999 (2012)" gives
     * 2012 and "Ep12000" gives 0.
     */
    private val yearRegex = Regex("\\b(19|20)\\d{2}\\b")

    /**
     * The last 19xx/20xx year found in a title name, or 0 when there is none.
     */
    fun yearOf(name: String): Int = yearRegex.findAll(name)
        .lastOrNull()?.value?.toIntOrNull() ?: 0

}
