/*
 * Builds the video track info list for one track group and marks each track by whether its pixel
 * area is within the smallest area that still fills the viewport. The viewport comes from the
 * captured point when one is given, else from the selector parameters. rendererIndices maps the
 * renderer index to the group index reported in every entry. A first pass over the group finds
 * that threshold area, and a second pass builds the immutable list in group order.
 */
package com.dorvivio.apptv.ui.catalog

import android.graphics.Point
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.google.common.collect.ImmutableList

/**
 * Creates a [DefaultTrackSelector.VideoTrackInfo] for every track of the provided [TrackGroup].
 * A track is marked as within the viewport limit when its pixel count does not exceed that of
 * the smallest track still filling the viewport; without a viewport every track is.
 */
internal class VodPlayerTrackInfoFactory(
    private val parameters: DefaultTrackSelector.Parameters,
    private val label: String,
    private val rendererIndices: IntArray,
    private val viewport: Point?,
) : DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.VideoTrackInfo> {

    override fun create(
        rendererIndex: Int,
        group: TrackGroup,
        formatSupport: IntArray,
    ): ImmutableList<DefaultTrackSelector.VideoTrackInfo> {
        // rendererIndex must be within rendererIndices or this throws.
        val trackGroupIndex = rendererIndices[rendererIndex]
        val viewportWidth =
            if (this.viewport != null) {
                this.viewport.x
            } else {
                parameters.viewportWidth
            }
        val viewportHeight =
            if (this.viewport != null) {
                this.viewport.y
            } else {
                parameters.viewportHeight
            }
        val viewportOrientationMayChange = parameters.viewportOrientationMayChange

        // Compute selected resolution area
        var selectedEffectiveResolutionArea: Int
        // A dimension of Int.MAX_VALUE means no viewport limit, so the threshold stays at
        // Int.MAX_VALUE and every track is marked.
        if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
            selectedEffectiveResolutionArea = Int.MAX_VALUE
            for (i in 0 until group.length) {
                val format = group.getFormat(i)
                val formatWidth = format.width
                val formatHeight = format.height

                // Find area
                if (formatWidth > 0 && formatHeight > 0) {
                    var effectiveWidth: Int
                    var effectiveHeight: Int
                    // When the orientation may change, a portrait format against a landscape
                    // viewport, or the reverse, is measured against the turned viewport; for
                    // example, a 1080x1920 format against 1920x1080 uses 1080 wide by 1920 high.
                    if (viewportOrientationMayChange &&
                            formatWidth > formatHeight != viewportWidth > viewportHeight
                    ) {
                        // Swap the viewport to the format's orientation
                        effectiveWidth = viewportHeight
                        effectiveHeight = viewportWidth
                    } else {
                        effectiveWidth = viewportWidth
                        effectiveHeight = viewportHeight
                    }

                    val sizeInViewport: Point
                    // Fits the format into the effective viewport along its limiting side and
                    // rounds the other side up. For 1280x720 in 1920x1080 both products are
                    // 1,382,400, so the width leads and the fitted size is 1920x1080.
                    val widthPrimaryDimension = formatWidth * effectiveHeight >= formatHeight * effectiveWidth
                    if (widthPrimaryDimension) {
                        sizeInViewport = Point(effectiveWidth, Util.ceilDivide(formatHeight * effectiveWidth, formatWidth))
                    } else {
                        sizeInViewport = Point(Util.ceilDivide(formatWidth * effectiveHeight, formatHeight), effectiveHeight)
                    }
                    val formatResolutionArea = format.width * formatHeight
                    // A format fills the viewport if both of its sides reach 98% of the fitted
                    // size, truncated, and the smallest such area becomes the threshold. For a
                    // 1920x1080 viewport, 1280x720 fails (1280 < 1881), 1920x1080 passes with an
                    // area of 2,073,600, and 3840x2160 passes but is larger, so the threshold is
                    // 2,073,600.
                    if (format.width >= (sizeInViewport.x * 0.98F).toInt() &&
                            formatHeight >= (sizeInViewport.y * 0.98F).toInt() &&
                            formatResolutionArea < selectedEffectiveResolutionArea
                    ) {
                        // Lower but still matching the selection parameters.
                        selectedEffectiveResolutionArea = formatResolutionArea
                    }
                }
            }
        } else {
            selectedEffectiveResolutionArea = Int.MAX_VALUE
        }

        val builder = ImmutableList.builder<DefaultTrackSelector.VideoTrackInfo>()
        for (i in 0 until group.length) {
            val format = group.getFormat(i)
            // A track with unknown width or height gets NO_VALUE as its area, so it is marked only
            // when no threshold exists.
            val formatResolutionArea =
                if (format.width == Format.NO_VALUE || format.height == Format.NO_VALUE)
                    Format.NO_VALUE
                else
                    format.width * format.height
            // If no format fills the viewport, the threshold is still Int.MAX_VALUE, so every
            // track is marked here as well.
            val selected =
                selectedEffectiveResolutionArea == Int.MAX_VALUE ||
                        (formatResolutionArea != Format.NO_VALUE &&
                                formatResolutionArea <= selectedEffectiveResolutionArea)
            builder.add(
                DefaultTrackSelector.VideoTrackInfo(
                    rendererIndex,
                    group,
                    i,
                    parameters,
                    formatSupport[i],
                    label,
                    trackGroupIndex,
                    selected,
                )
            )
        }
        return builder.build()
    }
}
