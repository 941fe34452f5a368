/*
 * Wraps one fixed set of six banner arguments in an object whose invoke call renders ChannelBanner
 * with them.
 */
package com.dorvivio.apptv.ui.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Composes ChannelBanner with the captured arguments.
internal class ChannelBannerContent(
    private val number: String?,
    private val channelName: String,
    private val logoUrl: String,
    private val programTitle: String,
    private val clickHandler: () -> Unit,
    private val modifier: Modifier,
) {
    /**
     * All values, including a null number, are forwarded unchanged.
     */
    @Composable
    operator fun invoke() = ChannelBanner(number, channelName, logoUrl, programTitle, clickHandler, modifier)
}
