package com.dorvivio.apptv.ui.setup

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.dorvivio.apptv.ui.live.LiveBrowserState
import kotlinx.coroutines.delay

/**
 * Scrolls the list to the channel whose id is [channelId] (or to the top if it is not
 * listed), then requests focus after a short delay and sets [scrolledOnce] so this
 * runs only once. Skipped when [scrolledOnce] is already set or there are no channels.
 */
internal suspend fun scrollToChannelAndFocus(
    state: State<LiveBrowserState>,
    scrolledOnce: MutableState<Boolean>,
    listState: LazyListState,
    channelId: String,
    requester: FocusRequester,
) {
    // scrolledOnce works as a done-once flag: after one run, later calls return here.
    if (scrolledOnce.value || state.value.channels.isEmpty()) return
    val idx = state.value.channels.indexOfFirst { it.id == channelId }.takeIf { it >= 0 } ?: 0
    listState.scrollToItem(idx)
    // Gives the scrolled-to item a moment to compose before focus is requested.
    delay(80)
    // requestFocus throws if the requester is not attached; that failure still marks the run done.
    runCatching { requester.requestFocus() }
    scrolledOnce.value = true
}
