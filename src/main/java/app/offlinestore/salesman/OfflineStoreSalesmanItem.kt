/*
 * Draws one store row as a column of texts with fixed spacing. The last line is a Box, so the
 * apply time sits on the left while the status icon and word are pinned to the top end of the same
 * area. Null name, address or time show as empty text. A null check_status is shown as under
 * review.
 */
package app.offlinestore.salesman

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
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DsQueryOfflineStore
import com.valtaza.agent.api.data.SpecialStoreStatus
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

/**
 * One offline store of the salesman's list: its name, channel, address, the time it was applied
 * for and its review status (icon and word) at the end of that line.
 */
@Composable
fun OfflineStoreSalesmanItemCompose(modifier: Modifier, model: DsQueryOfflineStore) {
    val caption = TextStyle(color = ColorPalette.secondaryText, fontSize = TextSizes.caption)
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing)) {
        Text(
            text = model.name ?: "",
            style = TextStyle(color = ColorPalette.titleText, fontSize = TextSizes.title, fontWeight = FontWeight.Bold)
        )
        // The rounded channel tag appears only when a channel name is present.
        if (!model.channel_name.isNullOrEmpty()) {
            Text(
                text = model.channel_name,
                modifier = Modifier
                    .clip(CircleShape)
                    .background(color = ColorPalette.secondaryText.copy(alpha = 0.3f))
                    .padding(horizontal = Dimens.itemSpacing, vertical = Dimens.tagPaddingVertical),
                style = caption
            )
        }
        // Uses address first and falls back to addr only when address is null. An empty address
        // still wins over addr.
        Text(text = model.address ?: model.addr ?: "", style = caption)
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(text = "申请时间:" + (model.apply_time ?: ""), style = caption)
            // Missing status maps to CheckIng's type, so such a store shows the under-review icon
            // and word.
            val status = SpecialStoreStatus.of(model.check_status ?: SpecialStoreStatus.CheckIng.type)
            Row(
                modifier = Modifier.wrapContentSize().align(Alignment.TopEnd),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.statusSpacing),
            ) {
                // Refused and under-review stores get their own icons, and any other status gets
                // the success icon.
                Image(
                    painter = painterResource(
                        when (status) {
                            SpecialStoreStatus.CheckRefuse -> R.drawable.icon_stores_related_fail
                            SpecialStoreStatus.CheckIng -> R.drawable.icon_stores_related_having
                            else -> R.drawable.icon_stores_related_success
                        }
                    ),
                    contentDescription = ""
                )
                // The word comes from the status itself, and its colour follows the same three-way
                // split as the icon.
                Text(
                    text = status.des,
                    style = TextStyle(
                        color = when (status) {
                            SpecialStoreStatus.CheckRefuse -> ColorPalette.statusRefuse
                            SpecialStoreStatus.CheckIng -> ColorPalette.statusChecking
                            else -> ColorPalette.statusPass
                        },
                        fontSize = TextSizes.status,
                    )
                )
            }
        }
    }
}
