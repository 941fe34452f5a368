/*
 * Sets up process-wide services when the app starts and supplies the app's shared image loader.
 * onCreate starts telemetry once, then launches separate IO coroutines for the account
 * fingerprint, a flush on cancellation, secrets migration, the delayed prefetch in keepAlive and
 * removal of retired preference keys, each swallowing its own errors. It then installs a crash
 * handler that passes on to the one installed before it, starts a main-thread watchdog thread and
 * puts BouncyCastle first among security providers.
 */
package com.dorvivio.apptv

import android.app.ActivityManager
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.datastore.preferences.core.edit
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.dorvivio.apptv.data.repo.CrashHistory
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.TrialManager
import com.dorvivio.apptv.data.repository.dataStore
import com.dorvivio.apptv.util.Telemetry
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.security.Security
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.bouncycastle.jce.provider.BouncyCastleProvider

@HiltAndroidApp
class AppTvApplication : Hilt_AppTvApplication(), ImageLoaderFactory {

    @Inject lateinit var channelRepo: ChannelRepository
    @Inject lateinit var trialManager: TrialManager
    @Inject lateinit var settingsStore: SettingsStore

    override fun onCreate() {
        // Hilt injects the @Inject fields inside super.onCreate(), so it must run before any code
        // below uses them.
        super.onCreate()
        if (!Telemetry.started) {
            Telemetry.started = true
            // Stable anonymous device id, generated once.
            Telemetry.deviceId = runCatching {
                val f = File(filesDir, "telemetry_id")
                if (f.exists()) f.readText().trim() else {
                    val id = UUID.randomUUID().toString().take(8)
                    f.writeText(id); id
                }
            }.getOrDefault("unknown")
            Telemetry.log("app_start", mapOf(
                "model" to "${Build.MANUFACTURER} ${Build.MODEL}",
                "api" to Build.VERSION.SDK_INT,
                "app" to "2.0.0-beta25-demo",
                "flavor" to "demo",
                "lowSpec" to (Build.MANUFACTURER.equals("Amazon", true) || run {
                    // Because of the short-circuit, any Amazon device counts as low-spec without
                    // this check; on others a low-RAM device or a heap class of 160 MB or less
                    // does.
                    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    am.isLowRamDevice || am.memoryClass <= 160
                }),
                "tv" to ((getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
                    .currentModeType == Configuration.UI_MODE_TYPE_TELEVISION),
            ))
            Telemetry.scope.launch {
                // Flushes queued events at once and then every 5 minutes (5 × 60 000 ms) while
                // Telemetry.scope is active.
                while (true) { Telemetry.flush(); delay(5 * 60_000) }
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // collect runs the block again on every config emission, so the fingerprint
                // follows later changes of server or user.
                settingsStore.config.collect { c ->
                    // Anonymous account fingerprint: hash of host and user name.
                    Telemetry.account = runCatching {
                        val src = c.baseUrl.trim().lowercase().removePrefix("https://")
                            .removePrefix("http://").substringBefore('/')
                        val digest = java.security.MessageDigest.getInstance("SHA-256")
                            .digest("$src|${c.username.trim()}".toByteArray())
                        // Each digest byte becomes two hex digits and the first 10 digits (40 bits
                        // of the hash) are kept; any failure leaves account null.
                        digest.joinToString("") { "%02x".format(it) }.take(10)
                    }.getOrNull()
                }
            } catch (_: Throwable) {}
        }
        CoroutineScope(Dispatchers.IO).launch {
            // Flush queued telemetry when cancelled.
            try {
                // Suspends until the scope is cancelled; the finally block flushes under
                // NonCancellable, since a cancelled coroutine could not otherwise suspend, and
                // gives up after 5 seconds.
                try { awaitCancellation() }
                finally {
                    withContext(NonCancellable) {
                        withTimeoutOrNull(5000) {
                            Telemetry.flush()
                        }
                    }
                }
            } catch (_: Throwable) {}
        }
        CoroutineScope(Dispatchers.IO).launch {
            try { settingsStore.migrateSecretsOnce() } catch (_: Throwable) {}
        }
        CoroutineScope(Dispatchers.IO).launch { keepAlive() }
        CoroutineScope(Dispatchers.IO).launch {
            // Drop leftover keys of retired preference domains.
            try {
                // collect sees every change to the store, including the edit made below; once
                // those keys are gone the next snapshot holds none, so the edit is not repeated.
                dataStore.data.collect { prefs ->
                    val stale = prefs.asMap().keys
                        .filter { k ->
                            stalePreferenceDomains.any { d -> k.name.startsWith(d) }
                        }
                    if (stale.isNotEmpty()) {
                        dataStore.edit { mp -> stale.forEach { mp.remove(it) } }
                    }
                }
            } catch (_: Throwable) {}
        }
        // Kept so the new handler can hand every crash on at its end.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            runCatching {
                // The full stack trace goes to last-crash.txt in the external files directory,
                // replacing the previous crash's file.
                val summaryFile = File(getExternalFilesDir(null), "last-crash.txt")
                summaryFile.writeText(Log.getStackTraceString(e))
                // Attribution fingerprint: innermost app frame of the root cause.
                var root: Throwable = e
                // Follows the cause chain to the innermost throwable; the identity check stops on
                // a throwable that is its own cause.
                while (root.cause != null && root.cause !== root) root = root.cause!!
                // Picks the topmost root-cause frame inside the app package, giving e.g. " @
                // Foo.kt:42"; with none the suffix is empty.
                val appFrame = root.stackTrace.firstOrNull {
                    it.className.startsWith("com.dorvivio.apptv")
                }?.let {
                    " @ ${it.fileName}:${it.lineNumber}"
                } ?: ""
                // The handler is not a coroutine, so runBlocking waits for the suspending append
                // before the thread goes on.
                runBlocking {
                    CrashHistory.append(
                        this@AppTvApplication,
                        "${root.javaClass.simpleName}: ${root.message}$appFrame",
                    )
                }
            }
            // A separate runCatching, so a failure in the file writes above still lets the crash
            // event be logged and flushed; this summary names the outer exception, not the root
            // cause.
            runCatching {
                Telemetry.log(
                    "crash",
                    mapOf("summary" to "${e.javaClass.simpleName}: ${e.message}"),
                )
                Telemetry.flush()
            }
            // Runs last, after the crash has been recorded.
            previous?.uncaughtException(t, e)
        }
        // ANR watchdog: a blocked main thread raises no exception, so the
        // crash handler above can't see it.
        val mainHandler = Handler(Looper.getMainLooper())
        Thread({
            while (!Thread.currentThread().isInterrupted) {
                // A fresh flag each round, so a post left over from an earlier round cannot mark
                // this one.
                val flagged = AtomicBoolean(false)
                // If the main looper runs this within the 5 s sleep the flag is set; otherwise the
                // main thread counts as blocked and an "anr" event with the fixed 5000 ms is
                // logged.
                mainHandler.post { flagged.set(true) }
                try {
                    Thread.sleep(5000)
                } catch (_: InterruptedException) {
                    // Interrupting the thread ends the watchdog; as a daemon it does not keep the
                    // process alive.
                    return@Thread
                }
                if (!flagged.get()) {
                    runCatching {
                        Telemetry.log(
                            "anr",
                            mapOf("blocked_ms" to 5000),
                        )
                    }
                }
            }
        }, "anr-watchdog").apply { isDaemon = true; start() }
        // Replace the platform's BC provider with the bundled BouncyCastle.
        try {
            Security.removeProvider("BC")
            // Position 1 is the highest preference, so lookups that name no provider try
            // BouncyCastle first; any failure is ignored.
            Security.insertProviderAt(
                BouncyCastleProvider(),
                1,
            )
        } catch (_: Throwable) {}
    }

    /**
     * Start-up prefetch: 12 s after start, once no player is shown, loads the channels and then,
     * if the player is still hidden, the guide. Errors are swallowed.
     */
    private suspend fun keepAlive() {
        delay(12_000)
        // Polled every 30 s, so the prefetch can start up to 30 s after the player is hidden.
        while (playerVisible) {
            delay(30_000)
        }
        try {
            // first() reads a single value of the saved-config flag; without a saved config
            // nothing is loaded.
            if (settingsStore.hasSavedConfig.first()) {
                channelRepo.loadChannels()
                // Loading the channels takes time, so visibility is checked again.
                if (!playerVisible) {
                    channelRepo.loadPrograms()
                }
            }
        } catch (e: Throwable) {
        }
    }

    override fun newImageLoader(): ImageLoader {
        // Coil calls this to build its shared loader; allowRgb565 lets images without alpha decode
        // at 2 bytes per pixel, and respectCacheHeaders(false) caches responses whatever their
        // HTTP cache headers say.
        return ImageLoader.Builder(this)
            .allowRgb565(true)
            .crossfade(true)
            .respectCacheHeaders(false)
            .memoryCache {
                // The memory cache may use up to 20% of the memory available to the app.
                MemoryCache.Builder(this)
                    .maxSizePercent(0.2)
                    .build()
            }
            .diskCache {
                // Entries live under cacheDir/images, which the system may clear when storage runs
                // low; the cap is 268 435 456 bytes.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("images"))
                    .maxSizeBytes(256L * 1024 * 1024) // 256 MB
                    .build()
            }
            .build()
    }
}

/** Key prefixes of retired preference domains, whose keys onCreate removes; none is retired yet. */
val stalePreferenceDomains: List<String> = emptyList()
