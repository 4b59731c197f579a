package app.checkstore

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.FilterItem

/**
 * The row contents of the filter drop-down menus: the selected row is drawn in the brand colour.
 */
object CellKind {
    object DefaultLambdas {
        /** A row showing the item's text. */
        fun <T : Any> defaultItemContent(): @Composable (selected: Boolean, data: T) -> Unit = { selected, data ->
            CellText(data.toString(), selected)
        }

        /** A row showing a filter item's name. */
        fun listItemContent(): @Composable (selected: Boolean, data: FilterItem) -> Unit = { selected, data ->
            CellText(data.name, selected)
        }
    }
}

@Composable
private fun CellText(text: String, selected: Boolean) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp15, vertical = Dimens.dp6),
        style = TextStyle(
            color = if (selected) ColorPalette.brandColor else ColorPalette.argb4278190104,
            fontSize = TextSizes.sp11,
            fontWeight = FontWeight.Normal
        )
    )
}
