package com.dorvivio.apptv.ui.live

import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.FavoriteEntity
import com.dorvivio.apptv.data.local.RecentChannelEntity
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.NowPlayingVod
import com.dorvivio.apptv.data.model.Program
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Both writes feed the preview fallback in state: the last channel first, then recents.
 */
fun LiveBrowserViewModel.select(channel: Channel) {
    viewModelScope.launch {
        settings.setLastChannelId(channel.id)
        recent.upsert(RecentChannelEntity(channel.id, System.currentTimeMillis()))
    }
}

/**
 * Membership is read from the current state snapshot.
 */
fun LiveBrowserViewModel.toggleFavorite(channel: Channel) {
    viewModelScope.launch {
        if (channel.id in state.value.favoriteIds) favorites.remove(channel.id)
        else favorites.add(FavoriteEntity(channel.id, System.currentTimeMillis()))
    }
}

/**
 * Catch-up of a past [program]: for an Xtream channel with an archive, its timeshift URL becomes
 * the VOD player's now-playing item and [onStarted] opens the player; other channels do nothing.
 */
fun LiveBrowserViewModel.playCatchup(channel: Channel, program: Program, onStarted: () -> Unit) {
    viewModelScope.launch {
        val config = settings.config.first()
        // Whole minutes; anything under one minute is sent as 1.
        val durationMin = ((program.stop.toEpochMilli() - program.start.toEpochMilli()) / 60_000L).toInt()
        if (channel.archiveDays > 0 && channel.id.startsWith("xt:")) {
            // The start in the device's time zone, ASCII digits: base/timeshift/u/p/90/2024-01-05:20-00/123.ts
            val start = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(Date(program.start.toEpochMilli()))
            val url = config.normalizedBaseUrl + "/timeshift/" + URLEncoder.encode(config.username, "UTF-8") + "/" +
                URLEncoder.encode(config.password, "UTF-8") + "/" + durationMin.coerceAtLeast(1) + "/" + start + "/" +
                channel.id.removePrefix("xt:") + ".ts"
            vodRepo.nowPlaying.value = NowPlayingVod(
                "catchup:" + channel.id + ":" + program.start.epochSecond, "\u23EE " + program.title, url, true,
            )
            onStarted()
        }
    }
}
