/*
 * Singleton of reusable lambdas for the app's screens: composable slots (icons, field labels,
 * input placeholders and a loading block) plus two plain functions, mergeCounts for (key, count)
 * pairs and channelKey for list item keys. Each slot is stored once as a val, so every caller
 * passes the same lambda instance instead of building a new one at each composition. Label slots
 * read their text through stringResource, so they must be invoked inside composition and follow
 * the current locale. Placeholder slots show fixed literal text that is not localized. mergeCounts
 * keeps only the first pair's key: merging (a, 2) with (b, 3) gives (a, 5).
 */
package com.dorvivio.apptv.ui.theme

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.demo.R

/** Composable slots and key/merge lambdas used by the app's screens. */
object SharedLambdas {
    /** Keeps the first pair's key and adds both counts. */
    val mergeCounts: (Pair<Any?, Int>, Pair<Any?, Int>) -> Pair<Any?, Int> = { p1, p2 ->
        Pair(p1.first, p1.second + p2.second)
    }

    /**
     * The tint is fixed to white rather than taken from the theme, so the arrow stays white on any
     * background; the null content description means the icon gives accessibility services no
     * label of its own.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, modifier = Modifier.size(28.dp), tint = Color.White)
    }

    /**
     * Draws nothing; it serves parameters that require a composable slot when there is nothing to
     * show.
     */
    val emptyContent: @Composable () -> Unit = {}

    val playerGotoTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.player_goto_title))
    }

    val playerNextTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.player_next_title))
    }

    /**
     * ElderlyTypography sets no headlineSmall, so under AppTvTheme this style is the Material
     * default rather than one of the enlarged sizes.
     */
    val playerStillWatching: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.player_still_watching), style = MaterialTheme.typography.headlineSmall)
    }

    val playerSyncTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.player_sync_title))
    }

    /**
     * No tint is given, so the check takes the content color of whatever component encloses it.
     */
    val checkIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(22.dp))
    }

    /**
     * Tinted with the scheme's onSurfaceVariant, so its color follows the active color scheme.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Search, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    val dvrNameLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.dvr_name))
    }

    val dvrSmbUrlLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.dvr_smb_url))
    }

    /**
     * A literal example value shown only while the field is empty; it is not a string resource.
     */
    val dvrSmbUrlPlaceholder: @Composable () -> Unit = {
        Text(text = "smb://192.168.1.10/media/dvr/")
    }

    /**
     * The DVR form reuses the setup screen's username string resource.
     */
    val dvrUsernameLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_username))
    }

    /**
     * This uses the same string resource as setupPasswordLabel, so both fields always show
     * identical text.
     */
    val dvrPasswordLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_password))
    }

    /** List item key: the channel id. */
    val channelKey: (Int, Channel) -> Any = { _, channel -> channel.id }

    /**
     * The three children are emitted without their own layout, so the caller's container arranges
     * them; the 16 dp spacer only separates them in a vertical layout.
     */
    val loadingContent: @Composable () -> Unit = {
        CircularProgressIndicator()
        Spacer(modifier = Modifier.height(16.dp))
        Text(text = stringResource(id = R.string.loading), style = MaterialTheme.typography.bodyLarge)
    }

    val guideUrlPlaceholder: @Composable () -> Unit = {
        Text(text = "http://example.com/guide.xml.gz")
    }

    val setupPasswordLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_password))
    }

    val epgUrlLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_epg_url))
    }

    /**
     * Shows the same literal text as guideUrlPlaceholder.
     */
    val epgUrlPlaceholder: @Composable () -> Unit = {
        Text(text = "http://example.com/guide.xml.gz")
    }

    val listNameLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_list_name))
    }

    val m3uUrlLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_m3u_url))
    }

    val m3uUrlPlaceholder: @Composable () -> Unit = {
        Text(text = "http://example.com/playlist.m3u")
    }

    val baseUrlLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_base_url))
    }

    val baseUrlPlaceholder: @Composable () -> Unit = {
        Text(text = "http://example.com:8080")
    }

    val setupUsernameLabel: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.setup_username))
    }
}
