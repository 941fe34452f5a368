/*
 * Builds MainActivity's Compose content and its navigation graph, then serves as the
 * single-argument callback for section and channel choices. The theme wraps a NavHost that starts
 * at "launcher". Its graph is filled by calling id 0 of this class with the NavGraphBuilder
 * receiver. Each route gets its own MainActivityDestination, built with the controller and that
 * route's id. The other ids either hand an AppSection to goToSection, pop the back stack, or store
 * a Channel in the shared channel property before opening "dvr".
 */
package com.dorvivio.apptv

import androidx.compose.runtime.Composable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.dvr.channel
import com.dorvivio.apptv.ui.theme.AppTvTheme

/** MainActivity's content: the app theme around the navigation graph, which opens at the launcher. */
val mainActivityContent: @Composable () -> Unit = {
    AppTvTheme {
        // rememberNavController keeps one controller across recompositions, and every destination
        // and callback built below is bound to that same controller.
        val controller = rememberNavController()
        NavHost(controller, startDestination = "launcher") {
            // this is the NavGraphBuilder receiver of NavHost's builder lambda; it travels as Any?
            // and branch 0 casts it back.
            MainActivityNavArgCallback(controller, 0)(this)
        }
    }
}

/**
 * Single-argument callbacks bound to the app's [NavHostController], selected by [id]:
 * id 0 builds the navigation graph, the others react to a chosen section or channel.
 */
class MainActivityNavArgCallback(
    private val controller: NavHostController,
    private val id: Int,
) : (Any?) -> Unit {

    /**
     * The type of value depends on id: a NavGraphBuilder for 0, a Channel for 6, ignored for 4,
     * and an AppSection for every other id. Passing any other type throws ClassCastException.
     */
    override fun invoke(value: Any?) {
        when (id) {
            0 -> {
                val builder = value as NavGraphBuilder
                // Destination ids do not follow the order of registration. "dvrstorage" through
                // "playback" use ids 1 to 7 and are added last, so read each id from its MainActivityDestination
                // branch, not from its position here.
                val launcher = MainActivityDestination(controller, 0)
                // Each MainActivityDestination is created once while the graph is built and
                // captured by its lambda. Inside composable's content, this is the
                // AnimatedContentScope.
                builder.composable("launcher") { entry -> launcher(this, entry) }
                val trialExpired = MainActivityDestination(controller, 6)
                builder.composable("trialexpired") { entry -> trialExpired(this, entry) }
                val home = MainActivityDestination(controller, 8)
                builder.composable("home") { entry -> home(this, entry) }
                val liveBrowser = MainActivityDestination(controller, 9)
                builder.composable("livebrowser") { entry -> liveBrowser(this, entry) }
                val epgGrid = MainActivityDestination(controller, 10)
                builder.composable("epggrid") { entry -> epgGrid(this, entry) }
                val player = MainActivityDestination(controller, 11)
                builder.composable("player") { entry -> player(this, entry) }
                val movieDetail = MainActivityDestination(controller, 12)
                builder.composable("moviedetail") { entry -> movieDetail(this, entry) }
                val viewer = MainActivityDestination(controller, 13)
                builder.composable("viewer") { entry -> viewer(this, entry) }
                val movies = MainActivityDestination(controller, 14)
                builder.composable("movies") { entry -> movies(this, entry) }
                val series = MainActivityDestination(controller, 15)
                builder.composable("series") { entry -> series(this, entry) }
                val seriesDetail = MainActivityDestination(controller, 16)
                builder.composable("seriesdetail") { entry -> seriesDetail(this, entry) }
                val vodPlayer = MainActivityDestination(controller, 17)
                builder.composable("vodplayer") { entry -> vodPlayer(this, entry) }
                val setup = MainActivityDestination(controller, 18)
                builder.composable("setup") { entry -> setup(this, entry) }
                val languageFilter = MainActivityDestination(controller, 19)
                builder.composable("langfilter") { entry -> languageFilter(this, entry) }
                val epgUrl = MainActivityDestination(controller, 20)
                builder.composable("epgurl") { entry -> epgUrl(this, entry) }
                val dvrStorage = MainActivityDestination(controller, 1)
                builder.composable("dvrstorage") { entry -> dvrStorage(this, entry) }
                val sports = MainActivityDestination(controller, 2)
                builder.composable("sports") { entry -> sports(this, entry) }
                val dvr = MainActivityDestination(controller, 3)
                builder.composable("dvr") { entry -> dvr(this, entry) }
                val connection = MainActivityDestination(controller, 4)
                builder.composable("connection") { entry -> connection(this, entry) }
                val picker = MainActivityDestination(controller, 5)
                builder.composable("picker") { entry -> picker(this, entry) }
                val playback = MainActivityDestination(controller, 7)
                builder.composable("playback") { entry -> playback(this, entry) }
            }
            // Section choices come from different screens by id: 1 from SportsScreen, 2 from
            // DvrScreen, 3 from the movies catalogue, 5 from LiveBrowserScreen, and 7, through the
            // else branch, from the series catalogue.
            1 -> controller.goToSection(value as AppSection)
            2 -> controller.goToSection(value as AppSection)
            3 -> controller.goToSection(value as AppSection)
            // Id 4 is used by ViewerChannelsScreen; its argument is ignored, and it only pops the
            // back stack.
            4 -> controller.popBackStack()
            5 -> controller.goToSection(value as AppSection)
            6 -> {
                // Hand the chosen channel to the DVR screen before opening it
                channel = value as Channel
                // This step must follow the assignment above, since the "dvr" destination is
                // composed after navigate and can only see the channel once it has been stored.
                controller.navigate("dvr")
            }
            else -> controller.goToSection(value as AppSection)
        }
    }
}
