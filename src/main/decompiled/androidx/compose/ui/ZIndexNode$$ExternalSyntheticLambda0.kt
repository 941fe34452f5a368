/*
 * Implements one `(Any?) -> Any?` function shared by many unrelated call sites. Each instance
 * holds two captured values and a byte id, and `invoke` casts the captures and its argument to the
 * types that id expects before running the matching branch. The branches cover layout placement,
 * touch and text input, composition setup, popup and navigation effects, Room inserts, search
 * queries, lazy list item setup, player and Wi-Fi lock setup and focus tracking. Most branches
 * return Unit, while some return a dispose handle, a Boolean, an input session or an inserted row
 * id. Instances keep no state beyond their captures, so the caller must pair each id with captures
 * of the right types.
 */
package androidx.compose.ui

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent

import androidx.activity.`ComponentActivity$$ExternalSyntheticLambda10`
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.graphics.BlockGraphicsLayerModifier
import androidx.compose.ui.graphics.SimpleGraphicsLayerModifier
import androidx.compose.ui.input.pointer.PointerInteropFilter
import androidx.compose.ui.input.pointer.PointerInteropFilter.DispatchToViewState
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.AndroidPlatformTextInputSession
import androidx.compose.ui.platform.ComposeViewContext
import androidx.compose.ui.platform.InputMethodSession
import androidx.compose.ui.platform.WrappedComposition
import androidx.compose.ui.viewinterop.`AndroidViewHolder$$ExternalSyntheticLambda4`
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`
import androidx.compose.ui.window.`AndroidPopup_androidKt$Popup$lambda$5$0$$inlined$onDispose$1`
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupPositionProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.ui.PlayerView
import androidx.media3.ui.`PlayerView$$ExternalSyntheticLambda1`
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.NavHostEventHandler
import androidx.navigation.compose.`NavHostKt$NavHost$lambda$19$0$$inlined$onDispose$1`
import androidx.navigation.compose.`NavHostKt$NavHost$lambda$28$0$$inlined$onDispose$1`
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`
import androidx.room.`RoomRawQuery$$ExternalSyntheticLambda1`
import androidx.sqlite.SQLiteConnection

import coil.util.ContinuationCallback

import com.dorvivio.apptv.AppTvApplicationExternalSyntheticLambda2
import com.dorvivio.apptv.MainActivityExternalSyntheticLambda0
import com.dorvivio.apptv.data.local.FavoriteEntity
import com.dorvivio.apptv.data.local.FavoritesDao_Impl
import com.dorvivio.apptv.data.local.RecentChannelEntity
import com.dorvivio.apptv.data.local.RecentChannelsDao_Impl
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.local.RecordingsDao_Impl
import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodItem
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.ui.catalog.CatalogBrowser
import com.dorvivio.apptv.ui.catalog.MoviesViewModel
import com.dorvivio.apptv.ui.catalog.SeriesViewModel
import com.dorvivio.apptv.ui.common.ExitDialogExternalSyntheticLambda0
import com.dorvivio.apptv.ui.common.TrackSelectionDialogL1
import com.dorvivio.apptv.ui.dvr.DvrState
import com.dorvivio.apptv.ui.home.HomeScreenRailItems3
import com.dorvivio.apptv.ui.home.HomeScreenRailItems4
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel
import com.dorvivio.apptv.ui.setup.LangFilterState
import com.dorvivio.apptv.ui.setup.LanguageFilterViewModel
import com.dorvivio.apptv.ui.setup.SetupViewModel
import com.dorvivio.apptv.ui.setup.SetupViewModelSetDvrEnabled1

import kotlin.UnsignedKt

import kotlinx.coroutines.DelayKt
import kotlinx.coroutines.android.HandlerContext

import okhttp3.Dispatcher
import okhttp3.internal.`LinkedTags$$ExternalSyntheticLambda0`
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

/**
 * Shared one-argument function; [lambdaId] selects which body runs on the two captured values.
 */
