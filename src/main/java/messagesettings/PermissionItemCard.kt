/*
 * A stateless Compose row drawn from one PermissionItemModel, whose icon, title, des and open
 * fields decide what appears. The caller's modifier goes on the outer Row, so size, padding and
 * any click handling come from the caller.
 */
package messagesettings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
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
import com.valtaza.agent.modules.PermissionItemModel

/**
 * One permission row: its icon (when it has one), name and purpose, and whether it is granted.
 */
@Composable
fun PermissionItemCard(model: PermissionItemModel, modifier: Modifier = Modifier) {
    // Children are centred vertically and spaced by Dimens.dp10 horizontally, including the gap
    // after the optional icon.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
    ) {
        // An icon of 0 is treated as no icon, so painterResource is never called with it and the
        // row starts with the text column.
        if (model.icon != 0) {
            Image(painterResource(model.icon), "", Modifier.size(Dimens.dp24))
        }
        // weight(1f) gives the text column all the width left after the icon and the status label,
        // pushing the status to the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Dimens.dp4)) {
            Text(
                text = model.title,
                style = TextStyle(
                    color = ColorPalette.textColor,
                    fontSize = TextSizes.sp14,
                    fontWeight = FontWeight.Bold,
                )
            )
            Text(
                text = model.des,
                style = TextStyle(
                    color = ColorPalette.DescriptionTextColor,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Normal,
                )
            )
        }
        // The label and its colour both switch on model.open: the description colour when granted,
        // the accent colour otherwise.
        Text(
            text = if (model.open) "已开启" else "去设置",
            style = TextStyle(
                color = if (model.open) ColorPalette.DescriptionTextColor else ColorPalette.accentColor,
                fontSize = TextSizes.sp12,
                fontWeight = FontWeight.Normal,
            )
        )
    }
}
