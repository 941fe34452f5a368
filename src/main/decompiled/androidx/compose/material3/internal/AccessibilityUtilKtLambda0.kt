/*
 * One three-argument function object stands in for many lambdas, and the byte id chosen at
 * construction decides which body runs. Ids 0 and 2 are the measure steps of the horizontal and
 * vertical semantics-bounds layouts. Id 3 returns Unit. Every other id runs a composable slot
 * through runComposable, drawing either a context-menu divider or text and icon content for
 * buttons and lists. The three arguments are untyped and are cast according to the id, so each
 * caller must pass the types its id expects.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.background
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import com.dorvivio.apptv.demo.R

/**
 * Any id from 29 to 127, and any negative id, falls through to the else branch, so an unknown id
 * shows a cancel label rather than throwing.
 */
class AccessibilityUtilKtLambda0(val id: Byte) : (Any?, Any?, Any?) -> Any {
	/**
	 * For layout ids the arguments are MeasureScope, Measurable and Constraints. For composable
	 * ids they are the receiver scope, the Composer and the Int change flags. A mismatch fails
	 * with ClassCastException at the first cast.
	 */
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
		when (id.toInt()) {
			0 -> {
				val scope = p1 as MeasureScope
				val measurable = p2 as Measurable
				val constraints = p3 as Constraints
				// roundToPx needs a density, which the MeasureScope supplies, so 10dp becomes 20px
				// at density 2.0 and 30px at density 3.0.
				val horizontalSemanticsPaddingPx = with(scope) { 10.dp.roundToPx() }
				// offset grows both the minimum and maximum width by twice the padding, which lets
				// the child fill the extra room the padding will consume.
				val placeable = measurable.measure(
                constraints.offset(
                    horizontal = 2 * horizontalSemanticsPaddingPx,
                    vertical = 0,
                ),
            )
				// Subtracting twice the padding undoes the widening, so the parent sees the width
				// it offered.
				return scope.layout(
            width = placeable.width - 2 * horizontalSemanticsPaddingPx,
            height = placeable.height,
        ) {
					// Placing at minus the padding centers the widened child over the reported
					// box.
					placeable.place(-horizontalSemanticsPaddingPx, 0)
				}
			}
			// iconColor is read from the ContextMenuColors receiver, so the divider follows the
			// menu's icon color and fills its full width as a solid rectangle.
			1 -> return runComposable<ContextMenuColors>(p1, p2, p3) {
				Box(
            modifier = Modifier
                .padding(vertical = ContextMenuSpec.DividerVerticalPadding)
                .fillMaxWidth()
                .height(ContextMenuSpec.DividerHeight)
                .background(iconColor, RectangleShape),
        )
			}
			2 -> {
				val scope = p1 as MeasureScope
				val measurable = p2 as Measurable
				val constraints = p3 as Constraints
				// This mirrors id 0, with the padding applied to the height and the vertical
				// position instead.
				val verticalSemanticsPaddingPx = with(scope) { 10.dp.roundToPx() }
				val placeable = measurable.measure(
                constraints.offset(
                    horizontal = 0,
                    vertical = 2 * verticalSemanticsPaddingPx,
                ),
            )
				return scope.layout(
            width = placeable.width,
            height = placeable.height - 2 * verticalSemanticsPaddingPx,
        ) {
					placeable.place(0, -verticalSemanticsPaddingPx)
				}
			}
			3 -> {
				// Draws nothing
				return Unit
			}
			// weight is available only because the receiver is a RowScope. It gives the label
			// whatever width the row has left after its other children.
			4 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.picker_all_groups),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.labelLarge,
            )
			}
			5 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.retry))
			}
			// The icon has no content description, so only the text beside it is announced, and
			// the 6dp spacer separates the two.
			6 -> return runComposable<RowScope>(p1, p2, p3) {
				Icon(
            imageVector = Icons.Filled.RestartAlt,
            contentDescription = null,
        )
				Spacer(modifier = Modifier.width(6.dp))
				Text(
            text = stringResource(R.string.detail_from_start),
            style = MaterialTheme.typography.labelMedium,
        )
			}
			// This renders the same retry label as ids 5 and 8.
			7 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.retry))
			}
			8 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.retry))
			}
			9 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_sync_later))
			}
			10 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_goto_cancel))
			}
			11 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.player_next_play_now),
                style = MaterialTheme.typography.titleMedium,
            )
			}
			12 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_next_stay))
			}
			13 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.player_still_watching_yes),
                style = MaterialTheme.typography.titleMedium,
            )
			}
			14 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_still_watching_no))
			}
			15 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_sync_done))
			}
			16 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_sync_reset))
			}
			17 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(text = stringResource(R.string.player_sync_earlier))
			}
			18 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.cancel),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			19 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.exit_confirm),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			// Ids 18, 20, 23, 24 and the else branch all render the same cancel label in
			// labelMedium.
			20 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.cancel),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			21 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.ok),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			22 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.dvr_delete),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			23 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.cancel),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			24 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.cancel),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			25 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.dvr_delete),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			26 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.dvr_new),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			// This runs with a LazyItemScope receiver rather than a row, and works as a section
			// header inside a lazy list with extra space above it.
			27 -> return runComposable<LazyItemScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.dvr_on_network),
                modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.titleMedium,
            )
			}
			28 -> return runComposable<RowScope>(p1, p2, p3) {
				Text(
                text = stringResource(R.string.save),
                style = MaterialTheme.typography.labelMedium,
            )
			}
			else -> return runComposable<RowScope>(p1, p2, p3) {
				// This is the catch-all for any id not matched above.
				Text(
                text = stringResource(R.string.cancel),
                style = MaterialTheme.typography.labelMedium,
            )
			}
		}
	}

	// A composable body compiles to a function that also takes the composer and the change flags
	@Suppress("UNCHECKED_CAST")
	private fun <T> runComposable(receiver: Any?, composer: Any?, changed: Any?, body: @Composable T.() -> Unit): Any {
		(body as (Any?, Composer, Int) -> Unit).invoke(receiver, composer as Composer, changed as Int)
		// The composable body yields nothing useful, so Unit is returned to satisfy invoke's
		// non-null Any result.
		return Unit
	}
}
