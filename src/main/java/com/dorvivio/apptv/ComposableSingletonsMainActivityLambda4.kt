package com.dorvivio.apptv

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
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
class ComposableSingletonsMainActivityLambda4(
    private val controller: NavHostController,
    private val id: Int,
) {

    /**
     * scope and entry are taken only to fit the composable destination signature.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Ids must match those registered by ComposableSingletonsMainActivityLambda3 id 0. Any id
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
            // Lambda59 id 8 pops the back stack. Id 9, used by PlaybackSettingsScreen, does the
            // same.
            1 -> DvrStorageScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 8) },
            )
            2 -> SportsScreen(
                remember(controller) { MainActivityNavCallback(controller, 21) },
                remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 1) },
                remember(controller) { MainActivityNavCallback(controller, 22) },
            )
            3 -> DvrScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 2) },
                remember(controller) { MainActivityNavCallback(controller, 23) },
                remember(controller) { MainActivityNavCallback(controller, 24) },
            )
            // The first callback opens "picker" and the second pops back to the previous
            // destination.
            4 -> ConnectionScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 1) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 2) },
            )
            5 -> ChannelPickerScreen(
                remember(controller) { MainActivityNavCallback(controller, 9) },
            )
            6 -> TrialExpiredScreen(
                remember(controller) { MainActivityNavCallback(controller, 8) },
            )
            7 -> PlaybackSettingsScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 9) },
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
            // The fourth callback (Lambda3 id 6) stores a Channel and opens "dvr". The Lambda59
            // callbacks open "player", "setup", "vodplayer" and "epggrid", in that order.
            9 -> LiveBrowserScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 4) },
                remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 5) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 5) },
                remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 6) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 6) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 7) },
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
            // Lambda59 id 0 opens "series".
            13 -> ViewerChannelsScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 4) },
                remember(controller) { MainActivityNavCallback(controller, 28) },
                remember(controller) { MainActivityNavCallback(controller, 29) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 0) },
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
                val onSectionSelected = remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 3) }
                val onSetup = remember(controller) {
                    MainActivityNavCallback(controller, 25)
                }
                CatalogScreen(
                    AppSection.MOVIES, title, browser, adultPin.value, adminPin.value, onItemSelected,
                    onSectionSelected, onSetup, reload, dvrEnabled, sportsEnabled,
                )
            }
            // Same as movies except for the title and section. onSectionSelected uses Lambda3 id
            // 7, and onSetup uses Lambda59 id 10, which opens "setup".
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
                val onSectionSelected = remember(controller) { ComposableSingletonsMainActivityLambda3(controller, 7) }
                val onSetup = remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 10) }
                CatalogScreen(
                    AppSection.SERIES, title, browser, adultPin.value, adminPin.value, onItemSelected,
                    onSectionSelected, onSetup, reload, dvrEnabled, sportsEnabled,
                )
            }
            16 -> SeriesDetailScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 12) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 13) },
            )
            // Lambda59 id 21 falls to its else branch and pops the back stack.
            17 -> VodPlayerScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 21) },
            )
            // The callbacks, in order, open "connection", "picker", "playback", "langfilter",
            // "dvrstorage" and "epgurl". The last one returns to "launcher" with the back stack
            // cleared.
            18 -> SetupScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 14) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 15) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 16) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 17) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 18) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 19) },
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 20) },
            )
            19 -> LanguageFilterScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 3) },
            )
            else -> EpgUrlScreen(
                remember(controller) { ComposableSingletonsMainActivityLambda59(controller, 11) },
            )
        }
    }
}
