/*
 * Renders the agenda entry of the sports list. It reads the current SportsState, keeps two click
 * handlers in the composer across passes, and hands the label, count, active flag, PIN flag, focus
 * requester and handlers to SportRowItem. SportsScreenLambda0 creates it with the same six values
 * that it also passes to the sport rows.
 */
package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.StateClickHandler
import com.dorvivio.apptv.ui.dvr.DvrLambda5

/** Content of the "::agenda" row at the top of the sports list. */
class SportsAgendaItemLambda29(val requester: FocusRequester, val state: MutableState<SportsState>, val model: SportsViewModel, val pinAuthed: MutableState<Boolean>, val pinDialogFor: MutableState<String?>, val dateMenuFor: MutableState<String?>) : (LazyItemScopeImpl, GapComposer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: GapComposer, changedFlags: Int) {
        // The composer uses the change flags to decide whether this body must run; when it does
        // not, the group's previous output is kept.
        if (composer.shouldExecute((changedFlags and 17) != 16, changedFlags and 1)) {
            val label = stringResource(R.string.sports_agenda, composer)
            val agendaCount = state.value.agendaCount
            // True only when the selected sport is the same "::agenda" key that
            // SportsScreenLambda0 gives this item.
            val activeSport = state.value.activeSport == "::agenda"
            val boolean = pinAuthed.value
            // Only the agenda row takes focus when it is active or nothing is active yet.
            val agendaRequester: FocusRequester? =
                if (state.value.activeSport != "::agenda" && state.value.activeSport != null) null else requester
            // This handler is created only on the first pass, while the slot is still Empty, and
            // is reused on every later pass.
            var pinDialogAction = composer.rememberedValue()
            val empty = Composer.Empty
            if (pinDialogAction === empty) {
                pinDialogAction = StateClickHandler(pinAuthed, pinDialogFor, 5.toByte())
                composer.updateRememberedValue(pinDialogAction)
            }
            // `or` evaluates both calls, so each check runs on every pass; the agenda handler is
            // rebuilt when the state holder or the model instance differs from the last pass.
            val changed = composer.changed(state) or composer.changedInstance(model)
            var agendaAction = composer.rememberedValue()
            if (changed || agendaAction === empty) {
                agendaAction = DvrLambda5(model, pinAuthed, pinDialogFor, state, dateMenuFor)
                composer.updateRememberedValue(agendaAction)
            }
            SportRowItem(
                "📅",
                label,
                agendaCount,
                activeSport,
                boolean,
                agendaRequester,
                pinDialogAction as () -> Unit,
                agendaAction as () -> Unit,
                composer,
                1572870,
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
