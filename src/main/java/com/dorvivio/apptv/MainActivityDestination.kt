package com.dorvivio.apptv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodItem
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.CatalogScreen
import com.dorvivio.apptv.ui.catalog.MovieDetailScreen
import com.dorvivio.apptv.ui.catalog.MoviesViewModel
import com.dorvivio.apptv.ui.catalog.SeriesDetailScreen
import com.dorvivio.apptv.ui.catalog.SeriesViewModel
import com.dorvivio.apptv.ui.catalog.VodPlayerScreen
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.dvr.DvrScreen
import com.dorvivio.apptv.ui.dvr.DvrStorageScreen
import com.dorvivio.apptv.ui.epg.EpgGridScreen
import com.dorvivio.apptv.ui.home.HomeScreen
import com.dorvivio.apptv.ui.picker.ChannelPickerScreen
import com.dorvivio.apptv.ui.playback.PlaybackSettingsScreen
import com.dorvivio.apptv.ui.player.PlayerScreen
import com.dorvivio.apptv.ui.setup.ConnectionScreen
import com.dorvivio.apptv.ui.setup.EpgUrlScreen
import com.dorvivio.apptv.ui.setup.LanguageFilterScreen
import com.dorvivio.apptv.ui.setup.SetupScreen
import com.dorvivio.apptv.ui.sports.SportsScreen
import com.dorvivio.apptv.ui.trial.TrialExpiredScreen
import com.dorvivio.apptv.ui.viewer.ViewerChannelsScreen
import com.dorvivio.apptv.ui.launcher.LauncherScreen
import com.dorvivio.apptv.ui.live.LiveBrowserScreen

/**
 * Content of one destination of the app's navigation graph, selected by [id].
 */
