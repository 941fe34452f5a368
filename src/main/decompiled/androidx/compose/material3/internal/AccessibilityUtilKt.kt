/*
 * Two modifiers that enlarge an element's accessibility bounds by 10dp on each side, one
 * horizontally and one vertically, without changing the size the element reports to its parent.
 * Each is a three-step chain. The outer layout step measures everything below it with 20dp of
 * extra room on one axis, reports a size 20dp smaller, and shifts the result back by 10dp. The
 * merging semantics node then covers that enlarged area, and the inner padding restores the 10dp
 * on each side, so the visible content keeps the space it was originally offered.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

private val horizontalSemanticsPadding =
    Modifier
        .layout { measurable, constraints ->
            val horizontalSemanticsPaddingPx = 10.dp.roundToPx()
            // Measured with room for the padding on both sides, laid out without it

            val placeable = measurable.measure(
                constraints.offset(
                    horizontal = 2 * horizontalSemanticsPaddingPx,
                    vertical = 0,
                ),
            )
            // At density 2 the padding is 20px, so a placeable 140px wide is reported as 100px,
            // the width the parent first allowed.
            layout(
                width = placeable.width - 2 * horizontalSemanticsPaddingPx,
                height = placeable.height,
            ) {
                // The negative offset lets the extra 20px spill out equally on the left and right
                // of the reported bounds.
                placeable.place(-horizontalSemanticsPaddingPx, 0)
            }
        }
        .semantics(mergeDescendants = true) {}
        .padding(horizontal = 10.dp)

/**
 * This is the vertical twin of the horizontal chain: the same steps run on the height axis.
 */
val IncreaseVerticalSemanticsBounds =
    Modifier
        .layout { measurable, constraints ->
            val verticalSemanticsPaddingPx = 10.dp.roundToPx()
            // Measured with room for the padding above and below, laid out without it

            val placeable = measurable.measure(
                constraints.offset(
                    horizontal = 0,
                    vertical = 2 * verticalSemanticsPaddingPx,
                ),
            )
            // At density 2 a placeable 90px tall is reported as 50px tall.
            layout(
                width = placeable.width,
                height = placeable.height - 2 * verticalSemanticsPaddingPx,
            ) {
                // Shifting up by the padding centers the overflow above and below the reported
                // bounds.
                placeable.place(0, -verticalSemanticsPaddingPx)
            }
        }
        .semantics(mergeDescendants = true) {}
        .padding(vertical = 10.dp)
