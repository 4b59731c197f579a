/*
 * Draws one card for a store application from a SpecialStore: name, an optional channel tag,
 * address, application time, and a status badge in the top-right corner. The badge icon, label and
 * text colour each come from comparing check_status with the refused and in-review
 * SpecialStoreStatus types. Nothing is remembered between recompositions, so the card is driven
 * only by the model passed in.
 */
package app.invite.store

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreStatus
import modifier.paddingTop

/**
 * The default modifier supplies the full width, clip, white background and padding. A caller who
 * passes any modifier replaces all of that rather than adding to it.
 */
@Composable
fun InvitingStoresReviewItemCompose(modifier: Modifier = Modifier.fillMaxWidth().clip(shape = ShapeTheme.shape2).background(color = ColorPalette.instance.whiteAlias).padding(start = Dimens.instance.dp10, top = Dimens.instance.dp12, end = Dimens.instance.dp15, bottom = Dimens.instance.dp10), model: SpecialStore) {
    Column(verticalArrangement = Arrangement.spacedBy(space = Dimens.instance.dp5), horizontalAlignment = Alignment.Start, modifier = modifier) {
        // A null shop_name is shown as empty text rather than removing the line.
        Text(text = model.shop_name ?: "", style = TextStyle(fontSize = TextSizes.instance.sp16, color = ColorPalette.instance.argb4278190104, fontWeight = FontWeight.Bold))
        // The channel tag is shown only when the name is neither null nor empty, so no empty pill
        // is drawn.
        if (!model.channel_name.isNullOrEmpty()) {
            // The pill uses the text colour at 30% alpha as its background.
            Text(text = model.channel_name ?: "", modifier = Modifier.clip(shape = CircleShape).background(color = ColorPalette.instance.argb4288914088.copy(alpha = 0.3f)).padding(horizontal = Dimens.instance.dp5, vertical = Dimens.instance.dp1), style = TextStyle(fontSize = TextSizes.instance.sp10, color = ColorPalette.instance.argb4288914088, fontWeight = FontWeight.Normal))
        }
        Text(text = model.shop_address ?: "", style = TextStyle(fontSize = TextSizes.instance.sp10, color = ColorPalette.instance.argb4288914088, fontWeight = FontWeight.Normal))
        // The application time and the status row share one Box: the time sits top-start and the
        // status row is pinned top-end.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Text(text = "申请时间：${model.create_time}", style = TextStyle(fontSize = TextSizes.instance.sp10, color = ColorPalette.instance.argb4288914088, fontWeight = FontWeight.Normal))
            // The status uses three cases: refused, in review, and anything else, including null
            // or an unknown value, which shows the approved icon and "通过". For example, a value
            // equal to CheckIng.type selects auditing_ing and "审核中".
            val checkStatus = model.check_status
            val refuseType = SpecialStoreStatus.CheckRefuse.type
            val checkingType = SpecialStoreStatus.CheckIng.type
            Row(modifier = Modifier.paddingTop(value = Dimens.instance.dp4).wrapContentSize().align(Alignment.TopEnd), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(space = Dimens.instance.dp3)) {
                Image(painter = if (checkStatus == refuseType) painterResource(id = R.mipmap.auditing_fail) else if (checkStatus == checkingType) painterResource(id = R.mipmap.auditing_ing) else painterResource(id = R.mipmap.auditing_success), contentDescription = "")
                // The label and style follow the same branch order as the icon above, so the three
                // checks must be kept in step.
                Text(text = if (checkStatus == refuseType) "拒绝" else if (checkStatus == checkingType) "审核中" else "通过", style = if (checkStatus == refuseType) TextStyle(fontSize = TextSizes.instance.sp12, color = ColorPalette.instance.argb4293066779, fontWeight = FontWeight.Normal) else if (checkStatus == checkingType) TextStyle(fontSize = TextSizes.instance.sp12, color = ColorPalette.instance.argb4294014721, fontWeight = FontWeight.Normal) else TextStyle(fontSize = TextSizes.instance.sp12, color = ColorPalette.instance.argb4280334169, fontWeight = FontWeight.Normal))
            }
        }
    }
}
