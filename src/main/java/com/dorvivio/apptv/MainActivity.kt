package com.dorvivio.apptv

import androidx.navigation.NavHostController
import com.dorvivio.apptv.ui.common.AppSection

/** True while a player screen is shown; read by picture-in-picture and the start-up prefetch. */
@Volatile
@JvmField
var playerVisible: Boolean = false

/** Maps a top-nav [AppSection] onto its route and navigates with the standard
 *  single-top / keep-home-in-backstack behaviour. */
fun NavHostController.goToSection(section: AppSection) {
    val route = when (section) {
        AppSection.HOME -> "home"
        AppSection.LIVE -> "livebrowser"
        AppSection.MOVIES -> "movies"
        AppSection.SERIES -> "series"
        AppSection.SPORTS -> "sports"
        AppSection.DVR -> "dvr"
    }
    // Returning home pops back to the existing home entry, and a new home entry is created only
    // when none is on the back stack (home on top is left as it is).
    if (route == "home") {
        if (currentDestination?.route != "home" && !popBackStack("home", inclusive = false)) navigate("home")
    } else {
        navigate(route) {
            launchSingleTop = true
            popUpTo("home") { saveState = false; inclusive = false }
        }
    }
}
