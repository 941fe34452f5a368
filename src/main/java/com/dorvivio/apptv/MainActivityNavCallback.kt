package com.dorvivio.apptv

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodItem
import com.dorvivio.apptv.ui.catalog.MoviesViewModel
import com.dorvivio.apptv.ui.catalog.SeriesViewModel

/**
 * Navigation callbacks of the graph's screens, bound to the app's [NavHostController] and
 * selected by [id] (ids 1 to 29, each passed once by ComposableSingletonsMainActivityLambda4).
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
            11 -> controller.navigate("epggrid", options(0))
            12 -> controller.navigate("movies", options(0))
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

    /** The shared navigation options of [MainActivityLambda0] [id]. */
    @Suppress("UNCHECKED_CAST")
    private fun options(id: Int) = MainActivityLambda0(id.toByte()) as NavOptionsBuilder.() -> Unit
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
