/*
 * Click handler that starts an episode through the view model and afterwards runs the caller's
 * onPlayEpisode callback.
 */
package com.dorvivio.apptv.ui.catalog

import com.dorvivio.apptv.data.model.Episode

class SeriesPlayEpisodeAction(
    private val viewModel: SeriesDetailViewModel,
    private val episode: Episode,
    private val onPlayEpisode: Function0<Unit>,
    private val variant: Byte,
) : Function0<Unit> {
    override fun invoke() {
        // A variant of 0 passes false to play; any other value, such as 1, passes true.
        when (variant.toInt()) {
            0 -> viewModel.play(episode, false)
            else -> viewModel.play(episode, true)
        }
        onPlayEpisode()
    }
}
