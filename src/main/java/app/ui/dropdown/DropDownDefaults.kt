package app.ui.dropdown

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem

/**
 * The default icon and row lambdas of DropDownFilter and DropDownText.
 */
object DropDownDefaults {
    object IconHolder {
        /** The arrow: unrotated while the menu is open, turned 180 degrees while it is closed. */
        fun defaultFilterIcon(): @Composable (state: Boolean) -> Unit = { expanded ->
            Image(
                painterResource(R.drawable.arrow_down_vertival),
                "",
                modifier = Modifier.rotate(if (expanded) 0f else 180f)
            )
        }

        /** The same arrow for DropDownText, following its pressed state. */
        fun defaultTextIcon(): @Composable (state: Boolean) -> Unit = defaultFilterIcon()

        /** A menu row showing the item's name. */
        fun defaultItemContent(): @Composable (index: Int, data: FilterItem, last: Boolean) -> Unit =
            { _, data, _ ->
                Text(
                    data.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Dimens.dp15, vertical = Dimens.dp6),
                    style = TextStyle(
                        color = ColorPalette.argb4278190104,
                        fontSize = TextSizes.sp11,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
    }
}
