/*
 * Draws one card for a SpecialStore: a bold shop name, an optional channel tag, the address, and a
 * bottom band that pairs the application time with a review-status badge. All content comes from
 * the passed model, and a null name or address is shown as an empty string. The badge's icon,
 * label and color are each chosen from check_status by the same three-way test.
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
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.api.data.SpecialStoreStatus
import modifier.paddingTop
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

/**
 * The default modifier supplies full width, a rounded clip, a white background and inner padding,
 * in that order. Clipping before the background keeps the white inside the rounded shape. Padding
 * after the background keeps the inset inside the colored area. A caller-supplied modifier
 * replaces this whole chain rather than adding to it.
 */
@Composable
fun RelatedStoresSalesmanItemCompose(
    modifier: Modifier = Modifier.fillMaxWidth()
        .clip(ShapeTheme.shape2)
        .background(ColorPalette.whiteAlias)
        .padding(
            start = Dimens.cardPadding,
            top = Dimens.cardPaddingTop,
            end = Dimens.cardPaddingEnd,
            bottom = Dimens.cardPadding
        ),
    model: SpecialStore
) {
    // spacedBy inserts itemSpacing only between children that are actually emitted, so a hidden
    // channel tag leaves no extra gap.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = model.shop_name ?: "",
            style = TextStyle(
                color = ColorPalette.titleText,
                fontSize = TextSizes.title,
                fontWeight = FontWeight.Bold,
            )
        )

        // The tag is drawn only when channel_name is non-null and has at least one character.
        if (!model.channel_name.isNullOrEmpty()) {
            // Clipping to CircleShape before the background turns the tag into a pill. The fill is
            // the tag's own text color at 30% alpha.
            Text(
                text = model.channel_name ?: "",
                modifier = Modifier
                    .clip(CircleShape)
                    .background(color = ColorPalette.secondaryText.copy(alpha = 0.3f))
                    .padding(horizontal = Dimens.itemSpacing, vertical = Dimens.tagPaddingVertical),
                style = TextStyle(
                    color = ColorPalette.secondaryText,
                    fontSize = TextSizes.caption,
                    fontWeight = FontWeight.Normal,
                )
            )
        }

        Text(
            text = model.shop_address ?: "",
            style = TextStyle(
                color = ColorPalette.secondaryText,
                fontSize = TextSizes.caption,
                fontWeight = FontWeight.Normal,
            )
        )

        // The Box stacks the time text and the status row in the same area, both starting at the
        // top. The row is pinned to the top-right corner and pushed down by statusPaddingTop.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {


            Text(
                text = "申请时间:" + model.create_time,
                style = TextStyle(
                    color = ColorPalette.secondaryText,
                    fontSize = TextSizes.caption,
                    fontWeight = FontWeight.Normal,
                )
            )

            Row(
                modifier = Modifier.paddingTop(Dimens.statusPaddingTop).wrapContentSize()
                    .align(Alignment.TopEnd),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.statusSpacing),
            ) {
                // CheckRefuse selects the fail icon and CheckIng selects the in-progress icon.
                // Every other value, including null or an unknown code, falls through to the
                // success icon.
                val painter =
                    if (model.check_status == SpecialStoreStatus.CheckRefuse.type) painterResource(
                        R.drawable.icon_stores_related_fail
                    ) else if (model.check_status == SpecialStoreStatus.CheckIng.type) painterResource(
                        R.drawable.icon_stores_related_having
                    ) else painterResource(R.drawable.icon_stores_related_success)
                // The icon has an empty description because the Text beside it states the status.
                Image(painter = painter, contentDescription = "")

                // This uses the same branch order as the icon, so all three stay in step. For
                // example, a status equal to CheckIng.type shows "审核中" in statusChecking, while
                // any unmatched value shows "通过" in statusPass.
                Text(
                    text = if (model.check_status == SpecialStoreStatus.CheckRefuse.type) "拒绝" else if (model.check_status == SpecialStoreStatus.CheckIng.type) "审核中" else "通过",
                    style = if (model.check_status == SpecialStoreStatus.CheckRefuse.type) TextStyle(
                        color = ColorPalette.statusRefuse,
                        fontSize = TextSizes.status,
                        fontWeight = FontWeight.Normal,
                    ) else if (model.check_status == SpecialStoreStatus.CheckIng.type) TextStyle(
                        color = ColorPalette.statusChecking,
                        fontSize = TextSizes.status,
                        fontWeight = FontWeight.Normal,
                    ) else TextStyle(
                        color = ColorPalette.statusPass,
                        fontSize = TextSizes.status,
                        fontWeight = FontWeight.Normal,
                    )
                )

            }
        }

    }
}
