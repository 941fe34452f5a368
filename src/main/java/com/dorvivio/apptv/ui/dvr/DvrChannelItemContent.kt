/*
 * Renders one of three DVR list items from a single holder: a title row with a check mark, a
 * channel row with a selection checkbox, or a channel tile. Each public constructor fixes a kind
 * code and stores its arguments in the untyped first and second slots plus the boolean flag.
 * invoke switches on that kind, casts the slots back to the types that constructor stored, and
 * hands them to the matching private composable. Callers keep the instance and call it during
 * composition, and only the title row needs a RowScope argument.
 */
package com.dorvivio.apptv.ui.dvr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.ui.common.ChannelLogo

// Один холдер для нескольких composable-содержимых экранов DVR, выбор по kind.
class DvrChannelItemContent private constructor(
    private val kind: Byte,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
) {
    // 0 = строка: заголовок, подзаголовок и отметка выбора
    constructor(title: String, subtitle: String, checked: Boolean) :
        this(0, checked, title, subtitle)

    // 2 = строка канала (логотип 52dp, текст, чекбокс селекции)
    constructor(channel: Channel, onToggle: () -> Unit, checked: Boolean) :
        this(2, checked, channel, onToggle)

    // 3 = плитка канала (логотип, номер, название, статус)
    constructor(channel: Channel, nowWatching: String?, showNowWatching: Boolean) :
        this(3, showNowWatching, channel, nowWatching)

    /**
     * Which casts succeed depends on kind. Kind 0 requires arg1 to be a RowScope, kinds 2 and 3
     * ignore arg1, and any kind other than 0 and 2 draws the tile. Every kind returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(arg1: Any?): Any? = when (kind.toInt()) {
        // The scope is passed on because RowItem calls weight, which is only available inside a
        // RowScope.
        0 -> RowItem(arg1 as RowScope, first as String, second as String, flag)
        // Here second holds the toggle lambda from the channel-row constructor. arg1 is forwarded,
        // but ChannelRow builds its own Row and never reads it.
        2 -> ChannelRow(arg1, first as Channel, second as () -> Unit, flag)
        else -> ChannelColumn(arg1, first as Channel, second as String?, flag)
    }

    /**
     * Emits a column and an optional icon straight into the caller's Row rather than wrapping them
     * in a new Row, so it must run inside one.
     */
    @Composable
    private fun RowItem(
        scope: RowScope,
        title: String,
        subtitle: String,
        checked: Boolean,
    ) {
        // Weight 1f gives the text all width the icon leaves, so a long subtitle is cut to one
        // ellipsized line instead of pushing the icon out.
        Column(modifier = with(scope) { Modifier.weight(1f) }) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1,
                overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
        }
        // When checked is false nothing follows the column, so the text spans the whole row. A
        // null contentDescription keeps the icon out of accessibility output.
        if (checked) Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF57C878))
    }

    /**
     * Builds a full-width row with a 52dp logo, a 14dp gap, a weighted text column and a trailing
     * checkbox.
     */
    @Composable
    private fun ChannelRow(
        scope: Any?,
        channel: Channel,
        onToggle: () -> Unit,
        checked: Boolean,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ChannelLogo(
                channel.logoUrl,
                Modifier.size(52.dp),
                10,
                5,
            )
            Spacer(Modifier.width(14.dp))
            // Weight 1f lets the column absorb whatever width the logo, spacer and checkbox leave,
            // so the name ellipsizes rather than moving the checkbox.
            Column(modifier = Modifier.weight(1f)) {
                Text(channel.name, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium)
                // A null groupTitle drops the second line, leaving only the name.
                channel.groupTitle?.let {
                    Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium)
                }
            }
            // The value the checkbox reports is ignored and only onToggle runs. The shown state
            // always comes from the checked flag, so the owner must flip it and compose a new
            // holder.
            Checkbox(checked = checked, onCheckedChange = { onToggle() })
        }
    }

    /**
     * Builds a centered tile: a logo with an optional number badge, the name on up to two lines,
     * then a status line chosen by isWatching and tap.
     */
    @Composable
    private fun ChannelColumn(
        scope: Any?,
        channel: Channel,
        tap: String?,
        isWatching: Boolean,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(14.dp),
               horizontalAlignment = Alignment.CenterHorizontally) {
            Box(modifier = Modifier.fillMaxWidth()) {
                ChannelLogo(channel.logoUrl,
                    Modifier.fillMaxWidth().height(84.dp))
                // The badge appears only for a non-null number, at the logo's top-start corner.
                // The first 6dp padding comes before the background, so it insets the badge from
                // the edge, while the second padding sits inside the background.
                channel.number?.let {
                    Text(it,
                        modifier = Modifier.align(Alignment.TopStart)
                            .padding(6.dp)
                            .background(Color.Black.copy(alpha = 0.65f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        color = MaterialTheme.colorScheme.secondary,
                        style = MaterialTheme.typography.labelMedium)
                }
            }
            Spacer(Modifier.height(10.dp))
            Text(channel.name, textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium)
            // isWatching takes priority, so when it is true the localized label shows even if tap
            // is non-null. When it is false and tap is null, neither the spacer nor a status line
            // is added.
            if (isWatching) {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.now_watching),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium)
            } else if (tap != null) {
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // An 8dp filled circle sits before the tap text, with a 6dp gap between them.
                    Box(modifier = Modifier.size(8.dp).background(Color(0xFFFF4D4D), CircleShape))
                    Spacer(Modifier.width(6.dp))
                    Text(tap, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}
