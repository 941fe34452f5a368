/*
 * Acts as a parameterless click action with two behaviours, selected by classId, which the public
 * constructors fix: the SetupViewModel constructor sets 0 and the CoroutineScope constructor sets
 * 1. Both modes share the same untyped fields, so a field's meaning depends on the mode. For
 * instance, `$model` holds the view model in mode 0 and the scope in mode 1, and `$username` holds
 * the username state or the five-argument function. Mode 0 saves the EPG URL and then connects
 * through the model. Mode 1 launches SmbFormCoroutine unless the flag in `$state` is already true.
 */
package com.dorvivio.apptv.ui.setup

import androidx.compose.runtime.MutableState
import com.dorvivio.apptv.ui.dvr.SmbFormCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only the two public constructors reach this one, so classId always matches the types that invoke
 * casts its fields to.
 */
class ConnectOrSmbSubmitAction private constructor(
    private val classId: Int,
    private val `$model`: Any,
    private val `$onDone`: () -> Unit,
    private val `$state`: MutableState<*>,
    private val `$selected`: MutableState<*>,
    private val `$text`: MutableState<*>,
    private val `$confirmClear`: MutableState<*>,
    private val `$confirmRemove`: MutableState<*>,
    private val `$password`: MutableState<*>,
    private val `$username`: Any,
) : () -> Unit {

    constructor(
        model: SetupViewModel,
        onDone: () -> Unit,
        state: MutableState<*>,
        selected: MutableState<*>,
        text: MutableState<*>,
        confirmClear: MutableState<*>,
        confirmRemove: MutableState<*>,
        password: MutableState<*>,
        username: MutableState<*>,
    ) : this(0, model, onDone, state, selected, text, confirmClear, confirmRemove, password, username)

    /**
     * The arguments are reordered when stored: the scope goes into `$model`, the flag state into
     * `$state`, and the function into the `$username` slot.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        function: Function5<*, *, *, *, *, *>,
        onDone: () -> Unit,
        selected: MutableState<*>,
        text: MutableState<*>,
        confirmClear: MutableState<*>,
        confirmRemove: MutableState<*>,
        password: MutableState<*>,
    ) : this(1, scope, onDone, state, selected, text, confirmClear, confirmRemove, password, function)

    override fun invoke() {
        when (classId) {
            0 -> {
                val model = `$model` as SetupViewModel
                // The EPG URL is saved before either connect call, whichever field set is used.
                model.saveEpgUrl(`$state`.value as String)
                // When `$selected` is true, connect gets `$text` and `$confirmClear`, empty
                // strings for the next two text arguments, and true. Otherwise it gets `$text`,
                // `$confirmRemove`, `$password`, the username state's value and false.
                if (`$selected`.value as Boolean) {
                    model.connect(
                        `$text`.value as String,
                        `$confirmClear`.value as String,
                        "",
                        "",
                        true,
                        `$onDone`,
                    )
                } else {
                    model.connect(
                        `$text`.value as String,
                        `$confirmRemove`.value as String,
                        `$password`.value as String,
                        (`$username` as MutableState<*>).value as String,
                        false,
                        `$onDone`,
                    )
                }
            }

            else -> {
                val scope = `$model` as CoroutineScope
                val function = `$username` as Function5<*, *, *, *, *, *>
                // Only start when the flag held in $state is not set yet
                if (!(`$state`.value as Boolean)) {
                    // SmbFormCoroutine is built inside the launched block and run with the new
                    // coroutine as its receiver. The stored function is cast to a suspend function
                    // of three Strings and a Boolean returning a nullable String.
                    scope.launch(
                        block = {
                            SmbFormCoroutine(
                                function as suspend (String, String, String, Boolean) -> String?,
                                `$onDone`,
                                `$state` as MutableState<Boolean>,
                                `$selected` as MutableState<String>,
                                `$text` as MutableState<String>,
                                `$confirmClear` as MutableState<String>,
                                `$confirmRemove` as MutableState<Boolean>,
                                `$password` as MutableState<String?>,
                            ).run(this)
                        },
                    )
                }
            }
        }
    }
}
