/*
 * Turns a Context into a full-size PlayerView. The flag selects which of two layouts is inflated,
 * and the view is then set to keep the screen on and to refuse focus.
 */
package com.dorvivio.apptv.ui.player

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import com.dorvivio.apptv.demo.R

// Inflates the PlayerView from the texture-view or the surface-view layout.
internal class PlayerViewFactory(
    private val useTextureView: Boolean,
) : (Context) -> PlayerView {
    override fun invoke(
        context: Context
    ): PlayerView {
        // Inflating with a null root drops the layout root's size attributes, which is why
        // explicit layout params are set next.
        val view = LayoutInflater.from(context)
            .inflate(if (useTextureView) R.layout.player_view_texture else R.layout.player_view_surface, null) as PlayerView
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        view.keepScreenOn = true
        // The view itself cannot take focus.
        view.isFocusable = false
        return view
    }
}
