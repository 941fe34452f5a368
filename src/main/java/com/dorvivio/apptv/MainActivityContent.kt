package com.dorvivio.apptv

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.dorvivio.apptv.ui.theme.AppTvTheme

/** MainActivity's content: the app theme around the navigation graph, which opens at the launcher. */
val mainActivityContent: @Composable () -> Unit = {
    AppTvTheme {
        val controller = rememberNavController()
        NavHost(controller, startDestination = "launcher") {
            ComposableSingletonsMainActivityLambda3(controller, 0)(this)
        }
    }
}
