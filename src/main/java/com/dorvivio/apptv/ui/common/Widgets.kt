/*
 * Shared Compose widgets for a remote-driven TV interface: focus-aware buttons, chips, search
 * fields, cards, a navigation sidebar, and dialogs for exit, PIN entry and media track choice.
 * Many widgets keep a local `focused` flag, set from onFocusChanged or onFocusEvent, and on each
 * recomposition they derive fill, border, tint or scale from it. PinDialog holds the entered
 * digits and builds PinDots and NumberPad, which is made of PadKey buttons. TrackSelectionDialog
 * mirrors a Player's current tracks through a listener, lists them as TrackRow entries (built on
 * ListRowCard and named by trackLabel), and writes each choice back into the player's
 * trackSelectionParameters. AppSidebar stacks SidebarItem rows and animates its width from whether
 * focus is inside it.
 */
package com.dorvivio.apptv.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.format.DateFormat
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import coil.compose.AsyncImage
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.theme.AccentAmber
import com.dorvivio.apptv.ui.theme.NavyMid
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Background tint for a focused list row / card. A faint pale-gold wash
 * keeps the dark navy theme; the amber border is the main focus cue.
 */
fun focusedRowColor() = AccentAmber.copy(alpha = 0.22f)

/** Action button with an accent fill, white border and slight scale-up
 *  when focused; otherwise uses [colors] or the default button colors. */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors? = null,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // Written only by the onFocusChanged modifier below; each change recomposes the button and
    // switches colors, border and scale target together.
    var focused by remember { mutableStateOf(false) }
    // Animates between 1.0 and 1.06 over 120 ms. It is applied through graphicsLayer, a draw-time
    // transform, so the focused button grows visually without changing its measured size or moving
    // its neighbours.
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.06f else 1f,
        animationSpec = tween(120),
        label = "buttonScale",
    )
    // Focus takes precedence: a focused button is always amber with black content, and the
    // caller's [colors] apply only while unfocused.
    val buttonColors = if (focused) {
        ButtonDefaults.buttonColors(AccentAmber, Color.Black)
    } else {
        colors ?: ButtonDefaults.buttonColors()
    }
    // A null border means the Button draws no outline when unfocused.
    val border = if (focused) BorderStroke(3.dp, Color.White) else null
    // The scale and focus modifiers come after the caller's modifier. onFocusChanged sits ahead of
    // the Button's own focus target in the chain, so it reports that target's focus.
    Button(
        onClick = onClick,
        enabled = enabled,
        colors = buttonColors,
        border = border,
        modifier = modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .onFocusChanged { focused = it.isFocused },
        content = content,
    )
}

/** Text button themed like [AppButton]: accent fill when focused and a
 *  white outline that brightens on focus. */
@Composable
fun AppTextButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // Same focus-tracking pattern as AppButton, without the scale animation.
    var focused by remember { mutableStateOf(false) }
    val colors = if (focused) {
        ButtonDefaults.textButtonColors(
            containerColor = AccentAmber,
            contentColor = Color.Black,
        )
    } else {
        ButtonDefaults.textButtonColors()
    }
    // The outline is drawn in both states at a fixed 2 dp width, so focus changes only its opacity
    // (25% to full white).
    val border = BorderStroke(
        2.dp,
        if (focused) Color.White else Color.White.copy(alpha = 0.25f),
    )
    TextButton(
        onClick = onClick,
        colors = colors,
        border = border,
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        content = content,
    )
}

