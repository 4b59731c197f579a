/*
 * Renders one table cell: an optional icon before a text value, in a row centered inside a box
 * that uses the caller's modifier.
 */
package app.checkstore

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.theme.Dimens

@Composable
fun TableCompose(modifier: Modifier = Modifier, item: TableItem) {
    // The row is centered both ways, so a cell larger than its content keeps the icon and text in
    // the middle.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // spacedBy puts a fixed gap only between children that are drawn.
        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null icon no image or gap is drawn, so the text sits alone.
            item.icon?.let { icon -> Image(painter = painterResource(id = icon), contentDescription = "") }
            // Font, color and size all come from the item's own style.
            Text(text = item.value, style = item.style)
        }
    }
}
