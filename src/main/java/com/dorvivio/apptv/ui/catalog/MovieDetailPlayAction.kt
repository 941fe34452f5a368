/*
 * Starts playback of the movie held in the detail view model's state, then calls onPlay. The id
 * sets the flag passed to playMovie: 0 passes false, and any other value passes true. Adding the
 * movie to recent VOD runs in a launched coroutine, so onPlay does not wait for it.
 */
package com.dorvivio.apptv.ui.catalog

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

public class MovieDetailPlayAction(
    private val model: MovieDetailViewModel,
    private val onPlay: Function0<Unit>,
    private val id: Byte,
) : Function0<Unit> {
    public override operator fun invoke() {
        when (id) {
            0.toByte() -> {
                val movie = model._state.value.movie
                if (movie != null) {
                    model.repo.playMovie(movie, false)
                    model.viewModelScope.launch {
                        model.settings.addRecent(model.settings.keyRecentVod, movie.id)
                    }
                }
                // onPlay runs even when no movie is set.
                onPlay()
            }
            else -> {
                val movie = model._state.value.movie
                if (movie != null) {
                    model.repo.playMovie(movie, true)
                    model.viewModelScope.launch {
                        model.settings.addRecent(model.settings.keyRecentVod, movie.id)
                    }
                }
                onPlay()
            }
        }
    }
}
