package app.evvonor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.LatLngDes
import modifier.click

/**
 * The visit screens' location card: the address of latLngDes (its coordinates while the address is
 * still empty). A tap runs onClick, which the screens use to locate again; a card whose latLngDes is
 * not enabled (a record being viewed) ignores taps. The map itself is not drawn here.
 */
@Composable
fun tencentMap(latLngDes: LatLngDes, onClick: () -> Unit) {
    val text = when {
        !latLngDes.address.isNullOrEmpty() -> latLngDes.address
        !latLngDes.isEmpty() -> "${latLngDes.lat},${latLngDes.lng}"
        else -> ""
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape3)
            .background(ColorPalette.argb4294967295)
            .click(enabled = latLngDes.enable) { onClick() }
            .padding(horizontal = Dimens.dp10, vertical = Dimens.dp15),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painterResource(R.mipmap.icon_current_location), contentDescription = null)
        Text(text, color = colorResource(R.color.color_1c1c1c), fontSize = TextSizes.sp12)
    }
}
