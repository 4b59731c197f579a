/*
 * Renders one shop entry as a row with a cropped, rounded avatar on the left and, on the right,
 * the shop name, an id line and an address that can be expanded or collapsed. The composable keeps
 * no state of its own: the `info.exPanel` flag drives both the indicator beside the name and
 * whether the address is shown. The caller flips that flag in response to `onPack`, which fires
 * when the name row is tapped and shows no ripple.
 */
package app.compose.checkbox

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopInfo
import modifier.LoadHttpImage
import modifier.WidthSpacer
import modifier.paddingBottom
import modifier.clickNoEffect
import modifier.paddingHorizontal
import modifier.intrinsicMinHeight
import modifier.paddingTop
import app.theme.Dimens
import app.theme.TextSizes

/**
 * The default modifier supplies the intrinsic minimum height and all outer padding, so a caller
 * passing its own modifier replaces that padding too and must add it back if wanted.
 */
@Composable
fun AddressItem(
    info: ShopInfo,
    modifier: Modifier = Modifier.intrinsicMinHeight()
        .paddingHorizontal(Dimens.dp18)
        .paddingTop(Dimens.dp19)
        .paddingBottom(Dimens.dp6),
    onPack: () -> Unit,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
    ) {
        // The avatar is a fixed 48dp square clipped to 5dp corners, and Crop scales the image to
        // fill that square rather than letterboxing it.
        LoadHttpImage(
            info.avatar_url,
            Modifier.clip(RoundedCornerShape(Dimens.dp5)).size(Dimens.dp48),
            scale = ContentScale.Crop
        )
        // `weight(1f)` gives this column all width left over after the 48dp avatar and the 10dp
        // gap, so long names and addresses are bounded by the row width.
        Column(
            modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
            horizontalAlignment = Alignment.Start
        ) {
            // Only this name row is clickable, so taps on the id or address lines do not call
            // `onPack`.
            Row(
                modifier = Modifier.clickNoEffect(onClick = onPack).intrinsicMinHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    info.shop_name,
                    style = TextStyle(
                        color = colorResource(R.color.color_3e444a),
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                WidthSpacer(Dimens.dp10)
                // The indicator gets the same `exPanel` flag as the AnimatedVisibility below,
                // which keeps it in step with whether the address is showing.
                CollapseImageCompose(info.exPanel)
            }
            Column(
                modifier = Modifier.intrinsicMinHeight(),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.wrapContentWidth().height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp5)
                ) {
                    // The label and the numeric id are separate Texts so that each can take its
                    // own colour, with 5dp between them.
                    Text(
                        stringResource(R.string.id, ""),
                        style = TextStyle(color = colorResource(R.color.color_b8bbc0), fontSize = TextSizes.sp12)
                    )
                    Text(
                        info.id.toString(),
                        style = TextStyle(color = colorResource(R.color.color_8c9196), fontSize = TextSizes.sp12)
                    )
                }
                // Vertical expand and shrink animate the height of the address block, so the whole
                // item grows or shrinks smoothly instead of jumping when `exPanel` changes.
                AnimatedVisibility(
                    visible = info.exPanel,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    Column(
                        modifier = Modifier.intrinsicMinHeight(),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            info.address,
                            style = TextStyle(
                                color = colorResource(R.color.color_b8bbc0),
                                fontSize = TextSizes.sp11
                            )
                        )
                    }
                }
            }
        }
    }
}