/** Round filter chip themed to the app — amber border when focused; a [hidden] label is struck through. */
@Composable
fun AppFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    hidden: Boolean = false,
) {
    // Set from onFocusChanged on the chip and used only to pick the border below.
    var focused by remember { mutableStateOf(false) }
    val shape = CircleShape
    val colors = FilterChipDefaults.filterChipColors(
        containerColor = Color.White.copy(alpha = 0.06f),
        labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
        selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
        selectedLabelColor = Color.White,
        selectedLeadingIconColor = Color.White,
    )
    // When focused, both selected and unselected chips get the same 3 dp amber border. When
    // unfocused, the 2 dp border separates the two states: nearly opaque white if selected, faint
    // white if not.
    val border = if (focused) {
        FilterChipDefaults.filterChipBorder(
            selected = selected, enabled = true,
            borderColor = AccentAmber, selectedBorderColor = AccentAmber,
            borderWidth = 3.dp, selectedBorderWidth = 3.dp,
        )
    } else {
        FilterChipDefaults.filterChipBorder(
            selected = selected, enabled = true,
            borderColor = Color.White.copy(alpha = 0.12f),
            selectedBorderColor = Color.White.copy(alpha = 0.9f),
            borderWidth = 2.dp, selectedBorderWidth = 2.dp,
        )
    }
    // [hidden] only changes the label's look (40% opacity and strike-through); the chip stays
    // clickable and selectable.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                label,
                modifier = Modifier.alpha(if (hidden) 0.4f else 1f),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = if (selected) FontWeight.SemiBold else null,
                textDecoration = if (hidden) TextDecoration.LineThrough else null,
            )
        },
        leadingIcon = if (selected) {
            { Icon(Icons.Filled.Check, contentDescription = null) }
        } else null,
        shape = shape,
        colors = colors,
        border = border,
        modifier = modifier.onFocusChanged { focused = it.isFocused },
    )
}

/**
 * Circular focusable icon button used in the player + browse headers;
 * the background turns amber when focused.
 */
@Composable
fun FocusIconButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color? = null,
) {
    // Updated by onFocusChanged, which sits before the background in the chain, so the circular
    // fill switches to amber as soon as the button gains focus.
    var focused by remember { mutableStateOf(false) }
    IconButton(
        onClick = onClick,
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .background(
                if (focused) AccentAmber else Color.White.copy(alpha = 0.07f),
                CircleShape,
            ),
    ) {
        // A caller-supplied [tint] replaces the focus-based tint entirely, so that color stays the
        // same on the amber focused background.
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = tint ?: if (focused) Color.Black else Color.White,
        )
    }
}

/**
 * Search input: a compact single-line field with a focus-aware outline,
 * or a rounded outlined text field with a search icon.
 */
@Composable
fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier,
    compact: Boolean = false,
) {
    // Two presentations share one signature. The compact path draws its own frame around a
    // BasicTextField and returns early; otherwise a Material OutlinedTextField is used. [modifier]
    // has no default, so every caller must pass one.
    if (compact) {
        var focused by remember { mutableStateOf(false) }
        val ts = MaterialTheme.typography.labelMedium
        // The cursor uses the theme primary color, wrapped as a brush because BasicTextField takes
        // a Brush.
        val brush: Brush = SolidColor(MaterialTheme.colorScheme.primary)
        // The field is fixed at 44 dp tall. The decoration Box fills that height, so its rounded
        // border and centred text span the whole field.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            textStyle = ts.copy(color = Color.White),
            cursorBrush = brush,
            decorationBox = { inner ->
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .border(
                            2.dp,
                            if (focused) AccentAmber else Color.White.copy(alpha = 0.25f),
                            RoundedCornerShape(22.dp),
                        )
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder shows only while the value is empty. It sits in the same Box
                    // as the editable text, so the cursor appears over it.
                    if (value.isEmpty()) {
                        Text(
                            placeholder,
                            color = Color.White.copy(alpha = 0.5f),
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                    inner()
                }
            },
            modifier = modifier
                .height(44.dp)
                .onFocusChanged { focused = it.isFocused },
        )
        // Ends the compact case so the outlined field below is never composed as well.
        return
    }
    // The outlined variant signals focus through the border color (theme secondary vs faint white)
    // and a slightly denser navy fill (65% vs 55% alpha).
    val shape = RoundedCornerShape(28.dp)
    val focus = MaterialTheme.colorScheme.secondary
    val unfocusedBorder = Color.White.copy(alpha = 0.15f)
    val navyDeep = NavyMid.copy(alpha = 0.65f)
    val navyText = NavyMid.copy(alpha = 0.55f)
    val gold = MaterialTheme.colorScheme.primary
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = MaterialTheme.typography.bodyLarge,
        placeholder = { Text(placeholder) },
        leadingIcon = {
            Icon(
                Icons.Filled.Search, contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        },
        singleLine = true,
        shape = shape,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = navyDeep,
            unfocusedContainerColor = navyText,
            cursorColor = gold,
            focusedBorderColor = focus,
            unfocusedBorderColor = unfocusedBorder,
        ),
    )
}

