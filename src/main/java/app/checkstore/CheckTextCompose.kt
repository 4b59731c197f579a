/*
 * Draws one horizontal row with a status image followed by the model's title, and picks the image
 * from the model's checked flag.
 */
package app.checkstore

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckTextValue

@Composable
fun CheckTextCompose(
    modifier: Modifier = Modifier,
    model: CheckTextValue,
    style: TextStyle = TextStyle(ColorPalette.instance.argb4288914088, TextSizes.instance.sp16, FontWeight.Normal),
    @DrawableRes checkedRes: Int = R.mipmap.ic_agree,
    @DrawableRes uncheckedRes: Int = R.mipmap.ic_no_agree,
    horizontal: Arrangement.Horizontal = Arrangement.spacedBy(Dimens.instance.dp10)
) {
    // Items are spaced by the given arrangement, which defaults to the dp10 dimension, and centred
    // vertically so the icon lines up with the text.
    Row(
        modifier,
        horizontalArrangement = horizontal,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When a recomposition sees a different checked value, the row swaps between checkedRes
        // and uncheckedRes, which default to the two mipmap icons.
        val painter = painterResource(id = if (model.checked) checkedRes else uncheckedRes)
        Image(painter = painter, contentDescription = "")

        Text(text = model.title, style = style)
    }
}
