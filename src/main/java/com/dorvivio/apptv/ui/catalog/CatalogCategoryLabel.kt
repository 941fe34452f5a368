package com.dorvivio.apptv.ui.catalog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import com.dorvivio.apptv.demo.R

/** The content of one category row of [CatalogScreen]: name and count, struck through when hidden. */
@Composable
fun CatalogCategoryLabel(rowScope: RowScope, category: CatalogCategory, struck: Boolean) {
    var name = category.name
    // The "::favorites" and "::recent" names become a symbol plus localized text; any other
    // name is shown as it is.
    if (name == "::favorites") {
        name = "\u2665 " + stringResource(R.string.live_favorites)
    } else if (name == "::recent") {
        name = "⟳ " + stringResource(R.string.continue_watching)
    }
    val labelLarge = MaterialTheme.typography.labelLarge
    val decoration = if (struck) TextDecoration.LineThrough else null
    // A struck category is drawn with a line through it, in the variant color at half alpha.
    val color = if (struck) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f) else MaterialTheme.colorScheme.onSurface
    // weight is a RowScope extension, hence with(rowScope). It gives the name the remaining
    // width, so a long name ellipsizes on one line and the count stays visible.
    Text(text = name, modifier = with(rowScope) { Modifier.weight(1f) }, color = color, textDecoration = decoration, overflow = TextOverflow.Ellipsis, maxLines = 1, style = labelLarge)
    val labelMedium = MaterialTheme.typography.labelMedium
    Text(text = category.count.toString(), color = MaterialTheme.colorScheme.onSurfaceVariant, style = labelMedium)
}