/** Full-width focusable card row; amber border and tint when focused. */
@Composable
fun ListRowCard(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // Tracks focus of the clickable area declared below.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)
    // Selection outranks focus for the fill. A row that is both selected and focused keeps the
    // primaryContainer fill, and its focus shows only through the 3 dp amber border.
    val containerColor = when {
        selected -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.8f)
        focused -> focusedRowColor()
        else -> NavyMid.copy(alpha = 0.55f)
    }
    // clickable makes the card focusable and handles clicks. onFocusChanged comes before it in the
    // chain, so it observes that focus. The card is always stretched to full width, whatever the
    // caller's modifier says.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = containerColor),
        border = if (focused) BorderStroke(3.dp, AccentAmber) else null,
    ) {
        // Caller content is laid out in a vertically centred row inset 14 dp × 10 dp from the card
        // edge.
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            content = content,
        )
    }
}

/** Channel logo on a rounded translucent tile, with a TV icon fallback. */
@Composable
fun ChannelLogo(
    url: String?,
    modifier: Modifier,
    cornerRadius: Int = 14,
    padding: Int = 8,
) {
    // The background comes before padding, so the tile covers the full size and the image or icon
    // sits inset by [padding] dp. Both [cornerRadius] and [padding] are plain Ints converted to dp
    // here.
    Box(
        modifier = modifier
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(cornerRadius.dp))
            .padding(padding.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The fallback covers only a null url. Any non-null string, even one that fails to load,
        // goes to AsyncImage, which has no placeholder or error painter set here.
        if (url != null) {
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            // Fills 70% of the padded area, so the icon fallback looks smaller than a loaded logo.
            Icon(
                Icons.Filled.LiveTv,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.7f),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** Upper-case caption shown above a row of chips. */
@Composable
fun ChipRowLabel(text: String, modifier: Modifier) {
    // Single line, at 70% of the onSurfaceVariant color.
    Text(
        text.uppercase(),
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
        style = MaterialTheme.typography.labelMedium,
        maxLines = 1,
    )
}

/** Pulsing red dot followed by a "LIVE" label. */
@Composable
fun LiveBadge(modifier: Modifier = Modifier) {
    // The alpha runs from 1.0 down to 0.35 and back, 900 ms each way, indefinitely. Only the dot's
    // color uses it; the LIVE text stays steady.
    val alpha by rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = 0.35f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
    )
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier
                .size(10.dp)
                .background(Color(0xFFFF4D4D).copy(alpha = alpha), CircleShape),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            "LIVE",
            color = Color(0xFFFF8A8A),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/** Current time in the platform's time format, refreshed every minute. */
@Composable
fun rememberClock(): String {
    val context = LocalContext.current
    // Starts as an empty string, so the first frame shows no time until the effect below has run
    // once.
    var time by remember { mutableStateOf("") }
    // Keyed on Unit, so the loop starts once per entry into composition and is cancelled when the
    // caller leaves it. The context and time format are captured at that start.
    LaunchedEffect(Unit) {
        // Fetched once per launch, so a change to the device's 12/24-hour setting is picked up
        // only when the effect restarts.
        val format = DateFormat.getTimeFormat(context)
        while (true) {
            // Assigning the state recomposes whatever reads the returned string. Example for the
            // delay below: at 42.3 s past the minute, currentTimeMillis % 60000 is 42300, so the
            // loop sleeps 17700 ms and wakes on the minute.
            time = format.format(Date())
            // Wait until the next minute boundary.
            delay(60_000L - System.currentTimeMillis() % 60_000L)
        }
    }
    return time
}

// ───────────────────────────── Shared dialogs ─────────────────────────────

/**
 * Styled exit confirmation: Cancel and a primary "OK · Exit" button; back
 * dismisses through the [Dialog]'s default properties.
 */
@Composable
fun ExitDialog(
    onDismiss: () -> Unit,
) {
    // Walks down the ContextWrapper chain to find the hosting Activity. An Activity is itself a
    // ContextWrapper, so it is tested before unwrapping. If no Activity is found, activity stays
    // null and the OK button does nothing. The walk runs again on every recomposition.
    var ctx: Context = LocalContext.current
    var activity: Activity? = null
    while (ctx is ContextWrapper) {
        if (ctx is Activity) {
            activity = ctx
            break
        }
        ctx = ctx.baseContext
    }
    // Remembered outside the Dialog, so the same requester survives recompositions and can be
    // attached to Cancel inside the dialog content.
    val cancelFr = remember { FocusRequester() }
    Dialog(onDismissRequest = onDismiss) {
        // Starting on Cancel means a stray select press dismisses the dialog instead of closing the
        // app. The request runs inside the dialog, once its content is composed.
        LaunchedEffect(Unit) {
            // Initial focus goes to Cancel.
            cancelFr.requestFocus()
        }
        // Modifier order matters here. The shadow is drawn before the clip so it falls outside the
        // rounded shape. The border comes after the background so it draws on top. widthIn comes
        // after padding, so the 280–420 dp limit applies to the content, and the panel is 48 dp
        // wider than that.
        Box(
            modifier = Modifier
                .shadow(16.dp, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFF10131B))
                .border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(20.dp))
                .padding(horizontal = 24.dp, vertical = 20.dp)
                .widthIn(min = 280.dp, max = 420.dp),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(
                    stringResource(R.string.exit_title),
                    style = MaterialTheme.typography.headlineMedium,
                    color = Color.White,
                )
                Text(
                    stringResource(R.string.exit_message),
                    style = MaterialTheme.typography.bodyLarge,
                    color = Color.White.copy(alpha = 0.7f),
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This weighted spacer takes all the free width, pushing both buttons to the
                    // right edge.
                    Spacer(Modifier.weight(1f))
                    AppTextButton(
                        onClick = onDismiss,
                        modifier = Modifier.focusRequester(cancelFr),
                    ) { Text("Cancel") }
                    // Combined with the row's 12 dp spacedBy on each side, this leaves a 36 dp gap
                    // between Cancel and OK.
                    Spacer(Modifier.width(12.dp))
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity. onDismiss is not called on this path.
                    AppButton(
                        onClick = { activity?.finishAffinity() },
                    ) { Text("OK · Exit") }
                }
            }
        }
    }
}

