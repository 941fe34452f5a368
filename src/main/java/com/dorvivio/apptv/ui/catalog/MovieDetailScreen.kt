/*
 * Renders a movie's detail page from the view model's state flow, recomposing on each new state.
 * The backdrop, or the poster when there is no backdrop, fills the screen under a scrim. On top
 * sits a scrolling column with the poster, name, metadata line, plot and cast. Play and, when a
 * resume position is saved, From the start both build MovieDetailPlayAction from the model and
 * onPlay, differing only in their last argument, while the heart calls toggleFavorite. Focus moves
 * to Play each time the movie in state changes.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.AppTextButton
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.theme.ScreenGradient

/**
 * The selected movie: backdrop, poster, name, details and plot from get_vod_info, Play (Resume
 * when a position is saved), From the start and the favourite heart.
 */
@Composable
fun MovieDetailScreen(
    onBack: () -> Unit,
    onPlay: () -> Unit,
    model: MovieDetailViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so updates pause while the screen is below started, and each
    // emitted state recomposes everything below.
    val state by model.state.collectAsStateWithLifecycle()
    val movie = state.movie
    val info = state.info
    // Remembered so the same requester stays attached to the Play button across recompositions.
    val playFocus = remember { FocusRequester() }
    // Keyed on movie, so focus moves to Play again whenever the movie in state changes, for
    // example from null to loaded. If the requester is not attached yet, the exception is
    // swallowed and focus stays where it was.
    LaunchedEffect(movie) {
        try { playFocus.requestFocus() } catch (_: Throwable) {}
    }

    Box(Modifier.fillMaxSize().background(ScreenGradient)) {
        // The backdrop is preferred and the poster is the fallback; with neither, only the
        // gradient background shows.
        val bgUrl = info.backdropUrl ?: movie?.posterUrl
        if (bgUrl != null) {
            AsyncImage(model = bgUrl, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // The scrim is darkest on the left, where the text sits, and thins toward the right, so
        // the white title stays readable on bright backdrops.
        Box(
            Modifier.fillMaxSize().background(
                Brush.horizontalGradient(0f to Color(0xF0070E19), 0.55f to Color(0xB0070E19), 1f to Color(0x40070E19))
            )
        )
        // Scrolls vertically so a long plot or cast list stays reachable with the remote.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp)) {
            FocusIconButton(Icons.AutoMirrored.Filled.ArrowBack, null, onBack)
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                // A fixed 180 by 270 dp box, so the layout keeps its shape before the poster URL
                // is known.
                AsyncImage(
                    model = movie?.posterUrl, contentDescription = null,
                    modifier = Modifier.width(180.dp).height(270.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
                // Takes 70 percent of the width left in the row beside the poster.
                Column(Modifier.fillMaxWidth(0.7f)) {
                    // Shows an empty string until the movie is in state.
                    Text(
                        movie?.name.orEmpty(), style = MaterialTheme.typography.headlineLarge, color = Color.White,
                        maxLines = 2, overflow = TextOverflow.Ellipsis,
                    )
                    // Year · runtime · rating · genre, each left out when the server gives none.
                    val meta = listOfNotNull(info.year, info.durationMinutes?.let { "${it / 60}h ${it % 60}m" }, info.rating?.let { "★ $it" }, info.genre)
                        .joinToString("  ·  ")
                    // Example: a year, 135 minutes and no rating or genre give the year, then "2h
                    // 15m", joined by the dot separator, and a 45 minute film reads "0h 45m". With
                    // every part null the string is empty, so the spacer and text are skipped.
                    if (meta.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(meta, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelLarge)
                    }
                    // The spinner shows only while details load for a known movie, so a page with
                    // no movie shows no spinner.
                    if (state.loadingInfo && movie != null) {
                        Spacer(Modifier.height(10.dp))
                        CircularProgressIndicator()
                    }
                    // Plot and cast each appear only when the details carry them.
                    info.plot?.let {
                        Spacer(Modifier.height(10.dp))
                        Text(it, color = Color(0xFFD5DEEA), style = MaterialTheme.typography.bodyLarge)
                    }
                    info.cast?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    }
                    Spacer(Modifier.height(18.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // remember keyed on model and onPlay keeps the same action object across
                        // recompositions. The last argument, 0, is what separates this button from
                        // From the start. This button also holds playFocus.
                        AppButton(
                            remember(model, onPlay) { MovieDetailPlayAction(model, onPlay, 0) },
                            Modifier.height(48.dp).focusRequester(playFocus),
                        ) {
                            Icon(Icons.Filled.PlayArrow, contentDescription = null)
                            Spacer(Modifier.width(6.dp))
                            // The label reads Resume whenever a positive resume position is saved,
                            // otherwise Play; the action stays the same.
                            Text(
                                stringResource(if (state.resumeMs > 0L) R.string.detail_resume else R.string.home_play),
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                        // Only a saved position makes starting over a different choice.
                        if (state.resumeMs > 0L) {
                            // Same action type as Play, with 1 as the last argument.
                            AppTextButton(remember(model, onPlay) { MovieDetailPlayAction(model, onPlay, 1) }) {
                                Icon(Icons.Filled.RestartAlt, contentDescription = null)
                                Spacer(Modifier.width(6.dp))
                                Text(stringResource(R.string.detail_from_start), style = MaterialTheme.typography.labelMedium)
                            }
                        }
                        // The heart is filled red when the movie is a favourite and a white
                        // outline otherwise; its description comes from the live favourites
                        // string.
                        IconButton(onClick = model::toggleFavorite) {
                            Icon(
                                if (state.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                                stringResource(R.string.live_favorites),
                                Modifier.size(28.dp),
                                if (state.isFavorite) Color(0xFFFF4D6D) else Color.White,
                            )
                        }
                    }
                }
            }
        }
    }
}
