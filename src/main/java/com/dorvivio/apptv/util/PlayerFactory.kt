/*
 * Builds ExoPlayer instances tuned to one of three playback roles, and builds the media items used
 * for live streams. create stacks several parts in order: an optional clock-synced audio sink, an
 * OkHttp-backed data source picked by role and settings, an optional resolver around it,
 * extractors that tolerate irregular TS streams, role-specific retry and load-control rules, and
 * an optional audio-sink error callback. Buffer sizes follow device memory through
 * targetBufferBytesNow and the isLowSpec check. The object keeps no state between calls.
 */
package com.dorvivio.apptv.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_IGNORE_SPLICE_INFO_STREAM

import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.remote.StreamHttp

object PlayerFactory {

    enum class Role { LIVE, PREVIEW, VOD }

    /**
     * Each optional argument left null falls back to a stock part: the HTTP-backed data source,
     * the default extractors, and no resolver, sink wrapper or reset callback.
     */
    fun create(
        context: Context,
        settings: PlaybackSettings,
        role: Role,
        dataSourceFactory: DataSource.Factory? = null,
        tunneling: Boolean = false,
        extractorsFactory: ExtractorsFactory? = null,
        resolver: ResolvingDataSource.Resolver? = null,
        // null keeps the stock audio sink; non-null wraps it so the audio
        // clock is driven through AudioSyncControl.
        audioSync: AudioSyncControl? = null,
        // Called when the audio sink reports an error it recovers from by resetting its output,
        // so the caller can reload the stream.
        onPlayerReset: (() -> Unit)? = null,
    ): ExoPlayer {
        val renderers = (
            if (audioSync == null) DefaultRenderersFactory(context)
            else object : DefaultRenderersFactory(context) {
                override fun buildAudioSink(context: Context, floatOutput: Boolean, playbackParams: Boolean): AudioSink {
                    // The cast assumes the parent factory builds a DefaultAudioSink; any other
                    // sink type throws ClassCastException when the player builds its renderers.
                    val base = super.buildAudioSink(context, floatOutput, playbackParams) as DefaultAudioSink
                    return ClockSynchronizedAudioSink(base, audioSync)
                }
            }
        ).apply {
            // Decoder fallback lets a failed decoder setup move on to a lower-priority decoder,
            // and AudioTrack playback params apply speed changes at the audio output.
            setEnableDecoderFallback(true)
            setEnableAudioTrackPlaybackParams(true)
        }

        // The aggressive client is used only for LIVE with aggressiveAntiFreeze on; PREVIEW and
        // VOD always get the standard client.
        val client = if (role == Role.LIVE && settings.aggressiveAntiFreeze) StreamHttp.aggressive
        else StreamHttp.standard
        val httpFactory = OkHttpDataSource.Factory(client).setUserAgent(settings.userAgent)

        // A data source factory passed in by the caller replaces the OkHttp one entirely, so the
        // client choice and user agent above have no effect then.
        val baseDataSource: DataSource.Factory = dataSourceFactory ?: DefaultDataSource.Factory(context, httpFactory)
        // The resolver wraps whichever base was chosen, so it can rewrite each DataSpec before the
        // base opens it.
        val finalDataSource: DataSource.Factory =
            if (resolver != null) ResolvingDataSource.Factory(baseDataSource, resolver)
            else baseDataSource

        // TS flags: allow non-IDR keyframes, detect access units, ignore splice info
        val defaultExtractors = DefaultExtractorsFactory()
            .setConstantBitrateSeekingEnabled(true)
            .setTsExtractorFlags(FLAG_ALLOW_NON_IDR_KEYFRAMES or FLAG_DETECT_ACCESS_UNITS or FLAG_IGNORE_SPLICE_INFO_STREAM)
            .setTsExtractorTimestampSearchBytes(1_880_000)
        // An extractors factory passed in by the caller replaces every TS setting above.
        val extractors = extractorsFactory ?: defaultExtractors

        val mediaSourceFactory = DefaultMediaSourceFactory(finalDataSource, extractors).apply {
            // Only LIVE overrides the retry policy; PREVIEW and VOD keep the default policy.
            if (role == Role.LIVE) {
                // aggressive mode: fewer retries before giving up on a load
                val segmentRetries = if (settings.aggressiveAntiFreeze) 3 else 6
                setLoadErrorHandlingPolicy(
                    object : DefaultLoadErrorHandlingPolicy() {
                        // Returns the same count for every data type, so manifests and media
                        // segments alike get 3 or 6 retries.
                        override fun getMinimumLoadableRetryCount(dataType: Int): Int {
                            return segmentRetries
                        }
                    }
                )
            }
        }

        val trackSelector = DefaultTrackSelector(context).apply {
            // With tunneling false the track selector keeps its default parameters.
            if (tunneling) {
                setParameters(buildUponParameters().setTunnelingEnabled(true).build())
            }
        }

        return ExoPlayer.Builder(context, renderers)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(
                when (role) {
                    Role.VOD -> {
                        // Same test as isLowSpec; VOD then caps the maximum buffer at 60 s instead
                        // of 180 s, with a 20 s minimum, 1.5 s before starting and 5 s after a
                        // rebuffer.
                        val lowEnd = Build.MANUFACTURER.equals("Amazon", true) ||
                            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let { manager ->
                                manager.isLowRamDevice || manager.memoryClass <= 160
                            }
                        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val maxBufferMs = if (lowEnd) 60_000 else 180_000
                        DefaultLoadControl.Builder()
                            .setBufferDurationsMs(20_000, maxBufferMs, 1_500, 5_000)
                            .setTargetBufferBytes(targetBufferBytesNow(activityManager))
                            .build()
                    }
                    Role.LIVE -> {
                        // Respects the user buffer setting, capped at 20 s on low-spec devices.
                        val lowSpec = context.isLowSpec()
                        // Example: bufferSeconds 60 gives 20 000 ms on a low-spec device and 60
                        // 000 ms elsewhere.
                        val maxMs = (if (lowSpec) settings.bufferSeconds.coerceAtMost(20) else settings.bufferSeconds) * 1000

                        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        // Ten minutes of back buffer when memoryClass is 256 or more, otherwise
                        // four; used only when dvrTail holds.
                        val backBufferMs = if (activityManager.memoryClass >= 256) 600_000 else 240_000

                        // Rewind needs both the user setting and a device that is not low-spec;
                        // the back buffer is then kept from the previous keyframe.
                        val dvrTail = settings.liveRewindEnabled
                                && !context.isLowSpec()
                        val aggressive = settings.aggressiveAntiFreeze
                        // Aggressive mode starts playback after 1.5 s and resumes after a rebuffer
                        // at 3 s, rather than 2.5 s and 5 s.
                        val startPlaybackMs = if (aggressive) 1_500 else 2_500
                        val startAfterRebufferMs = if (aggressive) 3_000 else 5_000

                        // minOf keeps the minimum at or below maxMs, which DefaultLoadControl
                        // requires: bufferSeconds 15 on a normal device gives a 15 000 ms minimum
                        // rather than 20 000. Low-spec devices get half the byte target, but never
                        // under 12 MiB.
                        DefaultLoadControl.Builder()
                            .setBufferDurationsMs(
                                minOf(if (lowSpec) 10_000 else 20_000, maxMs),
                                maxMs,
                                startPlaybackMs,
                                startAfterRebufferMs
                            )
                            .setTargetBufferBytes(
                                if (lowSpec) kotlin.math.max(12 * 1024 * 1024, targetBufferBytesNow(activityManager) / 2)
                                else targetBufferBytesNow(activityManager)
                            )
                            .setPrioritizeTimeOverSizeThresholds(true)
                            .apply { if (dvrTail) setBackBuffer(backBufferMs, true) }
                            .build()
                    }
                    // PREVIEW uses the library defaults, with no scaling by memory or settings.
                    Role.PREVIEW -> DefaultLoadControl()
                }
            )
            .setSeekBackIncrementMs(30_000)  // 30s skip back
            .setSeekForwardIncrementMs(30_000)  // 30s skip forward
            .build()
            .apply {
                // The listener is registered only when a callback is given; it then fires on every
                // audio sink error the player reports.
                if (onPlayerReset != null) addAnalyticsListener(object : AnalyticsListener {
                    override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) =
                        onPlayerReset()
                })
            }
    }

    fun liveMediaItem(streamUrl: String, settings: PlaybackSettings): MediaItem {
        // The query is cut first, so a URL such as live.m3u8?token=a still counts as HLS.
        val isHls = streamUrl.substringBefore('?')
            .endsWith(".m3u8", ignoreCase = true)
        
        // Minimum and maximum speed of 1 turn off live speed adjustment, so playback never speeds
        // up or slows down to reach the target offset.
        val liveConfig = MediaItem.LiveConfiguration.Builder()
            .setMinPlaybackSpeed(1f)
            .setMaxPlaybackSpeed(1f)
            .apply {
                // HLS: pin the live target offset to the buffer size (at most 30 s)
                if (isHls) {
                    // Example: bufferSeconds 45 gives 30 000 ms and 12 gives 12 000 ms; items that
                    // are not HLS keep the default offset.
                    setTargetOffsetMs(settings.bufferSeconds.coerceAtMost(30) * 1000L)
                }
            }.build()
        
        return MediaItem.Builder()
            .setUri(streamUrl)
            .setLiveConfiguration(liveConfig)
            .build()
    }

    /**
     * Sizes the buffer from the app heap free at the moment of the call. Example: max 512 MB with
     * 112 MB used leaves 400 MB; 45 % is 180 MB, which is capped to 96 MiB when memoryClass is
     * 256. With only 20 MB free, 9 MB is raised to the 12 MiB floor.
     */
    fun targetBufferBytesNow(am: ActivityManager): Int {
        val rt = Runtime.getRuntime()
        val maxMb = (rt.maxMemory() / 1048576L).toInt()
        val usedMb = ((rt.totalMemory() - rt.freeMemory()) / 1048576L).toInt()
        // Clamped at zero so a heap already over its limit still ends on the 12 MiB floor.
        val availableMb = (maxMb - usedMb).coerceAtLeast(0)
        val baseMb = (availableMb * 45) / 100
        return (baseMb * 1024 * 1024).coerceIn(
            12 * 1024 * 1024,
            if (am.memoryClass >= 256) 96 * 1024 * 1024
            else if (am.memoryClass >= 160) 48 * 1024 * 1024
            else 24 * 1024 * 1024
        )
    }
}

/** Amazon devices, low-RAM devices and those with a memory class of 160 MB or less. */
fun Context.isLowSpec(): Boolean = Build.MANUFACTURER.equals("Amazon", true) ||
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).let { it.isLowRamDevice || it.memoryClass <= 160 }