/** PIN entry dialog; [onSuccess] runs once the entered digits match [pin]. */
@Composable
fun PinDialog(
    pin: String,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
) {
    // Both values are remembered for as long as the dialog stays in composition; closing and
    // reopening it starts from an empty input.
    var entered by remember { mutableStateOf("") }
    var error by remember { mutableStateOf(false) }
    // Runs after every change to entered. Once the input reaches the PIN length it is checked: a
    // match calls onSuccess, a mismatch flags the error and clears the input for a new try.
    LaunchedEffect(entered) {
        // The isNotEmpty guard makes the effect's first run, and its rerun after a reset to "", do
        // nothing. Example with pin "1234": the effect acts on the fourth digit only, so entering
        // 1-2-3-5 sets the error and empties the input.
        if (entered.isNotEmpty() && entered.length == pin.length) {
            if (entered == pin) {
                onSuccess()
            } else {
                error = true
                entered = ""
            }
        }
    }
    // Dismissing through back or outside touch calls only onDismiss; the entered digits are not
    // reported.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(NavyMid)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A wrong PIN clears the input, so the error shows as a full row of red dots until the next digit.
            PinDots(count = if (error) pin.length else entered.length, error = error)
            // Typing a digit clears any error flag, which brings back the normal white dots.
            NumberPad(
                onDigit = { digit ->
                    error = false
                    if (entered.length < pin.length) {
                        // Input is capped at the PIN length. Reaching that length triggers the
                        // effect above, which checks the input and clears it on a mismatch.
                        entered += digit
                    }
                },
                onBackspace = { entered = entered.dropLast(1); error = false },
                onSubmit = {
                    if (entered == pin) {
                        // Submit compares whatever has been typed, even before the PIN length is
                        // reached. With pin "1234", submitting "12" is a mismatch: it shows the
                        // error and clears the input.
                        onSuccess()
                    } else {
                        error = true
                        entered = ""
                    }
                },
            )
            // Same outcome as dismissing the dialog: only onDismiss is called.
            AppTextButton(onClick = onDismiss) { Text("Cancel") }
        }
    }
}

