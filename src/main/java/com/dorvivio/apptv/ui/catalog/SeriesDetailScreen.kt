/*
 * Renders a series page as two columns: a fixed left column with the back button and cover, and a
 * right column with the name, favourite heart, plot and episode area. The episode area shows one
 * of three states from the view model, in priority order. These are a spinner while loading, an
 * error with a Retry that calls load, or a lazy list of episodes under season headers. Each
 * episode row gets its watched and resume marks by looking up "ep:" plus its id in the state's key
 * sets. It plays or restarts through SeriesPlayEpisodeAction, with 0 or 1 as the last argument.
 */
package com.dorvivio.apptv.ui.catalog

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.dorvivio.apptv.data.model.Episode
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.common.FocusIconButton
import com.dorvivio.apptv.ui.common.ListRowCard
import com.dorvivio.apptv.ui.theme.ScreenGradient

/**
 * The selected series: cover, name, plot and favourite heart, then its episodes season by season
 * from get_series_info, each with its watched and resume marks.
 */
@Composable
fun SeriesDetailScreen(
    onPlayEpisode: () -> Unit,
    onBack: () -> Unit,
    model: SeriesDetailViewModel = hiltViewModel(),
) {
    // Every new state from the view model recomposes the whole page.
    val state by model.state.collectAsStateWithLifecycle()
    val series = state.series

    // The left column is fixed at 240 dp; the right one takes all remaining width through weight.
    Row(
        Modifier.fillMaxSize().background(ScreenGradient).padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Column(Modifier.width(240.dp)) {
            FocusIconButton(Icons.AutoMirrored.Filled.ArrowBack, null, onBack)
            Spacer(Modifier.height(16.dp))
            // The cover size is fixed at 200 by 300 dp, so the column keeps its shape before the
            // series is known.
            AsyncImage(
                model = series?.posterUrl, contentDescription = null,
                modifier = Modifier.width(200.dp).height(300.dp).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
            )
        }
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight with fill false lets a long name shrink and end in an ellipsis while the
                // heart stays visible. A short name does not push the heart to the far edge.
                Text(
                    series?.name.orEmpty(), style = MaterialTheme.typography.headlineLarge, color = Color.White,
                    maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false),
                )
                IconButton(onClick = model::toggleFavorite) {
                    Icon(
                        if (state.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        stringResource(R.string.live_favorites),
                        Modifier.size(28.dp),
                        if (state.isFavorite) Color(0xFFFF4D6D) else Color.White,
                    )
                }
            }
            // Capped at four lines so the episode list keeps most of the height.
            state.plot?.let {
                Text(
                    it, color = Color(0xFFD5DEEA), style = MaterialTheme.typography.bodyMedium,
                    maxLines = 4, overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.height(8.dp))
            // Order matters: if loading and error are both set, the spinner wins, and the list
            // shows only when neither is.
            when {
                state.loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
                // Retry calls load again directly.
                state.error != null -> Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                    Text(state.error.orEmpty(), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyLarge)
                    Spacer(Modifier.height(10.dp))
                    AppButton(model::load) { Text(stringResource(R.string.retry)) }
                }
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Episodes come sorted by season, then number: a header starts each season.
                    state.episodes.groupBy { it.season }.forEach { (season, episodes) ->
                        item(key = "season:$season") {
                            // The "season:" prefix keeps header keys apart from episode keys.
                            // LazyColumn throws on duplicate keys, so episode ids must also be
                            // unique across the whole list. groupBy keeps seasons in the order
                            // they first appear and merges a season's episodes under one header
                            // even if they are not adjacent.
                            Text(
                                stringResource(R.string.series_season, season),
                                modifier = Modifier.padding(start = 4.dp, top = 14.dp, bottom = 6.dp),
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                        // Rows are never marked selected here. Watched and resumable are set
                        // lookups on the same "ep:" plus id key. Play and From the start build the
                        // same action type, differing only in the last argument, 0 or 1.
                        items(episodes, key = { it.id }) { ep ->
                            EpisodeRow(
                                ep,
                                watched = "ep:${ep.id}" in state.watchedKeys,
                                resumable = "ep:${ep.id}" in state.resumeKeys,
                                selected = false,
                                onPlay = SeriesPlayEpisodeAction(model, ep, onPlayEpisode, 0),
                                onRestart = SeriesPlayEpisodeAction(model, ep, onPlayEpisode, 1),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One episode: play icon, title (dimmed once watched), the watched check, and a From the start
 * button while a resume position is saved.
 */
@Composable
fun EpisodeRow(
    episode: Episode,
    watched: Boolean,
    resumable: Boolean,
    selected: Boolean,
    onPlay: () -> Unit,
    onRestart: () -> Unit,
) {
    // The whole card is the play target, and selected is passed straight to ListRowCard.
    ListRowCard(selected, onPlay) {
        Icon(Icons.Filled.PlayArrow, null, Modifier.size(30.dp), MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        // Takes the remaining width so the check and restart button stay at the right edge.
        // Watched titles drop to the muted colour at 60 percent opacity.
        Text(
            episode.title,
            modifier = Modifier.weight(1f),
            color = if (watched) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f) else MaterialTheme.colorScheme.onSurface,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
        // Unlike the play icon, the check carries a content description, so its meaning reaches
        // accessibility services.
        if (watched) {
            Icon(Icons.Filled.CheckCircle, stringResource(R.string.series_watched), Modifier.size(24.dp), Color(0xFF57C878))
        }
        // A separate focusable button inside the row, so the remote can move to it instead of
        // triggering the card's play action.
        if (resumable) {
            Spacer(Modifier.width(8.dp))
            FocusIconButton(Icons.Filled.RestartAlt, stringResource(R.string.detail_from_start), onRestart)
        }
    }
}
