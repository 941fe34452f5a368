package com.dorvivio.apptv.ui.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * One row of the sports list. While the pane is collapsed a click expands it; once
 * expanded, a click toggles the row's sport as the active one and, when a sport gets
 * selected, collapses the pane and asks for focus on the content.
 */
@Composable
internal fun LazyItemScope.SportsItemContent(
    items: List<SportRow>,
    index: Int,
    selSportFocus: FocusRequester,
    state: MutableState<SportsState>,
    vm: SportsViewModel,
    paneExpanded: MutableState<Boolean>,
    expandNonce: MutableState<Int>,
    contentNonce: MutableState<Int>,
) {
    val row = items[index]
    val name = row.label
    val id = row.id
    // For "Premier League", main is "Premier" and sub is "League"; a label with no space gives the
    // whole label for both.
    val main = name.substringBefore(' ')
    val sub = name.substringAfter(' ', name)
    val count = row.count
    val activeRow = state.value.activeSport == id
    val expanded = paneExpanded.value
    // Only the active row gets selSportFocus, so the requester is attached to one row at most.
    val rowRequester = if (state.value.activeSport == id) selSportFocus else null
    val onLaneRight: () -> Unit = remember {
        {
            paneExpanded.value = true
            expandNonce.value += 1
        }
    }
    val onClick: () -> Unit = remember(state, row, vm) {
        {
            if (!paneExpanded.value) {
                paneExpanded.value = true
                expandNonce.value += 1
            } else {
                // Clicking the already active row clears the selection and leaves the pane open.
                val toggled = if (state.value.activeSport == row.id) null else row.id
                vm.activeSport.value = toggled
                // Any sport change drops the chosen competition.
                vm.activeComp.value = null
                if (toggled != null) {
                    paneExpanded.value = false
                    // Incrementing makes each request a new value even while an earlier one is
                    // still pending.
                    contentNonce.value += 1
                }
            }
        }
    }
    SportRowItem(
        main = main,
        sub = sub,
        count = count,
        activeRow = activeRow,
        laneOpen = expanded,
        rowRequester = rowRequester,
        onLaneRight = onLaneRight,
        onClick = onClick,
    )
}
