/*
 * Renders the home screen: the featured title's artwork under two dark gradient veils, a
 * navigation sidebar, a clock, a hero block for the featured title, and rails of the latest movies
 * and series. All data comes from HomeViewModel flows, which are collected with lifecycle
 * awareness. A selection is passed on by writing the chosen item into the repository's
 * selected-movie or selected-series state before calling the matching navigation callback.
 * Remembered local flags drive the PIN and exit dialogs and the one-time initial focus on the Play
 * button.
 */
package com.dorvivio.apptv.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.SeriesItem
import com.dorvivio.apptv.data.model.VodItem
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.catalog.PosterTile
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.AppSection
import com.dorvivio.apptv.ui.common.AppSidebar
import com.dorvivio.apptv.ui.common.ExitDialog
import com.dorvivio.apptv.ui.common.PinDialog
import com.dorvivio.apptv.ui.common.rememberClock
import com.dorvivio.apptv.ui.theme.ScreenGradient

/**
 * Navigation is left to the caller's callbacks; the DVR and sports callbacks are nullable, and a
 * tap on those sections does nothing when they are null.
 */
@Composable
fun HomeScreen(
    onMenuLive: () -> Unit,
    onMenuMovies: () -> Unit,
    onMenuSeries: () -> Unit,
    onMenuDvr: (() -> Unit)?,
    onMenuSports: (() -> Unit)?,
    onPinConfirmed: () -> Unit,
    onMovieClick: () -> Unit,
    onSeriesClick: () -> Unit,
    onPlay: () -> Unit,
    model: HomeViewModel = hiltViewModel()
) {
    // Each recomposition reads one snapshot of the UI state, so the hero, metadata and rails all
    // reflect the same emission.
    val ui by model.state.collectAsStateWithLifecycle()
    val adminPin by model.adminPin.collectAsStateWithLifecycle()
    var showPin by remember { mutableStateOf(false) }
    // Held only through remember, so it resets if this composable leaves composition, and the
    // first-focus jump can then happen again.
    var focusedOnce by remember { mutableStateOf(false) }
    // Focus target for the Play button.
    val playFocus = remember { FocusRequester() }
    var showExit by remember { mutableStateOf(false) }
    // Captured once per recomposition; the effect key, the hero block and the Play action all use
    // this same reference.
    val hero = ui.featured

    // Move focus to the Play button once, the first time a featured title is available.
    LaunchedEffect(hero) {
        // The effect restarts whenever the featured item changes, but once the flag is set, later
        // featured titles no longer pull focus away from the rails.
        if (!focusedOnce && ui.featured != null) {
            // Requesting focus fails if the requester is not yet attached to a focusable node; the
            // error is ignored and the flag is still set, so no retry follows.
            try { playFocus.requestFocus() } catch (_: Throwable) {}
            focusedOnce = true
        }
    }

    // Box children stack in declaration order: artwork, then the two veils, then the sidebar and
    // content, with the dialogs drawn last on top.
    Box(Modifier.fillMaxSize().background(ScreenGradient))
    {
        // Full-screen backdrop of the featured title (its backdrop, else its poster).
        val bgUrl = ui.featuredInfo.backdropUrl ?: ui.featured?.posterUrl
        // When the featured title has neither a backdrop nor a poster, only the screen gradient
        // shows behind the veils.
        if (bgUrl != null) {
            AsyncImage(
                model = bgUrl, contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // All three stops use the same dark colour with a falling leading alpha byte, so the veil
        // is densest at the left edge, where the hero text sits, and thins to the right.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to Color(0xF0070E19),
                    0.38f to Color(0x8C070E19),
                    1f to Color(0x26070E19)
                )
            )
        )      // left→right veil
        // The top 35% of the height stays clear; below that the artwork fades into the dark colour
        // toward the rails.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0.35f to Color.Transparent,
                    1f to Color(0xF0070E19)
                )
            )
        )     // top→bottom depth fade

        Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            val dvrEnabled by model.dvrEnabled.collectAsStateWithLifecycle()
            val sportsEnabled by model.sportsEnabled.collectAsStateWithLifecycle()

            // Arguments are positional, so their order must match AppSidebar's parameters; HOME
            // and any section not listed hit the else branch and do nothing.
            AppSidebar(
                AppSection.HOME,
                { section ->
                    when (section) {
                        AppSection.LIVE -> onMenuLive()
                        AppSection.MOVIES -> onMenuMovies()
                        AppSection.SERIES -> onMenuSeries()
                        AppSection.DVR -> onMenuDvr?.invoke()
                        AppSection.SPORTS -> onMenuSports?.invoke()
                        else -> Unit
                    }
                },
                { showPin = true },
                { showExit = true },
                model::reloadAll,
                dvrEnabled,
                sportsEnabled
            )

            // The whole right-hand column scrolls vertically, so the rails stay reachable below
            // the fixed-height hero on short screens.
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = rememberClock(),
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.White,
                    modifier = Modifier.align(Alignment.End).padding(top = 12.dp, end = 20.dp),
                )

                // Fixed-height hero with the featured title, metadata, plot and
                // Play button anchored to the bottom of the block.
                Box(
                    Modifier.fillMaxWidth().height(238.dp),
                    contentAlignment = Alignment.BottomStart
                ) {
                    // Limited to 62% of the width so the text stays over the darker left part of
                    // the horizontal veil.
                    Column(
                        Modifier.padding(horizontal = 26.dp).fillMaxWidth(0.62f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (hero != null) {
                            Text(
                                text = hero.name,
                                style = MaterialTheme.typography.headlineLarge,
                                color = Color.White,
                                maxLines = 2, overflow = TextOverflow.Ellipsis
                            )
                            // Metadata strip (year · runtime · ★ rating · genre).
                            val info = ui.featuredInfo
                            // Parts that are missing are dropped before joining; for example,
                            // durationMinutes 135 gives "2h 15m" and 45 gives "0h 45m". If every
                            // part is null, the joined string is empty.
                            val meta = listOfNotNull(info.year, info.durationMinutes?.let { "${it / 60}h ${it % 60}m" }, info.rating?.let { "★ $it" }, info.genre)
                                .joinToString("  ·  ")
                            // The blank check hides both the spacer and the strip when no metadata
                            // exists, so the plot moves up under the title.
                            if (meta.isNotBlank()) { Spacer(Modifier.height(4.dp)); Text(meta, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelLarge) }
                            val plot = info.plot
                            if (plot != null) { Spacer(Modifier.height(6.dp)); Text(plot, color = Color(0xFFD5DEEA), style = MaterialTheme.typography.bodyMedium, maxLines = 2, overflow = TextOverflow.Ellipsis) }
                            Spacer(Modifier.height(10.dp))
                            // The featured item is stored as the selected movie before onPlay
                            // runs, so the next screen can read it. This button is the only node
                            // that carries playFocus, and it exists only while a hero is shown.
                            AppButton(
                                { model.repo.selectedMovie.value = hero; onPlay() },
                                Modifier.height(48.dp).focusRequester(playFocus)
                            ) {
                                Icon(
                                    Icons.Filled.PlayArrow,
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier.size(24.dp)
                                )
                                Spacer(Modifier.width(6.dp))
                                Text(stringResource(R.string.home_play), style = MaterialTheme.typography.labelMedium)
                            }
                        } else if (ui.loadingMovies) {
                            // Spinner while the catalog is still loading.
                            CircularProgressIndicator()
                            Spacer(Modifier.height(10.dp))
                            Text(
                                stringResource(R.string.catalog_loading),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }

                // Selection is set only when the item casts to VodItem; any other item leaves the
                // previous selection in place, but onMovieClick is still called.
                Rail(title = stringResource(R.string.home_latest_movies), items = ui.latestMovies, loading = ui.loadingMovies) { item ->
                    (item as? VodItem)?.let { model.repo.selectedMovie.value = it }
                    onMovieClick()
                }
                // Same pattern as the movie rail, but with SeriesItem and the selected-series
                // state.
                Rail(title = stringResource(R.string.home_latest_series), items = ui.latestSeries, loading = ui.loadingSeries) { item ->
                    (item as? SeriesItem)?.let { model.repo.selectedSeries.value = it }
                    onSeriesClick()
                }
                Spacer(Modifier.height(24.dp))
            }
        }

        // Both dialog callbacks clear the flag; the confirm path also calls onPinConfirmed after
        // hiding the dialog.
        if (showPin) {
            PinDialog(adminPin, { showPin = false }, { showPin = false; onPinConfirmed() })
        }
        if (showExit) {
            // Only a dismiss callback is passed; whatever exit action the dialog offers is handled
            // inside ExitDialog.
            ExitDialog({ showExit = false })
        }
    }
}

/**
 * Shows a spinner only while loading and still empty. Once any items arrive they are shown even if
 * loading continues, and an empty list that is not loading renders just the title over an empty
 * row.
 */
@Composable
fun Rail(title: String, items: List<CatalogItem>, loading: Boolean, onClick: (CatalogItem) -> Unit) {
    Column(Modifier.padding(top = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(title, color = Color.White, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(start = 26.dp, bottom = 6.dp))
        if (items.isEmpty() && loading) {
            Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else LazyRow(
            contentPadding = PaddingValues(horizontal = 26.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // No key is supplied, so tiles are tracked by position; each sits in a fixed
            // 124dp-wide box and passes its own item to onClick.
            items(items) { item ->
                Box(Modifier.width(124.dp), contentAlignment = Alignment.TopStart) { PosterTile(item) { onClick(item) } }
            }
        }
    }
}