/** One dot per entered digit; red when the PIN was wrong. */
@Composable
fun PinDots(count: Int, error: Boolean) {
    // The fixed 20 dp height keeps the dialog from changing size when count drops to 0 and the row
    // has no dots.
    Row(
        modifier = Modifier.height(20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A count of 0 draws nothing. Every dot shares one color, chosen by [error].
        for (i in 0 until count) {
            val color = if (error) MaterialTheme.colorScheme.error else Color.White
            Box(
                Modifier
                    .size(16.dp)
                    .background(color, CircleShape),
            )
        }
    }
}

/** 3×4 keypad: digits, backspace, 0 and a submit key. Initial focus on 5. */
@Composable
fun NumberPad(
    onDigit: (Char) -> Unit,
    onBackspace: () -> Unit,
    onSubmit: () -> Unit,
    submitLabel: String = stringResource(R.string.ok),
) {
    // Attached below to the '5' key. runCatching swallows the exception that requestFocus throws
    // when the requester is not attached to a focus node.
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each row string is iterated by Char, so onDigit receives the character itself. Only '5'
        // gets the focus requester.
        for (row in listOf("123", "456", "789")) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (ch in row) {
                    PadKey(
                        onClick = { onDigit(ch) },
                        modifier = if (ch == '5') Modifier.focusRequester(focusRequester) else Modifier,
                        label = ch.toString(),
                    )
                }
            }
        }
        // The bottom row runs backspace, 0, then the submit key, which is highlighted with the
        // primary color.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            PadKey(onClick = onBackspace, icon = Icons.AutoMirrored.Filled.Backspace)
            PadKey(onClick = { onDigit('0') }, label = "0")
            PadKey(onClick = onSubmit, label = submitLabel, primary = true)
        }
    }
}

/** Single keypad key showing either [icon] or [label]. */
@Composable
fun PadKey(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    icon: ImageVector? = null,
    primary: Boolean = false,
) {
    // Focus shows only as a 3 dp border in the theme secondary color; the fill depends on
    // [primary] alone.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(14.dp)
    val containerColor = if (primary) {
        MaterialTheme.colorScheme.primary
    } else {
        Color.White.copy(alpha = 0.12f)
    }
    val colors = ButtonDefaults.buttonColors(containerColor, Color.White)
    val border = if (focused) {
        BorderStroke(3.dp, MaterialTheme.colorScheme.secondary)
    } else {
        null
    }
    // Every key is a fixed 76 × 60 dp. Content padding is zeroed so a titleLarge label, including
    // a longer submit label, gets the full width.
    Button(
        onClick = onClick,
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .width(76.dp)
            .height(60.dp),
        shape = shape,
        colors = colors,
        border = border,
        contentPadding = PaddingValues(0.dp),
    ) {
        // When both are given, [icon] wins over [label]. When both are null, the key is blank but
        // still clickable.
        if (icon != null) {
            Icon(icon, contentDescription = null)
        } else if (label != null) {
            Text(label, style = MaterialTheme.typography.titleLarge)
        }
    }
}

