package com.dorvivio.apptv.ui.live

import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.FavoriteEntity
import com.dorvivio.apptv.data.local.RecentChannelEntity
import com.dorvivio.apptv.data.model.Channel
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