class MainActivityDestination(
    private val controller: NavHostController,
    private val id: Int,
) {

    /**
     * scope and entry are taken only to fit the composable destination signature.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Ids must match those registered by MainActivityNavArgCallback id 0. Any id
        // outside 0 to 19 renders EpgUrlScreen, which is also the screen registered for 20.
        when (id) {
            // Each callback is remembered with controller as its key. Screens get the same
            // instance across recompositions and a new one only when the controller changes.
            0 -> LauncherScreen(
                remember(controller) { MainActivityNavCallback(controller, 4) },
                remember(controller) { MainActivityNavCallback(controller, 5) },
                remember(controller) { MainActivityNavCallback(controller, 6) },
                remember(controller) { MainActivityNavCallback(controller, 7) },
            )
            // MainActivityNavAction id 8 pops the back stack. Id 9, used by PlaybackSettingsScreen, does the
            // same.
            1 -> DvrStorageScreen(
                remember(controller) { MainActivityNavAction(controller, 8) },
            )
            2 -> SportsScreen(
                remember(controller) { MainActivityNavCallback(controller, 21) },
                remember(controller) { MainActivityNavArgCallback(controller, 1) },
                remember(controller) { MainActivityNavCallback(controller, 22) },
            )
            3 -> DvrScreen(
                remember(controller) { MainActivityNavArgCallback(controller, 2) },
                remember(controller) { MainActivityNavCallback(controller, 23) },
                remember(controller) { MainActivityNavCallback(controller, 24) },
            )
            // The first callback opens "picker" and the second pops back to the previous
            // destination.
            4 -> ConnectionScreen(
                remember(controller) { MainActivityNavAction(controller, 1) },
                remember(controller) { MainActivityNavAction(controller, 2) },
            )
            5 -> ChannelPickerScreen(
                remember(controller) { MainActivityNavCallback(controller, 9) },
            )
            6 -> TrialExpiredScreen(
                remember(controller) { MainActivityNavCallback(controller, 8) },
            )
            7 -> PlaybackSettingsScreen(
                remember(controller) { MainActivityNavAction(controller, 9) },
            )
            8 -> HomeScreen(
                remember(controller) { MainActivityNavCallback(controller, 10) },
                remember(controller) { MainActivityNavCallback(controller, 11) },
                remember(controller) { MainActivityNavCallback(controller, 12) },
                remember(controller) { MainActivityNavCallback(controller, 13) },
                remember(controller) { MainActivityNavCallback(controller, 14) },
                remember(controller) { MainActivityNavCallback(controller, 15) },
                remember(controller) { MainActivityNavCallback(controller, 16) },
                remember(controller) { MainActivityNavCallback(controller, 17) },
                remember(controller) { MainActivityNavCallback(controller, 18) },
            )
            // The fourth callback (MainActivityNavArgCallback id 6) stores a Channel and opens "dvr". The MainActivityNavAction
            // callbacks open "player", "setup", "vodplayer" and "epggrid", in that order.
            9 -> LiveBrowserScreen(
                remember(controller) { MainActivityNavAction(controller, 4) },
                remember(controller) { MainActivityNavArgCallback(controller, 5) },
                remember(controller) { MainActivityNavAction(controller, 5) },
                remember(controller) { MainActivityNavArgCallback(controller, 6) },
                remember(controller) { MainActivityNavAction(controller, 6) },
                remember(controller) { MainActivityNavAction(controller, 7) },
            )
            10 -> EpgGridScreen(
                remember(controller) { MainActivityNavCallback(controller, 26) },
                remember(controller) { MainActivityNavCallback(controller, 27) },
            )
            11 -> PlayerScreen(
                remember(controller) { MainActivityNavCallback(controller, 1) },
                remember(controller) { MainActivityNavCallback(controller, 2) },
                remember(controller) { MainActivityNavCallback(controller, 3) },
            )
            12 -> MovieDetailScreen(
                remember(controller) { MainActivityNavCallback(controller, 19) },
                remember(controller) { MainActivityNavCallback(controller, 20) },
            )
            // MainActivityNavAction id 0 opens "series".
            13 -> ViewerChannelsScreen(
                remember(controller) { MainActivityNavArgCallback(controller, 4) },
                remember(controller) { MainActivityNavCallback(controller, 28) },
                remember(controller) { MainActivityNavCallback(controller, 29) },
                remember(controller) { MainActivityNavAction(controller, 0) },
            )
            // hiltViewModel is scoped to the "movies" back stack entry. The model and its browser
            // outlive navigation to other screens and are cleared when the entry is popped.
            14 -> {
                val model = hiltViewModel<MoviesViewModel>()
                // The pins stay as State and are read at the CatalogScreen call. Collection pauses
                // while the lifecycle is below STARTED and resumes with the current value.
                val adultPin = model.adultPin.collectAsStateWithLifecycle()
                val adminPin = model.adminPin.collectAsStateWithLifecycle()
                val dvrEnabled = model.dvrEnabled.collectAsStateWithLifecycle().value
                val title = stringResource(R.string.catalog_movies)
                val browser = model.browser
                // Keyed on model alone, so a new model gets a new bound reference.
                val reload = remember(model) { model::reload }
                val sportsEnabled = model.sportsEnabled.collectAsStateWithLifecycle().value
                // Keyed on both model and controller because the callback captures both.
                val onItemSelected = remember(model, controller) {
                    MainActivityCatalogItemCallback(model, controller, 12)
                }
                val onSectionSelected = remember(controller) { MainActivityNavArgCallback(controller, 3) }
                val onSetup = remember(controller) {
                    MainActivityNavCallback(controller, 25)
                }
                CatalogScreen(
                    AppSection.MOVIES, title, browser, adultPin.value, adminPin.value, onItemSelected,
                    onSectionSelected, onSetup, reload, dvrEnabled, sportsEnabled,
                )
            }
            // Same as movies except for the title and section. onSectionSelected uses MainActivityNavArgCallback id
            // 7, and onSetup uses MainActivityNavAction id 10, which opens "setup".
            15 -> {
                val model = hiltViewModel<SeriesViewModel>()
                val adultPin = model.adultPin.collectAsStateWithLifecycle()
                val adminPin = model.adminPin.collectAsStateWithLifecycle()
                val dvrEnabled = model.dvrEnabled.collectAsStateWithLifecycle().value
                val title = stringResource(R.string.catalog_series)
                val browser = model.browser
                val reload = remember(model) { model::reload }
                val sportsEnabled = model.sportsEnabled.collectAsStateWithLifecycle().value
                val onItemSelected = remember(model, controller) {
                    MainActivityCatalogItemCallback(model, controller, 13)
                }
                val onSectionSelected = remember(controller) { MainActivityNavArgCallback(controller, 7) }
                val onSetup = remember(controller) { MainActivityNavAction(controller, 10) }
                CatalogScreen(
                    AppSection.SERIES, title, browser, adultPin.value, adminPin.value, onItemSelected,
                    onSectionSelected, onSetup, reload, dvrEnabled, sportsEnabled,
                )
            }
            16 -> SeriesDetailScreen(
                remember(controller) { MainActivityNavAction(controller, 12) },
                remember(controller) { MainActivityNavAction(controller, 13) },
            )
            // MainActivityNavAction id 21 falls to its else branch and pops the back stack.
            17 -> VodPlayerScreen(
                remember(controller) { MainActivityNavAction(controller, 21) },
            )
            // The callbacks, in order, open "connection", "picker", "playback", "langfilter",
            // "dvrstorage" and "epgurl". The last one returns to "launcher" with the back stack
            // cleared.
            18 -> SetupScreen(
                remember(controller) { MainActivityNavAction(controller, 14) },
                remember(controller) { MainActivityNavAction(controller, 15) },
                remember(controller) { MainActivityNavAction(controller, 16) },
                remember(controller) { MainActivityNavAction(controller, 17) },
                remember(controller) { MainActivityNavAction(controller, 18) },
                remember(controller) { MainActivityNavAction(controller, 19) },
                remember(controller) { MainActivityNavAction(controller, 20) },
            )
            19 -> LanguageFilterScreen(
                remember(controller) { MainActivityNavAction(controller, 3) },
            )
            else -> EpgUrlScreen(
                remember(controller) { MainActivityNavAction(controller, 11) },
            )
        }
    }
}

/**
 * Navigation callbacks of the graph's screens, bound to the app's [NavHostController] and
 * selected by [id] (ids 1 to 29, each passed once by MainActivityDestination).
 */
class MainActivityNavCallback(
    private val controller: NavHostController,
    private val id: Int,
) : () -> Unit {

    override fun invoke() {
        when (id) {
            // PlayerScreen: back in simple mode opens the channel list, exit (after the admin PIN)
            // the settings, back in full mode returns to where the player was opened from.
            1 -> controller.navigate("viewer")
            2 -> controller.navigate("setup")
            3 -> controller.popBackStack()
            // LauncherScreen: each exit removes the launcher from the back stack.
            4 -> controller.navigate("setup", options(1))
            5 -> controller.navigate("player", options(2))
            6 -> controller.navigate("home", options(4))
            7 -> controller.navigate("trialexpired", options(6))
            // TrialExpiredScreen once activated: the launcher decides again on a fresh back stack.
            8 -> controller.navigate("launcher", options(3))
            // ChannelPickerScreen back.
            9 -> controller.popBackStack()
            // HomeScreen sidebar, with the section options: single top, home kept below.
            10 -> controller.navigate("livebrowser", options(0))
            11 -> controller.navigate("movies", options(0))
            12 -> controller.navigate("series", options(0))
            13 -> controller.navigate("dvr", options(0))
            14 -> controller.navigate("sports", options(0))
            // HomeScreen: settings after the admin PIN, a rail item, the featured title's Play.
            15 -> controller.navigate("setup")
            16 -> controller.navigate("moviedetail")
            17 -> controller.navigate("seriesdetail")
            18 -> controller.navigate("moviedetail")
            // MovieDetailScreen: back, play.
            19 -> controller.popBackStack()
            20 -> controller.navigate("vodplayer")
            // SportsScreen: tune a channel, settings.
            21 -> controller.navigate("player")
            22 -> controller.navigate("setup")
            // DvrScreen: settings after the admin PIN, play a recording loaded by the DVR model.
            23 -> controller.navigate("setup")
            24 -> controller.navigate("vodplayer")
            // Movies catalogue settings.
            25 -> controller.navigate("setup")
            // EpgGridScreen: back, play the picked row.
            26 -> controller.popBackStack()
            27 -> controller.navigate("player")
            // ViewerChannelsScreen: settings after the admin PIN, movies.
            28 -> controller.navigate("setup")
            else -> controller.navigate("movies")
        }
    }

    /** The shared navigation options of [SharedFunction] [id]. */
    @Suppress("UNCHECKED_CAST")
    private fun options(id: Int) = SharedFunction(id.toByte()) as NavOptionsBuilder.() -> Unit
}

/**
 * A catalogue item picked in the movies (id 12) or series (id 13) catalogue of [model]: becomes the
 * repository's selection and opens its detail. An item of the other kind still opens the detail,
 * and the previous selection is kept.
 */
class MainActivityCatalogItemCallback(
    private val model: Any,
    private val controller: NavHostController,
    private val id: Int,
) : (Any?) -> Unit {

    override fun invoke(item: Any?) {
        item as CatalogItem
        if (id == 12) {
            (item as? VodItem)?.let { (model as MoviesViewModel).repo.selectedMovie.value = it }
            controller.navigate("moviedetail")
        } else {
            (item as? SeriesItem)?.let { (model as SeriesViewModel).repo.selectedSeries.value = it }
            controller.navigate("seriesdetail")
        }
    }
}