/** Audio and subtitle track picker for [player]. */
@Composable
fun TrackSelectionDialog(player: Player, onDismiss: () -> Unit) {
    // Seeded from the player's current tracks, then replaced by the listener below each time the
    // tracks change, which recomposes the dialog.
    var tracks by remember { mutableStateOf(player.currentTracks) }
    // Keyed on the player: the listener is removed when the dialog leaves composition, or when a
    // different player is passed.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onTracksChanged(newTracks: Tracks) {
                tracks = newTracks
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    // Groups are split by track type on each recomposition; groups of other types are not listed.
    val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
    val textGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
    // Read straight from the player's current parameters on each recomposition, not observed as
    // state.
    val subtitlesOff = player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(NavyMid)
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            // The audio section is left out entirely when there are no audio groups. The subtitles
            // section and its Off entry are always shown.
            if (audioGroups.isNotEmpty()) {
                ChipRowLabel("Audio", Modifier.padding(vertical = 6.dp))
                audioGroups.forEach { group ->
                    for (i in 0 until group.length) {
                        // Each track in each group gets its own row. setOverrideForType replaces
                        // any existing override for the audio type, so only the chosen track is
                        // forced. The dialog closes right after.
                        TrackRow(trackLabel(group, i), group.isTrackSelected(i)) {
                            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                                .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                                .build()
                            onDismiss()
                        }
                    }
                }
            }
            ChipRowLabel("Subtitles", Modifier.padding(vertical = 6.dp))
            TrackRow("Off", subtitlesOff) {
                // Off only disables the text track type; any text override already set stays in
                // the parameters.
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                onDismiss()
            }
            textGroups.forEach { group ->
                for (i in 0 until group.length) {
                    // While subtitles are off, no text track is shown as selected, so Off is the
                    // only checked subtitle row. Picking a track re-enables text and sets the
                    // override in a single parameters build.
                    TrackRow(trackLabel(group, i), !subtitlesOff && group.isTrackSelected(i)) {
                        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                            .build()
                        onDismiss()
                    }
                }
            }
        }
    }
}

/** One selectable track entry in [TrackSelectionDialog]. */
@Composable
fun TrackRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // Reuses ListRowCard, so focus and selection styling match the rest of the lists.
    ListRowCard(
        selected = selected,
        onClick = onClick,
        modifier = Modifier.padding(vertical = 2.dp),
    ) {
        // The weighted label takes the free width, which pushes the check icon to the end of the
        // row.
        Text(
            label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = Color.White,
        )
        if (selected) {
            Icon(Icons.Filled.Check, contentDescription = null, tint = AccentAmber)
        }
    }
}

/**
 * Human-readable track name: label or display language, then channel
 * layout or codec; falls back to "Track N".
 */
fun trackLabel(group: Tracks.Group, index: Int): String {
    // Example: with no format label, language "en" and 6 channels, this returns "English · 5.1" on
    // an English-language device.
    val format = group.getTrackFormat(index)
    // Blank and "und" language codes are skipped. Others are shown as the language name in the
    // device locale, with the first letter capitalised.
    val language = format.language
        ?.takeUnless { it.isBlank() || it == "und" }
        ?.let { lang -> Locale(lang).displayLanguage.replaceFirstChar { it.uppercase() } }
    // Only these four channel counts get names; any other count, including an unset one, falls
    // back to the codec.
    val channels = when (format.channelCount) {
        1 -> "Mono"
        2 -> "Stereo"
        6 -> "5.1"
        8 -> "7.1"
        else -> null
    }
    // Takes the MIME subtype, upper-cased; for example "audio/ac3" becomes "AC3".
    val codec = format.sampleMimeType?.substringAfterLast('/')?.uppercase()
    // An explicit format label outranks the language name, and a channel name outranks the codec.
    // Each part appears only when non-null.
    val parts = listOfNotNull(format.label ?: language, channels ?: codec)
    // The fallback is 1-based: index 0 gives "Track 1".
    if (parts.isEmpty()) return "Track ${index + 1}"
    return parts.joinToString(" · ")
}

// ───────────────────────────── Shared sidebar ────────────────────────────

/**
 * Navigation sidebar. When [collapsible] it starts narrow and widens while
 * it holds focus; tapping the title toggles it as well.
 */
