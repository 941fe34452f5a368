/*
 * Renders one of two Compose screens behind a single (Composer, Int) function, picked by which
 * constructor built the object. Mode 0 draws a fixed-width action card with a title, up to two
 * optional buttons, and Delete and Cancel buttons. Mode 1 hands its stored callbacks and view
 * model to LiveBrowserScreen. Both modes reuse the same Any? fields with different contents, and
 * invoke casts them back to the types that mode stored, so the fields are valid only for the mode
 * that filled them.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorvivio.apptv.ui.common.AppButton
import com.dorvivio.apptv.ui.live.LiveBrowserScreen
import com.dorvivio.apptv.ui.live.LiveBrowserViewModel
import com.dorvivio.apptv.ui.theme.NavyMid

class DvrScreenLambda27 : Function2<Composer, Int, Unit> {
  /**
   * Set to 0 by the dialog constructor and 1 by the live-browser constructor; invoke sends 0 to
   * the action card and every other value to the live-browser branch.
   */
  private val classId: Int

  // For the dialog these hold the title and the two optional labels;
  // for the live browser they hold its two handlers and its view model.
  private val titleOrHandler: Any?
  private val primaryLabelOrHandler: Any?
  private val onPrimary: () -> Unit
  private val secondaryLabelOrViewModel: Any?
  private val onSecondary: () -> Unit
  private val onDelete: () -> Unit
  private val onDismiss: () -> Unit

  /**
   * Title and labels go into the Any? fields, so invoke must cast them back to String and String?
   * in the same positions.
   */
  constructor(title: String, primaryLabel: String?, onPrimary: () -> Unit, secondaryLabel: String?, onSecondary: () -> Unit, onDelete: () -> Unit, onDismiss: () -> Unit) : super() {
    classId = 0
    titleOrHandler = title
    primaryLabelOrHandler = primaryLabel
    this.onPrimary = onPrimary
    secondaryLabelOrViewModel = secondaryLabel
    this.onSecondary = onSecondary
    this.onDelete = onDelete
    this.onDismiss = onDismiss
  }

  /**
   * The first handler lands in titleOrHandler and the second in primaryLabelOrHandler; invoke
   * reads them back in that order, so the two must stay in step.
   */
  constructor(firstAction: () -> Unit, firstHandler: (String) -> Unit, secondAction: () -> Unit, secondHandler: (String) -> Unit, thirdAction: () -> Unit, fourthAction: () -> Unit, viewModel: LiveBrowserViewModel, changed: Int) : super() {
    classId = 1
    onPrimary = firstAction
    titleOrHandler = firstHandler
    onSecondary = secondAction
    primaryLabelOrHandler = secondHandler
    onDelete = thirdAction
    onDismiss = fourthAction
    secondaryLabelOrViewModel = viewModel
  }

  /**
   * These casts only hold when classId matches the constructor that ran; for example, a mode-1
   * instance never reaches the String casts.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(composer: Composer, changed: Int) {
    when (classId) {
      0 -> {
        // Wrapping the call in a composable lambda lets it run under the caller's composer with
        // the incoming changed flags.
        val content: @Composable () -> Unit = {
          ActionsColumn(titleOrHandler as String, primaryLabelOrHandler as String?, onPrimary, secondaryLabelOrViewModel as String?, onSecondary, onDelete, onDismiss)
        }
        // A composable lambda is compiled to a (Composer, Int) function.
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
      }
      else -> LiveBrowserScreen(onPrimary, titleOrHandler as (String) -> Unit, onSecondary, primaryLabelOrHandler as (String) -> Unit, onDelete, onDismiss, secondaryLabelOrViewModel as LiveBrowserViewModel, composer, updateChangedFlags(1))
    }
  }

  companion object {
    /**
     * Every card shows the Delete and Cancel buttons, and adds a button only for a label that is
     * not null; with primaryLabel null and a secondary label set, three buttons appear.
     */
    @Composable
    private fun ActionsColumn(title: String, primaryLabel: String?, onPrimary: () -> Unit, secondaryLabel: String?, onSecondary: () -> Unit, onDelete: () -> Unit, onDismiss: () -> Unit) {
      Column(
        modifier = Modifier
          .width(380.dp)
          .clip(RoundedCornerShape(24.dp))
          .background(NavyMid.copy(alpha = 0.97f))
          .padding(horizontal = 26.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // A long title is cut to two lines and ends with an ellipsis.
        Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(16.dp))
        // Each optional button brings its own 10dp spacer, so the gaps stay even whether zero, one
        // or two optional buttons appear.
        if (primaryLabel != null) {
          AppButton(onPrimary, Modifier.fillMaxWidth().height(52.dp)) { Text(primaryLabel) }
          Spacer(Modifier.height(10.dp))
        }
        if (secondaryLabel != null) {
          AppButton(onSecondary, Modifier.fillMaxWidth().height(52.dp)) { Text(secondaryLabel) }
          Spacer(Modifier.height(10.dp))
        }
        // Delete uses the theme's error color at 75% alpha with white text, so it stands apart
        // from the other buttons.
        val deleteColors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error.copy(alpha = 0.75f), contentColor = Color.White)
        AppButton(onDelete, Modifier.fillMaxWidth().height(52.dp), deleteColors) { Text("Delete") }
        Spacer(Modifier.height(10.dp))
        // Cancel gets a nearly transparent white fill over the navy card.
        val dismissColors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.1f), contentColor = Color.White)
        AppButton(onDismiss, Modifier.fillMaxWidth().height(52.dp), dismissColors) { Text("Cancel") }
      }
    }
  }
}