class `ZIndexNode$$ExternalSyntheticLambda0`(
    @JvmField val firstCapture: Any?,
    @JvmField val secondCapture: Any?,
    @JvmField val lambdaId: Byte
) : (Any?) -> Any? {

    /**
     * Each branch casts with `as`, so an id paired with captures or an argument of the wrong type
     * throws ClassCastException rather than returning a default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Ids 0 to 28 have their own branches, and any other byte value falls through to the final
        // `else` branch.
        return when (lambdaId.toInt()) {
            // Places the captured placeable at the origin (0, 0) with the node's current zIndex,
            // read each time the placement block runs.
            0 -> {
                val placeable = firstCapture as Placeable
                val node = secondCapture as ZIndexNode
                (o as Placeable.PlacementScope).place(placeable, 0, 0, node.zIndex)
                Unit
            }
            // Ids 1 and 2 differ only in the captured modifier class, and both place at the
            // default offset with that modifier's layer block.
            1 -> {
                val placeable = firstCapture as Placeable
                val modifier = secondCapture as BlockGraphicsLayerModifier
                Placeable.PlacementScope.`placeWithLayer$default`(
                    o as Placeable.PlacementScope,
                    placeable,
                    modifier.layerBlock
                )
                Unit
            }
            2 -> {
                val placeable = firstCapture as Placeable
                val modifier = secondCapture as SimpleGraphicsLayerModifier
                Placeable.PlacementScope.`placeWithLayer$default`(
                    o as Placeable.PlacementScope,
                    placeable,
                    modifier.layerBlock
                )
                Unit
            }
            // On ACTION_DOWN, the Boolean returned by the touch handler decides the stored state,
            // so a down event the view accepts marks the gesture as Dispatching. Later events in
            // the gesture reach the same handler, but their result is ignored.
            3 -> {
                val dispatcher = secondCapture.let { firstCapture as Dispatcher }
                val pointerInteropFilter = secondCapture as PointerInteropFilter
                val motionEvent = o as MotionEvent
                if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
                    val isDispatched =
                        (pointerInteropFilter.onTouchEvent as `AndroidViewHolder$$ExternalSyntheticLambda4`)
                            .invoke(motionEvent) as Boolean
                    // The captured holder keeps the current dispatch state in this field.
                    dispatcher.readyAsyncCalls = if (isDispatched) {
                        DispatchToViewState.Dispatching
                    } else {
                        DispatchToViewState.NotDispatching
                    }
                } else {
                    (pointerInteropFilter.onTouchEvent as `AndroidViewHolder$$ExternalSyntheticLambda4`)
                        .invoke(motionEvent)
                }
                Unit
            }
            // Returns a new InputMethodSession for the request, with a callback bound to the
            // platform session and id 2. It does not return Unit.
            4 -> {
                val request = firstCapture as LegacyTextInputMethodRequest
                val androidSession = secondCapture as AndroidPlatformTextInputSession
                InputMethodSession(
                    request,
                    `RoomDatabase$$ExternalSyntheticLambda1`(androidSession, 2.toByte())
                )
            }
            // The incoming ComposeViewContext supplies both the lifecycle owner and the view, so
            // the lifecycle used here is the one tied to that view.
            5 -> {
                val composition = firstCapture as WrappedComposition
                val content = secondCapture as ComposableLambdaImpl
                val viewContext = o as ComposeViewContext
                // Once the composition is disposed, new content is dropped without being stored.
                if (!composition.disposed) {
                    val lifecycleOwner = viewContext.`getLifecycleOwner$ui`()
                    val view = viewContext.view
                    val lifecycle = lifecycleOwner.lifecycle
                    // The content is stored before any registration, so whichever path runs later
                    // can still read it from the composition.
                    composition.lastContent = content
                    // When no lifecycle has been recorded yet, the composition registers as a
                    // lifecycle observer instead of setting content directly.
                    if (composition.addedToLifecycle == null) {
                        // Registration must happen on the view handler's thread, so calls from
                        // another looper post the work to that view.
                        if (Looper.myLooper() != view.handler.looper) {
                            view.post(
                                `ComponentActivity$$ExternalSyntheticLambda10`(
                                    composition,
                                    lifecycle,
                                    2.toByte()
                                )
                            )
                        } else {
                            composition.addedToLifecycle = lifecycle
                            lifecycle.addObserver(composition)
                        }
                    } else if (lifecycle.currentState.compareTo(Lifecycle.State.CREATED) >= 0) {
                        // This branch is reached only when a lifecycle is already recorded and the
                        // view's lifecycle is at least CREATED. Below that state, nothing is set
                        // on this call.
                        val original = composition.original
                        val body = ExitDialogExternalSyntheticLambda0(
                            composition,
                            viewContext,
                            content,
                            6.toByte()
                        )
                        original.setContent(ComposableLambdaImpl(-1723985096, true, body))
                    }
                }
                Unit
            }
            // The argument modifier comes first in `then`, so it wraps outside the captured
            // modifier before the whole chain replaces the node's modifier.
            6 -> {
                val node = firstCapture as LayoutNode
                val delegatedModifier = secondCapture as Modifier
                node.setModifier((o as Modifier).then(delegatedModifier))
                Unit
            }
            7 -> {
                val popupLayout = firstCapture as PopupLayout
                val popupPositionProvider = secondCapture as PopupPositionProvider
                popupLayout.setPositionProvider(popupPositionProvider)
                // The provider is set before `updatePosition`, so the new position is computed
                // with it, and the returned object is the effect's dispose handle.
                popupLayout.updatePosition()
                `AndroidPopup_androidKt$Popup$lambda$5$0$$inlined$onDispose$1`()
            }
            8 -> {
                val destination = firstCapture as NavDestination
                val impl = (secondCapture as NavHostController).impl
                val navOptions = o as NavOptionsBuilder
                val optionsBuilder = navOptions.builder
                // Zeroing enterAnim and exitAnim means navigation through these options runs
                // without enter or exit animations.
                optionsBuilder.enterAnim = 0
                optionsBuilder.exitAnim = 0
                // Pop-up options are changed only when the target is a NavGraph. Plain
                // destinations keep the default options apart from the zeroed animations.
                if (destination is NavGraph) {
                    // Skip popping when the target graph already contains the current destination's parent.
                    val hierarchy = UnsignedKt.getHierarchy(destination).iterator()
                    // Becomes true as soon as any entry in the target's hierarchy equals the
                    // current destination's parent, and that match skips the pop-up settings.
                    var alreadyInGraph = false
                    while (hierarchy.hasNext()) {
                        val entry = hierarchy.next() as NavDestination
                        val currentDestination = impl.`getCurrentDestination$navigation_runtime`()
                        if (entry == currentDestination?.parent) {
                            alreadyInGraph = true
                            break
                        }
                    }
                    if (!alreadyInGraph) {
                        val graph = impl._graph
                        // Without a graph, the helper is called with the setGraph message and the
                        // branch returns null instead of Unit.
                        if (graph == null) {
                            `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$8`(
                                "You must call setGraph() before calling getGraph()"
                            )
                            return null
                        }
                        // Walks a sequence seeded with the graph and keeps only its last element.
                        // For example, if the sequence yields graph, A and B, then B sets the
                        // pop-up id.
                        val chain = generateSequence<Any>(
                            graph,
                            `RoomRawQuery$$ExternalSyntheticLambda1`(15.toByte())
                        ).iterator()
                        if (!chain.hasNext()) {
                            `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$5`("Sequence is empty.")
                            return null
                        }
                        var lastDestination = chain.next()
                        while (chain.hasNext()) {
                            lastDestination = chain.next()
                        }
                        // Pops up to that destination without removing it (inclusive = false), and
                        // saves the state of the destinations that are popped.
                        navOptions.`setPopUpToId$navigation_common`((lastDestination as NavDestination).impl.size)
                        navOptions.inclusive = false
                        navOptions.saveState = true
                    }
                }
                Unit
            }
            // Registers the event handler with the dispatcher and returns a dispose object that
            // holds the handler under id 10.
            9 -> {
                val dispatcher = firstCapture as Dispatcher
                val eventHandler = secondCapture as NavHostEventHandler
                Dispatcher.`addHandler$default`(dispatcher, eventHandler)
                `AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`(eventHandler, 10.toByte())
            }
            // Only builds and returns a dispose object capturing the current entry state and the
            // navigator. No other work happens here.
            10 -> {
                val currentEntry = firstCapture as State<*>
                val navigator = secondCapture as ComposeNavigator
                `NavHostKt$NavHost$lambda$28$0$$inlined$onDispose$1`(currentEntry, navigator, 0.toByte())
            }
            11 -> {
                val navController = firstCapture as NavHostController
                val lifecycleOwner = secondCapture as LifecycleOwner
                val impl = navController.impl
                val lifecycleObserver = impl.lifecycleObserver
                // Re-registration happens only when the owner changes. The observer is first
                // removed from the old owner's lifecycle, so it never stays attached to two
                // lifecycles.
                if (lifecycleOwner != impl.lifecycleOwner) {
                    impl.lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
                    impl.lifecycleOwner = lifecycleOwner
                    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
                }
                `NavHostKt$NavHost$lambda$19$0$$inlined$onDispose$1`(0.toByte())
            }
            12 -> {
                val moviesViewModel = firstCapture as MoviesViewModel
                val nav = secondCapture as NavHostController
                val item = o as CatalogItem
                val movie = item as? VodItem
                // Items that are not a VodItem leave the selected movie unchanged but still
                // navigate to "moviedetail".
                if (movie != null) {
                    val selectedMovie = moviesViewModel.repo.selectedMovie
                    selectedMovie.updateState(null, movie)
                }
                NavHostController.`navigate$default`(nav, "moviedetail")
                Unit
            }
            // Mirrors id 12 for series. A selected SeriesItem is stored before navigating to
            // "seriesdetail", and other items only navigate.
            13 -> {
                val seriesViewModel = firstCapture as SeriesViewModel
                val nav = secondCapture as NavHostController
                val item = o as CatalogItem
                val series = item as? SeriesItem
                if (series != null) {
                    val selectedSeries = seriesViewModel.repo.selectedSeries
                    selectedSeries.updateState(null, series)
                }
                NavHostController.`navigate$default`(nav, "seriesdetail")
                Unit
            }
            // Inserts the captured favorite through the DAO's insert adapter on the given
            // connection and returns Unit, discarding any row id.
            14 -> {
                val dao = firstCapture as FavoritesDao_Impl
                val entity = secondCapture as FavoriteEntity
                val connection = o as SQLiteConnection
                dao.__insertAdapterOfFavoriteEntity.insert(connection, entity)
                Unit
            }
            15 -> {
                val dao = firstCapture as RecentChannelsDao_Impl
                val entity = secondCapture as RecentChannelEntity
                val connection = o as SQLiteConnection
                dao.__insertAdapterOfRecentChannelEntity.insert(connection, entity)
                Unit
            }
            // Unlike ids 14 and 15, this branch returns the result of `insertAndReturnId`, so the
            // caller receives the new recording's row id.
            16 -> {
                val dao = firstCapture as RecordingsDao_Impl
                val entity = secondCapture as RecordingEntity
                val connection = o as SQLiteConnection
                dao.__insertAdapterOfRecordingEntity.insertAndReturnId(connection, entity)
            }
            // Answers whether a channel is a different entry with the same folded name. For
            // example, a candidate with the needle's own id returns false whatever its name.
            17 -> {
                val needle = firstCapture as Channel
                val base = secondCapture as String
                val candidate = o as Channel
                if (candidate.id != needle.id) {
                    // Reading the field makes sure ChannelRepository is initialised.
                    ChannelRepository.decorations
                    // The candidate's folded name is compared with `base` as given, so `base` must
                    // already be in folded form for a match.
                    UnsignedKt.foldedName(candidate.name) == base
                } else {
                    false
                }
            }
            // Text goes to both the local query state and the browser's query holder, keeping the
            // field and the browser's query equal.
            18 -> {
                val catalogBrowser = firstCapture as CatalogBrowser
                val queryState = secondCapture as MutableState<String>
                val text = o as String
                queryState.value = text
                val query = catalogBrowser.query
                query.updateState(null, text)
                Unit
            }
            // Adds the track-selection listener to the player, and the returned dispose object
            // captures both the player and the listener.
            19 -> {
                val player = firstCapture as Player
                val showDialogState = secondCapture as MutableState<*>
                val listener = TrackSelectionDialogL1(showDialogState)
                (player as ExoPlayerImpl).listeners.add(listener)
                `NavHostKt$NavHost$lambda$28$0$$inlined$onDispose$1`(player, listener, 9.toByte())
            }
            // Registers one lazy item per DVR channel, with a key, content type and item content
            // each built over the same channel list.
            20 -> {
                val state = firstCapture as DvrState
                val onPlay = secondCapture as Function1<*, *>
                val lazyContent = o as LazyListIntervalContent
                val channels = state.channels
                val key = MainActivityExternalSyntheticLambda0(27.toByte())
                val size = channels.size
                val keyCallback = ContinuationCallback(key, channels, 11.toByte())
                val contentType = HomeScreenRailItems3(channels, 4.toByte())
                val itemContent = HomeScreenRailItems4(channels, onPlay, 2.toByte())
                // The item count is read once here, so items added to the list later need this
                // block to run again.
                lazyContent.items(size, keyCallback, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                Unit
            }
            // Same item setup as id 20, applied to the captured filtered list with the toggle
            // callback for each row.
            21 -> {
                val filtered = firstCapture as List<*>
                val toggle = secondCapture as Function1<*, *>
                val lazyContent = o as LazyListIntervalContent
                val key = `LinkedTags$$ExternalSyntheticLambda0`(3.toByte())
                val size = filtered.size
                val keyCallback = ContinuationCallback(key, filtered, 15.toByte())
                val contentType = HomeScreenRailItems3(filtered, 0.toByte())
                val itemContent = HomeScreenRailItems4(filtered, toggle, 0.toByte())
                lazyContent.items(size, keyCallback, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                Unit
            }
            // Mirrors id 18 for live channels, updating both the local text state and the view
            // model's channel query.
            22 -> {
                val liveBrowserViewModel = firstCapture as LiveBrowserViewModel
                val queryState = secondCapture as MutableState<String>
                val text = o as String
                queryState.value = text
                val channelQuery = liveBrowserViewModel.channelQuery
                channelQuery.updateState(null, text)
                Unit
            }
            // Posts the work to the captured handler instead of running it directly, so it runs
            // later on that handler's thread.
            23 -> {
                val main = firstCapture as Handler
                val session = secondCapture as MutableState<*>
                main.post(AppTvApplicationExternalSyntheticLambda2(session, 3.toByte()))
                Unit
            }
            24 -> {
                val context = firstCapture as Context
                val settings = secondCapture as MutableState<*>
                val scope = o as DisposableEffectScope
                // With the wifiLock setting off, the branch returns a dispose object and acquires
                // no lock.
                if (!(settings.value as PlaybackSettings).wifiLock) {
                    `NavHostKt$NavHost$lambda$19$0$$inlined$onDispose$1`(3.toByte())
                } else {
                    // "wifi" is the Context.WIFI_SERVICE name, and using the application context
                    // keeps the manager independent of any short-lived context.
                    val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager
                    // Low-latency mode where available, high-performance mode before API 29.
                    val mode = if (Build.VERSION.SDK_INT < 29) 3 else 4
                    val lock = wifiManager.createWifiLock(mode, "apptv:player")
                    try {
                        lock.acquire()
                    } catch (e: Throwable) {
                        // Acquiring the lock is best effort.
                    }
                    // The lock and the effect scope go into the returned dispose object, which is
                    // returned even if acquiring the lock failed.
                    `AndroidPopup_androidKt$Popup$lambda$3$0$$inlined$onDispose$1`(scope, lock)
                }
            }
            // Attaches the player to the view before storing the view, so the stored view already
            // has the player set.
            25 -> {
                val player = firstCapture as ExoPlayer
                val playerViewState = secondCapture as MutableState<PlayerView?>
                val playerView = o as PlayerView
                playerView.player = player
                playerViewState.value = playerView
                Unit
            }
            // Builds one lazy item per row of the current language filter state, and each row's
            // content gets the view model.
            26 -> {
                val filter = firstCapture as MutableState<*>
                val languageFilterViewModel = secondCapture as LanguageFilterViewModel
                val lazyContent = o as LazyListIntervalContent
                val rows = (filter.value as LangFilterState).rows
                val key = `LinkedTags$$ExternalSyntheticLambda0`(14.toByte())
                val size = rows.size
                val keyCallback = ContinuationCallback(key, rows, 21.toByte())
                val contentType = HomeScreenRailItems3(rows, 12.toByte())
                val itemContent = HomeScreenRailItems4(rows, languageFilterViewModel, 4.toByte())
                lazyContent.items(size, keyCallback, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                Unit
            }
            // The notification permission exists from API 33, so it is requested only on those
            // versions and only when the value is being turned on.
            27 -> {
                val permissionLauncher = firstCapture as ManagedActivityResultLauncher<String, *>
                val setupViewModel = secondCapture as SetupViewModel
                val enabled = o as Boolean
                if (enabled && Build.VERSION.SDK_INT >= 33) {
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                }
                // The DVR setting is saved in the view model's scope whether the value is true or
                // false, and whether or not the permission prompt was shown.
                DelayKt.`launch$default`(
                    Lifecycle.getViewModelScope(setupViewModel),
                    null,
                    SetupViewModelSetDvrEnabled1(setupViewModel, enabled, null, 0.toByte()),
                    3
                )
                Unit
            }
            // The focused flag always follows the focus state, but the optional callback runs only
            // when the node becomes focused and a callback was given.
            28 -> {
                val onFocused = firstCapture as Function0<*>?
                val focusedState = secondCapture as MutableState<Boolean>
                val focusState = o as FocusStateImpl
                focusedState.value = focusState.isFocused
                if (focusState.isFocused && onFocused != null) {
                    onFocused.invoke()
                }
                Unit
            }
            else -> {
                // Any id above 28 lands here, removing the captured runnable from the handler's
                // pending callbacks.
                val handlerContext = firstCapture as HandlerContext
                val runnable = secondCapture as `PlayerView$$ExternalSyntheticLambda1`
                handlerContext.handler.removeCallbacks(runnable)
                Unit
            }
        }
    }
}
