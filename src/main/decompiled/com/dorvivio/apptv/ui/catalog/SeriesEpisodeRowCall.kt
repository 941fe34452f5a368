/*
 * Holds the arguments of one EpisodeRow call and repeats that call with a given composer whenever
 * it is invoked, so the row can be recomposed on its own.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

import com.dorvivio.apptv.data.model.Episode

class SeriesEpisodeRowCall(
    private val episode: Episode,
    private val watched: Boolean,
    private val resumable: Boolean,
    private val selected: Boolean,
    private val onPlay: Function0<Unit>,
    private val onRestart: Function0<Unit>,
    @Suppress("UNUSED_PARAMETER") changedFlags: Int,
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The incoming changed value and the constructor's changedFlags are not used here; the
        // flags passed on are always built from 1.
        EpisodeRow(episode, watched, resumable, selected, onPlay, onRestart, composer, Updater.updateChangedFlags(1))
    }
}
