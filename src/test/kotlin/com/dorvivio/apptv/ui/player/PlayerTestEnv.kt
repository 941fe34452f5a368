package com.dorvivio.apptv.ui.player

import android.app.Application
import android.content.ComponentName
import android.media.MediaFormat
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.local.ChannelCache
import com.dorvivio.apptv.data.local.ProgramCache
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.di.AppModule
import com.dorvivio.apptv.ui.live.settled
import com.dorvivio.apptv.ui.viewer.ViewerChannelsViewModel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.IptvServer

/**
 * The IPTV stand-in with the app's settings pointed at it, the models built as the Hilt graph
 * builds them, and an AAC decoder for the player under Robolectric.
 */
class PlayerTestEnv {
    val app: Application = ApplicationProvider.getApplicationContext()
    val server: IptvServer = IptvServer.start(0)
    val compose: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity> =
        createAndroidComposeRule<ComponentActivity>()

    private val models = ViewModelStore()

    // The build merges no library manifests, so the host activity is registered by hand. Once the
    // screen is gone, the models stop (they would outlive the test) and the stand-in closes.
    val rules: TestRule = RuleChain.outerRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                try {
                    base.evaluate()
                } finally {
                    settled { settings.setLastChannelId(null) }
                    models.clear()
                    server.stop()
                    db.close()
                }
            }
        }
    }.around(compose)

    val settings = SettingsStore(app)
    private val repo = ChannelRepository(settings, IptvClient(), ChannelCache(app), ProgramCache(app))
    private val db by lazy {
        Room.databaseBuilder(app, AppDatabase::class.java, "apptv.db").addMigrations(AppModule.MIGRATION_1_2,
            AppModule.MIGRATION_2_3, AppModule.MIGRATION_3_4, AppModule.MIGRATION_4_5, AppModule.MIGRATION_5_6).build()
    }

    init {
        // A decoder that passes its input through, so the stream's AAC track counts as playable.
        val name = "test.aac.decoder"
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(150_000, 150_000) { input, output -> output.put(input) })
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mp4a-latm") })
                    .build(),
            ).build(),
        )
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Saves the stand-in's account, [channelId] as the last channel and [playback], with every
     * channel allowed and no group hidden (the settings file outlives a test).
     */
    fun configure(channelId: String?, playback: PlaybackSettings = PlaybackSettings()) = runBlocking {
        settings.updateConfig(PlaylistConfig("Stub", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
        settings.setAllowedChannelIds(emptySet())
        settings.setHiddenFilters(emptySet())
        settings.setLastChannelId(channelId)
        settings.setPlaybackSettings(playback)
    }

    fun playerModel() = model { PlayerViewModel(repo, settings, db.recent()) }

    fun viewerModel() = model { ViewerChannelsViewModel(repo, settings) }

    private inline fun <reified T : ViewModel> model(crossinline make: () -> T): T =
        ViewModelProvider(models, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V = make() as V
        })[T::class.java]

    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** How often the stand-in was asked for live channel [id]'s stream. */
    fun streamRequests(id: Int) = server.requests().count { it == "/live/stub/s3cret/$id.ts" }

    /** Runs the app (compose clock, main looper, player threads) until [done], at most [seconds] of play. */
    fun until(seconds: Int = 120, done: () -> Boolean) {
        var left = seconds * 10
        while (!done()) {
            check(left-- > 0) { "not reached in $seconds s; stand-in asked for ${server.requests().takeLast(12)}" }
            compose.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }
}
