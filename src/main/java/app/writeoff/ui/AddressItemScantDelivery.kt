/*
 * Renders one pickup-address card: a cropped thumbnail, a bold title row that toggles the card, a
 * label-and-id row, and an address that slides in and out. The card keeps no state of its own; the
 * open flag is read from info.exPanel through the booleanOrDefault alias isExpanded. A tap only
 * reports the wanted new flag through onPack, so the caller must update info and recompose before
 * anything changes on screen.
 */
package app.writeoff.ui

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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.api.data.VerifyListScantInfo
import app.theme.Dimens
import app.theme.TextSizes
import app.util.booleanOrDefault as isExpanded
import app.util.nullToZero
import app.compose.checkbox.CollapseImageCompose as collapseImage
import modifier.WidthSpacer
import modifier.LoadHttpImage
import modifier.clickNoEffect
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop

/**
 * 复合组件 - 物流提货地址
 * @param info 物流提货地址信息 [VerifyListScantInfo]
 * @param onPack 是否展开
 */
@Composable
fun addressItemScantDelivery(info: VerifyListScantInfo,
                             modifier: Modifier = Modifier.intrinsicMinHeight()
                                 .paddingHorizontal(Dimens.instance.dp18)
                                 .paddingTop(Dimens.instance.dp19)
                                 .paddingBottom(Dimens.instance.dp6),
                             onPack: (Boolean) -> Unit
) {
    // Top alignment keeps the thumbnail pinned to the top edge while the text column grows. The
    // default modifier carries all the card padding, so a caller passing its own modifier replaces
    // that padding entirely.
    Row(
        horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
        verticalAlignment = Alignment.Top,
        modifier = modifier
    ) {
        // A null image URL is passed on as an empty string. The clip and the fixed size with Crop
        // make any image fill a rounded 48dp square.
        LoadHttpImage(
            info.img ?: "",
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.instance.dp5))
                .size(Dimens.instance.dp48),
            scale = ContentScale.Crop,
        )

        // weight(1f) gives this column the width that is left after the thumbnail and the 10dp
        // gap.
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .height(IntrinsicSize.Min)
        ) {
            // The whole title row, text and arrow together, is the tap target, with no ripple. It
            // sends the opposite of the current flag: if exPanel currently reads as expanded,
            // onPack(false) is called. Nothing toggles locally.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .clickNoEffect {
                        // 折叠/展开
                        onPack(
                            !info.exPanel.isExpanded()
                        )
                    }
                    .intrinsicMinHeight()
            ) {

                // A null sname shows as empty text.
                Text(
                    text = info.sname ?: "",
                    style = TextStyle(
                        color = colorResource(R.color.black_212121),
                        fontSize = TextSizes.instance.sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                WidthSpacer(Dimens.instance.dp10)
                // The arrow reads the same flag as the AnimatedVisibility below, so the icon and
                // the address visibility stay in step.
                collapseImage(info.exPanel.isExpanded())
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp4),
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.intrinsicMinHeight()
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min)
                ) {
                    // The label is chosen from mark by WriteOffTitles.forDesTitle.
                    Text(
                        text = WriteOffTitles.forDesTitle(info.mark),
                        style = TextStyle(
                            color = colorResource(R.color.text_gray_9E9E9E),
                            fontSize = TextSizes.instance.sp12
                        )
                    )
                    // The value shown depends on mark. A mark of 2 shows sid, a mark of 1 shows
                    // uid, and both go through nullToZero first. Any other mark gives empty text.
                    // For example, mark = 1 with uid = 42 shows "42".
                    Text(
                        text = when (info.mark) {
                            2 -> "${info.sid.nullToZero()}"
                            1 -> "${info.uid.nullToZero()}"
                            else -> ""
                        },
                        style = TextStyle(
                            color = colorResource(R.color.blue_005EFF),
                            fontSize = TextSizes.instance.sp12
                        )
                    )
                }

                // The address is composed only while the flag reads true. Expanding and shrinking
                // vertically changes the card height, which pushes any content below it.
                AnimatedVisibility(
                    visible = info.exPanel.isExpanded(),
                    enter = expandVertically(),
                    exit = shrinkVertically(),
                ) {

                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp4),
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.intrinsicMinHeight()
                    ) {
                        // A null address shows as empty text, so the open panel still takes up a
                        // line.
                        Text(
                            text = info.address ?: "",
                            style = TextStyle(
                                color = colorResource(R.color.text_gray_9E9E9E),
                                fontSize = TextSizes.instance.sp11
                            )
                        )
                    }


                }


            }
        }

    }

}
