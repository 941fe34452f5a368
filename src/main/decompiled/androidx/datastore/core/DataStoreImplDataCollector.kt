/*
 * Runs a set of suspend bodies. One reads a DataStore's state from disk, emits it, and then
 * follows the store's in-memory cache. Two collect a flow into a produced Compose state. One keeps
 * a text context menu between its show and hide callbacks. The rest are app loaders that read
 * settings flows with first() and then update repositories or view-model state. The helpers hold
 * no state of their own and act only on the objects passed in. Several of them catch failures so
 * that a background load or permission grant does not stop the caller.
 */
package androidx.datastore.core

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuToolbarHandlerNode
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProvider
import androidx.compose.runtime.ProduceStateScopeImpl
import com.dorvivio.apptv.AppTvApplication
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.ui.dvr.DvrViewModel
import com.dorvivio.apptv.ui.picker.ChannelPickerViewModel
import com.dorvivio.apptv.ui.setup.SetupViewModel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext

internal class `DataStoreImpl$data$1` {
    /**
     * Reads the disk state once on the store's own scope context without taking the lock, emits
     * it, and then emits only cache states newer than that read.
     */
    suspend fun readStateAndEmit(impl: DataStoreImpl<Any?>, collector: FlowCollector<Any?>) {
        val stateFromDisk: State<Any?> =
            withContext(impl.scope.coroutineContext) {
                impl.readState(requireLock = false)
            }
        // Only Data emits a value and lets the method continue. Final returns without emitting,
        // ReadException rethrows its cause, and UnInitialized or NoValueDataState raise an error.
        when (stateFromDisk) {
            is Data<Any?> -> collector.emit(stateFromDisk.value)
            is UnInitialized -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            is ReadException<Any?> -> throw stateFromDisk.readException
            is Final<Any?> -> return
            is NoValueDataState -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
        }
        // Follow the in-memory cache, skipping states not newer than the one already emitted.
        collector.emitAll(
            impl.inMemoryCache.delegate
                .onStart { impl.incrementCollector() }
                .takeWhile { it !is Final<Any?> }
                .dropWhile { it is Data<Any?> && it.version <= (stateFromDisk as Data<Any?>).version }
                .map {
                    // The cast in dropWhile holds because the code only gets here when the disk
                    // state was Data. For example, with disk version 3, cached Data of version 3
                    // or lower is dropped and version 4 onward is emitted. Once one state passes,
                    // later states are never dropped. Collection stops at the first Final, and the
                    // collector count is decremented however the flow ends.
                    when (it) {
                        is Data<Any?> -> it.value
                        is ReadException<Any?> -> throw it.readException
                        else -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                }
                .onCompletion { impl.decrementCollector() }
        )
    }
    suspend fun runAfterJob(scope: CoroutineScope, previousJob: Job, function: suspend CoroutineScope.() -> Unit) {
        // join returns once previousJob finishes, whether it completed or was cancelled, so
        // function never overlaps it.
        previousJob.join()
        scope.function()
    }
    suspend fun withNodeMenu(node: TextContextMenuToolbarHandlerNode, provider: TextContextMenuProvider) {
        try {
            node.onShow?.invoke()
            provider.showTextContextMenu(node)
        } finally {
            // Because this runs in finally, onHide fires even when showing the menu throws or is
            // cancelled. Both callbacks are optional.
            node.onHide?.invoke()
        }
    }
    suspend fun collectIntoProducer(impl: ProduceStateScopeImpl<Any?>, context: CoroutineContext, flow: Flow<Any?>) {
        // With an empty context the flow is collected in the caller's context, with no switch.
        // Each emitted value overwrites the produced state's value.
        if (context == EmptyCoroutineContext) {
            flow.collect { impl.value = it }
        } else {
            withContext(context) {
                flow.collect { impl.value = it }
            }
        }
    }
    /**
     * Does the same as collectIntoProducer, with its arguments in a different order.
     */
    suspend fun collectFlow(context: CoroutineContext, flow: Flow<Any?>, impl: ProduceStateScopeImpl<Any?>) {
        if (context == EmptyCoroutineContext) {
            flow.collect { impl.value = it }
        } else {
            withContext(context) {
                flow.collect { impl.value = it }
            }
        }
    }
    suspend fun keepAlive(application: AppTvApplication) {
        // Waits 12 seconds first, then checks playerVisible again every 30 seconds until it is
        // false.
        delay(12_000)
        // Wait until the player is no longer visible.
        while (TuplesKt.playerVisible) {
            delay(30_000)
        }
        // Any failure while loading ends the method quietly.
        try {
            val isConf = application.settingsStore.hasSavedConfig.first()
            if (isConf) {
                application.channelRepo.loadChannels()
                // Programs are skipped if the player became visible while channels were loading.
                if (!TuplesKt.playerVisible) {
                    application.channelRepo.loadPrograms()
                }
            }
        } catch (e: Throwable) {
        }
    }
    suspend fun restoreResumePoints(repository: VodRepository) {
        val settings = repository.settings
        // A failure reading resume points is ignored, and watching still starts.
        try {
            val ps = settings.readResumePoints()
            repository.resumePositionsMs.putAll(ps)
        } catch (e: Throwable) {
        }
        // Suspends for as long as watchedVod emits. For example, going from {a} to {a,b} clears
        // b's resume position. Ids that leave the set keep their positions.
        settings.watchedVod.collect { watchedSet ->
            val wentWatched = watchedSet - repository._watched
            if (wentWatched.isNotEmpty()) {
                repository.resumePositionsMs.keys.removeAll(wentWatched)
            }
            repository._watched = watchedSet
        }
    }
    suspend fun grantDvrUri(model: DvrViewModel, uri: Uri) {
        // A failed permission grant is ignored, and the tree URI and "saf" storage mode are saved
        // anyway.
        try {
            model.context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
        } catch (e: Throwable) {}
        model.storeSettings.setDvrTreeUri(uri.toString())
        model.storeSettings.setDvrStorage("saf")
    }
    suspend fun loadPickerChannels(model: ChannelPickerViewModel) {
        val allowed = model.settings.allowedChannelIds.first()
        // The selection is refreshed from the stored allowed ids even when the early return below
        // skips loading.
        model.selected.value = allowed
        if (model.repo.channels.value.isNotEmpty()) return
        model.loading.value = true
        try {
            model.repo.loadChannels()
        } catch (e: Throwable) {
            // The error message is kept, and loading is reset to false afterwards in either case.
            model.error.value = e.message
        }
        model.loading.value = false
    }
    suspend fun syncPickerSelection(model: ChannelPickerViewModel, 
        onDone: () -> Unit) {
        // The selection is saved before the last channel is checked.
        model.settings.setAllowedChannelIds(model.selected.value)
        val next = model.selected.value
        // If the current channel got filtered out, jump to the first allowed one.
        if (next.isNotEmpty()) {
            val last = model.settings.lastChannelId.first()
            // For example, with selection {5,7} and last channel 9, the first channel in
            // repository order whose id is 5 or 7 becomes the last channel. If none matches, the
            // last channel stays unchanged. An empty selection skips this check.
            if (last !in next) {
                model.repo.channels.value.firstOrNull { it.id in next }
                    ?.let { model.settings.setLastChannelId(it.id) }
            }
        }
        onDone()
    }
    suspend fun loadSetup(model: SetupViewModel, ) {
        val settings = model.settings
        val repo = model.repo
        val config = settings.config.first()
        val allowedIds = settings.allowedChannelIds.first()
        // Counts are filled in from what is cached before any loading starts.
        model._state.value = model._state.value.copy(
            config = config,
            channelCount = repo.channels.value.size,
            allowedCount = allowedIds.size,
        )
        // Channels load only when the config is set up and none are cached yet.
        if (!config.isConfigured || repo.channels.value.isNotEmpty()) return
        // On failure channelCount keeps its cached value. On success it takes the size of the list
        // that was returned.
        runCatching {
            model.repo.loadChannels()
        }.onSuccess { channels ->
            model._state.value = model._state.value.copy(channelCount = channels.size)
        }
    }
}
