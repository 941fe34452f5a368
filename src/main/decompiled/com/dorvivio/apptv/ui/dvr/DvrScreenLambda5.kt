/*
 * Bundles three no-argument actions in one class, and each constructor fixes which one runs
 * through classId: 0 acts on a tapped recording, 1 pushes fresh parameters into a PopupLayout, and
 * 2 handles a sports-screen toggle. The six stored slots are untyped and each branch casts them
 * back. The secondary constructors therefore decide which argument lands in which slot, and each
 * branch must read the same slots its constructor filled.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupLayout
import androidx.compose.ui.window.PopupProperties
import androidx.room.util.`KClassUtil$$ExternalSyntheticOutline1`

import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.ui.sports.SportsState
import com.dorvivio.apptv.ui.sports.SportsViewModel

/** Several lambdas sharing one class; [classId] selects which body runs. */
class DvrScreenLambda5 private constructor(
    val classId: Byte,
    val item: Any?,
    val vm: Any?,
    val onPlay: Any?,
    val scheduleTarget: Any?,
    val selected: Any?,
) : Function0<Unit> {

    /**
     * Fills the slots in a different order than its parameters: layout goes to item, properties to
     * vm and onDismissRequest to onPlay. Branch 1 reads each value back from that slot.
     */
    constructor(
        layout: PopupLayout,
        onDismissRequest: Function0<Unit>?,
        properties: PopupProperties,
        testTag: String,
        layoutDirection: LayoutDirection,
    ) : this(1, layout, properties, onDismissRequest, testTag, layoutDirection)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId.toInt()) {
            0 -> {
                val entity = item as RecordingEntity
                val model = vm as DvrViewModel
                val function = onPlay as Function0<*>
                val scheduleState = scheduleTarget as MutableState<Any?>
                val selectedState = selected as MutableState<Any?>
                val status = entity.status
                // A finished recording ("DONE") is played and onPlay then runs, while a
                // "SCHEDULED" one is put into scheduleState instead. Any other status does
                // neither.
                if (status == "DONE") {
                    model.play(entity, false)
                    function.invoke()
                } else if (status == "SCHEDULED") {
                    scheduleState.value = entity
                }
                // Runs for every status, so the selection is cleared even when nothing was played
                // or scheduled.
                selectedState.value = null
            }
            1 -> (item as PopupLayout).updateParameters(
                onPlay as Function0<Unit>?,
                vm as PopupProperties,
                scheduleTarget as String,
                selected as LayoutDirection
            )
            else -> {
                val model = item as SportsViewModel
                val expanded = scheduleTarget as MutableState<Any?>
                val expandCount = selected as MutableState<Any?>
                val sportsState: State<Any?> = vm as MutableState<Any?>
                val collapseCount = onPlay as MutableState<Any?>
                // When collapsed, the first press only expands the panel and passes expandCount's
                // current number, 1 and the state itself to the shared helper. The active sport is
                // left untouched.
                if (!(expanded.value as Boolean)) {
                    expanded.value = true
                    `KClassUtil$$ExternalSyntheticOutline1`.m(expandCount.value as Number, 1, expandCount)
                } else {
                    val activeSport = (sportsState.value as SportsState).activeSport
                    // Toggles the agenda view: leaving it clears the active sport.
                    var sport: String? = "::agenda"
                    // Once expanded, an active agenda turns into null and the panel stays open;
                    // any other sport becomes "::agenda" and the panel collapses. activeComp is
                    // cleared in both cases.
                    if (activeSport == "::agenda") {
                        sport = null
                    }
                    model.activeSport.value = sport
                    model.activeComp.value = null
                    if (sport != null) {
                        expanded.value = false
                        `KClassUtil$$ExternalSyntheticOutline1`.m(collapseCount.value as Number, 1, collapseCount)
                    }
                }
            }
        }
    }

    constructor(
        entity: RecordingEntity,
        model: DvrViewModel,
        function: Function0<Unit>,
        scheduleState: MutableState<*>,
        selectedState: MutableState<*>,
    ) : this(0, entity, model, function, scheduleState, selectedState)

    /**
     * Stores model in item, sportsState in vm, collapseCount in onPlay, expanded in scheduleTarget
     * and expandCount in selected, which is where branch 2 reads each one.
     */
    constructor(
        model: SportsViewModel,
        expanded: MutableState<*>,
        expandCount: MutableState<*>,
        sportsState: MutableState<*>,
        collapseCount: MutableState<*>,
    ) : this(2, model, sportsState, collapseCount, expanded, expandCount)
}
