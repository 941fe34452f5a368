package com.dorvivio.apptv

import androidx.navigation.NavHostController

/**
 * Navigation actions bound to the app's [NavHostController], selected by [id].
 */
class MainActivityNavAction(
    private val controller: NavHostController,
    private val id: Int,
) : () -> Unit {

    /**
     * Several ids share an action: 2, 3, 8, 9, 11, 13 and the else branch pop, and 5 and 10 both
     * open "setup". Each caller keeps its own id, so renumbering must follow the callers in
     * MainActivityDestination.
     */
    override fun invoke() {
        when (id) {
            0 -> controller.navigate("series")
            1 -> controller.navigate("picker")
            2 -> controller.popBackStack()
            3 -> controller.popBackStack()
            4 -> controller.navigate("player")
            5 -> controller.navigate("setup")
            6 -> controller.navigate("vodplayer")
            7 -> controller.navigate("epggrid")
            8 -> controller.popBackStack()
            9 -> controller.popBackStack()
            10 -> controller.navigate("setup")
            11 -> controller.popBackStack()
            12 -> controller.navigate("vodplayer")
            13 -> controller.popBackStack()
            14 -> controller.navigate("connection")
            15 -> controller.navigate("picker")
            16 -> controller.navigate("playback")
            17 -> controller.navigate("langfilter")
            18 -> controller.navigate("dvrstorage")
            19 -> controller.navigate("epgurl")
            // Return to the launcher with a fresh back stack
            20 -> controller.navigate("launcher") { popUpTo(0) { inclusive = true } }
            else -> controller.popBackStack()
        }
    }
}