@Composable
fun AppSidebar(
    current: AppSection,
    onSelect: (AppSection) -> Unit,
    onSettings: () -> Unit,
    onExit: () -> Unit,
    onReload: (() -> Unit)? = null,
    dvrEnabled: Boolean,
    sportsEnabled: Boolean,
    collapsible: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // When not collapsible, this starts true. Every handler that changes it checks [collapsible],
    // so such a sidebar never changes width.
    var expanded by remember { mutableStateOf(!collapsible) }
    // The width animates between 68 dp and 214 dp over 150 ms.
    val width by animateDpAsState(
        targetValue = if (expanded) 214.dp else 68.dp,
        animationSpec = tween(150),
        label = "sidebarWidth",
    )
    // zIndex 1 draws the sidebar above siblings with the default zIndex, so a widening sidebar
    // overlaps neighbouring content. The background is far more opaque when expanded.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .width(width)
            .zIndex(1f)
            .background(if (expanded) Color(0xF60B1526) else Color(0x660A1422))
            .onFocusEvent { if (collapsible) expanded = it.hasFocus }
            .padding(horizontal = 8.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Collapsed, the title shrinks to "TV" so it fits the 68 dp width.
        Text(
            text = if (expanded) stringResource(R.string.app_name) else "TV",
            modifier = Modifier
                .padding(start = 10.dp, bottom = 12.dp)
                .clickable { if (collapsible) expanded = !expanded },
            color = MaterialTheme.colorScheme.primary,
            maxLines = 1,
            style = MaterialTheme.typography.titleLarge,
        )
        // An entry is highlighted when [current] matches its section. The Sports and DVR entries
        // exist only when their flags are set.
        SidebarItem(
            Icons.Filled.Home, stringResource(R.string.home_title),
            current == AppSection.HOME, expanded,
        ) { onSelect(AppSection.HOME) }
        SidebarItem(
            Icons.Filled.LiveTv, stringResource(R.string.catalog_live),
            current == AppSection.LIVE, expanded,
        ) { onSelect(AppSection.LIVE) }
        SidebarItem(
            Icons.Filled.Movie, stringResource(R.string.catalog_movies),
            current == AppSection.MOVIES, expanded,
        ) { onSelect(AppSection.MOVIES) }
        SidebarItem(
            Icons.Filled.VideoLibrary, stringResource(R.string.catalog_series),
            current == AppSection.SERIES, expanded,
        ) { onSelect(AppSection.SERIES) }
        if (sportsEnabled) {
            SidebarItem(
                Icons.Filled.SportsSoccer, stringResource(R.string.sports_title),
                current == AppSection.SPORTS, expanded,
            ) { onSelect(AppSection.SPORTS) }
        }
        if (dvrEnabled) {
            SidebarItem(
                Icons.Filled.FiberManualRecord, stringResource(R.string.dvr_title),
                current == AppSection.DVR, expanded,
            ) { onSelect(AppSection.DVR) }
        }
        // Reload appears only when a callback is given, and it is never shown as selected.
        if (onReload != null) {
            SidebarItem(
                Icons.Filled.Refresh, stringResource(R.string.sidebar_reload),
                false, expanded, onReload,
            )
        }
        // This weighted spacer pushes Settings and Exit to the bottom of the column.
        Spacer(Modifier.weight(1f))
        SidebarItem(
            Icons.Filled.Settings, stringResource(R.string.settings_title),
            false, expanded, onSettings,
        )
        SidebarItem(
            Icons.AutoMirrored.Filled.ExitToApp, stringResource(R.string.exit_title),
            false, expanded, onExit,
        )
    }
}

/** Sidebar entry: icon, plus the label while the sidebar is expanded. */
@Composable
fun SidebarItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // Focus outranks selection for the background, icon tint and label color.
    var focused by remember { mutableStateOf(false) }
    val background = when {
        focused -> AccentAmber
        selected -> MaterialTheme.colorScheme.primary.copy(alpha = 0.3f)
        else -> Color.Transparent
    }
    // onFocusEvent comes ahead of clickable, so it sees the focus target clickable adds. The clip
    // comes before the background so the fill is rounded. The padding comes after clickable, so
    // the whole padded row is the click area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusEvent { focused = it.isFocused }
            .clip(RoundedCornerShape(12.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val tint = when {
            focused -> Color.Black
            selected -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        }
        // The label doubles as the icon's content description, so a collapsed item without visible
        // text still has a spoken name.
        Icon(icon, contentDescription = label, modifier = Modifier.size(26.dp), tint = tint)
        // The text is composed only while expanded; collapsed items show the icon alone.
        if (expanded) {
            Spacer(Modifier.width(12.dp))
            Text(
                label,
                color = when {
                    focused -> Color.Black
                    selected -> Color.White
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                },
                fontWeight = if (focused) FontWeight.Bold else null,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
