/*
 * Defines the app's dark Material 3 look: a color scheme, rounded shapes, an enlarged type scale
 * and a diagonal background gradient, with AppTvTheme applying the scheme, shapes and typography
 * to its content. Only a dark scheme exists, and nothing here checks the system light or dark
 * setting. The gradient's end point is in pixels, so on a 1920 by 1080 surface the bottom-right
 * corner reaches only about 0.84 along it (5,736,000 / 6,800,000), and the last stop is never
 * fully shown. AppTvTheme also recolors the host window's system bars, which needs an Activity.
 */
package com.dorvivio.apptv.ui.theme

import android.app.Activity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Serves as both the scheme background and the navigation bar color, so the bar matches the screen
 * behind it.
 */
val NavyDeep = Color(0xFF0A1422)
val NavyMid = Color(0xFF13243C)
val AccentAmber = Color(0xFFFFB94D)

/**
 * darkColorScheme fills every role not listed here with its own dark defaults.
 */
val DarkScheme = darkColorScheme(
    primary = Color(0xFF2E9BFF),
    onPrimary = Color.White,
    primaryContainer = Color(0xFF1B3A5C),
    onPrimaryContainer = Color(0xFFCBE4FF),
    secondary = AccentAmber,
    onSecondary = Color.Black,
    secondaryContainer = Color(0xFF23507F),
    onSecondaryContainer = Color.White,
    background = NavyDeep,
    onBackground = Color.White,
    surface = NavyMid,
    onSurface = Color.White,
    surfaceVariant = Color(0xFF182B47),
    onSurfaceVariant = Color(0xFFB8C4D6),
    error = Color(0xFFFF6B6B),
    onError = Color.White,
    outline = Color(0xFF3A4E6E),
    outlineVariant = Color(0xFF243650),
)

/**
 * Corner radius grows with each size step, and components pick a step through their shape role in
 * MaterialTheme.shapes.
 */
val AppShapes =
    Shapes(
        extraSmall = RoundedCornerShape(8.dp),
        small = RoundedCornerShape(12.dp),
        medium = RoundedCornerShape(16.dp),
        large = RoundedCornerShape(20.dp),
        extraLarge = RoundedCornerShape(28.dp),
    )

/** Screen background gradient. */
val ScreenGradient =
    Brush.linearGradient(
        colorStops =
            arrayOf(
                0f to Color(0xFF14264A),
                0.35f to Color(0xFF0C1830),
                0.7f to Color(0xFF140F2E),
                1f to Color(0xFF04070D),
            ),
        start = Offset.Zero,
        end = Offset(2200f, 1400f),
    )

/** Larger type scale. */
val ElderlyTypography =
    Typography(
        displayLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 44.sp, lineHeight = 52.sp),
        headlineLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 36.sp, lineHeight = 44.sp),
        headlineMedium = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 30.sp, lineHeight = 38.sp),
        titleLarge = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 26.sp, lineHeight = 34.sp),
        titleMedium = TextStyle(fontWeight = FontWeight.Medium, fontSize = 22.sp, lineHeight = 28.sp),
        bodyLarge = TextStyle(fontWeight = FontWeight.Normal, fontSize = 22.sp, lineHeight = 30.sp),
        bodyMedium = TextStyle(fontWeight = FontWeight.Normal, fontSize = 20.sp, lineHeight = 28.sp),
        labelLarge = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 20.sp, lineHeight = 26.sp),
        labelMedium = TextStyle(fontWeight = FontWeight.Medium, fontSize = 17.sp, lineHeight = 22.sp),
    )

@Composable
fun AppTvTheme(content: @Composable () -> Unit) {
    // The Android View that hosts this composition, used to reach its context and window.
    val view = LocalView.current
    // Layout previews run in edit mode without a real Activity window, so the window changes are
    // skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar colors are set again
        // whenever this theme recomposes.
        SideEffect {
            // Requires the view's context to be the Activity itself, because the cast throws for
            // any other context.
            val window = (view.context as Activity).window
            // A transparent status bar adds no color of its own over what lies beneath it.
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = NavyDeep.toArgb()
        }
    }
    // Content reads these values through MaterialTheme, so every screen wrapped in AppTvTheme gets
    // the dark scheme, these shapes and the larger type.
    MaterialTheme(
        colorScheme = DarkScheme,
        shapes = AppShapes,
        typography = ElderlyTypography,
        content = content,
    )
}
