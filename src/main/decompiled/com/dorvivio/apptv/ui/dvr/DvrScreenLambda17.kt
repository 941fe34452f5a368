/*
 * Builds the content of several Compose screens and panels behind one two-argument lambda. A
 * constructor stores up to four captured values and a selector byte, and invoke(composer,
 * changedFlags) branches on that byte. Some branches cast the captured values and pass them
 * straight to a screen composable: DvrScreen, ChannelPickStep, SportsScreen, PlayerScreen,
 * SportsPreviewPane or GameChannelsPane. Others lay out their UI inline: a position-reporting box
 * with a context menu, a tinted icon, a stream-error message with a retry button, and a PIN-entry
 * card with a number pad. The constructor and the branch for a selector must agree on which field
 * holds which value, because every branch reads fields by slot.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.collection.`ObjectListKt$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.style.TextAlign
import androidx.core.app.NavUtils

import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.MatchedGame
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.WidgetsKt
import com.dorvivio.apptv.ui.common.`WidgetsKt$$ExternalSyntheticLambda0`
import com.dorvivio.apptv.ui.player.PlayerScreenKt
import com.dorvivio.apptv.ui.player.PlayerViewModel
import com.dorvivio.apptv.ui.setup.`EpgUrlScreenKt$$ExternalSyntheticLambda0`
import com.dorvivio.apptv.ui.setup.SetupScreenKt
import com.dorvivio.apptv.ui.setup.`SetupScreenKt$$ExternalSyntheticLambda2`
import com.dorvivio.apptv.ui.sports.SportsScreenKt
import com.dorvivio.apptv.ui.sports.SportsViewModel
import com.dorvivio.apptv.ui.theme.ThemeKt

import kotlin.math.MathKt
import kotlin.text.`Regex$$ExternalSyntheticLambda0`

// Shared composable lambda; classId selects which body runs on invoke.
class DvrScreenLambda17 : Function2<Any?, Any?, Any?> {
    /**
     * Selector read by invoke. The typed constructors set 0, 3, 6, 7 or 9. Selectors 1, 2, 4, 5
     * and 8 can only come from the two constructors that take the byte from the caller.
     */
    val classId: Byte
    val value2: Any?
    val value1: Any?
    val value0: Any?
    val value3: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, b: Byte) {
        // Stores the four arguments in order into value0 to value3, so the caller must already
        // know which slot each branch reads. For example, branch 5 expects four MutableState
        // objects, and the one in value0 must hold a Number.
        this.classId = b
        this.value0 = first
        this.value1 = second
        this.value2 = third
        this.value3 = fourth
    }

    /**
     * Puts the function in value0 and shifts the first two arguments into value1 and value2. With
     * selector 4 the call becomes PlayerScreen(first, second, function, fourth). The Int argument
     * is not stored.
     */
    constructor(first: Any?, second: Any?, function: Function<*>, fourth: Any?, i: Int, b: Byte) {
        this.classId = b
        this.value1 = first
        this.value2 = second
        this.value0 = function
        this.value3 = fourth
    }

    /**
     * (3 and 0xFF).toByte() is simply 3. Branch 3 reads value2, value0, value3 and value1, so
     * ChannelPickStep receives dvrState, function1, function12 and function0, which is the order
     * given here.
     */
    constructor(dvrState: DvrState, function1: Function1<*, *>, function12: Function1<*, *>, function0: Function0<*>, i: Int) {
        this.classId = (3 and 0xFF).toByte()
        this.value2 = dvrState
        this.value0 = function1
        this.value3 = function12
        this.value1 = function0
    }

    /**
     * Feeds branch 7. SportsScreen reads value1, value0, value2 and value3, so it gets function0,
     * function1, function02 and sportsViewModel in parameter order.
     */
    constructor(function0: Function0<*>, function1: Function1<*, *>, function02: Function0<*>, sportsViewModel: SportsViewModel, i: Int) {
        this.classId = 7
        this.value1 = function0
        this.value0 = function1
        this.value2 = function02
        this.value3 = sportsViewModel
    }

    /**
     * Feeds branch 6, the PIN card. value2 is the title, value0 receives the saved PIN, value1 is
     * the bottom button's action, and value3 holds the entered digits. That state's value must be
     * a String, because branch 6 casts it.
     */
    constructor(str: String, function1: Function1<*, *>, function0: Function0<*>, mutableState: MutableState<*>) {
        this.classId = (6 and 0xFF).toByte()
        this.value2 = str
        this.value0 = function1
        this.value1 = function0
        this.value3 = mutableState
    }

    /**
     * Feeds branch 0. The slots are laid out so that DvrScreen receives the four values in the
     * order this constructor takes them.
     */
    constructor(function1: Function1<*, *>, function0: Function0<*>, function02: Function0<*>, dvrViewModel: DvrViewModel, i: Int) {
        this.classId = (0 and 0xFF).toByte()
        this.value0 = function1
        this.value1 = function0
        this.value2 = function02
        this.value3 = dvrViewModel
    }

    /**
     * Selector 9 has no case of its own and reaches the else branch. There GameChannelsPane
     * receives matchedGame, function0, function1 and function12.
     */
    constructor(matchedGame: MatchedGame, function0: Function0<*>, function1: Function1<*, *>, function12: Function1<*, *>, i: Int) {
        this.classId = 9
        this.value2 = matchedGame
        this.value1 = function0
        this.value0 = function1
        this.value3 = function12
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, i: Any?): Any? {
        // The byte is widened to Int. The when below handles 0 to 8 explicitly and sends every
        // other value, including 9, to the else branch.
        val selector = this.classId.toInt()
        val setModifier = ComposeUiNode.Companion.SetModifier
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
        val nodeConstructor = LayoutNode.Constructor
        val empty = Composer.Companion.Empty
        val companion = Modifier.Companion
        val unit = Unit
        // Fields are copied to locals once, and each branch casts only the ones it uses. A value
        // of the wrong type for the chosen selector fails at that cast with a ClassCastException.
        val captured3 = this.value3
        val captured0 = this.value0
        val captured1 = this.value1
        val captured2 = this.value2
        when (selector) {
            0 -> {
                // Forwards the captured values and passes updateChangedFlags(1) instead of the
                // incoming flags, so the callee gets flags with only the lowest bit set.
                DvrScreenKt.DvrScreen(
                    this.value0 as Function1<String, Unit>,
                    this.value1 as Function0<Unit>,
                    this.value2 as Function0<Unit>,
                    captured3 as DvrViewModel,
                    composer as GapComposer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }

            // Box that reports its global position through a cached callback, draws the captured
            // content, then adds the provider's context menu on top.
            1 -> {
                val modifier = captured0 as Modifier
                val state = captured1 as MutableState<*>
                val content = captured2 as ComposableLambdaImpl
                val provider = captured3 as BasicTextContextMenuProvider
                val composer4 = composer as GapComposer
                val intValue = i as Int

                // Runs the body unless the composer allows skipping. The arguments are the lowest
                // flag bit and whether the low two bits differ from 2. For example, flags 2 gives
                // 0 and false, so a skip is possible; flags 3 gives 1 and true.
                if (composer4.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // On first composition the slot holds Composer.Empty, so the position callback
                    // is built once around the state and reused on every later recomposition.
                    var nextSlotForCache = composer4.rememberedValue()
                    if (nextSlotForCache === empty) {
                        nextSlotForCache = `WidgetsKt$$ExternalSyntheticLambda0`(state, 5.toByte())
                        composer4.updateRememberedValue(nextSlotForCache)
                    }
                    val onGloballyPositioned = RulerKt.onGloballyPositioned(
                        modifier,
                        nextSlotForCache as Function1<Any?, Unit>
                    )
                    // Top-start box policy; the true argument propagates the incoming minimum
                    // constraints to the children.
                    val rememberBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, true)
                    val hashCode = composer4.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer4.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composer4, onGloballyPositioned)
                    // Standard node emission: create the node while inserting, otherwise reuse the
                    // existing one. Then apply the measure policy, composition locals, key hash
                    // and modifier before any child is composed.
                    composer4.startReusableNode()
                    if (composer4.inserting) {
                        composer4.createNode(nodeConstructor)
                    } else {
                        composer4.useNode()
                    }
                    Updater.set_impl(composer4, rememberBoxMeasurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer4, currentCompositionLocalScope, setResolvedCompositionLocals)
                    Updater.set_impl(composer4, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer4)
                    Updater.set_impl(composer4, materializeModifier, setModifier)
                    // The content is composed before the menu, so the menu is the box's last child
                    // and draws above the content.
                    content.invoke(composer4, 0)
                    var onMenuDismiss = composer4.rememberedValue()
                    // The dismiss handler is cached the same way and holds the same state as the
                    // position callback.
                    if (onMenuDismiss === empty) {
                        onMenuDismiss = `DvrScreenKt$$ExternalSyntheticLambda1`(state, 7.toByte())
                        composer4.updateRememberedValue(onMenuDismiss)
                    }
                    provider.ContextMenu(onMenuDismiss as Function0<Unit>, composer4, 6)
                    // Closes the box node, which ends the group this branch opened with
                    // startReusableNode.
                    composer4.end(true)
                } else {
                    // Unchanged inputs: the composer jumps past the whole group and keeps the
                    // previous output.
                    composer4.skipToGroupEnd()
                }
                return unit
            }

            // Icon whose tint depends on a Boolean state and an optional colour.
            2 -> {
                val color = captured0 as Color?
                val vector = captured1 as ImageVector
                val contentDescription = captured2 as String?
                val state: State<*> = captured3 as MutableState<*>
                val composer2 = composer as GapComposer
                val intValue = i as Int
                if (composer2.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    val tint: Long
                    // Tint rule: a true state gives black. Otherwise the captured colour is used,
                    // or the theme's onSurfaceVariant when it is null. For example, state false
                    // with colour null takes the theme value.
                    if (state.value as Boolean) {
                        // Each path opens its own replace group with a distinct key. When the
                        // choice flips between recompositions, the composer then replaces that
                        // group instead of mixing slots from another path.
                        composer2.startReplaceGroup(-993067536)
                        composer2.end(false)
                        tint = Color.Black
                    } else {
                        composer2.startReplaceGroup(-720294363)
                        if (color == null) {
                            composer2.startReplaceGroup(-993065573)
                            tint = (composer2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                            composer2.end(false)
                        } else {
                            composer2.startReplaceGroup(-993066627)
                            composer2.end(false)
                            tint = color.value
                        }
                        composer2.end(false)
                    }
                    // Draws the vector at 28 dp with the chosen tint and passes the captured
                    // content description through.
                    IconKt.Icon_ww6aTOc_2(vector, contentDescription, SizeKt.size_3ABfNKs(companion, 28.0f), tint, composer2, 384, 0)
                } else {
                    composer2.skipToGroupEnd()
                }
                return unit
            }

            3 -> {
                DvrScreenKt.ChannelPickStep(
                    captured2 as DvrState,
                    captured0 as Function1<String, Unit>,
                    this.value3 as Function1<Channel, Unit>,
                    captured1 as Function0<Unit>,
                    composer as GapComposer,
                    Updater.updateChangedFlags(27655)
                )
                return unit
            }

            // Centred stream-error message followed by a retry button.
            5 -> {
                val attemptsState = captured0 as MutableState<*>
                val state1 = captured1 as MutableState<*>
                val state2 = captured2 as MutableState<*>
                val state3 = captured3 as MutableState<*>
                val composer5 = composer as GapComposer
                val intValue = i as Int
                if (composer5.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // The attempt count picks the text. At 3 or more, for example 3 or 4, the busy
                    // message is shown; at 0 to 2 the generic error is shown.
                    val message = MathKt.stringResource(
                        if ((attemptsState.value as Number).toInt() >= 3) R.string.stream_error_busy else R.string.stream_error,
                        composer5
                    )
                    val bodyLarge = (composer5.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                    TextKt.Text_Nvy7gAk(message, null, 0L, 0L, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0,
                        bodyLarge, composer5, 0, 0, 130046)
                    SpacerKt.Spacer(composer5, SizeKt.height_3ABfNKs(companion, 16.0f))
                    // The retry handler is built once and holds all four states, so later
                    // recompositions reuse it rather than creating a new one.
                    var onRetry = composer5.rememberedValue()
                    if (onRetry === empty) {
                        onRetry = `DvrScreenKt$$ExternalSyntheticLambda8`(state1, attemptsState, state2, state3)
                        composer5.updateRememberedValue(onRetry)
                    }
                    // The button is 56 dp tall and its label comes from a lambda in
                    // PlayerScreenKt.
                    CardKt.Button(onRetry as Function0<Unit>, SizeKt.height_3ABfNKs(companion, 56.0f), false, null, null, null,
                        null, null, PlayerScreenKt.`lambda$1482441914`, composer5, 805306422, 508)
                } else {
                    composer5.skipToGroupEnd()
                }
                return unit
            }

            7 -> {
                // Reorders the slots back to SportsScreen's parameter order, as the constructor at
                // selector 7 laid them out.
                SportsScreenKt.SportsScreen(
                    captured1 as Function0<Unit>,
                    captured0 as Function1<Any?, Unit>,
                    captured2 as Function0<Unit>,
                    captured3 as SportsViewModel,
                    composer as GapComposer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }

            // PIN entry card: a lock badge, the title, the digits entered so far, a hint, a number
            // pad and a full-width button.
            6 -> {
                val title = captured2 as String
                val onPinSaved = captured0 as Function1<Any?, Unit>
                val onButtonClick = captured1 as Function0<Unit>
                val pinState = captured3 as MutableState<*>
                val composer6 = composer as GapComposer
                val intValue2 = i as Int

                if (composer6.shouldExecute(intValue2 and 1, (intValue2 and 3) != 2)) {
                    val horizontal = Alignment.Companion.CenterHorizontally
                    // The card is 400 dp wide, clipped to 24 dp rounded corners and filled with
                    // NavyMid at 97% alpha. Padding of 28 dp horizontally and 24 dp vertically is
                    // applied after the background, so the background covers the padded area.
                    val modifier = SpacerKt.padding_VpY3zN4(
                        ScrollKt.background_bw27NRU(
                            ClipKt.clip(SizeKt.width_3ABfNKs(companion, 400.0f), RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0f)),
                            Color.`copy_wmQWz5c$default`(0.97f, ThemeKt.NavyMid),
                            ColorKt.RectangleShape
                        ),
                        28.0f,
                        24.0f
                    )
                    // The column stacks children from the top and centres them horizontally. Its
                    // node is emitted in the same order as the box in branch 1.
                    val rememberColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(SpacerKt.Top, horizontal, composer6, 48)
                    val hashCode = composer6.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer6.currentCompositionLocalScope()
                    val materializeModifier = AbsoluteAlignment.materializeModifier(composer6, modifier)
                    composer6.startReusableNode()
                    if (composer6.inserting) {
                        composer6.createNode(nodeConstructor)
                    } else {
                        composer6.useNode()
                    }
                    Updater.set_impl(composer6, rememberColumnMeasurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer6, currentCompositionLocalScope, setResolvedCompositionLocals)
                    Updater.set_impl(composer6, hashCode, setCompositeKeyHash)
                    Updater.reconcile_impl(composer6)
                    Updater.set_impl(composer6, materializeModifier, setModifier)

                    // Circular lock badge
                    val badgeSize = SizeKt.size_3ABfNKs(companion, 56.0f)
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    // 56 dp circle filled with the theme primary colour at 20% alpha, with the
                    // lock icon centred inside by the box policy below.
                    val badgeModifier = ScrollKt.background_bw27NRU(
                        badgeSize,
                        Color.`copy_wmQWz5c$default`(0.2f, (composer6.consume(colorSchemeLocal) as ColorScheme).primary),
                        RoundedCornerShapeKt.CircleShape
                    )
                    val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    val boxHashCode = composer6.compositeKeyHashCode.hashCode()
                    val boxLocalScope = composer6.currentCompositionLocalScope()
                    val boxModifier = AbsoluteAlignment.materializeModifier(composer6, badgeModifier)
                    composer6.startReusableNode()
                    if (composer6.inserting) {
                        composer6.createNode(nodeConstructor)
                    } else {
                        composer6.useNode()
                    }
                    Updater.set_impl(composer6, boxMeasurePolicy, setMeasurePolicy)
                    Updater.set_impl(composer6, boxLocalScope, setResolvedCompositionLocals)
                    // This helper receives the box key hash, the composer and the key-hash setter
                    // at the point where the column sets its key hash.
                    `ObjectListKt$$ExternalSyntheticOutline0`.m(boxHashCode, composer6, setCompositeKeyHash, composer6)
                    Updater.set_impl(composer6, boxModifier, setModifier)
                    val lock = NavUtils.getLock()
                    val primary = (composer6.consume(colorSchemeLocal) as ColorScheme).primary
                    IconKt.Icon_ww6aTOc_2(lock, null, SizeKt.size_3ABfNKs(companion, 30.0f), primary, composer6, 432, 0)
                    // Closes the badge box so the following children go into the column, not the
                    // badge.
                    composer6.end(true)

                    SpacerKt.Spacer(composer6, SizeKt.height_3ABfNKs(companion, 10.0f))
                    val typographyLocal = TypographyKt.LocalTypography
                    val titleLarge = (composer6.consume(typographyLocal) as Typography).titleLarge
                    TextKt.Text_Nvy7gAk(title, null, 0L, 0L, null, 0L, null, TextAlign(3), 0L, 0, false, 0, 0,
                        titleLarge, composer6, 0, 0, 130046)
                    SpacerKt.Spacer(composer6, SizeKt.height_3ABfNKs(companion, 8.0f))
                    // The state must hold a String. The digits are shown in the secondary colour
                    // with the headlineMedium style.
                    val pin = pinState.value as String
                    // Keep the line height when no digit has been entered yet
                    val shownPin = if (pin.length == 0) " " else pin
                    val headlineMedium = (composer6.consume(typographyLocal) as Typography).headlineMedium
                    TextKt.Text_Nvy7gAk(shownPin, null, (composer6.consume(colorSchemeLocal) as ColorScheme).secondary, 0L, null, 0L,
                        null, null, 0L, 0, false, 0, 0, headlineMedium, composer6, 0, 0, 131066)
                    val hint = MathKt.stringResource(R.string.setup_new_pin, composer6)
                    val labelMedium = (composer6.consume(typographyLocal) as Typography).labelMedium
                    TextKt.Text_Nvy7gAk(hint, null, (composer6.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L,
                        null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium, composer6, 0, 0, 131066)
                    SpacerKt.Spacer(composer6, SizeKt.height_3ABfNKs(companion, 14.0f))
                    // The digit and delete handlers depend only on the PIN state. They are created
                    // on first composition and reused afterwards.
                    var onDigit = composer6.rememberedValue()
                    if (onDigit === empty) {
                        onDigit = `EpgUrlScreenKt$$ExternalSyntheticLambda0`(pinState, 12.toByte())
                        composer6.updateRememberedValue(onDigit)
                    }
                    val digitHandler = onDigit as Function1<Any?, Unit>
                    var onDelete = composer6.rememberedValue()
                    if (onDelete === empty) {
                        onDelete = `SetupScreenKt$$ExternalSyntheticLambda2`(pinState, 5.toByte())
                        composer6.updateRememberedValue(onDelete)
                    }
                    val deleteHandler = onDelete as Function0<Unit>
                    // The save handler is rebuilt whenever the save callback passed in changes. A
                    // stale handler would otherwise keep delivering the PIN to the old callback.
                    val changed = composer6.changed(onPinSaved)
                    var onSave = composer6.rememberedValue()
                    if (changed || onSave === empty) {
                        onSave = `Regex$$ExternalSyntheticLambda0`(onPinSaved, pinState, 8.toByte())
                        composer6.updateRememberedValue(onSave)
                    }
                    // The number pad gets the three handlers and the localised save label as its
                    // confirm text.
                    WidgetsKt.NumberPad(digitHandler, deleteHandler, onSave as Function0<Unit>,
                        MathKt.stringResource(R.string.save, composer6), composer6, 54, 0)
                    SpacerKt.Spacer(composer6, SizeKt.height_3ABfNKs(companion, 16.0f))
                    val contentPadding = ButtonDefaults.ContentPadding
                    val white = Color.White
                    // The button uses white content on white at 10% alpha.
                    val colors = ButtonDefaults.buttonColors_ro_MJ88(Color.`copy_wmQWz5c$default`(0.1f, white),
                        white, composer6, 12)
                    // Full-width, 50 dp tall button that runs the captured value1 action. Its
                    // label comes from a lambda in SetupScreenKt.
                    WidgetsKt.AppButton(onButtonClick,
                        SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 50.0f), colors, false,
                        SetupScreenKt.`lambda$1298931047`, composer6, 24624, 8)
                    // Closes the column node opened at the top of this branch.
                    composer6.end(true)
                } else {
                    composer6.skipToGroupEnd()
                }
                return unit
            }

            4 -> {
                // PlayerScreen receives value1, value2 and value0 as its three callbacks, followed
                // by the view model in value3.
                PlayerScreenKt.PlayerScreen(
                    captured1 as Function0<Unit>,
                    captured2 as Function0<Unit>,
                    captured0 as Function0<Unit>,
                    captured3 as PlayerViewModel,
                    composer as GapComposer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }

            8 -> {
                // Preview pane taking a nullable channel and string from value1 and value2, a
                // callback from value0 and a Modifier from value3.
                SportsScreenKt.SportsPreviewPane(
                    captured1 as Channel?,
                    captured2 as String?,
                    captured0 as Function1<Any?, Unit>,
                    captured3 as Modifier,
                    composer as GapComposer,
                    Updater.updateChangedFlags(1)
                )
                return unit
            }

            else -> {
                // Reached for selector 9 and for any selector not listed above. The values are
                // cast to GameChannelsPane's parameter types, so a mismatch fails at the first
                // cast.
                SportsScreenKt.GameChannelsPane(
                    captured2 as MatchedGame,
                    captured1 as Function0<Unit>,
                    captured0 as Function1<Any?, Unit>,
                    captured3 as Function1<Any?, Unit>,
                    composer as GapComposer,
                    Updater.updateChangedFlags(49)
                )
                return unit
            }

        }
    }
}
